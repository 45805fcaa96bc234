/*
 * Keeps per-scene cloud settings strings in MMKV, scoped to the logged-in uin, and syncs them with
 * the server through SceneValueApi. Reads go to MMKV under the key TAG + scene. Writes go to the
 * server first and are copied to MMKV only after the call returns. Observers get one
 * MutableLiveData per scene from liveDataCache, which coroutines on Dispatchers.IO update with
 * postValue. Only scenes already observed through observeSceneString receive pushed updates,
 * because writes never create cache entries.
 */
package com.valdanor.kuaituantuan.aop.impl

import app.info.LoginSession
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.api2.SceneValueApi
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.data.bean.SceneValueReq
import com.valdanor.kuaituantuan.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.ProviderFor
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import scene.store.SceneStore

object KttCloudStorage : SceneStore {

    private const val TAG = "KttCloudStorage_"

    /**
     * Filled only by observeSceneString and keyed by the scene's decimal string, so scene 7 maps
     * to "7".
     */
    private val liveDataCache = ConcurrentHashMap<String, MutableLiveData<String>>()

    @JvmStatic
    @ProviderFor
    fun getStorage(): SceneStore {
        return KttCloudStorage
    }

    /**
     * Local read only: it posts the stored value and starts no network query.
     */
    override fun observeScene(key: Int): MutableLiveData<String> {
        return observeLocalSceneValue(key)
    }

    private val sceneApi = RetrofitManager.getInstance().createService(SceneValueApi::class.java)

    override suspend fun fetchSceneValue(scene: Int): String {
        // A stored empty string counts as missing, so such a scene goes to the server on every
        // call.
        getSceneValue(scene, "").takeUnless { it.isNullOrEmpty() }?.let { return it }
        val response = sceneApi.getSceneValue(SceneValueReq(scene)).awaitBody()
        return if (response != null) {
            // A null result is stored and returned as the empty string.
            val result = response.result ?: ""
            saveSceneValue(scene, result)
            result
        } else {
            Log.e(TAG, "suspendGetNonNullSceneValue, scene:$scene, resp:$response")
            ""
        }
    }

    override suspend fun suspendSetSceneValue(scene: Int, value: String, isNotifyObservers: Boolean): Boolean {
        val response = sceneApi.setSceneValue(SceneValueReq(scene, value)).awaitBody()
        // The server write must return a body before MMKV changes; on a null body the local value
        // stays as it was and false is returned.
        if (response != null) {
            saveSceneValue(scene, value)
            if (isNotifyObservers) {
                liveDataCache[scene.sceneKey()]?.postValue(value)
            }
        } else {
            Log.e(TAG, "setSceneValue, scene:$scene, resp:$response")
            return false
        }
        return true
    }

    /**
     * Returns the same instance for a scene across calls, which lets the set methods reach its
     * observers through liveDataCache.
     */
    override fun observeSceneString(key: Int): MutableLiveData<String> {
        val sceneKey = key.sceneKey()
        var data = liveDataCache[sceneKey]
        if (data == null) {
            data = MutableLiveData<String>()
            liveDataCache[sceneKey] = data
        }
        return data
    }

    override fun observeSceneText(key: Int): MutableLiveData<String> {
        val data = observeSceneString(key)
        // A null local value makes querySceneValue post whatever the server answers, and post
        // nothing on failure.
        querySceneValue(scene = key, localValue = null, data = data)
        return data
    }

    override fun putSceneValue(scene: Int, value: String, isNotifyObservers: Boolean) {
        // Fire-and-forget: the caller gets no result. Unlike suspendSetSceneValue, this path also
        // requires an HTTP success status before saving.
        GlobalScope.launch(Dispatchers.IO) {
            val response = sceneApi.setSceneValue(SceneValueReq(scene, value)).awaitResponse()
            if (response != null && response.isSuccessful) {
                saveSceneValue(scene, value)
                if (isNotifyObservers) {
                    liveDataCache[scene.sceneKey()]?.postValue(value)
                }
            } else {
                Log.e(TAG, "setSceneValue, scene:$scene, resp:$response")
            }
        }
    }

    override fun getSceneValue(key: Int, defValue: String): String {
        // Reads from the store of the current uin, so values saved under another login are not
        // seen. A null read yields defValue.
        return MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.CLOUD_SETTINGS)
                .readString(TAG + key, defValue) ?: defValue
    }

    override fun observeSceneFlow(key: Int): MutableLiveData<String> {
        return observeSceneValueLocal(key)
    }

    /**
     * 加载本地[MMKV]中的云端设置字符串(默认[defValue]), 并与云端查询结果做比对, 通过[MutableLiveData]通知使用者.
     */
    fun observeSceneValueLocal(scene: Int, defValue: String = ""): MutableLiveData<String> {
        val localValue = getSceneValue(scene, defValue)
        val data = observeSceneString(scene)
        // The stored value is posted before the network query, so observers do not wait on the
        // request.
        data.postValue(localValue)
        // Example: with "a" stored, a server answer of "b" saves and posts "b", an answer of "a"
        // posts nothing more, and a failed call posts "a" again.
        querySceneValue(scene, localValue, data = data)
        return data
    }

    /**
     * Same as observeSceneValueLocal, but without the server query.
     */
    fun observeLocalSceneValue(scene: Int, defValue: String = ""): MutableLiveData<String> {
        val localValue = getSceneValue(scene, defValue)
        val data = observeSceneString(scene)
        data.postValue(localValue)
        return data
    }

    private fun saveSceneValue(scene: Int, value: String) {
        // Uses the same uin-scoped store and TAG + scene key that getSceneValue reads, so a saved
        // value is what later reads return.
        MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.CLOUD_SETTINGS).encodeString(TAG + scene, value)
    }

    private fun Int.sceneKey(): String = toString()


    fun querySceneValue(scene: Int, localValue: String?, data: MutableLiveData<String>) {
        GlobalScope.launch(Dispatchers.IO) {
            val response = sceneApi.getSceneValue(SceneValueReq(scene)).awaitResponse()
            if (response != null && response.isSuccessful) {
                val result = response.body()?.result ?: ""
                // The server result replaces the stored one even when it is empty or the body is
                // null.
                saveSceneValue(scene, result)
                Log.i(TAG, "querySceneValue, scene:$scene, localValue:$localValue, result:$result")
                // Callers passing a local value have already posted it, so it is posted again
                // only if the server result differs. With null (from observeSceneText), it is
                // always posted.
                if (localValue != null) {
                    if (!TextUtils.equals(localValue, result)) {
                        data.postValue(result)
                    }
                } else {
                    data.postValue(result)
                }
            } else {
                // On failure the local value is posted again, so observers still receive a value.
                // With null, nothing is sent.
                if (localValue != null) {
                    data.postValue(localValue)
                } else {
                    Log.e(TAG, "querySceneValue, scene:$scene, resp:$response")
                }
            }
        }
    }

    /**
     * Like putSceneValue with notification always on. Only observers already in liveDataCache are
     * updated.
     */
    private fun applySceneValue(scene: Int, value: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val response = sceneApi.setSceneValue(SceneValueReq(scene, value)).awaitResponse()
            if (response != null && response.isSuccessful) {
                saveSceneValue(scene, value)
                liveDataCache[scene.sceneKey()]?.postValue(value)
            } else {
                Log.e(TAG, "applySceneValue, scene:$scene, resp:$response")
            }
        }
    }
}
