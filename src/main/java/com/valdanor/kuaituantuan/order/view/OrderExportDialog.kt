/*
 * Shows a bottom sheet that summarizes the order list's current filters as removable tags and
 * hands the kept filter codes to the export or online callbacks. The status, keyword and time
 * filter are stored by setupDialog, which must run before onCreate because onCreate and initView
 * read those lateinit fields. onCreate then binds views, builds the tags, and when the status code
 * is 0 shows the hide-invalid row, whose switch follows scene 4's LiveData. The observer is
 * attached in onCreate or onStart and detached in onStop, and removeSceneObserver records whether
 * it is currently attached.
 */
package com.valdanor.kuaituantuan.order.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayout
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.order.R
import com.valdanor.kuaituantuan.order.enums.AlbumOrderStatusEnum
import com.valdanor.kuaituantuan.order.enums.FilterTimeType
import com.valdanor.kuaituantuan.order.enums.OrderListType
import com.valdanor.kuaituantuan.order.list.AlbumOrderListFragment
import com.valdanor.kuaituantuan.order.list.OrderBrookViewModel
import me.ele.lancet.base.annotations.Inject
import scene.store.SceneStore
import java.util.Calendar

class OrderExportDialog(
    fragment: AlbumOrderListFragment,
    context: Context, orderListType: OrderListType, albumOrderStatus: AlbumOrderStatusEnum, orderBookViewModel: OrderBrookViewModel, lastSearchMode: Int, lastKeyword: String, type: FilterTimeType, startDateStr: String, endDateStr: String
) : SafeBottomSheetDialog(context) {

    private lateinit var orderListFragment: AlbumOrderListFragment
    private lateinit var orderListType: OrderListType
    private lateinit var albumOrderStatus: AlbumOrderStatusEnum
    private lateinit var orderBookViewModel: OrderBrookViewModel
    private var lastSearchMode: Int = 0
    private lateinit var lastKeyword: String
    private lateinit var startDateStr: String
    private lateinit var endDateStr: String
    private lateinit var filterTimeType: FilterTimeType

    // 使用可空类型
    private var onlineCallback: ((List<Int>, Boolean) -> Unit)? = null
    private var exportCallback: ((List<Int>, Boolean) -> Unit)? = null
    private lateinit var closeDialog: LinearLayout
    private lateinit var onlineView: LinearLayout
    private lateinit var filterTitleTv: TextView
    private lateinit var exportBtn: Button
    private lateinit var conditionContainer: FlexboxLayout
    private lateinit var hideSwitch: Switch
    private lateinit var hideInvalidOrderLL: LinearLayout

    /**
     * Holds tag codes in insertion order: 0 for status, 1 for keyword, 2 for time. Tag deletion
     * removes codes, and both callbacks receive this same list rather than a copy.
     */
    private lateinit var selectedConditions: MutableList<Int>

    /**
     * Time of the last accepted online click. It starts at 0, so the first click always passes the
     * 10-second check.
     */
    private var lastClickTime: Long = 0

    /**
     * Non-null only while the scene observer is attached. onStart checks it so the observer is not
     * registered twice.
     */
    private var removeSceneObserver: (() -> Unit)? = null

    /**
     * Read only when the status code is 0, so it must be assigned before onCreate in that case.
     */
    @Inject
    lateinit var mKttCloudStorageApi: SceneStore


    init {
        OrderExportDialogHelper.exportOrders(
            this,
            fragment,
            context,
            orderListType,
            albumOrderStatus,
            orderBookViewModel,
            lastSearchMode,
            lastKeyword,
            type,
            startDateStr,
            endDateStr,
        )
    }

    private fun initView() {
        // ********* 手动添加筛选视图
        if (albumOrderStatus.code != 0) {
            //订单状态
            conditionContainer.addView(createConditionView(albumOrderStatus.desc, 0))
            selectedConditions.add(0)
        }

        //关键字
        if (!TextUtils.isEmpty(lastKeyword)) {
            // Any mode not listed leaves the prefix empty, so the tag shows the bare keyword. For
            // example, mode 3 with keyword "abc" gives "收件人：abc".
            var searchPrefix = ""
            when (lastSearchMode) {
                1 -> {
                    //微信名
                    searchPrefix = "微信名："
                }

                2 -> {
                    //发件人
                    searchPrefix = "发件人："
                }

                3 -> {
                    //收件人
                    searchPrefix = "收件人："
                }

                4 -> {
                    //单号
                    searchPrefix = "单号："
                }

                5 -> {
                    //商品
                    searchPrefix = "商品："
                }

                6 -> {//"以图搜索"
                    searchPrefix = "搜索条件："
                }

                else -> {
                    searchPrefix = ""
                }
            }
            var searchContent = searchPrefix
            // Mode 6 is an image search, so the tag shows a fixed label instead of the keyword
            // text.
            if (lastSearchMode == 6) {
                searchContent += "商品图片"
            } else {
                searchContent += lastKeyword
            }
            conditionContainer.addView(createConditionView(searchContent, 1))
            selectedConditions.add(1)
        }

        //时间内容
        when (filterTimeType) {
            FilterTimeType.ALL_TIME -> {
                // 全部时间不添加时间筛选条件
            }

            FilterTimeType.TODAY -> {
                val todayDate = context.resources.getString(R.string.today)
                conditionContainer.addView(createConditionView(todayDate, 2))
            }

            FilterTimeType.YESTERDAY -> {
                val yesTimeDate = context.resources.getString(R.string.yesterday)
                conditionContainer.addView(createConditionView(yesTimeDate, 2))
            }

            FilterTimeType.THIS_WEEK -> {
                val weekTimeDate = context.resources.getString(R.string.this_week)
                conditionContainer.addView(createConditionView(weekTimeDate, 2))
            }

            FilterTimeType.CUSTOM_TIME -> {
                val customTimeDate = "$startDateStr - $endDateStr"
                conditionContainer.addView(createConditionView(customTimeDate, 2))
            }
        }


        //时间
        if (filterTimeType != FilterTimeType.ALL_TIME) {
            // The time code is added apart from the tag. Both depend only on the type not being
            // ALL_TIME, so they stay paired.
            selectedConditions.add(2)
        }

        // Only this branch can leave the container empty, because a non-zero status always adds a
        // tag. With no tags, the title shows the empty-filter text and the container is hidden.
        if (albumOrderStatus.code == 0) {
            if (conditionContainer.childCount == 0) {
                filterTitleTv.text =
                    "${context.resources.getString(R.string.export_filter_title)}${context.resources.getString(R.string.export_filter_empty)}"
                conditionContainer.visibility = View.GONE
            }
            hideInvalidOrderLL.visibility = View.VISIBLE
        } else {
            // With the row hidden, both click handlers pass false for the hide flag, whatever the
            // switch shows.
            hideInvalidOrderLL.visibility = View.GONE
        }

    }

    fun setupDialog(
        fragment: AlbumOrderListFragment,
        context: Context, orderListType: OrderListType, albumOrderStatus: AlbumOrderStatusEnum, orderBookViewModel: OrderBrookViewModel, lastSearchMode: Int, lastKeyword: String, filterTimeType: FilterTimeType, startDateStr: String, endDateStr: String
    ) {
        this.orderListFragment = fragment
        this.orderListType = orderListType
        this.albumOrderStatus = albumOrderStatus
        this.orderBookViewModel = orderBookViewModel
        this.lastSearchMode = lastSearchMode
        this.lastKeyword = lastKeyword
        this.startDateStr = startDateStr
        this.endDateStr = endDateStr

        val bottomSheetView =
            LayoutInflater.from(context).inflate(R.layout.dialog_export, null)
        setContentView(bottomSheetView)
        this.filterTimeType = filterTimeType
        // Makes the bottom sheet container transparent so the layout's own background shows. If
        // the window or the view is missing, this is skipped.
        window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(R.color.transparent)

        // A fresh list per setup, so codes from an earlier setup never carry over.
        selectedConditions = mutableListOf()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each lookup throws if the id is missing from dialog_export.
        closeDialog = findViewById(R.id.close_dialog)!!
        closeDialog.setOnClickListener { dismiss() }

        filterTitleTv = findViewById(R.id.filter_title_tv)!!
        //隐藏失效 Switch
        hideInvalidOrderLL = findViewById(R.id.hide_invalid_order_ll)!!
        hideSwitch = findViewById(R.id.hide_switch)!!
        hideSwitch.setOnCheckedChangeListener { buttonView, isChecked ->

        }
        onlineView = findViewById(R.id.online_view)!!
        onlineView.setOnClickListener {
            val currentTime = Calendar.getInstance().timeInMillis
            // This throttles to one accepted click per 10000 ms. Because a rejected click does not
            // update lastClickTime, the window counts from the last accepted click: after an
            // accepted click at t, clicks before t+10000 show the toast.
            if (currentTime - lastClickTime > 10000) {
                PLog.i(
                    "SafeBottomSheetDialog",
                    "$currentTime  $lastClickTime"
                )
                lastClickTime = currentTime
                onlineCallback?.invoke(
                    selectedConditions,
                    if (hideInvalidOrderLL.visibility == View.VISIBLE) hideSwitch.isChecked else false
                )
            } else {
                ToastUtils.showToastMessage("操作过于频繁")
            }

        }

        // Unlike the online view, the export button is not throttled.
        exportBtn = findViewById(R.id.export_btn)!!
        exportBtn.setOnClickListener {
            exportCallback?.invoke(
                selectedConditions,
                if (hideInvalidOrderLL.visibility == View.VISIBLE) hideSwitch.isChecked else false
            )
        }
        // This must be bound before initView, which adds tags to it.
        conditionContainer = findViewById(R.id.condition_container)!!

        initView()
        // The scene observer is attached only when the hide row is shown, the same status-0
        // condition initView uses.
        if (albumOrderStatus.code == 0) {
            dataBinding()
            mKttCloudStorageApi.observeSceneText(4)
        }
    }

    override fun onStart() {
        super.onStart()
        // On first show, onStart follows onCreate, which already attached the observer, so the
        // null check skips a second attach. After onStop clears it, this reattaches.
        if (removeSceneObserver == null && albumOrderStatus.code == 0) {
            dataBinding()
        }
    }

    override fun onStop() {
        // Detaching here and clearing the field lets the next onStart bind again.
        removeSceneObserver?.invoke()
        removeSceneObserver = null
        super.onStop()
    }

    private fun createConditionView(name: String, conditionCode: Int): View {
        val tagView =
            LayoutInflater.from(context).inflate(R.layout.dialog_filter_tag_item, null, false)
        val textView = tagView.findViewById<TextView>(R.id.label_text)
        textView.text = name

        // The click removes this tag and its code. Removing the last tag switches the title to the
        // empty text and hides the container, the same as initView does.
        tagView.findViewById<ImageView>(R.id.label_delete)
            .setOnClickListener {
                conditionContainer.removeView(tagView)
                // On a MutableList<Int>, remove drops the element equal to the code, so the tag's
                // code goes away wherever it sits in the list.
                selectedConditions.remove(conditionCode)
                if (conditionContainer.childCount == 0) {
                    filterTitleTv.text =
                        "${context.resources.getString(R.string.export_filter_title)}${context.resources.getString(R.string.export_filter_empty)}"
                    conditionContainer.visibility = View.GONE
                }
            }

        return tagView
    }

    /**
     * Returns the dialog so the setters can be chained.
     */
    fun setOnlineCallback(cb: (List<Int>, Boolean) -> Unit): OrderExportDialog {
        this.onlineCallback = cb
        return this
    }

    fun setExportCallback(cb: (List<Int>, Boolean) -> Unit): OrderExportDialog {
        this.exportCallback = cb
        return this
    }

    private fun dataBinding() {
        val sceneLiveData = mKttCloudStorageApi.observeScene(4)
        // TextUtils.equals treats null as not equal, so a null or missing value unchecks the
        // switch. Anything other than exactly "true" is read as false.
        val sceneObserver = Observer<String?> {
                val value = TextUtils.equals(it, "true")
                // The switch is updated only while the row is shown. Otherwise it would change
                // state that neither callback reads.
                if (hideInvalidOrderLL.visibility == View.VISIBLE) {
                    hideSwitch.isChecked= value
                }
            }
        // This is bound to the fragment's view lifecycle, so LiveData also drops the observer when
        // that view is destroyed, even if onStop never runs.
        sceneLiveData.observe(orderListFragment.viewLifecycleOwner, sceneObserver)
        // The closure keeps both the LiveData and the observer, so onStop can remove exactly this
        // registration.
        removeSceneObserver = { sceneLiveData.removeObserver(sceneObserver) }

    }


}
