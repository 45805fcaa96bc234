/*
 * Shows one feed list inside a host screen, which it drives through an activity-scoped view model.
 * onCreate reads the fragment arguments and starts the first load on the fragment's own view
 * model. createView builds the list, the adapter and a tail view that holds the loading spinner
 * and the empty page, then subscribes to the view model's LiveData. Scroll callbacks flip two
 * AtomicBoolean flags, so each floating-control signal is posted to the parent model only when its
 * state changes. Reaching the bottom while idle asks the view model for the next page.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.NetworkUtils
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

import account.session.StartupMonitor

import app.talvivex.ui.TalviVexRecyclerBinding

import app.ui2.DisplayAdapter

import java.util.concurrent.atomic.AtomicBoolean

import me.ele.lancet.base.annotations.Inject

@Route("feeds_flow_list")
class TalviVexListFragment : BaseFragment() {

    companion object {
        const val TAG = "Ktt.TalviVexListFragment"
    }

    /**
     * Read from the "feeds_type" argument, defaulting to 0, and passed again on every reload.
     */
    private var feedsListType: Int = 0
    /**
     * These four views live inside the tail view and stay null until createView looks them up,
     * hence the safe calls.
     */
    private var listEmpty: View? = null
    private var emptyImg: ImageView? = null
    private var emptyText: TextView? = null
    private var emptyBtn: TextView? = null


    var adapter: TalviVexHomeListAdapter? = null
    @Inject
    lateinit var reporter: StartupMonitor
    private lateinit var list: RecyclerView

    /**
     * Scoped to the activity so that sibling screens share it, while viewModel below is scoped to
     * this fragment and holds only this list's data.
     */
    lateinit var parentViewModel: TalviVexHomeViewModel
    lateinit var viewModel: TalviVexHomeViewModel

    /**
     * True means the back-to-top signal has not yet been posted, so the next time the list scrolls
     * past the threshold it posts once.
     */
    val showBackTopIcon = AtomicBoolean(true)
    /**
     * False means the list is in its scrolled-up state, so the next downward scroll of more than 5
     * pixels posts noMoreData false once.
     */
    val showCart = AtomicBoolean(false)


    init {
        TalviVexListFragmentHelper.initFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        parentViewModel = ViewModelProvider(requireActivity())[TalviVexHomeViewModel::class.java]
        viewModel = ViewModelProvider(this)[TalviVexHomeViewModel::class.java]
        feedsListType = arguments?.getInt("feeds_type") ?: 0
        pageSn = arguments?.getString("parent_page_sn") ?: ""
        pageID = arguments?.getString("parent_page_id") ?: ""
        // The load starts before any view exists; the result is held in momentsLive until
        // addSubscribe observes it.
        reloadMoments(feedsListType)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return TalviVexListFragmentHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }



    private fun addSubscribe() {
        // Runs on every emission. When the "open_recommend_status" setting is false, it drops each
        // moment whose user has any tag of type 100. Three results with one such user show two
        // items, and if all are dropped the empty page appears even though data arrived.
        viewModel.momentsLive.observe(viewLifecycleOwner) { result ->
            var listItems = mutableListOf<MomentInfo>()
            val showRecommendStatus: Boolean = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).readBoolean("open_recommend_status", true)
            if (!showRecommendStatus) {
                result.forEach  {
                    var isQuertRecommend = false
                    it.userInfo?.userTags?.forEach { userTag ->
                        if (userTag.type == 100) {
                            isQuertRecommend = true
                        }
                    }
                    if (!isQuertRecommend) {
                        listItems.add(it)
                    }
                }
            } else {
                listItems.addAll(result)
            }
            Log.i(TAG, "result.size:" + listItems.size)
            // Passes false to setPosts only when currentPage is 2, and true in every other case.
            if (viewModel.currentPage == 2) {
                adapter?.setPosts(listItems, false)
            } else {
                adapter?.setPosts(listItems, true)
            }
            // Posted so that the timing is taken after the list has laid out the new items. This
            // runs on every emission, not only on the first one.
            list.post {
                reporter.timings?.momentFlowFirstData = System.currentTimeMillis()
                reporter.clear()
            }
            listEmpty?.visibility = if (listItems.isNotEmpty()) View.GONE else View.VISIBLE
            // The network state is checked when data arrives, so the offline empty page offers a
            // search button and the online one offers publishing.
            if (!NetworkUtils.isNetworkAvailable()) {
                emptyImg?.setImageResource(R.drawable.icon_no_net)
                emptyText?.text = ResourceUtils.getString(R.string.no_net_data_fail)
                emptyBtn?.text = ResourceUtils.getString(R.string.feeds_flow_goto_search)
                emptyBtn?.setOnClickListener {
                    // Taps that fall within 500 ms of the previous throttled click are ignored.
                    if (ClickThrottle.isWithinGap(500L)) {
                        return@setOnClickListener
                    }
                    parentViewModel.searchEnabled.postValue(true)
                }
            } else {
                emptyImg?.setImageResource(R.drawable.ic_empty_note)
                emptyText?.text = ResourceUtils.getString(R.string.no_feeds_data)
                emptyBtn?.text = ResourceUtils.getString(R.string.my_creations_empty_button)
                emptyBtn?.setOnClickListener {
                    goPublish()
                }
            }

            parentViewModel.searching.postValue(true)
        }
        viewModel.loadMoreDone.observe(viewLifecycleOwner) { more ->
            adapter?.setDirtyFlag(more)
        }
    }

    private fun goPublish() {
        val openStr = getString(R.string.to_publish)
        val publishNewNoteStr = getString(R.string.publish_new_note)
        // The menu has a single item, so only index 0 is handled, and it opens the route
        // "publish_page".
        KttPopupMenu(context).run {
            addTitleItemWithSubtitle(openStr, publishNewNoteStr)
            setListener { which ->
                when (which) {
                    0 -> {
                        Router.build("publish_page").go(this@TalviVexListFragment.context)
                    }

                }
            }
            show()
        }
    }

    fun resetListPosition() {
        // Skips the scroll when the adapter is null or has no items.
        if ((adapter?.itemCount ?: 0) > 0)
            list.scrollToPosition(0)
    }

    private fun setupTail(tail: View) {
        // Inflated with a null parent, the tail may have no layout params, so default params are
        // created and the width is then forced to MATCH_PARENT.
        tail.layoutParams = (tail.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val listLoading = tail.findViewById<View>(R.id.progress)

        viewModel.loadingMore.observe(
            viewLifecycleOwner) { v ->
            listLoading.visibility = if (v) View.VISIBLE else View.GONE
        }
    }

    fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TalviVexRecyclerBinding.inflate(inflater, container, false)
        list = binding.recyclerView
        val layoutManager = LinearLayoutManager(context)
        list.layoutManager = layoutManager

        // One tail view serves as both the load-more spinner and the empty page, and the adapter
        // receives it as its footer argument.
        val tail = inflater.inflate(R.layout.empty_view, null, false)
        adapter = TalviVexHomeListAdapter(this, list, viewModel, null, tail)
        list.adapter = adapter

        // Starts at 0 (scrolling up), stays the same on a dy of 0, and tells the idle handler
        // which slide to report.
        var lastDirection = 0
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The 5-pixel dead zone stops small jitters from toggling the flag. getAndSet
                // ensures noMoreData is posted only when the direction actually changes.
                if (dy < -5) {
                    if (showCart.getAndSet(false)) {
                        parentViewModel.noMoreData.postValue(true)
                    }
                } else if (dy > 5) {
                    if (!showCart.getAndSet(true)) {
                        parentViewModel.noMoreData.postValue(false)
                    }
                }
                if (dy > 0) {
                    //上滑
                    lastDirection = 0
                } else if (dy < 0) {
                    //下滑
                    lastDirection = 1
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                PLog.i(TAG, "Recyclerview onScrollStateChanged : state = $state")
                // Stores the raw scroll state in savedOffset.
                adapter?.savedOffset = state
                val dy = recyclerView.computeVerticalScrollOffset()
                try {
                    // The threshold is twice DisplayAdapter.getMaxSize(). If that returned 1000,
                    // an offset of 2500 would post refreshing true once, and scrolling back under
                    // 2000 would post false once.
                    if (dy >= (DisplayAdapter.getMaxSize() * 2)) {
                        if (showBackTopIcon.getAndSet(false)) {
                            //显示回顶按钮
                            parentViewModel.refreshing.postValue(true)

                        }
                    } else {
                        if (!showBackTopIcon.getAndSet(true)) {
                            //隐藏回顶按钮
                            parentViewModel.refreshing.postValue(false)
                        }
                    }
                } catch (e: Exception) {
                    PLog.i(TAG, e.message ?: "")
                }
                // This fires each time scrolling settles. At the bottom it calls loadMoreMoments
                // on every idle, so repeated requests depend on the view model's own guards.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    when (lastDirection) {
                        0 -> {
                            //list slide up
                            reportPageDownSlide()
                        }
                        1 -> {
                            //list slide down
                            reportPageUpSlide()
                        }
                    }
                    if (!recyclerView.canScrollVertically(1)) {
                       viewModel.loadMoreMoments()
                    }
                }
            }
        })


        // The empty views are found before addSubscribe, so its observer can set them when the
        // first result arrives.
        listEmpty = tail.findViewById(R.id.empty_page)
        emptyImg = tail.findViewById(R.id.empty_img)
        emptyText = tail.findViewById(R.id.empty_text)
        emptyBtn = tail.findViewById(R.id.empty_button)

        // addSubscribe must run after list and adapter are assigned above, because its observer
        // uses both.
        addSubscribe()
        setupTail(tail)

        return binding.root
    }

    fun refresh() {
        reloadMoments(feedsListType)

    }

    private fun reloadMoments(type: Int) {
        // The page type must be set before reloading, so that the reload fetches that type.
        viewModel.updateCurrentPage(type)
        viewModel.reloadMoments()
    }

    /**
     * Restores both flags to their starting values, so the next scroll transitions post their
     * signals again.
     */
    fun initFloatViewStatus() {
        showBackTopIcon.set(true)
        showCart.set(false)
    }


    override fun useToolbar(): Boolean {
        return false
    }
}
