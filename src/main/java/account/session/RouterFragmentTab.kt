/*
 * Base for a tab whose content is a fragment that is resolved from a route path and cached after
 * the first lookup. Subclasses supply the tab position, the route path and the setup step. Each
 * page lifecycle override here only calls the empty default.
 */
package account.session

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valdanor.router.Router

abstract class RouterFragmentTab: TabSelectionListener {

    abstract val tabPosition: Int

    abstract fun initTab()

    abstract val routePath: String

    var fragment: Fragment? = null
        private set

    /**
     * Builds the fragment through the router on the first call, skipping interceptors, and returns
     * the cached instance after that. If the route yields no fragment, it throws and leaves the
     * cache null, so a later call tries again.
     */
    fun obtainFragment(activity: FragmentActivity): Fragment {
        var current = fragment
        if (current == null) {
            current = Router.build(routePath).skipInterceptors().getFragment<Fragment>(activity)
                ?: throw IllegalStateException("no fragment for route $routePath")
            fragment = current
        }
        return current
    }

    override fun onPageCreate() {
        super.onPageCreate()
    }

    override fun onPageStart() {
        super.onPageStart()
    }

    override fun onPageResume() {
        super.onPageResume()
    }

    override fun onPagePause() {
        super.onPagePause()
    }

    override fun onPageStop() {
        super.onPageStop()
    }

    override fun onPageDestroy() {
        super.onPageDestroy()
    }

    override fun onPageRelease() {
        super.onPageRelease()
    }
}
