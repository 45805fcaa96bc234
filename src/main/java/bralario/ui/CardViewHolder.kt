/*
 * Wraps one inflated image card that shows a title and icon, can be dimmed and disabled, and
 * forwards clicks on its root to a listener that can be swapped at any time.
 */
package bralario.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdanor.kuaituantuan.baseview.BindingViewHolder
import viewbinding.ImageCardBinding

class CardViewHolder(rootView: ViewGroup) : BindingViewHolder<ImageCardBinding>(
    ImageCardBinding.inflate(LayoutInflater.from(rootView.context), rootView, false)
) {

    @JvmField
    var clickListener: View.OnClickListener? = null

    init {
        // The listener is read at click time, so a setClickListener call after construction takes
        // effect without registering again, and a null listener makes the click do nothing.
        binding.root.setOnClickListener { dispatchClick(this, it) }
    }

    private fun dispatchClick(holder: CardViewHolder, view: View) {
        holder.clickListener?.onClick(view)
    }

    fun clearContent() {
        binding.apply {
            label.text = ""
            imageView.setImageDrawable(null)
            cardView.overlay.clear()
        }
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Disabled cards are drawn at half opacity.
     */
    fun setItemEnabled(enabled: Boolean) {
        binding.root.isEnabled = enabled
        binding.root.alpha = if (enabled) {
            1.0f
        } else {
            0.5f
        }
    }

    fun setIconResource(res: Int) {
        binding.imageView.setImageResource(res)
    }

    fun setTitle(name: String) {
        binding.label.text = name
    }

}
