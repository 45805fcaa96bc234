package com.valdanor.kuaituantuan.platform.guider

/**
 * the guide step
 */
fun interface GuideStep {
    /**
     * show guide, cut transparent areas into the mask by calling handle.
     * must call handle.detach() in order to show the next step.
     */
    fun run(handle: Guider.GuideHandle)
}
