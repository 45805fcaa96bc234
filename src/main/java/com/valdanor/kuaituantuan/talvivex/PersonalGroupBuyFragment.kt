/*
 * Shows one person's group-buy activity list in a RecyclerView, using the uin, tag ids,
 * detail-page flag, page identifiers and optional ResultReceiver that newInstance packs into the
 * arguments. onCreateView reads those arguments, creates a PersonalViewModel and hands it to a
 * PersonalGroupBuyAdapter. It then observes the view model's activity list, loading flag and
 * has-more flag, so the adapter follows each query. A query runs once at view creation and again
 * whenever the list comes to rest at its bottom. Adapter result code 9 reloads moments through
 * preload, while scroll direction and code 10 are passed to the host through the receiver.
 */
package com.valdanor.kuaituantuan.talvivex

import android.graphics.Rect
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.DisplayAdapter
import app.util.bundle.createBundle
import callback.ResultCallback
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.FilterConditions
import event.tracking.EventTracker
import org.apache.commons.lang3.RandomStringUtils

class PersonalGroupBuyFragment: Fragment() {

    private lateinit var personalCurUin: String

    /**
     * Receives code 1 or 0 for scroll direction and code 10 with a page index; while it is null,
     * nothing is reported to the host.
     */
    var callback: ResultReceiver? = null

    private var hasHead = false

    private lateinit var viewModel: PersonalViewModel

    private lateinit var tagId: List<String>
    private var isLabelDetailPage: Boolean = false

    companion object {
        private const val TAG = "PersonalGroupBuyFragment"
        const val KEY_PAGE_SN = "key_page_sn"

        const val KEY_PAGE_ID = "key_page_id"
        /**
         * Stores each value under the same keys that onCreateView reads back. The tag ids are
         * copied into an ArrayList because putStringArrayList takes that type. The receiver is
         * stored only when non-null, so onCreateView then reads null.
         */
        fun newInstance(
            uin: String,
            tagIds: List<String>,
            isLabelDetailPage: Boolean,
            pageSn: String?,
            pageId: String?,
            callback: ResultReceiver?
        ):PersonalGroupBuyFragment{
            val bundle = Bundle()
            bundle.putString("ALBUM_UIN", uin)
            bundle.putBoolean("ALBUM_LABELS_DETAIL_PAGE", isLabelDetailPage)
            bundle.putStringArrayList("ALBUM_LABELS", ArrayList(tagIds))
            callback?.let {
                bundle.putParcelable("ALBUM_CALLBACK", it)
            }
            bundle.putString(KEY_PAGE_SN, pageSn)
            bundle.putString(KEY_PAGE_ID, pageId)
            val fragment = PersonalGroupBuyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A labels detail page loads moments for its tag ids. Any other page uses the filter
     * conditions currently held in the LiveData, or a default FilterConditions when none has been
     * set yet.
     */
    private fun preload(){
        if (isLabelDetailPage) {
            viewModel.getMoments(this.personalCurUin, this.tagId)
        } else {
            val conditions = viewModel.getFilterConditionsLiveData().value?: FilterConditions()
            viewModel.getMomentsByConditions(personalCurUin, conditions)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutRes2.fragmentPersonalGroupBuy, container, false )
        // The uin field must be set here, before the adapter callback or the scroll listener can
        // reach preload or the queries; missing arguments give an empty uin rather than a crash.
        this.personalCurUin = arguments?.getString("ALBUM_UIN", "").orEmpty()
        this.isLabelDetailPage = arguments?.getBoolean("ALBUM_LABELS_DETAIL_PAGE")?:false
        this.tagId = arguments?.getStringArrayList("ALBUM_LABELS") ?: ArrayList<String>()
        this.callback = arguments?.getParcelable<ResultReceiver>("ALBUM_CALLBACK")
        this.hasHead = this.tagId.isEmpty()


        this.viewModel = PersonalViewModel()

        PLog.i(TAG, "uin: $personalCurUin")

        // Both page values are read before the adapter is built, because the adapter receives them
        // as plain strings.
        this.pageSn = arguments?.getString(KEY_PAGE_SN, "")?:""
        pageId = arguments?.getString(KEY_PAGE_ID, "")?:""

        val recyclerView = view.findViewById<RecyclerView>(IdRes.recyclerView)
        recyclerView.layoutManager =  LinearLayoutManager(this.context)
        val pagePersonalGroupAdapter =PersonalGroupBuyAdapter(requireContext(), viewModel, personalCurUin, pageSn, pageId, ResultCallback<Bundle> {
            code, _ ->
            PLog.i(TAG, "onReceiveResult, resultCode:${code}" )
            // 9 reloads the list, 10 is passed on to the host with the page index
            when(code){
                9 -> {
                    preload()
                }
                10 -> {
                    callback?.send(10, createBundle("album_page_index" to 0))
                }
            }
        })
        // Sets the adapter's page size to 10.
        pagePersonalGroupAdapter.setPageSize(10)
        recyclerView.adapter = pagePersonalGroupAdapter

        recyclerView.addOnScrollListener(ScrollListener(pagePersonalGroupAdapter, this))

        recyclerView.addItemDecoration(SpacingDecoration())

        // Load the next page once the list is idle at the bottom
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only when nothing is left below. Together with
                // IDLE, this asks for more data once per settle at the bottom, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    viewModel.queryKttActivityListWithMoments(personalCurUin)
                }
            }
        } )


        val activityLive = viewModel.getActivityList()
        activityLive.observe(this.viewLifecycleOwner) {
            pagePersonalGroupAdapter.setActivityList(it)
        }

        val topLive = viewModel.getActivityLoading()
        topLive.observe(this.viewLifecycleOwner) {
            // Only false is passed on, so this observer clears the adapter's loading state but
            // never sets it.
            if(!it) {
                pagePersonalGroupAdapter.setLoading(false)
            }
        }

        viewModel.getActivityHasMore().observe(this.viewLifecycleOwner){
            PLog.i(TAG, "has more : $it")
            pagePersonalGroupAdapter.setHasMore(it)
        }

        // First query for this uin; later pages come from the bottom-of-list listener.
        viewModel.queryKttActivityListWithMoments(personalCurUin)

        return view
    }

    override fun onResume() {
        super.onResume()
        // With no page sn, no impression is tracked.
        if(TextUtils.isEmpty(pageSn)) {
            return
        }
        EventTracker.newEventBuilder()
            .putParam("page_sn", pageSn)
            .putParam("page_id", pageId)
            .pageElementSn(6491676)
            .opImpression()
            .track()
    }

    /**
     * For pageSn "home", the result is "home_", then the current epoch millis, "_", and the value
     * of RandomStringUtils.randomNumeric(10).
     */
    private fun createPageID(pageSn: String):String {
        return pageSn + "_" + System.currentTimeMillis()+ "_" + RandomStringUtils.randomNumeric(10)
    }

    /**
     * Both start empty and are replaced in onCreateView. onResume treats an empty pageSn as
     * meaning there is no page to track.
     */
    private var pageSn = ""
    private var pageId = ""
    class ScrollListener(private val adapter: PersonalGroupBuyAdapter, private val fragment: PersonalGroupBuyFragment) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            adapter.setPageNo(newState)
        }

        // Vertical moves beyond 5px are reported to the host as 1 (dy < 0) or 0 (dy > 0)
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The 5 px margin filters out small moves: dy = -3 sends nothing, while dy = -12 sends
            // 1.
            if (dy < -5) {
                fragment.callback?.send(1, null)
            } else if(dy > 5) {
                fragment.callback?.send(0, null)
            }
        }
    }

    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every item, including the last, gets a bottom gap of 7.8 dp converted to pixels.
            outRect.bottom = DisplayAdapter.dpToPx(7.8f)
        }
    }
}
