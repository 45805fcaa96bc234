package com.zhihu.matisse.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope

object LifecycleHelper {

    /**
     * For Java callers: runs the action once the lifecycle is resumed.
     */
    @JvmStatic
    fun executeWhenResume(lifecycle: Lifecycle, action: Runnable) {
        // Never runs if the lifecycle is destroyed before reaching resumed.
        lifecycle.coroutineScope.launchWhenResumed {
            action.run()
        }
    }
}
