package scene.store

import androidx.lifecycle.e0_2

interface SceneStore {

    /**
     * May return null. getSceneValue instead takes a fallback and never returns null.
     */
    suspend fun fetchSceneValue(scene: Int): String?

    suspend fun suspendSetSceneValue(scene: Int, value: String, notify: Boolean = false): Boolean

    fun getSceneValue(scene: Int, fallback: String): String

    fun observeScene(scene: Int): e0_2<String>
    fun observeSceneString(scene: Int): e0_2<String>
    fun observeSceneText(scene: Int): e0_2<String>
    fun observeSceneFlow(scene: Int): e0_2<String>
    fun putSceneValue(scene: Int, value: String, doNotify: Boolean)
}
