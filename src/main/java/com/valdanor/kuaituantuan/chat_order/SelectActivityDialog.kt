/*
 * Shows a dialog listing chat activities that can be searched by keyword and paged by scrolling,
 * and sends a chosen activity as a card command for the visitor. onCreateView reads the conv_id
 * and visitor_user_no arguments, wires the views, the adapter receiver and the search controls,
 * subscribes to the view model's LiveData and requests the first page; onViewCreated then adds the
 * scroll listener that loads more. The keyword and isLoadingMore fields are shared by the search
 * handlers, the scroll listener and the list observer: every search or clear resets isLoadingMore
 * so the list jumps to the top, while a load-more sets it so the position is kept. A send result
 * either dismisses the dialog or shows an error whose callback can request a takeover of the
 * conversation, reported by toast.
 */
package com.valdanor.kuaituantuan.chat_order

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.ChatActivityItem

/**
 * 选择活动
 */
class SelectActivityDialog: DialogFragment() {

    /**
     * Conversation id from the conv_id argument, empty when missing; used only when the error
     * dialog's callback asks to take over the conversation.
     */
    private lateinit var convId: String

    /**
     * Replaced with a new instance on each onCreateView, and must be assigned before subscribe,
     * the search listeners and the first refresh use it.
     */
    lateinit var chatOrderActivityViewModel: ChatOrderActivityViewModel

    private lateinit var searchLayout : LinearLayout

    private lateinit var searchOperateRegion : LinearLayout

    private lateinit var searchInput: EditText

    private lateinit var searchSubmitTv : TextView

    private lateinit var searchInputClear : ImageView

    private lateinit var activityRecyclerView: RecyclerView

    private lateinit var activityAdapter: ChatActivityAdapter


    /**
     * Current search keyword, null when no search is active; passed to every refresh and load-more
     * so paging stays within the same query.
     */
    private var keyword: String? = null

    /**
     * Created lazily by getOrCreateProgressDialog and reused; shown before a send and dismissed
     * when the command result arrives.
     */
    private var progressDialog: KttProgressDialog? = null

    /**
     * Set true by a bottom-of-list load-more so the list observer keeps the scroll position; the
     * Enter key, submit and clear actions set it back to false.
     */
    private var isLoadingMore = false

    /**
     * Cleared the first time an empty result arrives with no keyword, so only that case hides the
     * search bar.
     */
    private var isInit = true

    companion object {
        private const val TAG = "SelectActivityDialog"
        /**
         * Puts both values in the arguments Bundle so they survive fragment recreation; a null
         * visitorUserNo becomes an empty string in onCreateView, which then blocks sending.
         */
        fun newInstance(convId: String, visitorUserNo: String?): SelectActivityDialog {
            return SelectActivityDialog().apply {
                val args = Bundle()
                args.putString("conv_id", convId)
                args.putString("visitor_user_no", visitorUserNo)
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog theme; setStyle has to run here, before the dialog itself is created.
        setStyle(STYLE_NORMAL, R.style.SelectActivityDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_select_activity_list, container, false)

        chatOrderActivityViewModel = ChatOrderActivityViewModel()

        // Missing arguments become empty strings, so the send check and the takeover call never
        // see null.
        val visitorUserNo = arguments?.getString("visitor_user_no") ?: ""
        convId = arguments?.getString("conv_id") ?: ""

        // The close button and the top area both hide the keyboard before dismissing. searchInput
        // is assigned further down this method, which works because a click can only arrive after
        // onCreateView returns.
        view.findViewById<ImageView>(R.id.dialog_select_activity_btn_close)?.setOnClickListener {
            (apm.file.SensitiveApiGuard.getSystemServiceByName(requireContext(), android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager?)
                ?.hideSoftInputFromWindow(searchInput.windowToken, 0)
            dismiss()
        }

        view.findViewById<View>(R.id.dialog_select_activity_top_layout)?.setOnClickListener {
            (apm.file.SensitiveApiGuard.getSystemServiceByName(requireContext(), android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager?)
                ?.hideSoftInputFromWindow(searchInput.windowToken, 0)
            dismiss()
        }

        searchLayout = view.findViewById(R.id.activity_search_layout)
        searchOperateRegion = view.findViewById(R.id.activity_search_operate_region)
        searchInput = view.findViewById(R.id.activity_search_input)
        searchSubmitTv = view.findViewById(R.id.activity_search_submit)
        searchInputClear = view.findViewById(R.id.activity_search_query_clear)

        activityRecyclerView = view.findViewById(R.id.customer_activity_list)
        activityRecyclerView.layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        activityAdapter = ChatActivityAdapter()
        // Adapter events come back through a WeakMainResultReceiver tied to this fragment's
        // lifecycle; the clicked row index arrives as cur_item_position, defaulting to 0.
        activityAdapter.setReceiver(
            WeakMainResultReceiver(
                object : LifecycleReceiver(this.lifecycle) {
                    override fun onReceiveResult(
                        resultCode: Int,
                        resultData: Bundle?
                    ) {
                        if (resultData != null) {
                            val pos = resultData.getInt("cur_item_position", 0)
                            when (resultCode) {
                                // For result code 5 the row's activityNo is sent together with the
                                // visitor number; if either is empty nothing is sent and the
                                // dialog just closes.
                                5 -> {
                                    val chatActivityItem = activityAdapter.getItem(pos)
                                    val id = chatActivityItem?.activityInfo?.activityNo ?: ""
                                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(visitorUserNo)) {
                                        // The progress dialog stays up until
                                        // cmdMessageResultLiveData delivers a result, whose
                                        // observer dismisses it.
                                        getOrCreateProgressDialog().show()
                                        // The same map is passed both as its Gson JSON text and as
                                        // the raw map, holding activity_no and visitor_user_no.
                                        val map: HashMap<String, Any> = HashMap()
                                        map["activity_no"] = id
                                        map["visitor_user_no"] = visitorUserNo
                                        chatOrderActivityViewModel?.sendCmdMessage("cs_send_group_card", Gson().toJson(map), map)
                                    } else {
                                        dismiss()
                                    }
                                }
                            }
                        }
                    }
                }
            )
        )
        activityRecyclerView.adapter = activityAdapter

        // emptyLayout must be set before subscribe, since the list observer may call showEmpty.
        emptyLayout = view.findViewById(R.id.empty_layout)

        // Search views are configured and the search bar hidden before subscribing and refreshing,
        // so the first result finds them ready.
        setupTextSearch()

        subscribe()

        // First page with a null keyword; isLoadingMore is still false, so the result scrolls to
        // the top.
        chatOrderActivityViewModel.refreshChatActivityList(keyword)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activityRecyclerView was assigned in onCreateView, which runs before this method, so it
        // is already set here.
        activityRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false only when the list cannot scroll further
                    // down, so a load-more is requested each time scrolling stops at the bottom.
                    if (!recyclerView.canScrollVertically(1)) {
                        isLoadingMore = true
                        chatOrderActivityViewModel.loadMoreChatActivityList(keyword)
                    }
                }
                // While dragging, the root view asks its parents not to intercept touches so the
                // list keeps the gesture; the request is released when scrolling goes idle.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE ->
                        (view as ViewGroup).requestDisallowInterceptTouchEvent(false)
                    RecyclerView.SCROLL_STATE_DRAGGING ->
                        (view as ViewGroup).requestDisallowInterceptTouchEvent(true)
                }
            }
        })

    }

    /**
     * Expands the search field to fill the row using zero width with weight 1, clears the hint,
     * focuses it, shows the submit text and opens the keyboard. It runs when the operate region is
     * tapped and whenever the input gains focus.
     */
    private fun changeSearchLayout() {
        val layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )
        searchInput.layoutParams = layoutParams
        searchInput.hint = ""
        searchInput.requestFocus()
        searchSubmitTv.visibility = View.VISIBLE

        showKeyboard(searchInput)
    }

    /**
     * Returns the cached progress dialog, creating it with the fragment's context on first use.
     */
    private fun getOrCreateProgressDialog() : KttProgressDialog {
        return progressDialog ?: KttProgressDialog(requireContext()).also { progressDialog = it }
    }

    /**
     * Collapses the search field back to wrap-content width with empty text and the hint restored,
     * hides the clear icon and submit text, and closes the keyboard. It neither changes keyword
     * nor loads anything; callers do that.
     */
    private fun recoverySearchLayout() {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        searchInput.layoutParams = layoutParams
        // Setting empty text also fires afterTextChanged, which hides the clear icon as well.
        searchInput.setText("")
        searchInput.hint = resources.getString(R.string.dialog_activity_search_hint)
        searchInput.clearFocus()
        searchInputClear.visibility = View.INVISIBLE
        searchSubmitTv.visibility = View.GONE

        val inputMethodService: InputMethodManager? =
                apm.file.SensitiveApiGuard.getSystemServiceByName(requireContext(), android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodService?.hideSoftInputFromWindow(searchInput.windowToken, 0)
    }

    private fun setupTextSearch() {
        // Enter is acted on at key-up only, so one press runs one search; the key-down event
        // returns false and is left to the default handling.
        searchInput.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_UP) {
                val searchKeyword = searchInput.text.toString().trim()
                // A whitespace-only query trims to empty, which clears the keyword and collapses
                // the field, so the refresh lists all activities.
                if (TextUtils.isEmpty(searchKeyword)) {
                    keyword = null
                    recoverySearchLayout()
                } else {
                    keyword = searchKeyword
                }
                isLoadingMore = false
                chatOrderActivityViewModel.refreshChatActivityList(keyword)

                searchInput.clearFocus()
                val inputMethodService: InputMethodManager? =
                        apm.file.SensitiveApiGuard.getSystemServiceByName(requireContext(), android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodService?.hideSoftInputFromWindow(searchInput.windowToken, 0)

                true
            } else
                false
        }

        searchInput.onFocusChangeListener =
            View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                if (hasFocus) {
                    changeSearchLayout()
                }
            }

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear icon follows whether the field has text; INVISIBLE keeps its space so the
            // row does not shift.
            override fun afterTextChanged(editable: Editable?) {
                val isInputEmpty = TextUtils.isEmpty(editable.toString())
                if (isInputEmpty) {
                    searchInputClear.visibility = View.INVISIBLE
                } else {
                    searchInputClear.visibility = View.VISIBLE
                }
            }
        })

        searchOperateRegion.setOnClickListener {
            changeSearchLayout()
        }
        // Initial state: clear icon and submit text hidden until the field is expanded or typed
        // into.
        searchInputClear.visibility = View.INVISIBLE
        searchSubmitTv.visibility = View.GONE
        // Clearing collapses the field first, then resets keyword and paging and reloads the
        // unfiltered list.
        searchInputClear.setOnClickListener {
            recoverySearchLayout()
            keyword = null
            isLoadingMore = false
            chatOrderActivityViewModel.refreshChatActivityList(keyword)
        }
        // Same rules as the Enter key, except that when a keyword is submitted focus is not
        // cleared; only the keyboard is hidden.
        searchSubmitTv.setOnClickListener {
            val searchKeyword = searchInput.text.toString().trim()
            if (TextUtils.isEmpty(searchKeyword)) {
                keyword = null
                recoverySearchLayout()
            } else {
                keyword = searchKeyword
                val inputMethodService: InputMethodManager? =
                    apm.file.SensitiveApiGuard.getSystemServiceByName(requireContext(),
                        android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodService?.hideSoftInputFromWindow(searchInput.windowToken, 0)
            }
            isLoadingMore = false
            chatOrderActivityViewModel.refreshChatActivityList(keyword)
        }

        // The search bar starts hidden; the list observer shows it once a non-empty page arrives.
        searchLayout.visibility = View.GONE
    }

    private lateinit var emptyLayout: LinearLayout

    /**
     * Swaps between the list and the empty view. The search bar is hidden only when there is no
     * keyword and isInit is still true, which then becomes false; an empty result for a keyword
     * keeps the bar so the query can be changed.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            activityRecyclerView.visibility = View.GONE
            if (TextUtils.isEmpty(keyword) && isInit) {
                searchLayout.visibility = View.GONE
                isInit = false
            }
            emptyLayout.findViewById<TextView?>(R.id.view_common_empty_tips)?.text =
                AppContextHolder.getContext().getString(R.string.no_activity)

            emptyLayout.visibility = View.VISIBLE
        } else {
            activityRecyclerView.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
    }

    private fun showKeyboard(text: EditText) {
        // Sets the activity window to pan instead of resizing and to show the keyboard, then
        // requests the keyboard for the given field.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        val inputManager = apm.file.SensitiveApiGuard.getSystemServiceByName(AppContextHolder.getContext(),
                android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(text, InputMethodManager.SHOW_FORCED)
    }

    private fun subscribe() {
        // Footer visibility follows whether the view model reports more pages.
        chatOrderActivityViewModel.activityHasMoreLiveData.observe(viewLifecycleOwner) { result ->
            activityAdapter.setShowFooter(result)
        }
        chatOrderActivityViewModel.activityListLiveData.observe(viewLifecycleOwner) { items ->
            if (items == null) {
                activityAdapter.setShowFooter(false)
                return@observe
            }
            if (items.isNotEmpty()) {
                showEmpty(false)
                searchLayout.visibility = View.VISIBLE
                activityRecyclerView.visibility = View.VISIBLE
                val list: MutableList<ChatActivityItem> = java.util.ArrayList<ChatActivityItem>()
                for (item in items) {
                    // Prices are in fen and a null price counts as 0; equal min and max show one
                    // amount, otherwise a range, e.g. min 1000 and max 2500 give each formatted by
                    // formatFenToYuan, joined by a hyphen after the ¥ sign.
                    val discount = if (item.goodsMinPrice == item.goodsMaxPrice) {
                        "¥${PriceFormatUtils.formatFenToYuan(item.goodsMaxPrice ?: 0L)}"
                    } else {
                        "¥${PriceFormatUtils.formatFenToYuan(item.goodsMinPrice ?: 0L)}-${PriceFormatUtils.formatFenToYuan(item.goodsMaxPrice ?: 0L)}"
                    }
                    // Fallback picture when the activity has no display image
                    val defaultImgUrl = "https://images.example/wxappimg/default_activity.png"
                    // Uses the first display image's picUrl; a null or empty list, or a null or
                    // empty picUrl, falls back to the default picture.
                    val picUrl = if (item.displayImageList != null) {
                        if (!item.displayImageList.isNullOrEmpty()) item.displayImageList?.get(0)?.picUrl else defaultImgUrl
                    } else defaultImgUrl
                    val imgUrl = if (!picUrl.isNullOrEmpty()) picUrl else defaultImgUrl
                    list.add(ChatActivityItem(item, discount, imgUrl))
                }
                activityAdapter.setItems(list)
                // Fresh loads scroll back to the top; after a load-more the current position is
                // kept.
                if (!isLoadingMore) {
                    activityRecyclerView.scrollToPosition(0)
                }
            } else {
                showEmpty(true)
            }
        }
        // The progress dialog is dismissed for any result; success closes the selection dialog,
        // otherwise ChatOrderErrorHandler shows the error code and message.
        chatOrderActivityViewModel.cmdMessageResultLiveData.observe(viewLifecycleOwner) { cmdMessageResult ->
            progressDialog?.dismiss()
            // Anything but exactly true, including null, is handled as a failure.
            if (cmdMessageResult.status != true) {
                ChatOrderErrorHandler.showError(requireContext(), cmdMessageResult.errorCode, cmdMessageResult.errorMsg, WeakMainResultReceiver(
                    object : LifecycleReceiver(this.lifecycle) {
                        override fun onReceiveResult(
                            resultCode: Int,
                            resultData: Bundle?
                        ) {
                            // For result code 6 from the error handler, a takeover of the convId
                            // conversation is requested; its outcome arrives through
                            // takeoverResultLiveData.
                            when (resultCode) {
                                6 -> {
                                    chatOrderActivityViewModel.takeoverMoveInBusyConv(convId)
                                }
                            }
                        }
                    }
                ))
            } else {
                dismiss()
            }
        }
        // Any value other than true, including null, shows the failure toast.
        chatOrderActivityViewModel.takeoverResultLiveData.observe(viewLifecycleOwner) { takeoverSucceeded ->
            if (takeoverSucceeded == true) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.takeover_success_success_tips))
            } else {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.takeover_success_fail_tips))
            }
        }
    }
}
