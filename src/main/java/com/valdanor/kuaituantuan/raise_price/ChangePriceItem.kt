/*
 * Wraps one RaisePrice for list display with a view type, checked state and delete flag; the
 * shorter constructors default both flags to false.
 */
package com.valdanor.kuaituantuan.raise_price

/**
 *描述: 展示列表
 */
class ChangePriceItem {

    constructor(changePrice: RaisePrice?, itemType: Int, isChecked: Boolean, isShowDelete: Boolean){
        // A null price keeps the default RaisePrice(0L, 1, null, null, null), so changePrice is
        // never null.
        if (changePrice != null) this.changePrice = changePrice
        this.itemType = itemType
        this.isChecked = isChecked
        this.isShowDelete = isShowDelete
    }

    constructor(changePrice: RaisePrice?, itemType: Int, isChecked: Boolean = false) :
            this(changePrice, itemType, isChecked, false)

    constructor(){

    }

    var changePrice: RaisePrice = RaisePrice(0L, 1, null, null, null)
    var itemType: Int = 2
    var isChecked: Boolean = false



    var isShowDelete : Boolean = false

}
