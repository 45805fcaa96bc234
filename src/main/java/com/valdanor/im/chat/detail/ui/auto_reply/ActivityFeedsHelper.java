/*
 * Builds one goods-image row for an auto-reply activity card and appends it to the given
 * LinearLayout, loading the picture through Glide and switching a divider and a video marker on or
 * off. The constructor is private, so the class is used only through its static method.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdanor.im.chat.R;
import com.valdanor.kuaituantuan.data.service.KttGoodsPicInfo;
import com.valdanor.pinduoduo.glide.GlideUtils;

public class ActivityFeedsHelper {

    public static void addImage(Context context, KttGoodsPicInfo goodsPicInfo, boolean addDivider, LinearLayout linearLayout) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.chat_auto_reply_feeds_list_image_item, null);
        ImageView goodsIv = itemView.findViewById(R.id.iv_goods_url);
        ImageView videoCoverIv = itemView.findViewById(R.id.iv_video_cover);
        View divider = itemView.findViewById(R.id.v_divider);

        GlideUtils.with(context).load(goodsPicInfo.getPicUrl())
                .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                .into(goodsIv);
        // The caller decides whether the divider shows. ActivityFeedsHolder passes true for
        // indices 0 and 1 and false for index 2, so a third image never gets a divider.
        if (addDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        if (goodsPicInfo.isPlayVideo()) {
            videoCoverIv.setVisibility(View.VISIBLE);
        } else {
            videoCoverIv.setVisibility(View.GONE);
        }

        linearLayout.addView(itemView);
    }

    private ActivityFeedsHelper() {
    }
}
