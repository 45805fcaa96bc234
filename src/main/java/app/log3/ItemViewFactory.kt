/*
 * Builds order list item views in a blank state: each method inflates a binding or constructs a
 * view, then clears texts, images, click handlers and child views and sets a fixed visibility.
 * Most also detach the root from any parent, because adding a view that still has one throws. Each
 * call returns a new instance; only the dividerSize drawable is shared.
 */
package app.log3

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.binding.FollowContentBinding
import app.ui.binding.FollowPriceBinding
import app.ui.binding.FollowTagsBinding
import app.ui.binding.OrderBadgeBinding
import app.ui.binding.OrderCardBinding
import app.ui.binding.OrderStatusBinding
import app.ui.binding.OrderTagsBinding
import app.ui2.DisplayAdapter
import com.valdanor.kuaituantuan.baseview.CenteredDrawableSpan
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.order.OrderColorIds
import com.valdanor.kuaituantuan.order.OrderDrawableIds
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import resources.ResourceDrawables

object ItemViewFactory {
    /**
     * When ResourceDrawables returns a drawable, its bounds become w by h (w = h = 40 gives
     * 0,0,40,40), so the span draws it at that size; on null the span is built from ctx and resId
     * with no size applied.
     */
    fun createSizedDrawable(ctx: Context, w: Int, h: Int, resId: Int): CenteredDrawableSpan {
        val drawable = ResourceDrawables.getDrawable(ctx, resId)
        return if (drawable != null) {
            drawable.setBounds(0, 0, w, h)
            CenteredDrawableSpan(drawable)
        } else {
            CenteredDrawableSpan(ctx, resId)
        }
    }

    /**
     * One ColorBlockDrawable of dpToPx(6f) by dpToPx(6f); every container given it shares this
     * object, so a change to it shows in all of them.
     */
    val dividerSize = ColorBlockDrawable(
        DisplayAdapter.dpToPx(6f), DisplayAdapter.dpToPx(6f)
    )

    fun createImageItem(inflater: LayoutInflater): OrderTagsBinding {
        val item = OrderTagsBinding.inflate(inflater)
        item.leftBottomIcon.setImageResource(0)
        item.avatarBorder.visibility = View.GONE
        // The participants icon starts hidden with no click handler.
        item.auctionParticipantsIcon.visibility = View.GONE
        item.auctionParticipantsIcon.setOnClickListener(null)
        // Old tag children are dropped before the divider is configured for the ones callers add.
        item.auctionTagContainer.removeAllViews()
        // 2: dividers between children only
        item.auctionTagContainer.setShowDivider(2)
        item.auctionTagContainer.setDividerDrawable(dividerSize)
        return item
    }

    fun createLoadingItem(context: Context, inflater: LayoutInflater): FollowContentBinding {
        val item = FollowContentBinding.inflate(inflater)
        // Index 0 of compoundDrawables is the left drawable; an AnimationDrawable already there is
        // stopped and reused, otherwise the loading animation is installed in that slot.
        val anim = item.followTagText.compoundDrawables[0]
        if (anim is AnimationDrawable) {
            anim.stop()
        } else {
            // The cast needs the loadingAnimation resource to be an AnimationDrawable; a null or
            // other drawable throws here.
            item.followTagText.setCompoundDrawables2(
                ResourceDrawables.getDrawable(context, OrderDrawableIds.loadingAnimation) as AnimationDrawable,
                null,
                null,
                null
            )
        }
        item.followTagText.text = null
        item.followTagText.setOnClickListener(null)
        // Only the tag text with its loading icon stays visible in the blank loading item.
        item.followContentText.visibility = View.GONE
        (item.root.parent as? ViewGroup)?.removeView(item.root)
        return item
    }

    fun createTitleItem(inflater: LayoutInflater): FollowTagsBinding {
        val item = FollowTagsBinding.inflate(inflater)
        item.tagsView.removeAllViews()
        item.root.setTitle(null)
        (item.root.parent as? ViewGroup)?.removeView(item.root)
        return item
    }

    fun createTextItem(inflater: LayoutInflater): FollowPriceBinding {
        val item = FollowPriceBinding.inflate(inflater)
        item.priceViewWrapper.setTitle(null)
        item.priceViewWrapper.setOnClickListener(null)
        item.tvMarketPrice.text = null
        item.tvMarketPrice.setCompoundDrawables2(null, null, null, null)
        item.tvMarketPrice.setOnClickListener(null)
        // Unlike the loading item, the market price text is forced visible, with its compound
        // drawables and click handler cleared.
        item.tvMarketPrice.visibility = View.VISIBLE
        item.root.setTitle(null)
        (item.root.parent as? ViewGroup)?.removeView(item.root)

        return item
    }

    fun createRoundImage(ctx: Context): RoundImageView {
        val item = RoundImageView(ctx)
        (item.parent as? ViewGroup)?.removeView(item)
        // Crops the image to fill the view; image, background, tag and click handler start empty.
        item.scaleType = ImageView.ScaleType.CENTER_CROP
        item.background = null
        item.setImageResource(0)
        item.tag = null
        item.setOnClickListener(null)
        return item
    }

    @SuppressLint("WrongConstant")
    fun createPriceText(ctx: Context): DrawableSizeTextView {
        val item = DrawableSizeTextView(ctx)
        (item.parent as? ViewGroup)?.removeView(item)
        // Text is 13 dip in the item text color with line height dpToPx(20f), and wraps over any
        // number of lines instead of one.
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        item.setTextColor(ctx.getColor(OrderColorIds.itemTextColor))
        item.lineHeight = DisplayAdapter.dpToPx(20f)
        item.gravity =
            Gravity.CENTER_VERTICAL or Gravity.LEFT
        item.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        item.isSingleLine = false
        item.maxLines = Int.MAX_VALUE
        // Right-hand drawables are drawn at dpToPx(18f) square with dpToPx(4f) padding from the
        // text; none is set yet.
        item.setDrawableRightSize(DisplayAdapter.dpToPx(18f), DisplayAdapter.dpToPx(18f))
        item.compoundDrawablePadding = DisplayAdapter.dpToPx(4f)
        item.setCompoundDrawables2(null, null, null, null)
        item.setOnClickListener(null)
        return item
    }

    fun createStatusItem(inflater: LayoutInflater): OrderStatusBinding {
        val item = OrderStatusBinding.inflate(inflater)
        item.root.setOnClickListener(null)
        item.statusIconAndCount.text = null
        // The right text gets the defaultPriceText resource rather than being cleared.
        item.tvRightText.setText(OrderResourceIds.defaultPriceText)
        (item.root.parent as? ViewGroup)?.removeView(item.root)
        return item
    }

    fun createEmptyItem(inflater: LayoutInflater): OrderBadgeBinding {
        val item = OrderBadgeBinding.inflate(inflater)
        item.root.setOnClickListener(null)
        (item.root.parent as? ViewGroup)?.removeView(item.root)
        return item
    }

    fun createTagItem(inflater: LayoutInflater): OrderCardBinding {
        val item = OrderCardBinding.inflate(inflater)
        item.checkIcon.setImageResource(0)
        item.actionButton.visibility = View.GONE
        item.actionButton.setOnClickListener(null)
        // Same tag container setup as createImageItem, sharing the same dividerSize drawable.
        item.auctionTagContainer.removeAllViews()
        // 2: dividers between children only
        item.auctionTagContainer.setShowDivider(2)
        item.auctionTagContainer.setDividerDrawable(dividerSize)
        return item
    }

    fun createDividerView(context: Context): View {
        // A bare View with the divider color as background and no layout params, so its size comes
        // from whoever adds it; every divider shares one id, so a lookup by that id finds the
        // first.
        return View(context).apply {
            setBackgroundResource(OrderColorIds.dividerColor)
            id = OrderViewIds.dividerView
        }
    }
}
