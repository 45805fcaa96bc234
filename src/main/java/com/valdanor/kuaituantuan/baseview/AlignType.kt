/*
 * Names the four sides of an anchor view that something can be aligned to.
 */
package com.valdanor.kuaituantuan.baseview

enum class AlignType {
    LEFT,                       //锚定view的左边
    RIGHT,                      //锚定view的右边
    TOP,                        //锚定view的顶部
    BOTTOM,                     //锚定view的底部
}
