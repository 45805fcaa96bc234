/*
 * Click listener that captures one row's context and, on each click, passes all of it plus the
 * clicked view to the fragment's static onPublishClick. The Ref boxes are held by reference, so
 * any change made through them is seen by the code that created them.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.view.View
import android.widget.Switch
import kotlin.jvm.internal.Ref

class ContentSettingClickListener(
    val view: View,
    val targetType: Int,
    val countRef: Ref.IntRef,
    val label: String,
    val tag: String,
    val selectedRef: Ref.ObjectRef<List<PublishSelectedViewData>>,
    val fragment: GroupShareContentSettingFragment,
    val position: Int,
    val switchView: Switch,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        GroupShareContentSettingFragment.onPublishClick(
            view,
            targetType,
            countRef,
            label,
            tag,
            selectedRef,
            fragment,
            position,
            switchView,
            v
        )
    }
}
