/*
 * Shows a highlight guide over two views of a fragment at most until the user dismisses it once,
 * tracked by a flag in the global MMKV settings. tryShowNewFeaturesGuide checks that flag,
 * dismisses any guide still held and builds a new HighlightPro with one tooltip layout for each
 * view. The flag is written only in the dismiss callback, so a guide that is shown but never
 * dismissed is shown again on the next call.
 */
package com.valdanor.kuaituantuan.user_center

import androidx.fragment.app.Fragment
import com.hyy.highlightpro.HighlightPro
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ToolTipMenu
import com.valdanor.kuaituantuan.mmkv.MMKV
import highlight.HighlightConstraint
import highlight.HighlightOptions

object UserCenterHelper {
    private const val TAG = "UserCenterHelper"

    /**
     * Holds the guide currently shown. It is cleared in the dismiss callback so a later call
     * starts fresh.
     */
    private var guideView: HighlightPro? = null

    fun tryShowNewFeaturesGuide(
        fragment: Fragment,
        kttFeatureViewId: Int,
        albumFeatureViewId: Int,
        dismissListener: ToolTipMenu.DismissListener?
    ) {
        if (hasShownNewFeaturesGuide()) {
            return
        }
        // Closes a guide left from an earlier call before the reference is replaced.
        guideView?.dismiss()
        guideView = HighlightPro.with(fragment)
            .setHighlightParameter {
                HighlightOptions.Builder()
                    .highlightViewId(kttFeatureViewId)
                    .viewId(R.layout.guide_ktt_new_features_toast_layout)
                    .constraints(HighlightConstraint.Bottom and HighlightConstraint.Start)
                    .build()
            }
            .setHighlightParameter {
                HighlightOptions.Builder()
                    .highlightViewId(albumFeatureViewId)
                    .viewId(R.layout.guide_ktt_album_features_toast_layout)
                    .constraints(HighlightConstraint.Bottom and HighlightConstraint.End)
                    .build()
            }
            .setBackgroundColor(ResourceUtils.getColor(R.color.guide_mask_bg_color))
            .setOnDismissCallback {
                // The flag lives in global config, not per uin, so one dismissal covers every
                // account on the device.
                MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
                    .encodeBoolean("key_show_ktt_new_features_guide_tip", true)
                guideView = null
                dismissListener?.onDismiss()
                Log.i(TAG, "tryShowNewFeaturesGuide, setOnDismissCallback")
            }
            .setOnShowCallback {
                Log.i(TAG, "tryShowNewFeaturesGuide, setOnShowCallback:${it}")

            }
            .setOnMaskViewClickCallback {
                Log.i(TAG, "setOnMaskViewClickCallback, setOnMaskViewClickCallback")
            }
            .interceptBackPressed(true)
        guideView?.show()
    }

    fun hasShownNewFeaturesGuide(): Boolean {
        // The default of false means that with no stored value, the guide counts as not yet shown.
        return MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
            .readBoolean("key_show_ktt_new_features_guide_tip", false)
    }
}
