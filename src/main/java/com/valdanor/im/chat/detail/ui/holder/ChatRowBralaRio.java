/*
 * Renders a card chat message in one of three layouts, chosen by the template name in the message
 * extension. The layouts are a text-and-image card, an order card built from a list of goods rows,
 * and a fallback that shows either a short goods card or a text-and-image card. onSetUpView casts
 * the bound message, fills the chosen layout, attaches long-press to whichever container is
 * visible, and then calls updateSendStatus. updateSendStatus sets the status and progress views
 * from the send status and loads mImageUrl into the image view. Clicks open a router page or
 * launch a mini program.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.common.reflect.TypeToken;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.ChatBralaRioMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.submsg.BralaRioMessage;
import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper;
import com.valdanor.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui2.DisplayAdapter;

import app.info.KttAppInfo;

/**
 * 商品卡消息
 */
public class ChatRowBralaRio extends ChatRow {
    private static final String TAG = "ChatRowBralaRio";

    private View mCardInfoLayout;
    private LinearLayout mOrderCardInfoLayout; //订单卡
    private ImageView mIvImage;
    private LinearLayout mLlLoading;
    private TextView mTvPercentage;
    /**
     * Written by showGroupCard and showOtherCard and read by updateSendStatus, so it must be set
     * before updateSendStatus runs.
     */
    private String mImageUrl;
    private TextView mBralaRioNameTv;
    private TextView mBralaRioTitleTv;
    private TextView mBralaRioTagTv;
    private View mBralaRioViewOld;
    private View mBralaRioViewNew;
    /**
     * Shown and hidden together with mBralaRioViewNew in showShortCard.
     */
    private View mKttMiniProgramView;

    /**
     * Set by onSetUpView; it is the same object as mMessage, cast to the card message type.
     */
    ChatBralaRioMessage mBralaRioMessage;

    /**
     * Only RECEIVE gets the receive layout; every other direction gets the send layout.
     */
    public static int getLayoutId(@NonNull Direct direct) {
        return direct == Direct.RECEIVE ?
                R.layout.chat_row_recv_ktt_card : R.layout.chat_row_send_ktt_card;
    }

    public ChatRowBralaRio(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void onFindViewById() {
        // The card views looked up here are used without null checks, so both layouts must contain
        // them; only the status and progress views are null-checked later.
        mCardInfoLayout = findViewById(R.id.rl_card_info);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mLlLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mTvPercentage = (TextView) findViewById(R.id.tv_percentage);
        mBralaRioNameTv = (TextView) findViewById(R.id.tv_card_name);
        mBralaRioTitleTv = (TextView) findViewById(R.id.tv_card_title);
        mBralaRioTagTv = (TextView) findViewById(R.id.tv_card_tag);
        mBralaRioViewNew = findViewById(R.id.ll_ktt_card);
        mBralaRioViewOld = findViewById(R.id.ll_ktt_card_old);
        mKttMiniProgramView = findViewById(R.id.ll_ktt_card_v2_mini_program);
        mOrderCardInfoLayout = (LinearLayout) findViewById(R.id.ll_order_card_info);
    }

    /**
     * Leaves the status view visible and removes every loading indicator.
     */
    @Override
    public void onMessageError() {
        super.onMessageError();
        if (mStatusView != null) {
            mStatusView.setVisibility(View.VISIBLE);
        }
        hideProgressBar();
    }

    /**
     * Hides the status view and shows the loading views; showProgressBar does nothing for received
     * messages.
     */
    @Override
    public void onMessageInProgress() {
        if (mStatusView != null) {
            mStatusView.setVisibility(View.GONE);
        }
        hideAckedViewOnSending();
        showProgressBar();
    }

    @Override
    public void onMessageSuccess() {
        if (mStatusView != null) {
            mStatusView.setVisibility(View.GONE);
        }
        hideProgressBar();
    }

    @Override
    public void onSetUpView() {
        // A message of any other type makes this cast throw ClassCastException.
        mBralaRioMessage = (ChatBralaRioMessage) mMessage;
        BralaRioMessage.BralaRioInfo bralaRioInfo = mBralaRioMessage.getBralaRioBody().getInfo();

        Message.MessageExt messageExt = mBralaRioMessage.getBralaRioBody().getMessageExt();
        String templateName;
        // A null or empty name becomes "", so the equals checks below are safe and an unknown name
        // falls through to showOtherCard.
        if(!TextUtils.isEmpty(messageExt.templateName)){
            templateName = messageExt.templateName;
        }else{
            templateName = "";
        }
        Log.i(TAG, "onSetUpView, mid:%s, templateName:%s", mBralaRioMessage.getMsgId(), templateName);

        // For example, "ktt_visitor_order_card" goes to showOrderCard, while "" or any unlisted
        // name goes to showOtherCard.
        if (templateName.equals("ktt_chat_send_single_img_card")) {
            showGroupCard(bralaRioInfo);
        } else if (templateName.equals("ktt_cs_order_card") || templateName.equals("ktt_visitor_order_card")){
            showOrderCard(bralaRioInfo);
        } else {
            showOtherCard(bralaRioInfo, templateName);
        }

        // 长按操作
        if (templateName.equals("ktt_cs_order_card") || templateName.equals("ktt_visitor_order_card")) {
            // Order templates get the long-press on the order container because showOrderCard
            // hides mCardInfoLayout. Returning true consumes the press, so no click fires after
            // it.
            mOrderCardInfoLayout.setOnLongClickListener((View v) -> {
                if (mChatRowListener != null) {
                    ChatLog.i(TAG, "imageCard, LongClick, mMessage:" + mMessage);
                    mChatRowListener.onItemLongClick(v, mMessage);
                }
                return true;
            });
        } else {
            mCardInfoLayout.setOnLongClickListener((View v) -> {
                if (mChatRowListener != null) {
                    ChatLog.i(TAG, "imageCard, LongClick, mMessage:" + mMessage);
                    mChatRowListener.onItemLongClick(v, mMessage);
                }
                return true;
            });
        }

        // Runs last so the image URL set by the show methods above is the one that gets loaded.
        updateSendStatus(mMessage);
    }

    /**
     * 判断是否需要进行H5跳转
     */
    private boolean isJumpH5(BralaRioMessage.BralaRioInfo.Text singleImageElementTextMode) {
        // True only when the text mode, its params and a non-empty h5JumpUrl are all present.
        return singleImageElementTextMode != null && singleImageElementTextMode.params != null && !TextUtils.isEmpty(singleImageElementTextMode.params.h5JumpUrl);
    }

    public void showProgressBar() {
        // Received messages never show the loading views.
        if (!mMessage.isSendDirect()) {
            return;
        }

        if (mLlLoading != null) {
            mLlLoading.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides the percentage text, which showProgressBar never shows.
     */
    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mTvPercentage != null) {
            mTvPercentage.setVisibility(View.GONE);
        }
        if (mLlLoading != null) {
            mLlLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSendStatus(ChatMessage message) {
        // Switches on mMessage, not on the message argument. Statuses other than these three leave
        // the status views as they are.
        switch (mMessage.getStatus()) {
            case RECEIVED:
                onMessageSuccess();
                break;
            case SEND_FAILED:
                onMessageError();
                break;
            case SENDING:
                onMessageInProgress();
                break;
            default:
                break;
        }
        // Returns before loading the image when isSafe reports false, after the status views have
        // already been updated.
        if (!com.valdanor.im.uikit.utils.GlideUtils.isSafe(mContext)) {
            return;
        }
        // Loads the current mImageUrl with the FULL_SCREEN CDN parameters.
        com.valdanor.im.uikit.utils.GlideUtils.loadDefault(mContext, mImageUrl, mIvImage, GlideUtils.ImageCDNParams.FULL_SCREEN);
    }

    /**
     * 图文混合消息
     */
    private void showGroupCard(BralaRioMessage.BralaRioInfo bralaRioInfo) {
        // Both elements are required. If either is missing, the method returns without changing
        // visibility, the title or the click listener.
        BralaRioMessage.BralaRioInfo.Element textElement = bralaRioInfo.getTextElement();
        BralaRioMessage.BralaRioInfo.Element singleImageElement = bralaRioInfo.getSingleImageElement();
        if (textElement == null || singleImageElement == null) {
            return;
        }
        // Shows the text-and-image layout with a zero top margin on the image.
        showShortCard(false);

        if (textElement.getTextMode() != null) {
            mBralaRioTitleTv.setText(textElement.getTextMode().title);
        }
        mImageUrl = singleImageElement.url;

        // Unlike the other two click handlers, this one is not throttled. An H5 URL is routed if
        // present; otherwise the mini program path is the click key plus "?" and the search
        // string, so key "pages/a" with search "id=3" becomes "pages/a?id=3". The params map is
        // passed empty.
        mCardInfoLayout.setOnClickListener((View view) -> {
            if (isJumpH5(textElement.getTextMode())) {
                Router.build(textElement.getTextMode().params.h5JumpUrl).go(mIvImage.getContext());
            } else {
                HashMap<String, String> params = new HashMap<>();
                String path = singleImageElement.getClickWebKey();
                String search = singleImageElement.getSearch();
                if (!TextUtils.isEmpty(search)) {
                    path = path + "?" + search;
                }
                Log.i(TAG, "imageCard, CLICKED, path:%s", path);
                MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(), path, params);
            }
        });
    }

    // mBralaRioViewOld: shortCard
    // mBralaRioViewNew: text and image card
    private void showOtherCard(BralaRioMessage.BralaRioInfo bralaRioInfo, String templateName) {
        // The short card takes priority when it is present. If neither the short card nor the
        // text-and-image pair exists, no layout changes, and the click listener below is still
        // installed but does nothing.
        PLog.i(TAG,"templateName : " + templateName + " bralaRioInfo : " + bralaRioInfo);
        BralaRioMessage.BralaRioInfo.Element shortCardElement = bralaRioInfo.getShortCardElement();
        BralaRioMessage.BralaRioInfo.Element textElement = bralaRioInfo.getTextElement();
        BralaRioMessage.BralaRioInfo.Element singleImageElement = bralaRioInfo.getSingleImageElement();

        if(shortCardElement != null) {
            showShortCard(true);
            mBralaRioNameTv.setText(shortCardElement.goodsName);
            if (!TextUtils.isEmpty(shortCardElement.discountTag)) {
                // The tag is shown with a "￥" prefix, for example "5" becomes "￥5"; when there is
                // no tag the text is set to empty.
                mBralaRioTagTv.setText("￥" + shortCardElement.discountTag);
            } else {
                mBralaRioTagTv.setText("");
            }
            mImageUrl = shortCardElement.thumbUrl;
        } else if(textElement != null && singleImageElement != null) {
            showShortCard(false);
            if (textElement.getTextMode() != null) {
                mBralaRioTitleTv.setText(textElement.getTextMode().title);
            }
            mImageUrl = singleImageElement.url;
        }

        mCardInfoLayout.setOnClickListener((View view) -> {
            // Drops the click when ClickThrottle reports it as within the 800 gap of an earlier
            // click.
            if (ClickThrottle.isWithinGap(800L)) {
                return;
            }
            if(shortCardElement != null) {
                Log.i(TAG, "shortCard : " + shortCardElement);
                // linkUrl must be a JSON object; if parsing returns null, nothing happens. The
                // matched value is cast to String, so it must be a JSON string.
                Map data = (Map) JsonUtils.fromJson(shortCardElement.linkUrl, new TypeToken<Map<String, Object>>() {}.getType());
                if (data == null) {
                    return;
                }
                String collectionActivityNo = "";
                // The first non-null key wins, in the order collectionActivityNo, activityNo,
                // activity_no. For example, {"activityNo":"A1"} routes to
                // "wsa_activity.html?collection_activity_no=A1&is_immersive=1". An empty or absent
                // value routes nowhere.
                if(data.get("collectionActivityNo") != null) {
                    collectionActivityNo = (String) data.get("collectionActivityNo");
                } else if(data.get("activityNo") != null) {
                    collectionActivityNo = (String) data.get("activityNo");
                } else if(data.get("activity_no") != null) {
                    collectionActivityNo = (String) data.get("activity_no");
                }
                if (!TextUtils.isEmpty(collectionActivityNo)) {
                    String url = Uri.parse("wsa_activity.html").buildUpon()
                            .appendQueryParameter("collection_activity_no", collectionActivityNo)
                            .appendQueryParameter("is_immersive", "1")
                            .build().toString();
                    Router.build(url).go(mContext);
                }

                // Stops here so the text-and-image branch below never runs for a short card.
                return;
            } else if(textElement != null && singleImageElement != null){
                if (isJumpH5(textElement.getTextMode())) {
                    Router.build(textElement.getTextMode().params.h5JumpUrl).go(mIvImage.getContext());
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    String path = singleImageElement.getClickWebKey();
                    String search = singleImageElement.getSearch();
                    if (!TextUtils.isEmpty(search)) {
                        path = path + "?" + search;
                    }
                    Log.i(TAG, "imageCard, CLICKED, path:%s", path);
                    MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(), path, params);
                }
            }
        });
    }

    /**
     * 订单卡
     */
    private void showOrderCard(BralaRioMessage.BralaRioInfo bralaRioInfo) {
        // Swaps to the order container and clears its rows, so rows from an earlier binding are
        // not added to again.
        mCardInfoLayout.setVisibility(View.GONE);
        mOrderCardInfoLayout.setVisibility(View.VISIBLE);
        mOrderCardInfoLayout.removeAllViews();

        // Inflates one row per element, in list order; an empty list leaves the container empty
        // but still clickable.
        List<BralaRioMessage.BralaRioInfo.Element> multiGoodsCardElements = bralaRioInfo.getMultiGoodsCardElement();
        for (int i = 0; i < multiGoodsCardElements.size(); i++) {
            BralaRioMessage.BralaRioInfo.Element multiGoodsCardElement = multiGoodsCardElements.get(i);

            // The row is inflated without a parent and only gets one at addView.
            View multiGoodsView = LayoutInflater.from(mOrderCardInfoLayout.getContext()).inflate(R.layout.chat_order_item_layout, null);
            RoundImageView logoImage = (RoundImageView) multiGoodsView.findViewById(R.id.goods_img);
            com.valdanor.im.uikit.utils.GlideUtils.loadDefault(mOrderCardInfoLayout.getContext(), multiGoodsCardElement.thumbUrl,
                    logoImage, GlideUtils.ImageCDNParams.QUARTER_SCREEN);
            TextView goodsDescTv = (TextView) multiGoodsView.findViewById(R.id.goods_desc_tv);
            goodsDescTv.setText(multiGoodsCardElement.goodsName);
            TextView goodsSpecTv = (TextView) multiGoodsView.findViewById(R.id.goods_spec_tv);
            if (!TextUtils.isEmpty(multiGoodsCardElement.spec)) {
                goodsSpecTv.setVisibility(View.VISIBLE);
                goodsSpecTv.setText("规格: " + multiGoodsCardElement.spec);
            } else {
                goodsSpecTv.setVisibility(View.GONE);
            }
            TextView goodsAmountTv = (TextView) multiGoodsView.findViewById(R.id.goods_amount_tv);
            // Shown only when price is above zero. The value is passed to the fen-to-yuan
            // formatter.
            if (multiGoodsCardElement.price > 0L) {
                goodsAmountTv.setVisibility(View.VISIBLE);
                goodsAmountTv.setText(PriceFormatUtils.formatFenToYuanWithUnit(multiGoodsCardElement.price));
            } else {
                goodsAmountTv.setVisibility(View.GONE);
            }
            TextView goodsNumTv = (TextView) multiGoodsView.findViewById(R.id.goods_num_tv);
            // Shown only when count is positive; a count of 2 reads "+2件".
            if (multiGoodsCardElement.count > 0) {
                goodsNumTv.setVisibility(View.VISIBLE);
                goodsNumTv.setText("+" + multiGoodsCardElement.count + "件");
            } else {
                goodsNumTv.setVisibility(View.GONE);
            }
            View splitLineView = multiGoodsView.findViewById(R.id.split_line);
            // Hides the divider on the last row only. With three rows, dividers show under rows 0
            // and 1.
            if (i == multiGoodsCardElements.size() - 1) {
                splitLineView.setVisibility(View.GONE);
            } else {
                splitLineView.setVisibility(View.VISIBLE);
            }

            mOrderCardInfoLayout.addView(multiGoodsView);
        }

        // The click uses only the single-goods element's linkUrl, not the rows shown above.
        BralaRioMessage.BralaRioInfo.Element singleGoodsCardElement = bralaRioInfo.getSingleGoodsCardElement();
        mOrderCardInfoLayout.setOnClickListener(v -> {
            if (ClickThrottle.isWithinGap(800L)) {
                return;
            }

            if (singleGoodsCardElement == null) {
                return;
            }

            if (TextUtils.isEmpty(singleGoodsCardElement.linkUrl)) {
                return;
            }
            // Parse failures, a null map and a non-string parentOrderSn all throw here and only
            // log the message. {"parentOrderSn":"123"} routes to
            // "wsa_ktt_order_detail_b.html?order_sn=123"; with no key, order_sn is left empty.
            try {
                Map data = (Map) JsonUtils.fromJson(singleGoodsCardElement.linkUrl, new TypeToken<Map<String, Object>>() {}.getType());
                String parentOrderSn = (String) data.get("parentOrderSn");

                String path = "wsa_ktt_order_detail_b.html?order_sn=" + (parentOrderSn != null ? parentOrderSn : "");
                Router.build(path).go(mContext);

            } catch (Exception e) {
                PLog.i(TAG, e.getMessage() != null ? e.getMessage() : "");
            }
        });
    }

    /**
     * Both branches show the card container and hide the order container. true shows only the old
     * short-card view with a 12dp top image margin; false shows the new view and the mini program
     * view with a zero margin. The image's parent must be a RelativeLayout, or the cast throws.
     */
    private void showShortCard(boolean showOld){
        mCardInfoLayout.setVisibility(View.VISIBLE);
        mOrderCardInfoLayout.setVisibility(View.GONE);
        if (showOld) {
            mKttMiniProgramView.setVisibility(View.GONE);
            mBralaRioViewNew.setVisibility(View.GONE);
            mBralaRioViewOld.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvImage.getLayoutParams();
            layoutParams.topMargin  = DisplayAdapter.dpToPx(12.0F);
            mIvImage.setLayoutParams(layoutParams);
        } else {
            mBralaRioViewNew.setVisibility(View.VISIBLE);
            mKttMiniProgramView.setVisibility(View.VISIBLE);
            mBralaRioViewOld.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvImage.getLayoutParams();
            layoutParams.topMargin  = DisplayAdapter.dpToPx(0.0F);
            mIvImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Exposes the card image view that updateSendStatus loads into.
     */
    public ImageView getImageView() {
        return mIvImage;
    }
}
