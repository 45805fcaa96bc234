/*
 * Builds and publishes a new activity from an existing one, whose number arrives as the
 * "ixviLinActivityNo" argument, and then hands off to a web detail page and a share action.
 * `onCreate` gets an activity-scoped `IxviLinViewModel` and registers on EventBus.
 * `onCreateViewOriginal` binds the panels, observes the ViewModel and fires its queries.
 * `groupInfo` and `generateActivityNo` results fill the single `mCreateActivityReq`, and panel
 * visibility comes from flags that different observers set. Publishing fills fixed defaults, lets
 * each config panel bind into the request and calls the ViewModel. On success the web detail page
 * opens, and its load-finish event triggers the share action and closes the fragment.
 */
package com.xm.kuaituantuan.help_sell

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.event.WebPageLoadEvent
import com.valdanor.kuaituantuan.common.event.WebPageLoadType
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route("edit_ixvilin")
class EditToIxviLinFragment: BaseFragment() {

    /**
     * Scoped to the host activity, so it is shared with other fragments of that activity; until
     * onCreate runs it is null and every `viewModel?.` call does nothing.
     */
    private var viewModel: IxviLinViewModel? = null
    /**
     * Set from each `groupInfo` result; when true, that same observer asks whether the help-sell
     * setting may be opened.
     */
    private var shouldQueryCanOpenMultiHsMidAct = false
    /**
     * The discount panel shows only when this and `showOtherSetting` are both true.
     */
    private var showDiscountSetting = false
    /**
     * Set by the `showOtherPanel` observer; it gates the discount panel and the help-sell setting
     * panel, and it directly toggles the privacy and other-setting panels.
     */
    private var showOtherSetting = false
    /**
     * Taken from `canOpenMultiHsMidAct`; null counts as false.
     */
    private var showIxviLinSetting = false

    private lateinit var mUserAvatarIv: ImageView
    private lateinit var mUserNameTv: TextView
    private lateinit var mTitlePanel: IxviLinGroupBuyTitlePanel
    private lateinit var mDetailPanel: IxviLinBasePanel
    private lateinit var mGroutBuySettingPanel: IxviLinBasePanel
    private lateinit var mIxviLinSettingPanel: IxviLinBasePanel
    private lateinit var mDiscountSettingPanel: IxviLinBasePanel
    private lateinit var mPrivacySettingPanel: IxviLinBasePanel
    private lateinit var mOtherSettingPanel: IxviLinBasePanel
    private lateinit var mGoodsInfoPanel: IxviLinBasePanel

    private lateinit var progressDialog: KttProgressDialog

    private lateinit var mPublishActivityView: View

    /**
     * Empty when the argument is missing; the empty value is still passed to both "ForCustomEdit"
     * queries.
     */
    private lateinit var mOriginActivityNo: String

    /**
     * Panels whose `bindRequest` runs on publish, in insertion order; `mDetailPanel` is not in it.
     */
    private val mConfigPanelList = mutableListOf<IxviLinBasePanel>()

    /**
     * One request object, mutated by observers and by each publish; fields from earlier calls stay
     * set unless overwritten.
     */
    private val mCreateActivityReq = CreateIxviLinActivityReq()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[IxviLinViewModel::class.java]
        mOriginActivityNo = arguments?.getString("ixviLinActivityNo") ?: ""
        // Registration lasts until onDestroy, not onDestroyView, so the web page load event can
        // still reach this fragment while another screen is on top.
        EventBus.getDefault().register(this)
        Log.i(TAG, "onCreate, mOriginActivityNo:$mOriginActivityNo")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
    }

    override fun useToolbar(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EditToIxviLinFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    /**
     * `initView` must run before `setupView` and `subscribe`, because both use the lateinit views
     * and the dialog it assigns.
     */
    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout =
            inflater.inflate(R.layout.help_sell_edit_to_activity_fragment, container, false)
        (layout as ViewGroup).run {
            toolbar.setTitle(ResourceUtils.getString(R.string.help_sell_title_help))
            initView(this)
            setupView(this)
            subscribe()
        }

        return layout
    }

    private fun initView(view: View) {
        mUserAvatarIv = view.findViewById(R.id.iv_user_avatar)
        mUserNameTv = view.findViewById(R.id.tv_user_name)
        mTitlePanel = view.findViewById(R.id.ll_group_buy_title)
        mDetailPanel = view.findViewById(R.id.ll_group_buy_detail)
        mGroutBuySettingPanel =
            view.findViewById(R.id.ll_group_buy_setting)
        mIxviLinSettingPanel = view.findViewById(R.id.ll_help_setting)
        mDiscountSettingPanel = view.findViewById(R.id.ll_discount_setting)
        mPrivacySettingPanel =
            view.findViewById(R.id.ll_privacy_setting)
        mOtherSettingPanel = view.findViewById(R.id.ll_other_setting)
        mGoodsInfoPanel = view.findViewById(R.id.ll_group_buy_goods)

        mPublishActivityView = view.findViewById(R.id.ll_bottom_bar)

        // Cleared first so that creating the view again does not add each panel twice.
        mConfigPanelList.run {
            clear()
            add(mTitlePanel)
            add(mGroutBuySettingPanel)
            add(mIxviLinSettingPanel)
            add(mDiscountSettingPanel)
            add(mPrivacySettingPanel)
            add(mOtherSettingPanel)
            add(mGoodsInfoPanel)
        }

        progressDialog = KttProgressDialog(requireActivity())
        progressDialog.setMessage(ResourceUtils.getString(R.string.help_sell_main_publish_ing))
        // Not cancellable, so only the `createIxviLinActivity` observer can close it.
        progressDialog.setCancelable(false)
    }

    private fun setupView(view: View) {
        // The detail, help-sell and discount panels are skipped here; their show methods set them
        // up only when they become visible.
        mTitlePanel.setupExtraView(this)
        mGroutBuySettingPanel.setupExtraView(this)
        mPrivacySettingPanel.setupExtraView(this)
        mOtherSettingPanel.setupExtraView(this)
        mGoodsInfoPanel.setupExtraView(this)

        mPublishActivityView.setOnClickListener {
            Log.i(TAG, "setupView, mPublishActivityView clicked")
            IxviLinUtils.reportClickEvent(7626526)

            // The dialog cannot be cancelled by the user; it is dismissed only when the
            // createIxviLinActivity observer fires.
            progressDialog.show()
            createIxviLinActivity()
        }
    }

    private fun subscribe() {
        // With no ViewModel, nothing is observed and no query is sent.
        viewModel?.run {
            userDetail.observe(viewLifecycleOwner, Observer {
                Log.i(TAG, "subscribe, userDetail:$it")
                mUserNameTv.text = it?.nick_name ?: ""
                GlideUtils.with(context)
                    .load(it?.avatar ?: "")
                    .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                    .into(mUserAvatarIv)
            })

            goodsInfo.observe(viewLifecycleOwner, Observer {
                Log.i(TAG, "subscribe, goodsInfoResp:$it")
            })

            groupInfo.observe(viewLifecycleOwner, Observer {
                mCreateActivityReq.supply_activity_no = it?.collectionActivityNo
                // Type of the first express entry, or null when the list is null or empty.
                mCreateActivityReq.express_type = it?.expressList?.run {
                    firstOrNull()?.expressType
                }
                mCreateActivityReq.sale_show_type = it?.saleShowType
                mCreateActivityReq.image_content = it?.toImageTextVosItemV2List()?.toMutableList()

                shouldQueryCanOpenMultiHsMidAct = it?.shouldQueryCanOpenMultiHsMidAct() ?: false
                Log.i(
                    TAG,
                    "subscribe, groupInfoResp:$it, shouldQueryCanOpenMultiHsMidAct:$shouldQueryCanOpenMultiHsMidAct"
                )
                // `null == true` is false, so a missing group still shows discounts; only a small
                // group hides them.
                showDiscountSetting = !(it?.isSmallGroup() == true)
                showDiscountPanel()

                // Detail is shown only when the group has at least one image-text item.
                showDetailPanel(!it?.imageTextVos.isNullOrEmpty())

                if (shouldQueryCanOpenMultiHsMidAct) {
                    // Falls back to an empty supply number when the group has none.
                    viewModel?.queryCanOpenMultiHsMidAct(mCreateActivityReq.supply_activity_no ?: "")
                }
            })

            showOtherPanel.observe(viewLifecycleOwner, Observer {
                Log.i(TAG, "subscribe, showOtherPanel:$it")
                showOtherPanelList(it)
            })

            canOpenMultiHsMidAct.observe(viewLifecycleOwner, Observer {
                Log.i(TAG, "subscribe, canOpenMultiHsMidActResp:$it")
                showIxviLinSetting = it ?: false
                showIxviLinSetting()
            })

            // Dismissed first so the dialog closes on success, error and null response alike.
            createIxviLinActivity.observe(viewLifecycleOwner, Observer {
                progressDialog.dismiss()
                Log.i(TAG, "subscribe, createIxviLinActivityResp:$it")

                it?.run {
                    // A null or blank `error_msg` counts as success; otherwise the server message
                    // is toasted.
                    if (error_msg.isNullOrBlank()) {
                        showEditSuccessDialog(it.activity_no)
                    } else {
                        ToastUtils.showToastMessage(error_msg)
                    }
                } ?: kotlin.run {
                    ToastUtils.showToastById(R.string.help_sell_create_failed_tip)
                }
            })
            // The generated number becomes `collection_activity_no`; if the response is null the
            // field stays as it was and a network toast is shown.
            generateActivityNo.observe(viewLifecycleOwner, Observer {
                Log.i(TAG, "subscribe, generateActivityNoResp:$it")

                if (it != null) {
                    mCreateActivityReq.collection_activity_no = it.result
                } else {
                    ToastUtils.showToastById(R.string.help_sell_net_err_tip)
                }
            })

            // Sent only after every observer is registered; responses can arrive in any order,
            // which is why visibility is recomputed from stored flags.
            queryUserDetail()
            queryCurrVipInfo()
            queryLastEditConfigForIxviLin()
            queryGoodsInfoForCustomEdit(mOriginActivityNo)
            queryGroupInfoForCustomEdit(mOriginActivityNo)
            generateActivityNo()
        }
    }

    private fun showDetailPanel(show: Boolean) {
        Log.i(TAG, "showDetailPanel, show:$show")
        mDetailPanel.setVisibleIf(show)
        if (show) {
            mDetailPanel.setupExtraView(this)
        }
    }

    /**
     * Shows a success toast and opens the new activity's web page; no dialog is built here.
     */
    private fun showEditSuccessDialog(newActNo: String?) {
        ToastUtils.showToastById(R.string.help_sell_create_success_tip)
        goToNewActivityNoDetailPage(newActNo)
    }

    private fun goToNewActivityNoDetailPage(newActNo: String?) {
        Log.i(TAG, "goToNewActivityNoDetailPage, newActNo:$newActNo")
        // The path equals `WEB_CHAIN_PATH`, which is what `onReceiveWebPageLoadFinishEvent` later
        // matches.
        Router.build("$WEB_CHAIN_PATH?is_immersive=1&collection_activity_no=$newActNo")
            .go(requireContext())
    }

    private fun showIxviLinSetting() {
        // Example: `showOtherPanel` true but `canOpenMultiHsMidAct` false gives false, so the
        // panel is hidden.
        val show = showOtherSetting && showIxviLinSetting
        Log.i(TAG, "showIxviLinSetting, show:$show")

        mIxviLinSettingPanel.setVisibleIf(show)

        if (show) {
            mIxviLinSettingPanel.setupExtraView(this)
        }
    }

    private fun showDiscountPanel() {
        val realShow = showOtherSetting && showDiscountSetting
        Log.i(TAG, "showDiscountPanel, realShow:$realShow")

        mDiscountSettingPanel.setVisibleIf(realShow)

        if (realShow) {
            mDiscountSettingPanel.setupExtraView(this)
        }
    }

    private fun showOtherPanelList(showOtherPanel: Boolean?) {
        // Null counts as hidden. Both dependent panels are recomputed, because whichever flag
        // arrives last must decide.
        val show = showOtherPanel ?: false
        showOtherSetting = show
        showIxviLinSetting()
        showDiscountPanel()
        mPrivacySettingPanel.setVisibleIf(show)
        mOtherSettingPanel.setVisibleIf(show)
    }

    private fun createIxviLinActivity() {
        // These fixed values are reset on every publish before the panels bind, so a panel can
        // still overwrite any of them.
        mCreateActivityReq.bg_url = ""
        mCreateActivityReq.follow_tips = ""
        mCreateActivityReq.show_goods_stock_type = 1
        mCreateActivityReq.min_price_type = 2
        mCreateActivityReq.share_marketing_sn = ""
        mCreateActivityReq.is_corona_group = false
        mCreateActivityReq.cost_template_id = 0
        mCreateActivityReq.help_sell_relation_type = 0
        mCreateActivityReq.vip_discount_disable = true

        // Each panel writes its own fields into the shared request, in the order of
        // `mConfigPanelList`.
        mConfigPanelList.forEach {
            it.bindRequest(this, mCreateActivityReq)
        }

        Log.i(TAG, "createIxviLinActivity, mCreateActivityReq:$mCreateActivityReq")

        viewModel?.createIxviLinActivity(mCreateActivityReq)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveWebPageLoadFinishEvent(event: WebPageLoadEvent) {
        Log.i(TAG, "onReceiveWebPageLoadFinishEvent, event:$event")

        // Only Finish events count. Only the encoded path is compared, so
        // "/wsa_chain_detail.html?is_immersive=1&…" matches while its query is ignored.
        if (event.type == WebPageLoadType.Finish) {
            val uri = Uri.parse(event.url)
            val path = uri.encodedPath
            Log.d(TAG, "onReceiveWebPageLoadFinishEvent, path:$path, webPath:$WEB_CHAIN_PATH")
            if (TextUtils.equals(path, WEB_CHAIN_PATH)) {
                // Uses the event's activity when present, else the host. The number is the
                // generated one, or empty if generation failed.
                showShareDialog(event.activity ?: requireActivity(), mCreateActivityReq.collection_activity_no ?: "")
            }
        }
    }

    private fun showShareDialog(activity: FragmentActivity, newActivityNo: String) {
        Log.i(TAG, "showShareDialog, newActNo:$newActivityNo")
        IxviLinUtils.onIxviLinAction(activity, newActivityNo, mCreateActivityReq.kttActivityPriceInfo)
        // The fragment closes once the share action has been started.
        finish()
    }

    companion object {
        const val TAG = "EditToIxviLinFragment"
        const val WEB_CHAIN_PATH = "/wsa_chain_detail.html"
    }
}
