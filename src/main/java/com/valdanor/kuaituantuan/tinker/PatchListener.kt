package com.valdanor.kuaituantuan.tinker

interface PatchListener: patch.PatchListener {

    /**
     * Takes a patch.PatchListener in addition to the callbacks it inherits.
     */
    fun onPatch(listener: patch.PatchListener)
}
