/*
 * Blocks startup on test servers once the data has been marked dirty. markDirty stores a flag of
 * 1, and checkDirtyData throws when that flag is above zero. On other servers both methods do
 * nothing.
 */
package app.safemode

import account.session.SafeModeTestApi
import app.info.KttAppInfo
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.mmkv.MMKV
import kotlin.jvm.JvmStatic
import me.ele.lancet.base.annotations.ProviderFor

object SafeModeTestImpl : SafeModeTestApi {
    private const val TAG = "SafeModeTestImpl"
    private const val SP_KEY_DIRTY_COUNT = "SafeModeTestImpl.DIRTY_COUNT"

    /**
     * The store is opened lazily by ensureStore.
     */
    private var mmkvStore: MMKV? = null

    override fun checkDirtyData() {
        if (KttAppInfo.isTestServer()) {
            ensureStore()
            val dirtyCount = mmkvStore?.readInt(SP_KEY_DIRTY_COUNT, 0) ?: 0
            // Nothing here clears the flag, so once it is set, every later check on a test server
            // throws.
            if (dirtyCount > 0) {
                Log.i(TAG, "checkDirtyData, count:$dirtyCount")
                throw IllegalStateException("DIRTY_COUNT")
            }
        }
    }

    override fun markDirty() {
        if (KttAppInfo.isTestServer()) {
            ensureStore()
            mmkvStore?.encodeInt(SP_KEY_DIRTY_COUNT, 1)
        }
    }

    private fun ensureStore() {
        if (mmkvStore == null) {
            mmkvStore = MMKV.getGlobalConfigForScene(MMKV.SCENE.SECURITY)
        }
    }

    /**
     * Exposes the singleton as the SafeModeTestApi provider.
     */
    @JvmStatic
    @ProviderFor
    fun provide(): SafeModeTestApi = this
}
