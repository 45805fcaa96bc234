/*
 * Holds three nullable label lists; none has a default, so callers must pass all three.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class ShowLabelVo(val before_title_label_list: List<LabelListItem>?,
                  val after_price_label_list: List<LabelListItem>?,
                  val  over_price_label_list: List<LabelListItem>?)
