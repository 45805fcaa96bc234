/*
 * Builds a search screen where the user searches posts by typed text, by one picked image, or by
 * both, and shows the hits in a list with a summary header and an end-of-list footer.
 * createSearchViewContent inflates the views, stores them in the lateinit fields, then wires the
 * list, filter, text, image and history handlers, so it has to run before any of those setup
 * helpers. Text submits and image picks set searchingWord and searchingImg, and then startSearch
 * hands both to the view model. Reaching the bottom of the list calls continueSearch with the same
 * pair. LiveData observers on the view model redraw the results, the count, the history chips and
 * the progress dialog.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apm.file.SensitiveApiGuard
import com.tencent.mars.xlog.PLog
import com.google.android.flexbox.FlexboxLayout
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.picker.ImagePickerFactory
import com.valdanor.kuaituantuan.picker.MediaType
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.annotation.Route
import page.FinishAwareFragment

@Route("feeds_flow_search")
class TalviVexSearchFragment : BaseFragment(), FinishAwareFragment {
    /**
     * Makes focusSearchInput run only on the first onResume of this instance; later resumes leave
     * focus and the keyboard alone.
     */
    private var isFirstResume: Boolean = true
    /**
     * Read from the arguments. When it is blank, the sort filter is shown and wired; otherwise it
     * is passed to viewModel.setAlbumUin.
     */
    private var uin = ""

    /**
     * Reads the arguments and inflates three views: the query view that is returned, plus the
     * result head and tail that go to the list adapter. All lateinit view fields are assigned
     * before the setup helpers run, because those helpers read them.
     */
    fun createSearchViewContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This is a nullable Boolean, and it is null when there are no arguments; only an exact
        // true triggers the automatic image pick below.
        val directImage = arguments?.getBoolean("FEEDS_SEARCH_KEY_DIRECT_IMAGE", false)
        uin = arguments?.getString("FEEDS_SEARCH_KEY_UIN") ?: ""
        val callback = arguments?.getParcelable<ResultReceiver>("callback")
        val queryView = inflater.inflate(R.layout.view_search_query, container, false)
        // Kept in a nullable field because setShowMode reaches it through resultHead?.let.
        resultHead = inflater.inflate(R.layout.view_talvivex_search_result_head3, container, false)
        val tail = inflater.inflate(R.layout.item_feeds_author_divider, container, false)
        // Turns the shared divider layout into a footer: the comment count is hidden, and the icon
        // and text are replaced.
        tail.findViewById<TextView>(R.id.tv_comment_count).visibility = View.GONE
        tail.findViewById<ImageView>(R.id.iv_sort_icon)
            .setImageDrawable(AppCompatResources.getDrawable(inflater.context, R.drawable.tuan_ic_search_lighting_list_icon))
        tail.findViewById<TextView>(R.id.tv_reply_count).text = getString(R.string.no_more_keep);
        searchImage = queryView.findViewById(R.id.search_image)
        searchInput = queryView.findViewById(R.id.search_input)
        searchImageQuery = queryView.findViewById(R.id.search_image_query)
        searchInputClear = queryView.findViewById(R.id.search_query_clear);
        historyWrap = queryView.findViewById(R.id.search_history_wrap)
        resultWrap = queryView.findViewById(R.id.search_result_wrap)
        val linkTopicList: FlexboxLayout = queryView.findViewById(R.id.search_history_words)
        historyWords = linkTopicList
        // updateResultSummary indexes 0, 1 and 2 directly, so this array must hold exactly these
        // three views in this order.
        queryDisplay = arrayOf(
            resultHead!!.findViewById(R.id.search_result_query_0),
            resultHead!!.findViewById(R.id.search_result_query_1),
            resultHead!!.findViewById(R.id.search_result_query_2)
        )
        resultCount = resultHead!!.findViewById(R.id.search_result_count)
        // Stays hidden until the first momentsLive emission makes it visible.
        resultWrap.visibility = View.GONE

        queryView.findViewById<View>(R.id.search_btn).setOnClickListener {
            submitSearch()
        }
        queryView.findViewById<View>(R.id.search_cancel).setOnClickListener {
            searchInput.clearFocus()
            // Hides the keyboard before finishing the activity.
            val imm = SensitiveApiGuard.getSystemServiceByName(requireContext(), Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(searchInput.getWindowToken(), 0)
            requireActivity().finish()
        }

        setupList(queryView, resultHead!!, tail)
        // With a blank uin the filter observer and menu are installed; otherwise both the filter
        // and its divider are hidden and pageLiveData is never observed here.
        if (uin.isBlank()) {
            setupFilter(resultHead!!)
            resultHead!!.findViewById<View>(R.id.text_result_filter).visibility = View.VISIBLE
        } else {
            resultHead!!.findViewById<View>(R.id.text_result_filter).visibility = View.GONE
            resultHead!!.findViewById<View>(R.id.filter_divider).visibility = View.GONE
        }
        setupTextSearch()
        setupImageSearch()
        // The tap is simulated after 300 ms; the click handler itself drops taps while the
        // fragment is detached or not resumed.
        if (directImage == true) {
            queryView.postDelayed(Runnable {
                searchImageQuery.performClick()
            }, 300)
        }
        // setAlbumUin is called either way, and a blank uin is sent as an empty string.
        if (uin.isNotBlank()) {
            viewModel.setAlbumUin(uin)
        } else {
            viewModel.setAlbumUin("")
        }
        setupHistoryWords(queryView)
        if (uin.isNotEmpty()) {
            setPageSn("85471")
        } else {
            setPageSn("85472")
        }
        reportPageLoad();
        return queryView
    }

    /**
     * Chip container that the searchHistoryLive observer refills on every emission.
     */
    private lateinit var historyWords: FlexboxLayout

    /**
     * The clear button only clears history after the dialog's positive button is pressed.
     * loadSearchHistory at the end triggers the first fill of the observer set up here.
     */
    private fun setupHistoryWords(view: View) {
        val searchHistoryClear = view.findViewById<View>(R.id.clear_history)
        searchHistoryClear.setOnClickListener {
            val dlg = KttDialog(requireContext())
            dlg.setTitleText(getString(R.string.search_sure_delete_title))

            dlg.setPositiveButton(getString(R.string.search_sure_delete)) {
                viewModel.clearSearchHistory();
            }
            dlg.show()
        }

        val inflater = LayoutInflater.from(context)
        // Tapping a chip copies its text into the input and runs the same path as pressing search.
        val listener = { v: View ->
            val tv = v as TextView
            searchInput.setText(tv.text)
            submitSearch()
            Unit
        }
        viewModel.searchHistoryLive.observe(viewLifecycleOwner, {
            // Old chips are removed first, so repeated emissions replace the chips instead of
            // appending to them.
            historyWords.removeAllViews()
            for (text in it) {
                val tv = inflater.inflate(R.layout.view_search_word_history_item, historyWords, false) as TextView
                tv.text = text
                tv.setOnClickListener(listener)
                historyWords.addView(tv)
            }
            searchHistoryClear.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            // INVISIBLE rather than GONE, so the history area keeps its space when the list is
            // empty.
            historyWrap.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
        })
        viewModel.loadSearchHistory()
    }

    /**
     * Opens a picker for one image. A non-empty pick stores its path, previews it and searches at
     * once, using searchingWord from the last submit rather than the current input text.
     */
    private fun setupImageSearch() {
        searchImageQuery.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener

            if (isDetached) {
                return@setOnClickListener
            }
            if (!isResumed) {
                return@setOnClickListener
            }

            ImagePickerFactory.ofFragment(this).withMaxSelectable(1).withMediaType(MediaType.IMAGE).withSelectionCallback { paths, _ ->
                if (!paths.isEmpty()) {
                    searchingImg = paths[0]
                    searchImage.visibility = View.VISIBLE
                    GlideUtils.with(this).load(paths[0]).into(searchImage)
                    toggleSearchClear()
                    startSearch()
                }
            }.requestPermissionAndStart()
        }
    }

    /**
     * These two hold the terms of the last search. continueSearch reuses them, so paging stays on
     * the same query even if the input is edited in the meantime.
     */
    private var searchingWord = ""
    internal var searchingImg = ""

    /**
     * Scoped to this fragment through viewModels(); the internal members are visible to other
     * classes in the module.
     */
    internal val viewModel by viewModels<TalviVexHomeViewModel>()
    private lateinit var queryDisplay: Array<TextView>
    private lateinit var resultCount: TextView
    private var resultHead: View? = null
    internal lateinit var resultWrap: View
    private lateinit var historyWrap: View
    private lateinit var searchImageQuery: ImageView
    internal lateinit var searchImage: ImageView
    private lateinit var searchInput: EditText
    private lateinit var searchInputClear: View

    /**
     * Starts in detail mode and is flipped by the mode button in setupList.
     */
    private var showMode = RESULT_SHOW_MODE_DETAIL

    /**
     * The icon shows one drawable for page 0 and another for any other value. Choosing menu item i
     * calls updateCurrentPage(i) and then runs a new search.
     */
    private fun setupFilter(resultHead: View) {
        val filterIcon = resultHead.findViewById<DrawableSizeTextView>(R.id.text_result_filter)
        viewModel.pageLiveData.observe(viewLifecycleOwner, {
            if (it == 0) {
                filterIcon.setCompoundDrawables2(filterIcon.resources.getDrawable(R.drawable.tuan_ic_jingyan_order_icon), null, null, null)
            } else {
                filterIcon.setCompoundDrawables2(filterIcon.resources.getDrawable(R.drawable.tuan_ic_time_order_icon), null, null, null);
            }
        })
        // The array order sets the position values the view model receives, so reordering it
        // changes what each entry sends.
        val pages: Array<String> = arrayOf(
            getString(R.string.gael_sort_price),
            getString(R.string.gael_sort_price_desc),
            getString(R.string.gael_sort_price_asc)
        )
        val filterTypeMenu = KttPopupMenu(requireContext())
        for (i in pages.indices) {
            filterTypeMenu.addValueItem(i, pages[i])
        }
        filterTypeMenu.setListener { pos -> viewModel.updateCurrentPage(pos); startSearch() }
        resultHead.findViewById<View>(R.id.text_result_filter).setOnClickListener {
            filterTypeMenu.show()
        }
    }

    /**
     * Detail mode shows the list icon with simple_list text, and compact mode shows the card icon
     * with detail_card text. It returns silently if the head or the view is missing.
     */
    private fun setShowMode(type: Int) {
        resultHead?.let {
            val mode = it.findViewById<DrawableSizeTextView>(R.id.text_result_mode) ?: return
            if (type == RESULT_SHOW_MODE_DETAIL) {
                mode.setCompoundDrawables2(mode.resources.getDrawable(R.drawable.tuan_ic_list_mode), null, null, null)
                mode.setText(R.string.simple_list);
            } else {
                mode.setCompoundDrawables2(mode.resources.getDrawable(R.drawable.tuan_ic_card_mode), null, null, null)
                mode.setText(R.string.detail_card);
            }
        }
    }


    private fun setupList(queryView: View, resultHead: View, tail: View) {
        val list: RecyclerView = queryView.findViewById(R.id.search_result)
        val lm = LinearLayoutManager(requireContext())
        val adapter = TalviVexHomeListAdapter(this, list, viewModel, resultHead, tail)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                // Direction 1 means down. More results load once scrolling stops and the list
                // cannot move further down.
                if (RecyclerView.SCROLL_STATE_IDLE == state && !recyclerView.canScrollVertically(1)) {
                    continueSearch()
                }
            }
        })
        setShowMode(showMode)
        adapter.setLayoutMode(showMode)
        adapter.setSavedCount(10);
        list.layoutManager = lm
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                adapter.savedOffset = state
            }
        })
        viewModel.loadMoreDone.observe(viewLifecycleOwner, {
            adapter.setDirtyFlag(it)
        })
        viewModel.momentsLive.observe(viewLifecycleOwner, {
            // The setting is read on every emission and defaults to true. When it is true all
            // moments are kept; when it is false, any moment whose user has a tag of type 100 is
            // dropped.
            val toBoolean = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).readBoolean("open_recommend_status", true)
            val newData: MutableList<MomentInfo> = mutableListOf<MomentInfo>()
            if (toBoolean) {
                newData.addAll(it);
            } else {
                for (momentInfo in it) {
                    var isRecommend = false
                    // A null userInfo or a null tag list counts as having no tags, so the moment
                    // is kept.
                    for (moment in momentInfo.userInfo?.userTags ?: mutableListOf()) {
                        if (moment.type == 100) {
                            isRecommend = true;
                        }
                    }
                    if (!isRecommend) {
                        newData.add(momentInfo)
                    }
                }
            }
            adapter.setPosts(newData)
            // For example, 20 received and 17 kept gives 3 hidden; with albumTotal 50 the count is
            // 47. If the hidden number exceeds albumTotal (2 total, 3 hidden), the result would be
            // negative, so it falls back to 2.
            val resultCount = it.size - newData.size
            var count = viewModel.albumTotal - resultCount;
            if (count < 0) {
                count = viewModel.albumTotal
            }
            updateResultSummary(count)
            PLog.i("moments", "all.size = ${it.size}  result.size = ${newData.size} count : ${count}")
            resultWrap.visibility = View.VISIBLE
            tail.findViewById<View>(R.id.emptyLayout).visibility = if (newData.isEmpty()) View.VISIBLE else View.GONE
            // The footer line is shown only when the list is non-empty and its size exactly equals
            // albumTotal: 17 kept of 17 shows it, and 17 of 50 hides it.
            tail.findViewById<TextView>(R.id.text_result_search_no_more).visibility = if (newData.isEmpty() || newData.size.toLong() != viewModel.albumTotal) View.GONE else View.VISIBLE
        })
        // One dialog instance is shown and dismissed for every loading emission.
        val dialog = KttProgressDialog(requireContext())
        viewModel.loading.observe(viewLifecycleOwner, {
            if (it) {
                dialog.show()
            } else {
                dialog.dismiss()
            }
        })
        resultHead.findViewById<View>(R.id.text_result_mode).setOnClickListener {
            // Switches between the two modes, then refreshes the label and redraws the adapter.
            showMode = if (showMode == RESULT_SHOW_MODE_DETAIL) {
                RESULT_SHOW_MODE_COMPACT
            } else {
                RESULT_SHOW_MODE_DETAIL
            }
            setShowMode(showMode)
            adapter.setLayoutModeAndRefresh(showMode)
        }
    }


    private fun setupTextSearch() {
        searchInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) submitSearch();
                true
            } else {
                false
            }
        }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear button is visible while there is non-blank text or the preview has a
                // tag.
                searchInputClear.visibility = if (searchInput.text.isNullOrBlank() && searchImage.tag == null) View.INVISIBLE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        searchInputClear.visibility = View.INVISIBLE
        // Resets the text, the preview, both search terms and the results area. It makes no view
        // model call.
        searchInputClear.setOnClickListener {
            searchInput.setText("")
            searchImage.setImageResource(R.color.white)
            searchImage.tag = null
            searchImage.visibility = View.GONE
            resultWrap.visibility = View.INVISIBLE
            searchingWord = ""
            searchingImg = ""
            // setText("") above has already fired afterTextChanged; this sets the final state
            // regardless.
            searchInputClear.visibility = View.INVISIBLE
        }
    }

    /**
     * Hides the keyboard and takes the current text as searchingWord. searchingImg is kept, so
     * text and image can be combined.
     */
    private fun submitSearch() {
        searchInput.clearFocus()
        val imm = SensitiveApiGuard.getSystemServiceByName(requireContext(), Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(searchInput.windowToken, 0)
        searchingWord = searchInput.text.toString()
        startSearch();
    }

    /**
     * Asks the window to show the soft keyboard along with the focus request.
     */
    private fun focusSearchInput() {
        searchInput.requestFocus()
        (requireActivity()).window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
    }

    /**
     * Uses the same visibility rule as the text watcher, for callers outside it.
     */
    internal fun toggleSearchClear() {
        val visible = !searchInput.text.isNullOrBlank() || searchImage.tag != null;
        searchInputClear.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Exactly one of the four blocks runs, chosen by whether the text is blank and whether the
     * preview has a tag. The count is then capped: 120 shows "99+条" and 5 shows "5条".
     */
    internal fun updateResultSummary(count: Long) {
        if (!searchInput.text.isNullOrBlank() && searchImage.tag == null) {
            for (tv in queryDisplay) {
                tv.visibility = View.VISIBLE
            }
            queryDisplay[0].text = "“"
            queryDisplay[1].text = searchInput.text.toString()
            queryDisplay[2].text = "”的相关搜索结果"
        }
        if (searchInput.text.isNullOrBlank() && searchImage.tag != null) {
            queryDisplay[0].visibility = View.VISIBLE
            queryDisplay[1].visibility = View.GONE
            queryDisplay[2].visibility = View.GONE
            queryDisplay[0].text = "包含该图片的搜索结果"
        }
        if (!searchInput.text.isNullOrBlank() && searchImage.tag != null) {
            for (tv in queryDisplay) {
                tv.visibility = View.VISIBLE
            }
            queryDisplay[0].text = "包含该图片与“"
            queryDisplay[1].text = searchInput.text.toString()
            queryDisplay[2].text = "”的结果"
        }
        if (searchInput.text.isNullOrBlank() && searchImage.tag == null) {
            for (tv in queryDisplay) {
                tv.visibility = View.GONE
            }
        }
        resultCount.text = if (count > 99) "99+条" else "${count}条"
    }

    override fun swipeEnabled(): Boolean {
        return false
    }

    /**
     * The page-leave report runs after super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        reportPageLeave();
    }

    override fun onPause() {
        super.onPause()
        searchInput.clearFocus();
    }

    /**
     * reportPageBack runs on every resume, but focus is requested only on the first.
     */
    override fun onResume() {
        super.onResume()
        reportPageBack();
        if (isFirstResume) {
            focusSearchInput()
            isFirstResume = false
        }
    }

    /**
     * Pages the current query by passing the stored terms, not the live input.
     */
    private fun continueSearch() {
        viewModel.searchMoreMoments(searchingWord, searchingImg)
    }

    /**
     * Starts a fresh search from the stored terms. It is called from submit, image pick and filter
     * change.
     */
    internal fun startSearch() {
        viewModel.searchMoments(searchingWord, searchingImg)
    }

    /**
     * Values shared by showMode, setShowMode and the adapter's layout-mode calls.
     */
    companion object {
        const val RESULT_SHOW_MODE_DETAIL = 0
        const val RESULT_SHOW_MODE_COMPACT = 1
    }

    override fun useToolbar(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return TalviVexSearchViewHelper.createSearchView(this, inflater, container, savedInstanceState)
    }

    override fun onFinish() {
        // Finishes with a fade-out exit and no enter animation.
        requireActivity().overridePendingTransition(0, android.R.anim.fade_out)
    }
}
