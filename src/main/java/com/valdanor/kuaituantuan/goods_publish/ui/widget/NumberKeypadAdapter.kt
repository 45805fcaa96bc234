/*
 * Supplies twelve keypad cells to a RecyclerView from keys: position 9 becomes an image cell
 * showing the delete drawable, and every other position becomes a bold text cell showing its key.
 * Each bound cell stores its key string as its tag and gets the one shared click listener, so a
 * listener can tell keys apart by the view's tag.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.common.utils.ScreenUtils
import com.valdanor.kuaituantuan.goods_publish.R

class NumberKeypadAdapter(
    private val keyClickListener: View.OnClickListener?
) : RecyclerView.Adapter<KeypadViewHolder>() {

    /**
     * The order fixes each key's position. Index 9 is "down", the only entry drawn as an image;
     * replacing the list changes labels and tags but not cell types.
     */
    var keys: ArrayList<String> = arrayListOf(
        "1", "2", "3",
        "4", "5", "6",
        "7", "8", "9",
        "down", "0", "."
    )

    private var viewTypeText = 0

    private val viewTypeImage = 1

    /**
     * The view type depends only on position, so whatever key sits at index 9 gets the image cell.
     */
    override fun getItemViewType(position: Int) = when (position) {
        9 -> viewTypeImage
        else -> viewTypeText
    }

    override fun onBindViewHolder(holder: KeypadViewHolder, position: Int) {
        when (holder.itemView) {
            is TextView -> {
                (holder.itemView as TextView).text = keys[position]
            }
        }
        // The tag and the listener are set on both cell types, so the image cell also carries its
        // key string, "down".
        holder.itemView.tag = keys[position]
        holder.itemView.setOnClickListener(keyClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeypadViewHolder {
        return if (viewType == viewTypeText) {
            val tv = TextView(parent.context)
            tv.setTextColor(parent.context.resources.getColor(R.color.text_primary))
            tv.setBackgroundColor(Color.WHITE)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // Three cells share 75% of the display width less 2 px. For example, a 1080 px display
            // gives (810 − 2) / 3 = 269 px per cell, with the height set to 55 dp converted to px.
            tv.layoutParams = RecyclerView.LayoutParams(
                ((ScreenUtils.getDisplayWidth() * 0.75f).toInt() - 2) / 3,
                ScreenUtils.dip2px(55f)
            )
            tv.gravity = Gravity.CENTER
            KeypadViewHolder(tv)
        } else {
            val iv = ImageView(parent.context)
            iv.layoutParams = RecyclerView.LayoutParams(
                ((ScreenUtils.getDisplayWidth() * 0.75f).toInt() - 2) / 3,
                ScreenUtils.dip2px(55f)
            )
            iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
            iv.setBackgroundColor(Color.WHITE)
            iv.setImageResource(R.drawable.btn_delete)
            KeypadViewHolder(iv)
        }
    }

    override fun getItemCount(): Int {
        return keys.size
    }
}
