/*
 * Page lifecycle hooks whose empty defaults let implementers override only the hooks they need.
 */
package account.session

interface PageLifecycle {

    fun onPageCreate() {}

    fun onPageStart() {}

    fun onPageResume() {}

    fun onPagePause() {}

    fun onPageStop() {}

    fun onPageDestroy() {}

    fun onPageRelease() {}
}
