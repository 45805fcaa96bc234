/*
 * Declares a single callback that requests a frame refresh.
 */
package account.session

interface FrameRefreshCallback {
    fun refreshFrame()
}
