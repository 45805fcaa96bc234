package ui

import androidx.fragment.app.Fragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.bean.UpgradeRedPointInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import upgrade.UpgradeManager

/**
 * The "check for update" entry of the user center: clears its red point and asks the upgrade
 * manager to show what the server offers.
 */
object AppUpgradeChecker {
    private const val TAG = "UserCenter.AppUpgradeChecker"
    private const val KEY_RED_POINT_INFO = "upgrade_app_red_point_info"

    /**
     * Turns off the settings red point in the stored upgrade record (when there is one).
     */
    @JvmStatic
    fun clearRedPoint() {
        val store = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
        val gson = GsonBuilder().disableHtmlEscaping().create()
        readRedPointInfo()?.let {
            it.albumSettingShowRedPoint = false
            store.encodeString(KEY_RED_POINT_INFO, gson.toJson(it))
        }
    }

    @JvmStatic
    fun checkUpgrade(fragment: Fragment) {
        UpgradeManager.getInstance(fragment.requireContext()).showUpgrade(fragment)
    }

    /**
     * True when the stored upgrade record asks for the "check for update" red point.
     */
    @JvmStatic
    fun needsUpgrade(): Boolean = readRedPointInfo()?.checkUpdateShowRedPoint == true

    private fun readRedPointInfo(): UpgradeRedPointInfo? = try {
        GsonBuilder().disableHtmlEscaping().create().fromJson(
            MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).readString(KEY_RED_POINT_INFO, ""),
            object : TypeToken<UpgradeRedPointInfo?>() {}.type
        )
    } catch (e: Exception) {
        PLog.i(TAG, e.message ?: "")
        null
    }
}
