/*
 * Detects repeated crashes shortly after startup and switches the app into a safe mode. isLoaded
 * reads the persisted crash count, adds one when the last crash came within 12 seconds of the last
 * start, saves it, and reports whether the threshold is reached. isActive and isReady read only
 * the cached count, so they give the stored result only after isLoaded has run in this process.
 * onAttachContext creates a stub lock file and wipes local data, onBind opens the safe mode page,
 * onUnbind pulls a patch, and onRelease resets the count and deletes the stub file.
 */
package app.safemode

import android.app.ActivityManager
import android.content.Context
import account.session.ContextLifecycleCallbacks
import com.valdanor.im.common.utils.FileUtils
import com.valdanor.im.common.utils.StringUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin
import com.valdanor.router.Router
import apm.file.SensitiveApiGuard
import selrarex.SelraRex
import java.io.File
import kotlin.jvm.JvmStatic
import me.ele.lancet.base.annotations.ProviderFor

object SafeModeImpl : ContextLifecycleCallbacks {
    private const val TAG = "SafeModeImpl"
    private const val SP_KEY_CRASH_COUNT = "SafeModeImpl.CRASH_COUNT"
    // crash count from which safe mode is entered
    private const val MAX_TRACKED_CRASHES = 2L

    private var mmkvStore: MMKV? = null
    /**
     * Stays 0 until isLoaded or onRelease sets it.
     */
    private var crashCount = 0L

    override fun onAttachContext(context: Context) {
        // Any failure while creating the stub file or deleting data is logged and swallowed, so
        // attaching never throws.
        kotlin.runCatching {
            Log.i(TAG, "clearAppLocalData-1")
            val file = getStubFile()
            // The stub is created before the data wipe, and isReady later needs it to be readable.
            FileUtils.createFileIfNeed(file, false)
            Log.i(TAG, "clearAppLocalData-2, res:" + clearLocalData(context, false))
        }.onFailure {
            Log.printErrorStackTrace(TAG, "clearAppLocalData", it)
        }
    }

    override fun isLoaded(): Boolean {
        ensureStore()
        // 读取崩溃的记录
        crashCount = mmkvStore?.readLong(SP_KEY_CRASH_COUNT) ?: 0
        if (ProcessUtils2.isMainProcess()) {
            val lastStartTime = CrashPlugin.getInstance().getLastStartTime()
            val lastCrashTime = CrashPlugin.getInstance().getLastCrashTime()
            val delta = lastCrashTime - lastStartTime
            Log.i(TAG, "tryAddStub, lastStartTime:$lastStartTime, lastCrashTime:$lastCrashTime, delta:$delta")
            // Example: start at 1000 ms and crash at 6000 ms gives a delta of 5000, which is
            // counted. A delta of 0 or less, or 12000 or more, is not counted.
            if (delta in 1 until 12000) {
                crashCount++
            }
            // The updated count is persisted only from the main process. Other processes only read
            // it.
            mmkvStore?.encodeLong(SP_KEY_CRASH_COUNT, crashCount)
        }
        val res = isActive()
        Log.i(TAG, "tryAddStub, currentCrashCount:$crashCount, res:$res")
        return res
    }

    override fun onRelease() {
        ensureStore()
        mmkvStore?.encodeInt(SP_KEY_CRASH_COUNT, 0)
        crashCount = 0L
        // 删除标记文件
        val file = getStubFile()
        kotlin.runCatching {
            val res1 = file.exists()
            val res = FileUtils.deleteFile(file)
            Log.i(TAG, "resetStub,file, path:${file.absolutePath}, exists:$res1, res:$res")
        }.onFailure {
            Log.printErrorStackTrace(TAG, "resetStub", it)
        }
    }

    override fun isActive(): Boolean {
        ensureStore()
        // The recent crashes are only logged. The decision rests on crashCount alone.
        val exceptionBeans = CrashPlugin.getInstance().getRecentCrashes(10)
        exceptionBeans?.forEach {
            Log.i(TAG, "shouldEnterSafeMode, exceptionInfo, crashTime:${it.crashTime}, liveTime:${it.liveTime}\n")
        }
        val shouldEnter = crashCount >= MAX_TRACKED_CRASHES
        Log.i(TAG, "shouldEnterSafeMode, currentCrashCount:$crashCount")
        return shouldEnter
    }

    override fun isReady(): Boolean {
        ensureStore()
        // True only if the threshold is reached and the stub file from onAttachContext can still
        // be read.
        val res = (crashCount >= MAX_TRACKED_CRASHES && FileUtils.canRead(getStubFile().absolutePath))
        Log.i(TAG, "crashOverFlow, res:$res")
        return res
    }

    override fun onBind(context: Context) {
        Log.i(TAG, "enterSafeMode")
        Router.build("safe_mode_page").go(context)
    }

    override fun onUnbind(context: Context) {
        Log.i(TAG, "pullTinkerPatch")
        SelraRex().pullPatch(context)
    }

    private fun clearLocalData(context: Context, revokePermissions: Boolean): Boolean {
        // Every call in this object passes false, so deletion runs file by file.
        if (revokePermissions) {
            val mActivityManager = SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE) as ActivityManager
            return mActivityManager.clearApplicationUserData()
        }

        // 删除文件目录
        val res1 = FileUtils.deleteDir(context.filesDir.parentFile)
        val file = SensitiveApiGuard.getExternalFilesDir(context, "")
        // 删除 external目录
        val res2 = FileUtils.deleteDir(file?.parentFile)
        Log.i(TAG, "clearAppLocalData, res1:$res1, res2:$res2")
        // Returns true only when both deletions succeed.
        return res1 && res2
    }

    /**
     * Builds the path from the external storage root, the mmxc folder and KttSafe.lock.
     */
    private fun getStubFile(): File {
        return File(
            StringUtils.getAppendString(
                SensitiveApiGuard.getExternalStorageDirectory().absolutePath,
                File.separator,
                "mmxc",
                File.separator,
                "KttSafe.lock"
            )
        )
    }

    /**
     * Creates the store lazily, on first use by any method that needs it.
     */
    private fun ensureStore() {
        if (mmkvStore == null) {
            mmkvStore = MMKV.getGlobalConfigForScene(MMKV.SCENE.SECURITY)
        }
    }

    /**
     * Hands the singleton out as the ContextLifecycleCallbacks provider.
     */
    @JvmStatic
    @ProviderFor
    fun provide(): ContextLifecycleCallbacks = this
}
