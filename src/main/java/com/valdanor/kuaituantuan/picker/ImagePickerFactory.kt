package com.valdanor.kuaituantuan.picker

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmStatic

@Suppress("MemberVisibilityCanBePrivate")
class ImagePickerFactory {
    companion object {
        /**
         * JvmStatic lets Java callers reach these builders without going through Companion.
         */
        @JvmStatic
        fun createForActivity(activity: Activity): ImagePickerBuilder =
            ImagePickerBuilder(activity)

        @JvmStatic
        fun createForFragment(fragment: Fragment): ImagePickerBuilder =
            ImagePickerBuilder(fragment)
    }
}
