/*
 * Lets the user pick images from a list of moments (optionally narrowed by keyword search and a
 * filter dialog), track the selection, and return it to the caller. Selections live in
 * checkedMaterial, keyed by moment id, where each entry's checkedUrlMap maps an image URL to its
 * selection order number. The adapter reports taps through the receiver from
 * getItemOperateCallback. Those handlers change the adapter's state and copy it back into
 * checkedMaterial, and order numbers in other moments are shifted when an image is removed.
 * Confirming sends the whole map to the caller's ResultReceiver under code 7 and closes the page.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.MediaSelectedInfo
import com.valdanor.kuaituantuan.data.service.FilterConditions
import com.valdanor.kuaituantuan.talvivex.MomentsFilterDialog
import com.valdanor.kuaituantuan.talvivex.PersonalViewModel
import com.valdanor.kuaituantuan.user_center.ColorRes2
import com.valdanor.kuaituantuan.user_center.DrawableRes2
import com.valdanor.kuaituantuan.user_center.LayoutIds
import com.valdanor.kuaituantuan.user_center.StringResExIds
import com.valdanor.kuaituantuan.user_center.ViewIds
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import app.info.LoginSession
import apm.file.SensitiveApiGuard

/**
 * Opened through the router under this path; the caller passes the initial selection, the picture
 * limit, a title type and a ResultReceiver in the arguments.
 */
@Route("material_choose_page")
class MaterialChooseFragment : BaseFragment() {
    private lateinit var materialRv: RecyclerView
    internal lateinit var adapter: MaterialAdapter
    /**
     * Selection across every moment seen so far, keyed by moment id; it is assigned in
     * createContentView, so nothing may read it before that runs.
     */
    private lateinit var checkedMaterial: HashMap<String, MaterialCheckedInfo>
    /**
     * Upper bound on the total number of checked images across all moments; it is replaced by the
     * max_choose_material_pic_num argument, which also defaults to 6.
     */
    private var maxMaterialPicNum = 6

    private lateinit var clearSearch: ImageView
    private lateinit var confirmTv: TextView
    private lateinit var searchRegion: View
    private lateinit var searchInput: EditText
    private lateinit var filterTv : TextView
    private lateinit var filterImg: ImageView

    private var progressDialog: KttProgressDialog? = null

    /**
     * Caller's receiver: it gets code 6 with an item description and code 7 with the final
     * selection; every send is skipped when it is null.
     */
    private var callback : ResultReceiver? = null

    //关联的viewModel
    private val viewModel: PersonalViewModel by viewModels()
    /**
     * Keyword passed to every moment query, including paging and the filter dialog; null means no
     * keyword, set whenever the search is cleared or submitted empty.
     */
    var curKeyword: String? = ""

    /**
     * Expands the input to fill the remaining width of its row (zero width, weight 1), drops the
     * hint, and focuses it so typing can start at once with the keyboard open.
     */
    private fun changeSearchLayout() {
        val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        searchInput.layoutParams = layoutParams
        searchInput.hint = ""
        searchInput.requestFocus()
        showKeyboard(searchInput)
    }

    /**
     * With a null or empty id it collects the URL keys of every entry in checkedMaterial, so its
     * size is the total picked so far; with an id it returns that moment's URLs only, or an empty
     * list when the id has no entry.
     */
    private fun getCheckedPic(momentId: String? = ""): List<String> {
        val checked = mutableListOf<String>()
        if (momentId.isNullOrEmpty()) {
            for ((_, info) in checkedMaterial) {
                if (info.itemChecked) {
                    checked.addAll(info.checkedUrlMap.keys)
                } else {
                    for (url in info.checkedUrlMap.keys) {
                        checked.add(url)
                    }
                }
            }
        } else {
            if (checkedMaterial.containsKey(momentId)) {
                val info = checkedMaterial[momentId]
                info?.checkedUrlMap?.keys?.forEach {
                    checked.add(it)
                }
            }
        }
        return checked
    }

    private fun hideProcessDialog() {
        progressDialog?.dismiss()
    }

    private fun observeMoments() {
        // Each emission of the moment list hides the loading dialog, rebuilds the adapter rows and
        // hands the whole list to adapter.setData.
        viewModel.getMomentList().observe(viewLifecycleOwner){ momentList ->
            hideProcessDialog()
            val newContentList = mutableListOf<MaterialItem>()
            momentList?.forEach { momentInfo ->
                val resources = momentInfo.contentInfo?.resources
                resources?.sortedWith { r1, r2 ->
                    (r1.isVideo().compareTo(r2.isVideo()))
                }
                momentInfo.contentInfo?.let {
                    // sortedWith is stable and false orders before true, so negating isVideo puts
                    // videos ahead of images while keeping the order within each group.
                    it.resources = resources?.sortedWith { r1, r2 ->
                        (!r1.isVideo()).compareTo(!r2.isVideo())
                    }
                }
                val checkedMaterialItem = MaterialItem(momentInfo)
                val momentId = momentInfo.contentInfo?.momentId?:""
                // Reattaches the checked state saved for this moment id, so selections survive a
                // refresh, search or filter change; other moments start with an empty
                // MaterialCheckedInfo.
                if (checkedMaterial.containsKey(momentId)) {
                    val checkedInfo = checkedMaterial[momentId]?: MaterialCheckedInfo()
                    checkedMaterialItem.checkedInfo = checkedInfo
                } else {
                    checkedMaterialItem.checkedInfo = MaterialCheckedInfo()
                }
                newContentList.add(checkedMaterialItem)
            }
            adapter.setData(newContentList)
        }

        viewModel.getFilterConditionsLiveData().observe(viewLifecycleOwner){ conditions ->
            val conditionsCount = viewModel.countConditions(conditions)
            if (conditionsCount > 0) {
                filterTv.setTextColor(ContextCompat.getColor(requireContext(), ColorRes2.filterActive))
                filterImg.setImageResource(DrawableRes2.filterActive)
            } else {
                filterTv.setTextColor(ContextCompat.getColor(requireContext(), ColorRes2.filterInactive))
                filterImg.setImageResource(DrawableRes2.filterInactive)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is built through MaterialChooseViewHelper; createContentView below is the
        // public method that inflates this page's own layout.
        return MaterialChooseViewHelper.createDecoratedView(
            this,
            inflater,
            container,
            savedInstanceState
        )
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras

    fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            LayoutIds.fragmentMaterialChoose,
            container,
            false
        )
        // Only an explicit or defaulted 0 chooses the default title; any other value, or missing
        // arguments (which make this null), chooses the other title.
        val choose_from_where = arguments?.getInt("choose_type_from_material", 0)
        val titleRes = if (choose_from_where != null && choose_from_where == 0) StringResExIds.chooseTitleTypeDefault else StringResExIds.chooseTitleTypeOther
        toolbar.setTitle(AppContextHolder.getContext().getString(titleRes))

        // Reuses the map passed in by the caller, so earlier picks show as checked; with no such
        // argument the selection starts empty.
        val defaultCheckedMaterial = arguments?.getSerializable("checked_material_moments") as HashMap<String, MaterialCheckedInfo>?
        checkedMaterial = defaultCheckedMaterial ?: HashMap()
        maxMaterialPicNum = arguments?.getInt("max_choose_material_pic_num", 6)?:6
        callback = arguments?.getParcelable("CHOOSE_MATERIAL_CALLBACK")

        confirmTv = rootView.findViewById(ViewIds.confirmTv)
        searchRegion = rootView.findViewById(ViewIds.materialOperateRegion)
        searchInput = rootView.findViewById(ViewIds.searchMaterialInput)
        clearSearch = rootView.findViewById(ViewIds.searchMaterialClearImg)
        filterTv = rootView.findViewById(ViewIds.filterText)
        filterImg = rootView.findViewById(ViewIds.filterImg)
        val filterContainer: View = rootView.findViewById(ViewIds.filterContainer)

        // Has to run after confirmTv and checkedMaterial are assigned, because it reads both, so
        // that the label shows the initial count.
        updateConfirmText()

        materialRv = rootView.findViewById(ViewIds.materialRv)

        materialRv.layoutManager = LinearLayoutManager(context)
        adapter = MaterialAdapter()
        adapter.receiver = getItemOperateCallback()
        materialRv.adapter = adapter
        // Receives the root view so that it can stop or allow parent touch interception while the
        // list is dragged.
        materialRv.addOnScrollListener(ScrollListener(this,rootView))

        confirmTv.setOnClickListener {
            // When ClickThrottle reports another click within 800 ms, the tap is ignored, so a
            // double tap cannot send the result twice.
            if (ClickThrottle.isWithinGap(800L)) {
                return@setOnClickListener
            }
            // Code 7 carries the whole selection map back to the caller before the page closes.
            callback?.send(7, bundleOf("checked_material_moments" to checkedMaterial))
            finish()
        }

        filterContainer.setOnClickListener {
            // The dialog gets the shared view model and the current keyword, so a filtered query
            // still honours the text search.
            MomentsFilterDialog(requireContext(), this, LoginSession.getUin(), viewModel, curKeyword).show()
        }

        // Listeners and observers are attached before the first refresh, so its result reaches
        // observeMoments; the loading dialog opened next is dismissed by that first emission.
        setupTextSearch()
        observeMoments()
        viewModel.refresh(LoginSession.getUin(), 0)
        showProcessDialog()
        return rootView
    }

    /**
     * Restores the collapsed search box: natural width, empty text (which also hides the clear
     * icon through the text watcher), hint back, focus and keyboard gone.
     */
    private fun recoverySearchLayout() {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        searchInput.layoutParams = layoutParams
        searchInput.setText("")
        searchInput.hint = resources.getString(StringResExIds.searchMaterialHint)
        searchInput.clearFocus()
        val imm = SensitiveApiGuard.getSystemServiceByName(
            requireContext(),
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager?
        imm?.hideSoftInputFromWindow(
            searchInput.windowToken, 0
        )
    }

    private fun setupTextSearch() {
        //键盘搜索按钮监听事件
        searchInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                // Submitting empty text clears the keyword and reloads the moments with no
                // keyword.
                if (TextUtils.isEmpty(searchInput.text.toString())) {
                    recoverySearchLayout()
                    //页面数据清空,重新请求数据
                    curKeyword = null
                } else {
                    // curKeyword is not assigned here: clearing focus fires the focus listener
                    // below, which stores the typed text in curKeyword before the query at the end
                    // reads it.
                    searchInput.clearFocus()
                    val imm = SensitiveApiGuard.getSystemServiceByName(
                        requireContext(),
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(searchInput.windowToken, 0)
                }
                // Both branches end in a keyword query; the Enter key-up is consumed and every
                // other key passes through.
                viewModel.refreshMomentsByKeyWords(LoginSession.getUin(), curKeyword)
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // The clear icon is shown only while the box holds text.
            override fun afterTextChanged(s: Editable) {
                clearSearch.visibility =
                    if (searchInput.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }
        })

        // Losing focus only records the keyword and hides the keyboard, with no new query; empty
        // text becomes a null keyword and collapses the box.
        searchInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                changeSearchLayout()
            } else {
                var curSearchStr: String? = searchInput.text.toString()
                if (curSearchStr?.isEmpty() == true) {
                    curSearchStr = null
                    searchInput.setText("")
                    recoverySearchLayout()
                }
                curKeyword = curSearchStr
                val imm = SensitiveApiGuard.getSystemServiceByName(
                    requireContext(),
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager?
                imm?.hideSoftInputFromWindow(searchInput.windowToken, 0)
            }
        }
        // Tapping anywhere in the search region expands the input, the same as focusing it.
        searchRegion.setOnClickListener {
            changeSearchLayout()
        }

        // Clearing drops the keyword and reloads the moments with no keyword; the icon starts
        // hidden because the box starts empty.
        clearSearch.visibility = View.INVISIBLE
        clearSearch.setOnClickListener {
            clearSearch.visibility = View.INVISIBLE
            curKeyword = null
            recoverySearchLayout()
            viewModel.refreshMomentsByKeyWords(LoginSession.getUin(), curKeyword)
        }
    }

    private fun showProcessDialog() {
        // One dialog is created lazily and reused for every later show.
        if (progressDialog == null) {
            progressDialog = KttProgressDialog(requireContext())
        }
        progressDialog?.show()
    }

    /**
     * The label counts URLs over all moments, e.g. entries with 2 and 3 checked URLs produce 5 in
     * the confirmStr format.
     */
    internal fun updateConfirmText() {
        var picNum = 0
        for ((_, value) in checkedMaterial) {
            val urlList = value.checkedUrlMap.keys
            picNum += urlList.size
        }
        val confirmStr = String.format(AppContextHolder.getContext().getString(StringResExIds.confirmSelectedNum), picNum)
        confirmTv.text = confirmStr
    }

    /**
     * Copies each entry of the adapter's checked map into checkedMaterial, overwriting by moment
     * id; ids absent from the adapter's map are left untouched.
     */
    internal fun updateCurListCheckedMaterial() {
        //当前列表中商品选中状态发生变化
        val curList = adapter.getCheckedInfoMap()
        val curMomentId = curList.keys
        for (id in curMomentId) {
            curList[id]?.let {
                checkedMaterial[id] = it
            }
        }
    }

    /**
     * Order numbers are held both in the adapter and in checkedMaterial; after a removal this
     * shifts the numbers of moments that the adapter's map does not hold, using the removed
     * numbers passed in currentIndices.
     */
    internal fun updateOtherCheckedMaterial(curMomentId: String?,
                                            currentIndices: List<Int>
    ) {
        val curList = adapter.getCheckedInfoMap()
        val curMomentIds = curList.keys
        val moment2Change = mutableListOf<String>()
        val checkedMaterialMomentId = checkedMaterial.keys
        checkedMaterialMomentId.forEach { cm ->
            if (!curMomentIds.contains(cm)) {
                moment2Change.add(cm)
            }
        }
        // If the moment that lost images is outside the adapter's map, its saved entry is dropped;
        // the loop below then skips it because the lookup returns null.
        if (moment2Change.contains(curMomentId)) {
            checkedMaterial.remove(curMomentId)
        }
        moment2Change.forEach { id ->
            val curChecked = checkedMaterial[id]?.checkedUrlMap
            curChecked?.keys?.let { urls ->
                for (url in urls) {
                    // Each URL's number is lowered by what adapter.countIndicesBelow reports for
                    // it and the removed numbers; a missing number counts as 0.
                    val index = curChecked[url] ?: 0
                    val needReduceNum = adapter.countIndicesBelow(index, currentIndices)
                    checkedMaterial[id]?.checkedUrlMap?.put(url, index - needReduceNum)
                }
            }
        }
    }

    /**
     * Handles adapter events by result code; it is tied to the fragment lifecycle and wrapped in
     * WeakMainResultReceiver before being handed to the adapter.
     */
    private fun getItemOperateCallback(): ResultReceiver {
        val fragment = this
        val receiver = object: LifecycleReceiver(fragment.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultData != null) {
                    // totalImages lists only non-video resources with a non-empty URL, since
                    // videos can never be checked; a null item gives an empty list.
                    val position = resultData.getInt("material_item_position",0)
                    val item = resultData.getSerializable("material_moments") as MaterialItem?
                    val allImageUrls = item?.momentInfo?.contentInfo?.resources
                    val totalImages =
                        if (item == null || allImageUrls == null) mutableListOf<String>() else allImageUrls.filter { !it.isVideo() && it.url.isNotEmpty() }
                            .map { it.url }

                    when (resultCode) {
                        // Code 6 forwards an item's description to the caller's receiver under the
                        // same code.
                        6 -> {
                            val description = resultData.getString("material_choose_item_desc","")
                            callback?.send(6, bundleOf("material_choose_item_desc" to description))
                        }
                        // Code 3 toggles a whole moment: a true status leads to unchecking, so the
                        // flag carries the item's state before the tap.
                        3 -> {//商品选中状态发生变化
                            val curPics = getCheckedPic("")
                            val checkStatus = resultData.getBoolean("material_item_checked_status", false)
                            if (checkStatus) {
                                // The item's numbers are captured before uncheckItem clears them,
                                // because updateOtherCheckedMaterial needs them to renumber the
                                // rest.
                                val currentIndices = adapter.getCheckedIndices(position)
                                adapter.uncheckItem(position)
                                updateCurListCheckedMaterial()
                                val momentId = item?.momentInfo?.contentInfo?.momentId
                                updateOtherCheckedMaterial(momentId, currentIndices)
                            } else {
                                val curPicList = getCheckedPic(item?.momentInfo?.contentInfo?.momentId)
                                // Only the item's still unchecked images count against the limit,
                                // e.g. max 6, 4 checked overall, 3 images with 1 already checked:
                                // 2 allowed, 2 needed, accepted; with none of its images checked
                                // it would need 3 and shows the limit toast.
                                val canAddNum = maxMaterialPicNum - curPics.size
                                val nowAddNum = totalImages.size - curPicList.size
                                if (canAddNum < nowAddNum) {
                                    val template = AppContextHolder.getContext()
                                        .getString(StringResExIds.maxAddPicTips)
                                    ToastUtils.showToastMessage(
                                        java.lang.String.format(
                                            template,
                                            maxMaterialPicNum
                                        )
                                    )
                                    // Returning here also skips the confirm label update at the
                                    // end, which is fine since nothing changed.
                                    return
                                }
                                // New numbering continues after the current total, so with 4
                                // already checked this item's images start at 5.
                                adapter.assignCheckedIndices(position, curPics.size + 1)
                                updateCurListCheckedMaterial()
                            }
                        }
                        4 -> {//媒体选中状态发生变化
                            val isVideo = resultData.getBoolean("material_choose_media_is_video", false)
                            // Code 4 toggles one media item; videos are rejected with a toast and
                            // leave the selection as it is.
                            if (isVideo) {//不能选中视频,直接toast
                                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(StringResExIds.videoCannotBeChecked))
                                return
                            } else {
                                val curPics = getCheckedPic("")
                                val curMediaUrl = resultData.getString("material_choose_media_url", "")
                                val mediaCheckStatus = resultData.getBoolean("material_choose_media_status", false)
                                // Unchecking keeps the URL's old number (0 if absent) so the
                                // numbers in other moments can be shifted down past it.
                                if (mediaCheckStatus) {
                                    val currentIndices = mutableListOf<Int>()
                                    currentIndices.add(item?.checkedInfo?.checkedUrlMap?.get(curMediaUrl) ?: 0)
                                    adapter.removeCheckedUrl(position, curMediaUrl)
                                    updateCurListCheckedMaterial()
                                    val momentId = item?.momentInfo?.contentInfo?.momentId
                                    updateOtherCheckedMaterial(momentId, currentIndices)
                                } else {
                                    // Adding one image is refused once the total reaches the
                                    // limit, e.g. 6 of 6 leaves 0 slots.
                                    val canAddNum = maxMaterialPicNum - curPics.size
                                    val nowAddNum = 1
                                    if (canAddNum < nowAddNum) {
                                        val template = AppContextHolder.getContext()
                                            .getString(StringResExIds.maxAddPicTips)
                                        ToastUtils.showToastMessage(
                                            java.lang.String.format(
                                                template,
                                                maxMaterialPicNum
                                            )
                                        )
                                        return
                                    }
                                    // The image gets the next order number, total plus one.
                                    adapter.checkImageUrl(position, curMediaUrl, curPics.size + 1)
                                    updateCurListCheckedMaterial()
                                }
                            }
                        }
                        // Code 5 opens the preview with all resources of the item, videos
                        // included, plus this item's checked map and the next free number.
                        5 -> {//媒体预览
                            val curPics = getCheckedPic("")
                            val curMediaIndex =
                                resultData.getInt("material_choose_media_index", 0)
                            val imageUrls = item?.momentInfo?.contentInfo?.resources?.map { it.url }
                            val selectedInfo = MediaSelectedInfo(
                                true, curPics.size + 1,
                                item?.checkedInfo?.checkedUrlMap ?: HashMap()
                            )
                            Router.build("goods_publish_preview").with(
                                bundleOf(
                                    "EXTRA_IMAGE_LIST" to imageUrls,
                                    "EXTRA_IMAGE_ENTER_INDEX" to curMediaIndex,
                                    "EXTRA_ENABLE_VIDEO_CONTROLLER" to true,
                                    "EXTRA_IMAGE_SELECTED_INFO" to selectedInfo,
                                    "EXTRA_IMAGE_SELECTED_CALLBACK" to WeakMainResultReceiver(object: LifecycleReceiver(viewLifecycleOwner.lifecycle) {
                                        // Results from the preview reuse the check and uncheck
                                        // steps of code 4; this receiver is bound to the view
                                        // lifecycle rather than the fragment's.
                                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                            if (resultData != null) {
                                                when (resultCode) {
                                                    6 -> {
                                                        val changed = resultData.getBoolean("UPDATE_ITEM_STATUS", false)
                                                        val mediaUrl = resultData.getString("UPDATED_ITEM_URL", "")
                                                        if (changed) {//选中
                                                            val id = resultData.getInt(
                                                                "ITEM_SELECTED_INDEX", curPics.size + 1
                                                            )
                                                            adapter.checkImageUrl(position, mediaUrl, id)
                                                            updateCurListCheckedMaterial()
                                                        } else {//不选中
                                                            val currentIndices = mutableListOf<Int>()
                                                            currentIndices.add(item?.checkedInfo?.checkedUrlMap?.get(mediaUrl) ?: 0)
                                                            adapter.removeCheckedUrl(position, mediaUrl)
                                                            updateCurListCheckedMaterial()
                                                            val momentId = item?.momentInfo?.contentInfo?.momentId
                                                            updateOtherCheckedMaterial(momentId, currentIndices)
                                                        }
                                                    }
                                                }
                                                // Runs for every non-null result from the preview,
                                                // since the outer update below has already run when
                                                // the preview was launched.
                                                updateConfirmText()
                                            }
                                        }
                                    })
                                )
                            ).go(fragment)
                        }
                    }
                    // Reached after each handled code that did not return early, so the count
                    // shown tracks every change.
                    updateConfirmText()
                }
            }
        }
        // Wrapped so the adapter's receiver works through WeakMainResultReceiver rather than the
        // LifecycleReceiver directly.
        return WeakMainResultReceiver(receiver)
    }

    /**
     * Loads the next page when scrolling stops at the bottom and keeps parent views from stealing
     * vertical drags; the view passed must be a ViewGroup for the casts below.
     */
    class ScrollListener(private val fragment: MaterialChooseFragment, private val view: View) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                if (!recyclerView.canScrollVertically(1)){// 已经滚动到最后了
                    // Paging reuses the current filter conditions (or empty FilterConditions when
                    // none were set) and the current keyword, so the extra pages match the visible
                    // list.
                    val conditions = fragment.viewModel.getFilterConditionsLiveData().value?: FilterConditions()
                    fragment.viewModel.getMomentsByConditions(LoginSession.getUin(), conditions, fragment.curKeyword)
                }
            }
            // Parents may intercept touches again only once the list is idle; during a drag they
            // are blocked.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                (view as ViewGroup).requestDisallowInterceptTouchEvent(false)
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                (view as ViewGroup).requestDisallowInterceptTouchEvent(true)
            }
        }
    }

    companion object {
        const val TAG = "MaterialChooseFragment"
    }
}
