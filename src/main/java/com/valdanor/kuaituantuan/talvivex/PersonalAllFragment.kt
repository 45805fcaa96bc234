/*
 * Shows one user's moments in a RecyclerView, taking the uin, label ids, label-detail flag and an
 * optional ResultReceiver from the arguments that newInstance packs. With no label ids the
 * fragment shares the activity-scoped PersonalViewModel; otherwise it builds its own. The view
 * model is loaded either by label ids or by the current filter conditions, and LiveData observers
 * then refresh the adapter, the sticky filter bar, the tail view and the filter badge. Adapter
 * result codes, filter changes and scroll direction are passed back through the receiver.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.FilterConditions
import com.valdanor.router.Router
import app.info.LoginSession
import org.apache.commons.lang3.RandomStringUtils
import event.tracking.EventTracker

class PersonalAllFragment(
) : Fragment() {

    /**
     * Resolved lazily, so the activity-scoped instance is only created when the label id list is
     * empty.
     */
    private val activityViewModel by activityViewModels<PersonalViewModel>()
    /**
     * Assigned in onCreateView before any observer or load call uses it; touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PersonalViewModel

    /**
     * Both stay empty unless the shown uin is the logged-in user's; an empty pageSn suppresses the
     * click tracking on the time-line bar.
     */
    private var pageSn = ""
    private var pageId = ""

    private lateinit var personalCurUin: String
    var isLabelDetailPage = false
    private lateinit var tagId: List<String>
    private var hasHead = false
    var callback: ResultReceiver? = null

    /**
     * Repeats the initial load: label-detail pages reload by tag ids, others by the current filter
     * conditions, falling back to a default FilterConditions when none are set.
     */
    private fun preload() {
        if (isLabelDetailPage) viewModel.getMoments(personalCurUin, tagId)
        else viewModel.getMomentsByConditions(
            personalCurUin,
            (viewModel.getFilterConditionsLiveData().value ?: FilterConditions())
        )
    }

    /**
     * The tail view is inflated with a null parent, so it has no layout params; fresh MATCH_PARENT
     * by WRAP_CONTENT params are created and assigned in that case, and existing params only get
     * their width forced to MATCH_PARENT.
     */
    private fun setupTailView(view: View?) {
        (view?.layoutParams ?: ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)).apply {
            width = MATCH_PARENT
            view?.layoutParams = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.personal_all_fragment, container, false)
        // Missing arguments give an empty uin, a false flag, an empty tag list and a null
        // callback.
        personalCurUin = arguments?.getString("ALBUM_UIN", "") ?: ""
        isLabelDetailPage = arguments?.getBoolean("ALBUM_LABELS_DETAIL_PAGE") ?: false
        tagId = arguments?.getStringArrayList("ALBUM_LABELS") ?: arrayListOf()
        callback = arguments?.getParcelable("ALBUM_CALLBACK")
        hasHead = tagId.isEmpty()
        val mTvEntrySearch =
            view.findViewById<TextView>(R.id.tv_entry_search)
        val mImgEntrySearch =
            view.findViewById<ImageView>(R.id.img_entry_search)
        val mLayoutTimeLine =
            view.findViewById<LinearLayout>(R.id.layout_time_line)
        val mStickViewCont =
            view.findViewById<LinearLayout>(R.id.stick_view_cont)
        val tv_filter =
            view.findViewById<TextView>(R.id.tv_filter)
        val img_filter =
            view.findViewById<ImageView>(R.id.img_filter)
        val tv_filter_num =
            view.findViewById<TextView>(R.id.tv_filter_num)
        mTvEntrySearch.setOnClickListener {
            Router.build("feeds_flow_search").with(
                bundleOf("FEEDS_SEARCH_KEY_UIN" to personalCurUin)
            ).anim(
                android.R.anim.fade_in,
                0
            ).go(context)
        }
        mImgEntrySearch.setOnClickListener {
            Router.build("feeds_flow_search").with(
                bundleOf(
                    "FEEDS_SEARCH_KEY_DIRECT_IMAGE" to true,
                    "FEEDS_SEARCH_KEY_UIN" to personalCurUin
                )
            ).anim(android.R.anim.fade_in, 0).go(context)
        }
        // Empty tag list means this fragment shares list and filter state with whatever else in
        // the activity uses the activity-scoped model; a non-empty list gets an isolated instance.
        viewModel = if (tagId.isEmpty()) activityViewModel else PersonalViewModel()
        PLog.i(TAG, "uin: $personalCurUin")
        // Only the logged-in user's own page gets a page serial and a freshly generated page id.
        if (personalCurUin == LoginSession.getUin()) {
            pageSn = "82677"
            pageId = createPageID(pageSn)
        }
        val tailView = inflater.inflate(R.layout.personal_all_tail, null, false)
        val mMainRV =
            view.findViewById<RecyclerView>(R.id.main_rv)
        mMainRV.layoutManager = LinearLayoutManager(context)
        val adapter = PersonalAllAdapter(
            requireContext(),
            viewModel,
            personalCurUin,
            pageSn,
            pageId,
            tailView,
            ResultCallback<Bundle> { resultCode, bundle ->
                PLog.i(TAG, "onReceiveResult, resultCode:$resultCode")
                // Code 9 reloads the list; code 10 is forwarded to the receiver with page index 0;
                // every other code is only logged.
                when (resultCode) {
                    9 -> {
                        preload()
                    }
                    10 -> {
                        callback?.send(
                            10,
                            bundleOf(
                                "album_page_index" to 0
                            )
                        )
                    }
                }
            })
        // A prefetch threshold of 10 is set before the adapter is attached to the RecyclerView.
        adapter.setPrefetchThreshold(10)
        mMainRV.adapter = adapter
        mMainRV.addOnScrollListener(ScrollCallbackListener(adapter, this))
        // The sticky bar is always hidden on label-detail pages; an empty list hides it only when
        // no filter is active, so an empty result under active filters keeps the bar visible. The
        // tail shows only for an empty list.
        viewModel.getMomentList().observe(viewLifecycleOwner) {
            adapter.replaceMoments(it)
            if (isLabelDetailPage) {
                mStickViewCont.visibility = View.GONE
            } else if (it.isEmpty()) {
                if (viewModel.isConditionsEmpty(viewModel.getFilterConditionsLiveData().value))
                    mStickViewCont.visibility = View.GONE
                else {
                    mStickViewCont.visibility = View.VISIBLE
                }
            } else {
                mStickViewCont.visibility = View.VISIBLE
            }
            tailView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            // The enabled flag makes the list jump to the top once after this update, then it is
            // cleared so later updates keep the scroll position.
            if (viewModel.isEnabled()) {
                if (adapter.itemCount > 0) {
                    mMainRV.scrollToPosition(0)
                }
                viewModel.setEnabled(false)
            }
        }
        viewModel.getFilterConditionsLiveData().observe(viewLifecycleOwner) {
            // For example, two selected conditions switch the text colour, hide the filter icon
            // and show "2" in the badge; zero restores the icon.
            val selectedNums = viewModel.countConditions(it)
            if (selectedNums > 0) {
                tv_filter.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.filter_selected_txt
                    )
                )
                img_filter.visibility = View.GONE
                tv_filter_num.visibility = View.VISIBLE
                tv_filter_num.text = "" + selectedNums
            } else {
                tv_filter.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.filter_txt
                    )
                )
                img_filter.visibility = View.VISIBLE
                tv_filter_num.visibility = View.GONE
            }
            // Every filter change, including the first emitted value, is reported with code 2.
            callback?.send(2, bundleOf("FEEDS_MOMENTS_FILTER_CONDITIONS" to it))
        }
        viewModel.getMomentLoading().observe(viewLifecycleOwner) {
            // Only a false loading value clears the adapter's loading-more state; true is ignored.
            if (!it) adapter.setLoadingMore(false)
        }
        mLayoutTimeLine.setOnClickListener {
            if (!TextUtils.isEmpty(pageSn)) {
                EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageId)
                    .pageElementSn(4273898)
                    .opClick()
                    .track()
            }
            MomentsFilterDialog(requireContext(), this, personalCurUin, viewModel).show()
        }
        viewModel.getLoadResult().observe(viewLifecycleOwner) {
            // The whole fragment view is hidden while the load result is false.
            view.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Same branch as preload, run once when the view is created.
        if (isLabelDetailPage) viewModel.getMoments(personalCurUin, tagId)
        else viewModel.getMomentsByConditions(
            personalCurUin,
            (viewModel.getFilterConditionsLiveData().value ?: FilterConditions())
        )
        viewModel.getMomentsOperateInfo().observe(viewLifecycleOwner) {
            // An empty momentsId is skipped so the adapter is not told about an operation without
            // a target.
            if (it.momentsId.length > 0) {
                adapter.onMomentOperated(it)
            }
        }
        setupTailView(tailView)
        return view
    }

    /**
     * Joins pageSn, the current time in milliseconds and RandomStringUtils.randomNumeric(10) with underscores.
     */
    private fun createPageID(pageSn: String): String {
        return "${pageSn}_${System.currentTimeMillis()}_${
            RandomStringUtils.randomNumeric(10)
        }"
    }

    companion object Factory {
        private const val TAG = "PersonalAllFragment"
        fun newInstance(
            uin: String, tagIds: List<String>, isLabelDetailPage: Boolean,
            callback: ResultReceiver?
        ): PersonalAllFragment {
            val bundle = Bundle()
            bundle.putString("ALBUM_UIN", uin)
            bundle.putBoolean("ALBUM_LABELS_DETAIL_PAGE", isLabelDetailPage)
            // Copied into an ArrayList because Bundle stores string lists only as ArrayList.
            bundle.putStringArrayList("ALBUM_LABELS", ArrayList(tagIds))
            // With a null callback the key is left out, and onCreateView then reads null.
            if (callback != null) bundle.putParcelable("ALBUM_CALLBACK", callback)
            val fragment = PersonalAllFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
