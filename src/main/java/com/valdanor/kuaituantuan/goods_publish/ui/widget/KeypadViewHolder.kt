/*
 * Declares the ViewHolder that wraps one keypad cell view.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class KeypadViewHolder(view: View) : RecyclerView.ViewHolder(view)
