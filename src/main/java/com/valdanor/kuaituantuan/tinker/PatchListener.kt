package com.valdanor.kuaituantuan.tinker

interface PatchListener: app.upgrade.patch.PatchListener {

    /**
     * Takes an app.upgrade.patch.PatchListener in addition to the callbacks it inherits.
     */
    fun onPatch(listener: app.upgrade.patch.PatchListener)
}
