/*
 * Displays one picture as a card with a thumbnail, labels, a checkbox and a fade mask, and turns
 * clicks into GalleryEventDelegate calls. initViews runs from every constructor; it inflates the
 * card and attaches the click handlers. bindItem fills the card from a PicItem and remembers the
 * item and type so that rebind can repeat the bind. Checking the box writes cover and sort-order
 * values onto the item before notifying the delegate. setAlphaFraction fades the mask and the
 * close icon in opposite directions.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import kotlin.math.roundToInt
import com.xm.ktt.share.model.PicItem
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.DrawableIds
import com.valdanor.pinduoduo.tiny.share.ShareStrings
import viewbinding.CardItemBinding
import transformer.AlphaChangeListener

class GalleryImageViewerFrameLayout : FrameLayout, AlphaChangeListener {

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private lateinit var mBinding: CardItemBinding

    private lateinit var mask: Drawable
    private var picItem: PicItem? = null
    private var qrCodeType: Int? = 1
    private var eventDelegate: GalleryEventDelegate? = null

    /**
     * The card root consumes its own clicks here, so only taps on the surrounding frame reach
     * onRootClick and dismiss.
     */
    private fun onNoopClick(@Suppress("UNUSED_PARAMETER") view: View) {
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        eventDelegate?.onDismiss()
    }

    private fun onItemClick(@Suppress("UNUSED_PARAMETER") view: View) {
        picItem?.also { eventDelegate?.onPicRemoved(it) }
    }

    private fun onRootClick(@Suppress("UNUSED_PARAMETER") view: View) {
        eventDelegate?.onDismiss()
    }

    private fun onCheckedChanged(data: PicItem?, picType:Int?, @Suppress("UNUSED_PARAMETER") innerView: CompoundButton, state: Boolean) {
        if (data == null) return
        data.setCover(state)
        // For example, checked with type 0 gives sort order 0, while unchecked, or a null type,
        // gives -1.
        data.setSortOrder(if (state && picType != null) picType else -1)
        eventDelegate?.onPicSelected(data)
    }

    override fun setAlphaFraction(fraction: Float) {
        // The mask alpha runs opposite to the icon: fraction 0.85 gives 255 - 217 = 38, and
        // fraction 1 gives 0.
        mask.alpha = 255 - (255 * fraction).roundToInt()
        mask.invalidateSelf()
        mBinding.iconImage.alpha = fraction
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        mask = resources.getDrawable(DrawableIds.imgCheckedForeground)
        // The mask starts fully transparent, so the card shows none until setAlphaFraction is
        // called.
        mask.alpha = 0
        mBinding = CardItemBinding.inflate(inflater, this, true)
        mBinding.cardView.foreground = mask
        mBinding.iconImage.setOnClickListener(::onCloseClick)
        mBinding.subtitleText.setOnClickListener(::onItemClick)
        mBinding.root.setOnClickListener(::onNoopClick)
        setOnClickListener(::onRootClick)
    }

    /**
     * rebind() passes the type from the earlier bind, so the default 1 is used only before the
     * first bind.
     */
    fun bindItem(data: PicItem?, withQrCodeType: Int? = 1) {
        picItem = data
        qrCodeType = withQrCodeType
        GlideUtils.with(context)
            .load(data?.getLocalPath())
            .fitCenter()
            .into(mBinding.thumbnailImage)
        mBinding.detailText.text = if (data?.isVideo() == true) "相册视频" else "相册图片"
        val position = data?.getPosition()
        // A null item, or a position of 0 or below, leaves the subtitle empty; position 3 shows
        // "3".
        mBinding.subtitleText.text = if (position != null && position >= 1) position.toString() else ""
        mBinding.subtitleText.isSelected = data?.isChecked == true
        mBinding.checkBox.isChecked = data?.isCover() == true
        // The container is hidden for items with picType 1 or 2, and for every item whenever the
        // type passed in is -1.
        val infoContainerHidden = (data?.picType == 1) || (data?.picType == 2) || withQrCodeType == -1
        mBinding.infoContainer.visibility = if (infoContainerHidden) GONE else VISIBLE
        if (mBinding.infoContainer.visibility == VISIBLE) {
            // Only type 0 gets the first title; any other shown type, including null, gets the
            // second.
            mBinding.titleText.text = if (withQrCodeType == 0){
                AppContextHolder.getContext().getString(ShareStrings.zeroTypeTitle)
            } else {
                AppContextHolder.getContext().getString(ShareStrings.otherTypeTitle)
            }
        }
        // The listener is set after isChecked above, so that programmatic update is not delivered
        // to this listener. The listener captures this bind's data and type rather than reading
        // the fields.
        mBinding.checkBox.setOnCheckedChangeListener { button, state ->
            onCheckedChanged(data,withQrCodeType, button, state)
        }
    }

    fun rebind() {
        bindItem(picItem, qrCodeType)
    }

    fun setEventDelegate(eventDelegate: GalleryEventDelegate?) {
        this.eventDelegate = eventDelegate
    }

    companion object
}
