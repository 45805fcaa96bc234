/*
 * Holds one picker session's state, a Bundle passed to and from the picker screen plus the chosen
 * (path, Uri) pairs. It is Parcelable so it can travel in an Intent. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.valdanor.kuaituantuan.picker

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import kotlin.Pair

/**
 * 图片选择器状态类，用于保存和恢复选择器的状态
 * 该类实现了Parcelable接口，以支持Intent间传递，例如在Activity跳转时。
 */
@Suppress("NestedLambdaShadowedImplicitParameter")
class ImagePickerState() : Parcelable {
    /**
     * Reads in writeToParcel's order: the Bundle, the pair count, then a path and a Uri for each
     * pair. A null path or Uri makes !! throw.
     */
    constructor(parcel: Parcel) : this() {
        savedState = parcel.readBundle(ImagePickerState::class.java.classLoader)
        val count = parcel.readInt()
        repeat(count) {
            val path = parcel.readString()!!
            val uri = parcel.readParcelable<Uri>(ImagePickerState::class.java.classLoader)!!
            selectedItems.add(path to uri)
        }
    }

    /**
     * 保存的状态数据
     */
    var savedState: Bundle? = null

    /**
     * 用于存储已选择的文件，储存选择的路径和Uri的对应信息
     */
    val selectedItems = mutableListOf<Pair<String, Uri>>()


    @SuppressLint("WrongConstant")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(savedState)
        dest.writeInt(selectedItems.size)
        selectedItems.forEach {
            dest.writeString(it.first)
            dest.writeParcelable(it.second, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImagePickerState> {
            override fun createFromParcel(parcel: Parcel) = ImagePickerState(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ImagePickerState>(size)
        }
    }
}
