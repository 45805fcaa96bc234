package com.valdanor.kuaituantuan.user_center

import androidx.fragment.app.Fragment
import com.hyy.highlightpro.a_2
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ToolTipMenu
import com.valdanor.kuaituantuan.mmkv.MMKV
import highlight.b_2

/**
 * Holds at most one guide view across calls. A new call overwrites the previous one.
 */
object UserCenterHelper {
    private const val TAG = "UserCenterHelper"

    private var guideView: a_2? = null

    fun tryShowNewFeaturesGuide(
        fragment: Fragment,
        kttFeatureViewId: Int,
        albumFeatureViewId: Int,
        dismissListener: ToolTipMenu.DismissListener?
    ) {
        // The guide is skipped once the key is true. Only the dismiss callback sets it, so an
        // undismissed guide shows again.
        if (hasShownNewFeaturesGuide()) {
            return
        }
        guideView?.a()
        guideView = a_2.b.a(fragment)
            .d {
                b_2.a_2()
                    .c(kttFeatureViewId)
                    .d(R.layout.guide_ktt_new_features_toast_layout)
                    .b(ha.a_2.f_2.a.a(ha.a_2.g_2.a))
                    .a()
            }
            .d {
                b_2.a_2()
                    .c(albumFeatureViewId)
                    .d(R.layout.guide_ktt_album_features_toast_layout)
                    .b(ha.a_2.f_2.a.a(ha.a_2.b_2.a))
                    .a()
            }
            .c(ResourceUtils.getColor(R.color.guide_mask_bg_color))
            .e {
                // This is the same key hasShownNewFeaturesGuide checks. The dismiss listener runs
                // after it is stored.
                MMKV.s(MMKV.SCENE.SETTING)
                    .p("key_show_ktt_new_features_guide_tip", true)
                dismissListener?.onDismiss()
                Log.i(TAG, "tryShowNewFeaturesGuide, setOnDismissCallback")
            }
            .g {
                Log.i(TAG, "tryShowNewFeaturesGuide, setOnShowCallback:${it}")

            }
            .f {
                Log.i(TAG, "setOnMaskViewClickCallback, setOnMaskViewClickCallback")
            }
            .b(true)
        guideView?.h()
    }

    /**
     * Returns the stored shown flag. The dismiss callback is what stores true.
     */
    fun hasShownNewFeaturesGuide(): Boolean {
        return MMKV.s(MMKV.SCENE.SETTING)
            .d("key_show_ktt_new_features_guide_tip", false)
    }
}
