/*
 * Character span that sets the text paint's shader from shaderBrush.b with the size's
 * packedValue(), but only once a size is set, and passes its alpha to i_2.c on every draw-state
 * update.
 */
package textstyle

import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.text.platform.i_2
import geometry.GroupProductAdapter

class ShaderSpan(val shaderBrush: ShaderBrush, val alpha: Float) : CharacterStyle(), UpdateAppearance {

    @JvmField
    var size: GroupProductAdapter? = null

    override fun updateDrawState(paint: TextPaint?) {
        // A null paint does nothing, and a null size leaves the paint's shader unchanged while the
        // alpha call still runs.
        paint?.also { textPaint ->
            size?.let {
                val shader: Shader? = shaderBrush.b(it.packedValue())
                textPaint.shader = shader
            }

            i_2.c(textPaint, alpha)
        }
    }

    /**
     * Only stores the value, so it must be set before drawing for the shader to be applied.
     */
    fun setSize(size: GroupProductAdapter?) {
        this.size = size
    }
}
