/*
 * Message text and drawable resource id that SelectAdapter binds into its empty-state row.
 */
package com.valdanor.kuaituantuan.web.ant

import androidx.annotation.DrawableRes

class EmptyState(val emptyMsg: String,
                 @DrawableRes
                 val iconId: Int)
