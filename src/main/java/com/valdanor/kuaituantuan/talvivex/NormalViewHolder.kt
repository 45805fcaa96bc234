/*
 * Holds the views of one full feed row and applies their fixed styling. All views are looked up
 * once, when the holder is created. The init block gives the time text a numeric typeface and
 * installs divider drawables on the footer layout and on both flex tag containers, so binding code
 * only has to fill in content. Holders are recycled, so this styling carries over from one bind to
 * the next and is never reapplied.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.talvivex.ui.TalviVexTagsBinding

import com.google.android.flexbox.FlexboxLayout
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView
import com.valdanor.kuaituantuan.baseview.util.UIUtils

import ui.DpUtils

class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatarImage = itemView.findViewById<ImageView>(R.id.tvMomentAvatar)
    val authorText = itemView.findViewById<TextView>(R.id.tvMomentAuthor)
    val likeView = itemView.findViewById<View>(R.id.tvMomentLikesContainer)
    val likeCountText = itemView.findViewById<TextView>(R.id.tvMomentLikedCount)
    val contentText = itemView.findViewById<DrawableSizeTextView>(R.id.tvMomentContent)
    val titleText = itemView.findViewById<TextView>(R.id.tvMomentTitle)
    val moreView = itemView.findViewById<View>(R.id.tvMomentSelfDelete)
    val shareView = itemView.findViewById<View>(R.id.tvMomentShare)
    val commentView = itemView.findViewById<View>(R.id.tvMomentComment)
    val picFlexLayout = itemView.findViewById<FlexboxLayout>(R.id.tvMomentContentPic)
    val tagLayout = itemView.findViewById<LinearLayout>(R.id.tvMomentTags)
    val tagFlexLayout = itemView.findViewById<FlexboxLayout>(R.id.tvMomentTagsText)
    val timeText = itemView.findViewById<TextView>(R.id.tvMomentRefTime)
    val locationText = itemView.findViewById<TextView>(R.id.tvMomentRefGoods)
    val replyText = itemView.findViewById<TextView>(R.id.tvMomentReply)
    val extraText = itemView.findViewById<TextView>(R.id.tvMomentOperation)
    val statusText = itemView.findViewById<TextView>(R.id.tvMomentStatus)
    val dateText = itemView.findViewById<TextView>(R.id.tvMomentRefDate)
    val labelText = itemView.findViewById<TextView>(R.id.tvMomentLabel)
    val footerLayout = itemView.findViewById<LinearLayout>(R.id.tvMyGroupsHeader)
    val bottomView = itemView.findViewById<View>(R.id.tvMomentOpContainer)
    val extraView = itemView.findViewById<View>(R.id.tvMomentRefRow)
    val adView = itemView.findViewById<View>(R.id.tvMomentRef)
    /**
     * The tag views come from a view binding over the tvMomentFlag subtree; its tagsLayout gets
     * its dividers in init.
     */
    val binding: TalviVexTagsBinding = TalviVexTagsBinding.bind(itemView.findViewById(R.id.tvMomentFlag))
    /**
     * Only resource ids are stored here, eight of them at indexes 0 to 7; this class looks up no
     * views for them.
     */
    val iconIds = arrayOf(R.id.tvMomentTitleFlag0,
        R.id.tvMomentTitleFlag1,
        R.id.tvMomentTitleFlag2,
        R.id.tvMomentTitleFlag3,
        R.id.tvMomentTitleFlag4,
        R.id.tvMomentTitleFlag5,
        R.id.tvMomentTitleFlag6,
        R.id.tvMomentTitleFlag7)
    init {
        timeText.typeface = UIUtils.getNumTypeface()
        // A LinearLayout draws middle dividers only when a divider drawable is set, and the next
        // line supplies one. The padding then insets each divider by 20dp at its ends.
        footerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        footerLayout.dividerDrawable = ColorBlockDrawable(DpUtils.dpToPx(20f),1)
        footerLayout.dividerPadding = DpUtils.dpToPx(20f)
        // FlexboxLayout spaces children using the divider drawable's size, so tags are separated
        // by gaps taken from this 3dp block.
        tagFlexLayout.setDividerDrawable(ColorBlockDrawable(DpUtils.dpToPx(3f),DpUtils.dpToPx(3f)))
        tagFlexLayout.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE)
        // The bound tags layout follows the same pattern, with 4dp values in place of 3dp.
        binding.tagsLayout.setDividerDrawable(ColorBlockDrawable(DpUtils.dpToPx(4f),DpUtils.dpToPx(4f)))
        binding.tagsLayout.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE)
    }
}
