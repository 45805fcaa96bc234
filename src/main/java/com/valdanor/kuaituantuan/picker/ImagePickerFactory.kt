/*
 * Static entry points that create an ImagePickerBuilder for an Activity or a Fragment; @JvmStatic
 * lets Java call them on the class itself.
 */
package com.valdanor.kuaituantuan.picker

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmStatic

@Suppress("MemberVisibilityCanBePrivate")
class ImagePickerFactory {
    companion object {
        @JvmStatic
        fun ofActivity(activity: Activity): ImagePickerBuilder =
            ImagePickerBuilder(activity)

        @JvmStatic
        fun ofFragment(fragment: Fragment): ImagePickerBuilder =
            ImagePickerBuilder(fragment)
    }
}
