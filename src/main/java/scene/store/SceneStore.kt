/*
 * Contract for string values keyed by an integer scene: suspend fetch and set, a synchronous read
 * with a fallback, a synchronous put, and four methods that return MutableLiveData for observing a
 * scene.
 */
package scene.store

import androidx.lifecycle.MutableLiveData

interface SceneStore {

    suspend fun fetchSceneValue(scene: Int): String?

    suspend fun suspendSetSceneValue(scene: Int, value: String, notify: Boolean = false): Boolean

    fun getSceneValue(scene: Int, fallback: String): String

    fun observeScene(scene: Int): MutableLiveData<String>
    fun observeSceneString(scene: Int): MutableLiveData<String>
    fun observeSceneText(scene: Int): MutableLiveData<String>
    fun observeSceneFlow(scene: Int): MutableLiveData<String>
    fun putSceneValue(scene: Int, value: String, doNotify: Boolean)
}
