/*
 * Mutable settings for one highlight, covering views, shape, padding, animation, ids and a
 * constraint list that defaults to Bottom plus Left. The nested Builder writes into a single
 * instance, and build hands back that same object, so changes made through the Builder after build
 * still show up in it.
 */
package highlight

import android.graphics.RectF
import android.view.View
import android.view.animation.Animation
import com.hyy.highlightpro.shape.HighlightShape

class HighlightOptions {
    var anchorView: View? = null
    var targetView: View? = null
    var shape: HighlightShape? = null
    var paddingX: Float = 0f
    var paddingY: Float = 0f
    var animation: Animation? = null
    var viewId: Int = View.NO_ID
    var highlightViewId: Int = View.NO_ID
    var rect: RectF = RectF()
    var padding: Padding = Padding()

    /**
     * default constraints.
     */
    val constraints: MutableList<HighlightConstraint> = mutableListOf(
        HighlightConstraint.Bottom,
        HighlightConstraint.Left
    )

    class Builder {
        private val options = HighlightOptions()

        // Replaces the default constraints instead of adding to them, so an empty list leaves
        // none.
        fun constraints(constraints: List<HighlightConstraint>): Builder {
            options.constraints.clear()
            options.constraints.addAll(constraints)
            return this
        }

        fun viewId(viewId: Int): Builder {
            options.viewId = viewId
            return this
        }

        fun highlightViewId(viewId: Int): Builder {
            options.highlightViewId = viewId
            return this
        }

        fun build(): HighlightOptions {
            return options
        }
    }
}
