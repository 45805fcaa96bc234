/*
 * Lets the user choose which menu panels are shown and in what order, then saves that choice to a
 * scene store. On view creation it reads the stored layout JSON under key PANEL_CONFIG_SCENE_VAL,
 * or falls back to a default layout. It then fills two MenuAdapter lists: a draggable "shown" list
 * and a fixed "hidden" list. Tapping an entry moves it to the other list. The toolbar save button
 * serializes both lists back into the store asynchronously.
 */
package com.valdanor.kuaituantuan.user_center

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.usercenter.ui.MenuAdapter
import scene.store.SceneStore
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.util.ItemTouchCallback
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import me.ele.lancet.base.annotations.Inject
import userbinding.RecyclerTextBinding

@Deprecated("我的页面重构,KTT-60867已废弃该页面")
@Route("user_manage_panels")
class UserManagePanelsFragment : BaseFragment() {

    /**
     * Assigned in onCreateViewBody before any other method reads it.
     */
    private lateinit var binding: RecyclerTextBinding
    /**
     * Both adapters are created in initView and are used by setupView, the listeners and
     * saveConfig afterwards.
     */
    private lateinit var showAdapter: MenuAdapter
    private lateinit var hideAdapter: MenuAdapter

    /**
     * Read synchronously in setupView and written with a suspend call in saveConfig, both under
     * PANEL_CONFIG_SCENE_VAL.
     */
    @Inject
    lateinit var mKttCloudStorageApi: SceneStore

    /**
     * The layout most recently passed to setupRecyclerView.
     */
    private lateinit var config: PanelLayout

    init {
        UserManagePanelsFragmentHelper.initFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return UserManagePanelsFragmentHelper.createViewWithDecoration(this, inflater, container, savedInstanceState)
    }

    /**
     * Order matters: binding must be set before initView uses it, and initView must create both
     * adapters before setupView attaches data and listeners to them.
     */
    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        toolbar.setTitle(ResourceUtils.getString(StringResEx.manage_panels_title))
        val binding = RecyclerTextBinding.inflate(inflater, container, false)
        this.binding = binding
        initView()
        setupView()
        return binding.root
    }

    /**
     * The hidden section and its footer are shown only while the hidden adapter holds at least one
     * entry, so it runs after every move or reload.
     */
    private fun checkHideList() {
        if (hideAdapter.data.isEmpty()) {
            binding.secondList.visibility = View.GONE
            binding.footerText.visibility = View.GONE
        } else {
            binding.secondList.visibility = View.VISIBLE
            binding.footerText.visibility = View.VISIBLE
        }
    }

    /**
     * The saved layout comes from the adapters' current data, so drag order and moves made on
     * screen are what gets stored.
     */
    private fun saveConfig() {
        val list = showAdapter.data
        val hideList = hideAdapter.data
        val panelLayout = PanelConfigHolder.updatePanels(list, hideList)

        // Runs in the view lifecycle scope, so the write is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val result =
                mKttCloudStorageApi.suspendSetSceneValue(PANEL_CONFIG_SCENE_VAL, panelLayout.toJson())
            Log.i(TAG, "suspendSetSceneValue,res:$result")
            // Only a successful write closes the screen; on failure the screen stays open so the
            // user can save again.
            if (result) {
                ToastUtils.showToastById(StringResEx.save_success)
                finish()
            } else {
                ToastUtils.showToastById(StringResEx.save_failed)
            }
        }
    }

    private fun setupView() {
        val json = mKttCloudStorageApi.getSceneValue(PANEL_CONFIG_SCENE_VAL, "")
        // Nothing stored yet: start from a fresh layout
        val layout = if (json.isEmpty()) {
            PanelLayout.createDefault()
        } else {
            PanelLayout.fromJson(json)
        }
        setupRecyclerView(layout)

        // Tapping the empty text reloads the default panels through the same path as the initial
        // load.
        binding.emptyText.setOnClickListener {
            setupRecyclerView(PanelConfigHolder.getDefaultPanels())
        }

        // Tapping a shown entry switches it to its add state, then moves it into the hidden list.
        showAdapter.setListener {
            it.enableAdd()
            showAdapter.removeItem(it)
            hideAdapter.addItem(it)
            checkHideList()
        }

        // The observer only logs change and move events and does not alter data.
        showAdapter.registerAdapterDataObserver(ShowAdapterObserver())

        // The reverse move: a hidden entry switches to its delete state and returns to the shown
        // list.
        hideAdapter.setListener {
            it.enableDelete()
            hideAdapter.removeItem(it)
            showAdapter.addItem(it)
            checkHideList()
        }
        // The toolbar's right text view is restyled into the save button.
        val right = toolbar.rightTv
        right.setBackgroundResource(R.drawable.save_button_bg)
        right.text = ResourceUtils.getString(StringResEx.save_button)
        right.setTextColor(ResourceUtils.getColor(R.color.save_button_text))
        right.textSize = 13f
        right.isEnabled = true

        right.setOnClickListener {
            saveConfig()
        }
    }

    private fun setupRecyclerView(config: PanelLayout) {
        this.config = config
        showAdapter.addList(this.config.showList)
        hideAdapter.addList(this.config.hideList)
        checkHideList()
    }

    private fun initView() {
        val showItems = mutableListOf<PanelEntry>()
        showAdapter = MenuAdapter(showItems)
        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        binding.firstList.layoutManager = layoutManager
        binding.firstList.adapter = showAdapter
        // Only the shown list gets an ItemTouchHelper, so only its order can be changed by
        // dragging; the hidden list stays fixed.
        showAdapter.setDragEnabled(true)
        val itemTouchCallback = ItemTouchCallback(showAdapter)
        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(binding.firstList)

        val hideItems = mutableListOf<PanelEntry>()
        hideAdapter = MenuAdapter(hideItems)
        val layoutDeleteManager =
            LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        binding.secondList.layoutManager = layoutDeleteManager
        binding.secondList.adapter = hideAdapter
        hideAdapter.setDragEnabled(false)
    }

    class ShowAdapterObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            Log.i(TAG, "mShowAdapter, onChanged")
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            Log.i(TAG, "mShowAdapter, onItemRangeMoved")
        }
    }

    companion object {
        const val TAG = "UserManagePanelsFragment"
        /**
         * Store key used for both the read in setupView and the write in saveConfig.
         */
        const val PANEL_CONFIG_SCENE_VAL = 70
    }
}
