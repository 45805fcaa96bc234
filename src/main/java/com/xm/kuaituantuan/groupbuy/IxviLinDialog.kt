/*
 * A full-screen dialog fragment that shows one group-buy activity and offers a share action. The
 * factory methods store price info and activity info in fields, and onCreate copies them into an
 * activity-scoped view model on first creation or reads them back after recreation. onViewCreated
 * then picks one of three layouts: a grid of up to six images, a single cover image, or a text
 * card with price and countdown. Tapping the share text records a click event, shares the activity
 * and dismisses the dialog, while show records an impression.
 */
package com.xm.kuaituantuan.groupbuy

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.melvetor.android.common.util.MemoryInfo
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.xm.kuaituantuan.help_sell.IxviLinUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.data.bean.KttActivityInfoV2
import com.valdanor.kuaituantuan.data.bean.KttActivityPriceInfo
import com.valdanor.kuaituantuan.data.bean.KttBActivityInfo
import com.valdanor.pinduoduo.glide.GlideUtils
import ui.binding.IxviLinDialogBinding
import account.session.SessionManager
import app.ui2.DisplayAdapter
import event.tracking.EventTracker
import me.ele.lancet.base.annotations.Inject

class IxviLinDialog() : DialogFragment() {
    companion object {
        const val TAG = "IxviLinDialog"

        @UiThread
        fun createFromActivityInfo(actInfo: KttActivityInfoV2, bActInfo: KttBActivityInfo): IxviLinDialog {
            // Converts the full activity info into price info, then builds the dialog through
            // newInstance.
            return IxviLinDialog.newInstance(KttActivityPriceInfo.fromActivityInfo(actInfo), bActInfo)
        }

        @UiThread
        fun newInstance(actInfo: KttActivityPriceInfo, bActInfo: KttBActivityInfo): IxviLinDialog {
            // Both values are kept only in fields, not in fragment arguments, so after recreation
            // onCreate must take them from the view model.
            return IxviLinDialog().apply {
                this.actInfo = actInfo
                this.bActInfo = bActInfo
            }
        }
    }

    private lateinit var actInfo: KttActivityPriceInfo
    private lateinit var bActInfo: KttBActivityInfo
    private var action: Runnable? = null
    private var mBinding: IxviLinDialogBinding? = null

    /**
     * Scoped to the host activity, so it outlives a recreation of this fragment and carries the
     * two info objects and the callback across it.
     */
    private val viewModel: PriceDialogViewModel by activityViewModels()

    @Inject
    lateinit var homeApi: SessionManager

    init {
        // Runs in the constructor, before any lifecycle callback, including show, reads homeApi.
        IxviLinDialogInjector.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, GroupBuyStringIds.firstStringId)

        // A non-null bundle means the fragment was recreated, and the lateinit fields are still
        // unassigned. If the view model no longer holds the data, the dialog dismisses itself and
        // the fields stay unassigned.
        if (savedInstanceState != null) {
            if (viewModel.priceInfo == null || viewModel.bActivityInfo == null) {
                dismiss()
                return
            }
            actInfo = viewModel.priceInfo!!
            bActInfo = viewModel.bActivityInfo!!
            action = viewModel.callback
        } else {
            // First creation: publish the values handed to the factory so that a later recreation
            // can find them.
            viewModel.priceInfo = actInfo
            viewModel.bActivityInfo = bActInfo
            viewModel.callback = action
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(GroupBuyLayouts.ixviLinDialog, container, false)
        mBinding = IxviLinDialogBinding.bind(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
    }

    override fun onStart() {
        super.onStart()
        // By onStart the dialog and its window exist, so the size set here applies to the window
        // that is shown.
        val lp = dialog?.window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT

        dialog?.window?.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = mBinding ?: return
        // Covers the case where onCreate dismissed early and never assigned the fields; any access
        // would throw.
        if (!::bActInfo.isInitialized || !::actInfo.isInitialized) return
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.tvIxviLin.setOnClickListener {
            EventTracker.newEventBuilder()
                .putParam("page_sn", "82627")
                .putParam("page_id", homeApi.token)
                .pageElementSn(6671162)
                .opClick()
                .track()
            // A missing activity number or title is passed on as an empty string.
            IxviLinUtils.shareIxviLin(requireContext(),
                bActInfo.collectionActivityNo ?: "",
                bActInfo.title ?: "")
            dismiss()
        }
        // A 4 dp square block is placed between the images in the flex container.
        val divider = DisplayAdapter.dpToPx(4f)
        binding.flImages.setDividerDrawable(ColorBlockDrawable(divider, divider))
        // More than five goods: use the goods covers; otherwise the image-text covers, if there are more than five
        val showBanner = (bActInfo.goodsInfoWithSkuVoList?.size ?: 0) > 5
        // Example: with 7 goods, every non-empty goods cover is used, however many remain. With 3
        // goods and 6 usable image-text entries, those 6 are used. With 5 usable entries, takeIf
        // yields null and the single-image branch runs.
        val cImageList = if (showBanner) {
            bActInfo.goodsInfoWithSkuVoList?.mapNotNull { if (TextUtils.isEmpty(it.goodsCover)) null else it.goodsCover }
        } else {
            bActInfo.imageTextVos?.mapNotNull {
                // For type 1 entries whose content is a String, the content itself is taken as the
                // image; all other entries use their cover.
                if (it.type == 1 && it.content is String) {
                    it.content as String
                } else {
                    if (TextUtils.isEmpty(it.cover)) null else it.cover
                }
            }?.takeIf { it.size > 5 }
        }
        if (!cImageList.isNullOrEmpty()) {
            fillImage2Flex(binding, cImageList)
            binding.flImages.isVisible = true
            binding.ivCover.isVisible = false
            binding.kttIxviLinGoods.root.isVisible = false
            // Every branch sets the title's alignment and bottom margin itself, here start-aligned
            // with a 4 dp gap below the grid.
            binding.tvTitle.also {
                it.text = bActInfo.title
                it.isVisible = true
                it.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, DisplayAdapter.dpToPx(4f))
            }
        } else {
            // Takes the first non-empty goods cover. If there is no goods list or no such cover,
            // it falls back to the first usable image-text entry.
            val tImage = bActInfo.goodsInfoWithSkuVoList?.firstNotNullOfOrNull { if (TextUtils.isEmpty(it.goodsCover)) null else it.goodsCover } ?: bActInfo.imageTextVos?.firstNotNullOfOrNull {
                if (it.type == 1 && it.content is String) {
                    it.content as String
                } else {
                    if (TextUtils.isEmpty(it.cover)) null else it.cover
                }
            }
            // An empty content string from a type 1 entry also ends up here, so the text card is
            // shown instead of a cover.
            if (tImage.isNullOrEmpty()) {
                fillGoodInfo(binding)
                binding.flImages.isVisible = false
                binding.ivCover.isVisible = false
                binding.kttIxviLinGoods.root.isVisible = true
                binding.tvTitle.isVisible = false
            } else {
                GlideUtils.with(this@IxviLinDialog)
                    .load(tImage)
                    .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
                    .into(binding.ivCover)
                binding.flImages.isVisible = false
                binding.ivCover.isVisible = true
                binding.kttIxviLinGoods.root.isVisible = false
                // In the single-cover layout the title is centered with no bottom margin.
                binding.tvTitle.also {
                    it.text = bActInfo.title
                    val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                    lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 0)
                    it.gravity = Gravity.CENTER
                    it.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    it.isVisible = true
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // This reads bActInfo, so show may only be called on an instance built through the factory
        // methods. Otherwise the lateinit access throws.
        EventTracker.newEventBuilder()
            .putParam("page_sn", "82627")
            .putParam("page_id", homeApi.token)
            .pageElementSn(6671162)
            .putParam("activity_no", bActInfo.collectionActivityNo)
            .opImpression()
            .track()
        Log.i(TAG, "show, memInfo:${MemoryInfo.getMemorySummary()}")
    }

    private fun fillGoodInfo(binding: IxviLinDialogBinding) {
        binding.kttIxviLinGoods.tvIxviLinTitle.also {
            it.text = bActInfo.title
        }
        // The price range is shown only when price info exists; otherwise the price view is
        // hidden.
        if (actInfo.hasPriceInfo()) {
            binding.kttIxviLinGoods.tvIxviLinPrice.also {
                it.visible()
                it.text = KttGroupBuyHelper.formatPriceRange(actInfo.goodsMinPrice, actInfo.goodsMaxPrice)
            }
        } else {
            binding.kttIxviLinGoods.tvIxviLinPrice.gone()
        }
        binding.kttIxviLinGoods.tvIxviLinEndTime.also {
            // A missing or non-numeric end time becomes 0 before it is formatted as a countdown.
            it.text = "${KttGroupBuyHelper.formatCountdown(bActInfo.endTime?.toLongOrNull() ?: 0L)}后结束"
        }
    }

    private fun fillImage2Flex(binding: IxviLinDialogBinding, list: List<String>) {
        val size = DisplayAdapter.dpToPx(85f)
        // At most the first six images are added, each as an 85 dp center-cropped square loaded
        // with quarter-screen CDN parameters.
        list.take(6).forEach { imageUrl ->
            val image = AppCompatImageView(requireContext())
            val lp = ViewGroup.LayoutParams(size, size)
            image.layoutParams = lp
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideUtils.with(this@IxviLinDialog)
                .load(imageUrl)
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(image)
            binding.flImages.addView(image)
        }
    }

}
