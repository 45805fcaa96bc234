/*
 * Collects three optional settings for a new activity (a discount option, a category and linked
 * moments posts) and writes them into the create request in bindRequest. A category click asks the
 * shared view model for the list, and the list observer then opens or refreshes the picker. The
 * last picker entry opens a name dialog; creating that category reloads the list. Linked post ids
 * arrive as a message-center broadcast, received only while the panel is attached, and are sent to
 * the mapping API in a coroutine. The activity number used there and in the batch web page comes
 * from the view model's generateActivityNo observer.
 */
package com.xm.kuaituantuan.help_sell

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.pojo.ActivityCategoryItem
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttSettingDialog
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialog
import com.valdanor.kuaituantuan.baseview.widget.dialog.PickCategoryListItemDialog
import com.valdanor.kuaituantuan.baseview.widget.dialog.PickListItemDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.pinduoduo.basekit.message.Message0
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver
import com.valdanor.router.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.info.LoginSession
import app.api2.ActivityMomentsReq
import app.api2.MomentsApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import org.json.JSONException
import picker.PickItem

/**
 * The three entry views are lateinit and assigned in setupView, so no click handler, observer or
 * bindRequest call may touch them before that runs.
 */
class IxviLinOtherSettingPanel(context: Context, attrs: AttributeSet?) :
    IxviLinBasePanel(context, attrs), MessageReceiver {

    companion object {
        private const val TAG = "IxviLinOtherSettingPanel"

        //关联朋友圈的消息名
        private const val msgMassMomentLink = "MASS_MOMENT_LINK"
    }

    /**
     * Non-null only while the category picker is showing, because the dismiss listener clears it;
     * the list observer checks it to choose between refreshing the open picker and opening a new
     * one.
     */
    private var categoryDialog: PickCategoryListItemDialog? = null

    //活动优惠
    private lateinit var mDiscountView: PreferenceEntryView

    //活动品类
    private lateinit var mCategoryView: PreferenceEntryView

    //关联朋友圈
    private lateinit var mAddMaterialView: PreferenceEntryView

    private var viewModel: IxviLinViewModel? = null

    //自定义的品类/活动优惠：复用PickItem,
    private var selectedCategory: PickItem? = null
    /**
     * Name just typed into the add-category dialog, used to mark that entry as selected when the
     * reloaded list reaches an open picker; it is cleared each time a picker is opened.
     */
    private var pendingCategoryName: String? = null
    /**
     * Set by a category click so that the next list emission opens the picker once; the observer
     * resets it when it does.
     */
    private var categoryPickerRequested = false
    /**
     * Coroutine that maps received post ids; it is cancelled and cleared on detach so it cannot
     * update views afterwards.
     */
    private var mapJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.help_sell_other_setting_panel
    }

    override fun getTAG(): String {
        return TAG
    }

    /**
     * Replaced wholesale on every categoryList emission; null elements still become picker rows,
     * with a null title.
     */
    private var categoryItems =
        mutableListOf<ActivityCategoryItem?>()

    override fun bindRequest(host: Fragment, req: CreateIxviLinActivityReq) {
        // While setupExtra is false the request is left untouched.
        if (!setupExtra) {
            Log.i(TAG, "fillCreateActivityReq, setupExtra is false")
            return
        }

        // Only a real category row carries an ActivityCategoryItem as extra. The custom row
        // carries a String and is stored in selectedCategory before the name dialog opens, so
        // picking it, or picking nothing, sends 0.
        val extra = selectedCategory?.extra
        if (extra is ActivityCategoryItem) {
            req.activity_category = extra.activity_category_id
        } else {
            req.activity_category = 0
        }

        //如果活动优惠不展示，则传vip_discount_disable为true
        if (mDiscountView.visibility == View.VISIBLE) {
            // Discounts are disabled unless the shown value equals the enabled string exactly; any
            // other option from the discount picker sends true.
            req.vip_discount_disable =
                !TextUtils.equals(mDiscountView.getTitle2(), ResourceUtils.getString(R.string.help_sell_vip_discount_enabled))
        } else {
            req.vip_discount_disable = true
        }

        //关联朋友圈
        req.related_mmp_moments = relatedMmpMoments
        Log.i(
            TAG,
            "fillCreateActivityReq, req.related_mmp_moments:${req.related_mmp_moments}" +
                    ",req.activity_category:${req.activity_category}" +
                    ", req.vip_discount_disable:${req.vip_discount_disable}"
        )
    }

    //生成品类列表
    private fun buildCategoryItems(title: String?): List<PickItem> {
        // A row is selected when its name equals title; with a null title, rows whose name is also
        // null match too.
        val result = mutableListOf<PickItem>()
        categoryItems.forEach {
            val selected = TextUtils.equals(title, it?.activity_category_name)
            result.add(PickItem(it?.activity_category_name, null, selected, null, it))
        }
        //最后添加一个“自定义品类”
        val customTitle = ResourceUtils.getString(R.string.help_sell_custom_category)
        // The custom row's extra is its own title string, which showCategoryPicker compares
        // against to recognise it.
        result.add(PickItem(customTitle, null, false, null, customTitle))
        return result
    }

    //增加新品类
    private fun showAddCategoryDialog(host: Fragment) {
        // Input is capped at 6 characters; empty input shows a hint toast and returns before
        // dismissing, so the dialog stays open.
        val editDialog = EditInfoDialog(host.requireActivity(), "")
        editDialog.setMaxLength(6)
        editDialog.setDialogTitle(ResourceUtils.getString(R.string.help_sell_add_category_title))
        editDialog.setConfirm(ResourceUtils.getString(R.string.help_sell_add_category_confirm)) {
            Log.i(TAG, "showAddCategoryItemDialog, input:$it")
            if (it.isEmpty()) {
                ToastUtils.showToastById(R.string.help_sell_category_input_hint)
                return@setConfirm
            }
            //调用接口创建品类
            pendingCategoryName = it
            // The name is stored before the request so the refreshed list can mark it once
            // createCategorySuccess triggers a reload.
            viewModel?.createCategory(it)
            editDialog.dismiss()
        }
        editDialog.setHint(ResourceUtils.getString(R.string.help_sell_category_input_hint))
        editDialog.show()
    }

    //跳转批量给朋友圈打标、挂链接页面
    private fun openWebPage2(activityNo: String) {
        // Passes the current activity number in the page query and the ids from the last link
        // broadcast as an extra.
        Router.build("web_page")
            .with(
                "url",
                "https://mobile.shop.example/wsa_shop_batch_setting.html?page=btach_related&collection_activity_no=${activityNo}"
            )
            .with("moments_id_list", momentIds)
            .go(context)
    }

    //是否已关联朋友圈
    private var relatedMmpMoments: Boolean = false
    /**
     * Null until generateActivityNo delivers; callers pass an empty string in that case.
     */
    private var activityNo: String? = null

    //本次同任务的新关联成功的mmp
    private val momentIds = mutableListOf<String>()

    /**
     * An empty list returns without a request and leaves relatedMmpMoments as it was; otherwise a
     * null response or null result sets it to false.
     */
    private suspend fun mapMomentsWithKtt(idList: List<String>) {
        if (idList.isEmpty()) {
            return
        }
        val mapRsp = RetrofitManager.getInstance()
            .createService(MomentsApi::class.java)
            .mapMomentsWithKtt(ActivityMomentsReq(activityNo, idList))
            .awaitBody()
        relatedMmpMoments = mapRsp?.getResult() ?: false
        Log.i(TAG, "mapMomentsWithKtt,mapRsp:${mapRsp}")
    }

    private fun showCategoryPicker(host: Fragment, currentTitle: String?) {
        val dialogTitle = ResourceUtils.getString(R.string.help_sell_category_picker_title)
        val customTitle = ResourceUtils.getString(R.string.help_sell_custom_category)
        categoryDialog = PickCategoryListItemDialog(
            host.requireActivity(),
            dialogTitle,
            buildCategoryItems(currentTitle),
            3
        ) {
            // Stored before the custom check, so choosing the custom row replaces any earlier real
            // choice.
            selectedCategory = it
            //特殊逻辑 --自定义逻辑
            if (it.extra == customTitle) {
                showAddCategoryDialog(host)
                return@PickCategoryListItemDialog
            }
            mCategoryView.setTitle2(it.title)
            // The "unselected" entry keeps the unset colour; any other title gets the set colour.
            if (TextUtils.equals(it.title, ResourceUtils.getString(R.string.help_sell_category_unselected))) {
                mCategoryView.setTitle2Color(ResourceUtils.getColor(R.color.help_sell_value_unset))
            } else {
                mCategoryView.setTitle2Color(ResourceUtils.getColor(R.color.help_sell_value_set))
            }
            categoryDialog?.dismiss()
        }
        categoryDialog?.show()
        // Clearing the field on dismiss stops later list emissions from updating a closed dialog.
        categoryDialog?.setOnDismissListener { dialog ->
            Log.i(TAG, "showPickCategoryItemDialog, dismiss")
            categoryDialog = null
        }
        // Runs after the picker is built, so a name left from an earlier creation marks nothing in
        // later refreshes.
        pendingCategoryName = null
    }

    private fun onAddMaterialClicked() {
        val showDialogKey = "key_ktt_show_add_material_dialog"
        // Per-user setting flag that defaults to true, so the tip dialog shows until the user
        // ticks the check box and confirms; both branches end by opening the same page.
        if (MMKV.forScene(
                LoginSession.getUin(),
                MMKV.SCENE.SETTING
            ).readBoolean(showDialogKey, true)
        ) {
            val tips = ResourceUtils.getString(R.string.help_sell_add_material_tips)
            val title = ResourceUtils.getString(R.string.help_sell_add_material_title)
            val confirm = ResourceUtils.getString(R.string.help_sell_add_material_confirm)
            val dialog = KttSettingDialog(context)
            dialog.setTitleAndMessage(title, tips)
            dialog.setConfirm(confirm) {
                Log.i(TAG, "isNotRemindAgain: " + dialog.isChecked)
                if (dialog.isChecked) {
                    MMKV.forScene(
                        LoginSession.getUin(),
                        MMKV.SCENE.SETTING
                    ).encodeBoolean(showDialogKey, false)
                }
                // With the tip dialog showing, the page opens only from its confirm button.
                openWebPage2(activityNo ?: "")
            }
            dialog.setShowCheck(true)
            dialog.show()
        } else {
            openWebPage2(activityNo ?: "")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.i(TAG, "onAttachedToWindow")
        //注册关联朋友圈的消息
        MessageCenter.getInstance().register(this, msgMassMomentLink)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(TAG, "onDetachedFromWindow")
        //反注册关联朋友圈的消息
        MessageCenter.getInstance().unregister(this, msgMassMomentLink)
        // Cancelled here because the coroutine runs in GlobalScope and would otherwise outlive the
        // view.
        mapJob?.cancel()
        mapJob = null
    }

    override fun onReceive(message: Message0) {
        // Only the link message is handled, matching the single name registered on attach.
        if (!TextUtils.equals(message.name, msgMassMomentLink)) {
            return
        }
        // Each broadcast replaces the earlier id set rather than adding to it.
        momentIds.clear()
        message.run {
            // A missing or non-array key yields null, and then no request is made and the label is
            // left unchanged.
            val idList = try {
                payload.getJSONArray("moments_id_list")
            } catch (e: Exception) {
                null
            }
            idList?.let { list ->
                val count = list.length()
                for (i in 0..count) {
                    val id = try {
                        list.getString(i)
                    } catch (e: JSONException) {
                        null
                    }
                    // Empty and repeated ids are skipped; for example ["a","a",""] yields [a].
                    if (!TextUtils.isEmpty(id) && id !in momentIds) {
                        momentIds.add(id!!)
                    }
                }
                Log.i(TAG, "onReceive, payload: ${payload}, idList:${idList}, newMoments:$momentIds")
                // Runs on the main dispatcher so the label update after the suspending call
                // happens on the UI thread; with two ids the label shows the linked-count string
                // with 2.
                mapJob = GlobalScope.launch(Dispatchers.Main) {
                    mapMomentsWithKtt(momentIds)
                    // The label follows the id count, while bindRequest takes relatedMmpMoments
                    // from the API result.
                    if (momentIds.isEmpty()) {
                        val title = ResourceUtils.getString(R.string.help_sell_moments_unlinked)
                        mAddMaterialView.setTitle2(title)
                        mAddMaterialView.setTitle2Color(ResourceUtils.getColor(R.color.help_sell_value_unset))
                    } else {
                        val title = ResourceUtils.getString(R.string.help_sell_moments_linked_count, momentIds.size)
                        mAddMaterialView.setTitle2(title)
                        mAddMaterialView.setTitle2Color(ResourceUtils.getColor(R.color.help_sell_value_set))
                    }
                }
            }
        }
    }

    private fun showTypePicker(host: Fragment, currentTitle: String?) {
        val title = ResourceUtils.getString(R.string.help_sell_discount_picker_title)
        val items = mutableListOf<PickItem>()
        // Options come from a string array, and the row equal to the current value is marked;
        // picking only changes the text, which bindRequest later compares with the enabled string.
        val titles = ResourceUtils.getStringArray(R.array.help_sell_discount_types)
        titles.forEach {
            val selected = TextUtils.equals(currentTitle, it)
            items.add(PickItem(it, selected))
        }

        PickListItemDialog(host.requireActivity(), title, items) {
            mDiscountView.setTitle2(it.title)
        }.show()
    }

    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
        mDiscountView = findViewById(R.id.pe_other_discount)
        mCategoryView = findViewById(R.id.pe_other_category)
        mAddMaterialView = findViewById(R.id.pe_other_material)
    }

    override fun setupExtraView(host: Fragment) {
        super.setupExtraView(host)
        Log.i(TAG, "setupExtraView")
        // The view model is taken from the host's activity, so it is the instance that
        // ViewModelProvider returns for that activity.
        viewModel = ViewModelProvider(host.requireActivity()).get(IxviLinViewModel::class.java)
        //活动优惠
        mDiscountView.setOnClickListener {
            IxviLinUtils.reportClickEvent(7626500)
            showTypePicker(host, mDiscountView.getTitle2())
        }

        //活动品类
        mCategoryView.setOnClickListener {
            IxviLinUtils.reportClickEvent(7626501)
            categoryPickerRequested = true
            viewModel?.queryCategoryList()
        }

        //关联朋友圈
        mAddMaterialView.setOnClickListener {
            IxviLinUtils.reportClickEvent(7626524)
            onAddMaterialClicked()
        }
        //品类列表
        viewModel?.categoryList?.observe(host) {
            categoryItems.clear()
            categoryItems.addAll(it?.activity_category_volist ?: emptyList())

            // With the picker open, it is updated in place, marking the just-created name.
            // Otherwise a list emission opens the picker only after a category click.
            if (categoryDialog != null) {
                categoryDialog?.updateItems(buildCategoryItems(pendingCategoryName))
            } else if (categoryPickerRequested) {
                categoryPickerRequested = false
                showCategoryPicker(host, mCategoryView.getTitle2())
            }
        }

        //创建品类成功，更新列表
        viewModel?.createCategorySuccess?.observe(host) {
            // A null or false value triggers no reload.
            if (it == true) {
                viewModel?.queryCategoryList()
            }
        }
        //获取activity_no
        viewModel?.generateActivityNo?.observe(host) {
            Log.i(TAG, "setupExtraView, generateActivityNoResp:${it}")
            // A null response clears any earlier number.
            activityNo = it?.result
        }

        //活动优惠
        viewModel?.vipInfo?.observe(host) {
            Log.i(TAG, "vipInfoResp:${it}")
            // Hidden unless isEnable is true; while hidden, bindRequest always sends
            // vip_discount_disable as true.
            mDiscountView.setVisibleIf(it?.isEnable == true)
        }
    }
}
