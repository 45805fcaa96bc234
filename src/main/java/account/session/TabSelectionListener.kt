/*
 * Combines the page lifecycle hooks with tab selection callbacks, a priority value and setup of a
 * tab against a context and a lifecycle owner.
 */
package account.session

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout

/**
 * Tab选中监听器
 */

interface TabSelectionListener: PageLifecycle {

    fun priority(): Int

    fun onTabSelected(tab: TabLayout.Tab)

    fun onTabUnselected(tab: TabLayout.Tab)

    fun onTabRecycled(tab: TabLayout.Tab)

    fun onTabReselected(tab: TabLayout.Tab)

    fun setupTab(tab: TabLayout.Tab, context: Context, lifecycleOwner: LifecycleOwner)

}
