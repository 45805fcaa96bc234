/*
 * Shows a full-screen dialog card for a group-buy activity and lets the user share it as a
 * mini-program card. newInstance sets the two activity infos, and onCreate copies them and a
 * pending action into an activity-scoped view model; after recreation it reads them back, or
 * dismisses if they are gone. onViewCreated then picks one of three layouts: a grid of up to six
 * covers, one centered avatar with the title, or a text block with price range and countdown.
 * show() and the name click send tracking events keyed by the session token and the activity
 * number.
 */
package com.xm.kuaituantuan.groupbuy_common

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewmodel.CreationExtras
import app.binding.ItemCardBinding
import app.callback.MiniProgramService
import app.callback.ShareService
import app.info.KttAppInfo
import app.ui2.DisplayAdapter
import account.session.SessionManager
import com.melvetor.android.common.util.MemoryInfo
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.data.bean.KttActivityPriceInfo
import com.valdanor.kuaituantuan.data.bean.KttBActivityInfo
import com.valdanor.pinduoduo.glide.GlideUtils
import event.tracking.EventTracker
import me.ele.lancet.base.annotations.Inject

class IxviLinDialog : DialogFragment()  {

    /**
     * Activity-scoped, so it outlives this fragment across recreation and carries the infos into
     * the new instance.
     */
    private val viewModel by activityViewModels<GroupBuyViewModel>()

    @Inject
    lateinit var miniProgramService: MiniProgramService

    @Inject
    lateinit var shareService: ShareService
    @Inject
    lateinit var homeApi: SessionManager


    private lateinit var actInfo: KttActivityPriceInfo
    /**
     * Passes through the view model's pendingAction together with the infos.
     */
    private var action: Runnable? = null
    private var mBinding: ItemCardBinding? = null

    private lateinit var bActInfo : KttBActivityInfo

    init {
        // Runs at construction, so the injected services are set before show() reads homeApi.
        IxviLinDialogInjector.injectDependencies(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(TAG, "onCreate, savedInstanceState:$savedInstanceState, viewModel:$viewModel")

        setStyle(STYLE_NORMAL, GroupBuyStringIds.dialogStyle)

        // After recreation the arguments are restored from the activity-scoped view model
        if (savedInstanceState != null) {
            // With either info missing the dialog cannot render, so it dismisses and returns
            // before the lateinit fields are assigned; onViewCreated checks for that case.
            if (viewModel.activityPriceInfo == null || viewModel.bActivityInfo == null) {
                dismiss()
                return
            }
            actInfo = viewModel.activityPriceInfo!!
            bActInfo = viewModel.bActivityInfo!!
            action = viewModel.pendingAction
        } else {
            // On first creation the values set by newInstance are stored, so a later recreation
            // can read them back.
            viewModel.activityPriceInfo = actInfo
            viewModel.bActivityInfo = bActInfo
            viewModel.pendingAction = action
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(GroupBuyLayoutIds.layoutSecondary, container, false)

        // Kept in a field so onViewCreated can use it; onViewCreated returns early if it is null.
        mBinding = ItemCardBinding.bind(view)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.i(TAG, "onDestroy")
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, once the dialog window exists, so the window fills the screen in both
        // directions.
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mBinding = mBinding ?: return
        // Without restored infos the dialog is already being dismissed.
        if (!::bActInfo.isInitialized || !::actInfo.isInitialized) return

        mBinding.icon.setOnClickListener { dismiss() }

        mBinding.name.setOnClickListener {
            // The click logs the tracking event first, then shares with empty strings for a
            // missing number or title, then closes the dialog.
            EventTracker.newEventBuilder()
                .putParam("page_sn", "82627")
                .putParam("page_id", homeApi.token)
                .pageElementSn(6671162)
                .opClick()
                .track()

            shareIxviLinActivityCard(requireContext(), bActInfo.collectionActivityNo?:"", bActInfo.title?:"")
            dismiss()
        }
        // The same 4dp is used as both width and height of the divider block that spaces the
        // covers.
        val gap = 4.dp
        mBinding.tagList.setDividerDrawable(ColorBlockDrawable(gap, gap))

        // More than five goods: show goods covers; otherwise image-text covers, but only when there are more than five
        val goodFlag = (bActInfo.goodsInfoWithSkuVoList?.size ?: 0) > 5
        var urlList : List<String>?

        if ( goodFlag) {
            // Goods with null or empty covers are dropped, so this list can be shorter than the
            // goods count.
            urlList = bActInfo.goodsInfoWithSkuVoList?.mapNotNull { (if (it.goodsCover.isNullOrEmpty()) null else it.goodsCover) }
        }
        else {
            urlList = bActInfo.imageTextVos?.mapNotNull {
                when {
                    // Image-text entries of type 1 give their string content as the URL; other
                    // entries fall back to a non-empty cover.
                    it.type?.toInt() == 1 && it.content is String -> {
                        it.content as String
                    }

                    (!TextUtils.isEmpty(it.cover)) -> it.cover
                    else -> null
                }
            }

            // Example: four usable image-text URLs give 4 <= 5, so the list is cleared and the
            // grid is skipped. A null list counts as size 0 and is cleared as well.
            if (urlList?.size ?: 0 <= 5)
                urlList = null
        }

        // Grid layout: the covers go in tagList, with the title left-aligned beneath and a 4dp
        // bottom margin. The return keeps the later branches from overriding it.
        if (!urlList.isNullOrEmpty()) {
            fillImage2Flex(mBinding, urlList)
            mBinding.tagList.visibility = View.VISIBLE
            mBinding.avatar.visibility = View.GONE
            mBinding.infoBlock.root.visibility = View.GONE
            mBinding.description.text = bActInfo.title
            mBinding.description.visibility = View.VISIBLE
            mBinding.description.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            val layoutParams = mBinding.description.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                4.dp
            )

            return
        }

        // Fallback: the first non-empty goods cover, otherwise the first image-text URL picked by
        // the same rules as the grid. For example, two goods without covers and one image-text
        // cover yield that cover.
        val avatarUrl: String? = bActInfo.goodsInfoWithSkuVoList?.firstNotNullOfOrNull { it.goodsCover.takeIf { !it.isNullOrEmpty() } }
            ?: bActInfo.imageTextVos?.firstNotNullOfOrNull {
                when {
                    it.type?.toInt() == 1 && it.content is String -> {
                        it.content as String
                    }

                    (!TextUtils.isEmpty(it.cover)) -> it.cover
                    else -> null
                }
            }

        // With no image at all, the text block with price and countdown is shown instead.
        if (avatarUrl.isNullOrEmpty()) {
            fillGoodInfo(mBinding)
            mBinding.tagList.visibility = View.GONE
            mBinding.avatar.visibility = View.GONE
            mBinding.infoBlock.root.visibility = View.VISIBLE
            mBinding.description.visibility = View.GONE
        } else {
            // Single-image layout: the avatar loads at half-screen CDN size, and the title is
            // centered with no bottom margin, the reverse of the grid layout's settings.
            GlideUtils.with(this)
                .load(avatarUrl)
                .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
                .into(mBinding.avatar)
            mBinding.tagList.visibility = View.GONE
            mBinding.avatar.visibility = View.VISIBLE
            mBinding.infoBlock.root.visibility = View.GONE

            mBinding.description.text = bActInfo.title
            val layoutParams = mBinding.description.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                0
            )
            mBinding.description.gravity = Gravity.CENTER
            mBinding.description.textAlignment = View.TEXT_ALIGNMENT_CENTER

            mBinding.description.visibility = View.VISIBLE
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // This reads bActInfo after super.show, so the dialog must come from newInstance; the
        // impression event carries the activity number.
        super.show(manager, tag)
        EventTracker.newEventBuilder()
            .putParam("page_sn", "82627")
            .putParam("page_id", homeApi.token)
            .pageElementSn(6671162)
            .putParam("activity_no", bActInfo.collectionActivityNo)
            .opImpression()
            .track()
        Log.i(TAG, "show, memInfo:${MemoryInfo.getMemorySummary()}")
    }

    /**
     * Returns CreationExtras.Empty for any view model created with this fragment's default extras.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    private fun fillGoodInfo(b: ItemCardBinding) {
        val priceRange = bActInfo
        b.infoBlock.title.text = priceRange.title
        // The subtitle shows the min–max price range only when hasPriceInfo() is true; otherwise
        // it is hidden.
        if (actInfo.hasPriceInfo()) {
            b.infoBlock.subtitle.visible()
            b.infoBlock.subtitle.text = KttGroupBuyHelper.formatPriceRange(
                actInfo.goodsMinPrice,
                actInfo.goodsMaxPrice
            )
        } else {
            b.infoBlock.subtitle.gone()
        }

        // endTime is a string; a missing or non-numeric value becomes 0 before the countdown is
        // formatted, and a fixed suffix is appended.
        b.infoBlock.detail.text = "${
            KttGroupBuyHelper.formatCountdown(
                bActInfo.endTime?.toLongOrNull() ?: 0
            )
        }后结束"
    }

    private fun fillImage2Flex(b: ItemCardBinding, imageUrls: List<String>) {
        val imageSize = 85.dp

        // Caps the grid at six covers, each 85dp square, center-cropped and loaded at
        // quarter-screen CDN size.
        for (url in imageUrls.take(6)) {
            val img = AppCompatImageView(requireContext())
            img.layoutParams = ViewGroup.LayoutParams(imageSize, imageSize)
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideUtils.with(this)
                .load(url)
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(img)
            b.tagList.addView(img)
        }
    }

    /**
     * Builds the mini-program path from the activity number, the proxy number and two fixed source
     * tags, and passes the number again as ACTIVITY_NO in the custom params.
     */
    private fun shareIxviLinActivityCard(context: Context, collectionActivityNo:String, activityTitle:String) {
        val extraData = mutableMapOf<String, String>()
        extraData["ACTIVITY_NO"] = collectionActivityNo

        val path = miniProgramService.buildActivityPath(
            collectionActivityNo,
            KttAppInfo.getProxyNo(),
            "mmxc_home",
            "mmxc_group_buy"
        )

        shareService.shareQueryImage(
            context,
            "share",
            shareType = 0,
            shareScene = 28,
            customParamsMap = extraData,
            title = activityTitle,
            miniObjectPath = path,
            isKttMiniProgram = true
        )
    }

    companion object {
        const val TAG = "IxviLinDialog"

        /**
         * This is the only shown way to set the two lateinit infos, and onCreate needs them on
         * first creation; it is marked for the main thread.
         */
        @UiThread
        fun newInstance(
            actInfo: KttActivityPriceInfo,
            bActInfo: KttBActivityInfo,
        ): IxviLinDialog {
            val dialog = IxviLinDialog()
            dialog.actInfo = actInfo
            dialog.bActInfo = bActInfo
            return dialog
        }
    }
}

/**
 * Converts a dp count to pixels through DisplayAdapter.dpToPx, for the sizes and margins in this
 * file.
 */
private val Int.dp: Int
    get() = DisplayAdapter.dpToPx(this.toFloat())
