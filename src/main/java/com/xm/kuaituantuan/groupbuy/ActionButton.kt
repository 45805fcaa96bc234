/*
 * Holds a button type code paired with an optional click listener.
 */
package com.xm.kuaituantuan.groupbuy

import android.view.View

class ActionButton(val type: Int = 32807,
                   var listener: View.OnClickListener? = null)
