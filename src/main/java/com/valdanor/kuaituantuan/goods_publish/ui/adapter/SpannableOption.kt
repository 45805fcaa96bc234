/*
 * Pairs an option's name and id with optional highlighted display text.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.text.SpannableString

class SpannableOption(
    val name: String, val id: String,
    val highlight: SpannableString?
)
