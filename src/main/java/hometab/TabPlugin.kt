package hometab

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import account.session.TabSelectionListener
import com.google.android.material.tabs.TabLayout

/**
 * A home-bar button that opens no page of its own (e.g. the publish button). The main frame sets
 * it up and double-taps it like a tab; the plugin draws its own view.
 */
interface TabPlugin : TabSelectionListener {

    fun onCreateTab(tab: TabLayout.Tab, context: Context, lifecycle: LifecycleOwner)

    /**
     * The button was tapped twice quickly.
     */
    fun onBindTab(tab: TabLayout.Tab)

    fun onDestroy()

    override fun setupTab(tab: TabLayout.Tab, context: Context, lifecycleOwner: LifecycleOwner) {
        onCreateTab(tab, context, lifecycleOwner)
    }

    override fun onTabRecycled(tab: TabLayout.Tab) {
        onBindTab(tab)
    }

    override fun onPageDestroy() {
        onDestroy()
    }
}
