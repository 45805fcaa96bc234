/*
 * Binds a center-card chat message into a row with header texts, a list of goods rows built into a
 * container, and a confirm button that reports the message to the row listener. onSetUpView reads
 * the card info and template name, passes them to showCenterCard, then calls updateSendStatus,
 * which maps the message status onto the status view and progress bar. getLayoutId picks the
 * layout by message direction. onFindViewById must run before binding, because every view field
 * used later is looked up there.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.chat.R;
import com.valdanor.im.chatapi.model.message.ChatKttCenterCardMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.sdk.pdd_main.submsg.KttCenterCardMessage;
import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.glide.GlideUtils;

import java.util.Arrays;
import java.util.List;

public class ChatRowKttCenterCard extends ChatRow {

    private static final String TAG = "ChatRowKttCenterCard";

    List<String> wholeWidthTemplate = Arrays.asList(
            "ktt_visitor_enter_conv_auto_send_order_card"
            , "ktt_visitor_click_recommend_group"
            , "ktt_visitor_enter_conv_auto_send_group_card");

    /**
     * Receive-direction messages use the received-card layout, and any other direction value gets
     * the sent-card layout.
     */
    public static int getLayoutId(@NonNull Direct direct) {
        return direct == Direct.RECEIVE ?
                R.layout.chat_row_recv_ktt_center_card : R.layout.chat_row_send_ktt_center_card;
    }

    public ChatRowKttCenterCard(@NonNull View itemView) {
        super(itemView);
    }

    private LinearLayout itemContainer;

    private TextView confirmBtn;

    private TextView titleTv;

    private TextView timeDescTv;

    private LinearLayout llContentLayout;

    @Override
    public void onFindViewById() {
        // The content block is set visible on every lookup, whatever visibility the layout gives
        // it.
        llContentLayout = (LinearLayout) findViewById(R.id.ll_content);
        llContentLayout.setVisibility(View.VISIBLE);

        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        titleTv = (TextView) findViewById(R.id.title_tv);
        timeDescTv = (TextView) findViewById(R.id.time_desc_tv);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
    }

    /**
     * Runs the base error handling, then shows the status view and hides the progress bar, so a
     * failed send leaves the status view as the only state marker.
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
     * In the sending state the status view is hidden, hideAckedViewOnSending runs, and the
     * progress bar appears only for send-direction messages.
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

    /**
     * Set on each bind by casting mMessage, so binding any other message type here throws
     * ClassCastException.
     */
    ChatKttCenterCardMessage mKttCenterCardMessage;

    @Override
    public void onSetUpView() {
        mKttCenterCardMessage = (ChatKttCenterCardMessage) mMessage;
        KttCenterCardMessage.KttCenterCardInfo kttCenterCardInfo = mKttCenterCardMessage.getKttCenterCardBody().getInfo();

        Message.MessageExt messageExt = mKttCenterCardMessage.getKttCenterCardBody().getMessageExt();

        // The template name falls back to an empty string when the message ext has none, so
        // showCenterCard never receives null here.
        String mTemplateName = "";
        if (!TextUtils.isEmpty(messageExt.templateName)) {
            mTemplateName = messageExt.templateName;
        }

        showCenterCard(kttCenterCardInfo, mTemplateName);

        // Status views are refreshed after the card content, so a reused row reflects this
        // message's send state.
        updateSendStatus(mMessage);
    }

    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Receive-direction rows never show the progress bar, even while the status is SENDING.
     */
    public void showProgressBar() {
        if (!mMessage.isSendDirect()) {
            return;
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header texts are written only when non-empty. Otherwise each view keeps its current text,
     * which on a reused row can be the previous message's.
     */
    private void showCenterCard(KttCenterCardMessage.KttCenterCardInfo info, String templateName) {
        PLog.d(TAG, "showVisitorCard : " + templateName);
        PLog.d(TAG, "showVisitorCard : " + info);
        KttCenterCardMessage.KttCenterCardInfo.CenterCardElement titleElement = info.getTitleElement();
        KttCenterCardMessage.KttCenterCardInfo.CenterCardElement descButtonElement = info.getDescButtonElement();

        if (titleElement != null && !TextUtils.isEmpty(titleElement.text)) {
            titleTv.setText(titleElement.text);
        }

        if (descButtonElement != null && !TextUtils.isEmpty(descButtonElement.text)) {
            timeDescTv.setText(descButtonElement.text);
        }

        if (descButtonElement != null && !TextUtils.isEmpty(descButtonElement.getButtonText())) {
            confirmBtn.setText(descButtonElement.getButtonText());
        }

        List<KttCenterCardMessage.KttCenterCardInfo.CenterCardElement> singleGoodsCardElement = info.getAllShortCardElement();

        List<KttCenterCardMessage.KttCenterCardInfo.CenterCardElement> goodsCardElements = info.getMultiGoodsCardElement();

        // 优先短卡片，然后多卡片

        if (singleGoodsCardElement != null && !singleGoodsCardElement.isEmpty()) {
            goodsCardElements = singleGoodsCardElement;
        }

        // Cleared first so that rebinding a reused row replaces the goods rows instead of
        // appending to them.
        itemContainer.removeAllViews();
        if (goodsCardElements != null && !goodsCardElements.isEmpty()) {
            int size = goodsCardElements.size();
            for (int i = 0; i < goodsCardElements.size(); i++) {
                KttCenterCardMessage.KttCenterCardInfo.CenterCardElement centerCardElement = goodsCardElements.get(i);
                // Each goods element gets a freshly inflated row. With no parent passed, the item
                // root's layout params are not applied, and addView later gives it the container's
                // default params.
                View itemView = LayoutInflater.from(itemContainer.getContext())
                        .inflate(R.layout.chat_center_card_item_layout, null);
                RoundImageView goodsIcon = (RoundImageView) itemView.findViewById(R.id.goods_img);

                com.valdanor.im.uikit.utils.GlideUtils.loadDefault(llContentLayout.getContext(), centerCardElement.thumbUrl,
                        goodsIcon, GlideUtils.ImageCDNParams.QUARTER_SCREEN);

                TextView titleTv = (TextView) itemView.findViewById(R.id.goods_desc_tv);
                titleTv.setText(centerCardElement.goodsName);

                TextView specTv = (TextView) itemView.findViewById(R.id.goods_spec_tv);
                // The spec row hides when spec is empty, and otherwise shows the spec after a
                // fixed label prefix.
                if (TextUtils.isEmpty(centerCardElement.spec)) {
                    specTv.setVisibility(View.GONE);
                } else {
                    specTv.setVisibility(View.VISIBLE);
                    specTv.setText("规格: " + centerCardElement.spec);
                }

                TextView priceTv = (TextView) itemView.findViewById(R.id.goods_amount_tv);
                // The short list may be null here when the items came from the multi-goods list. A
                // non-empty short list means the items came from it, so the discount tag is shown.
                // Multi-goods items show the formatted price instead.
                if (singleGoodsCardElement != null && !singleGoodsCardElement.isEmpty()) {
                    if (TextUtils.isEmpty(centerCardElement.discountTag)) {
                        priceTv.setVisibility(View.GONE);
                    } else {
                        priceTv.setVisibility(View.VISIBLE);
                        priceTv.setText("¥" + centerCardElement.discountTag);
                    }
                } else {
                    // Only a positive price is shown, converted by formatFenToYuanWithUnit, and a
                    // price of 0 or below hides the field.
                    if (centerCardElement.price > 0) {
                        priceTv.setVisibility(View.VISIBLE);
                        priceTv.setText(PriceFormatUtils.formatFenToYuanWithUnit((centerCardElement.price)));
                    } else {
                        priceTv.setVisibility(View.GONE);
                    }
                }

                TextView countTv = (TextView) itemView.findViewById(R.id.goods_num_tv);
                // A count of 3 renders as +3 followed by the piece suffix, and a count of 0 or
                // below hides the field.
                if (centerCardElement.count > 0) {
                    countTv.setVisibility(View.VISIBLE);
                    countTv.setText("+" + centerCardElement.count + "件");
                } else {
                    countTv.setVisibility(View.GONE);
                }

                View splitLine = itemView.findViewById(R.id.split_line);
                // The divider is hidden only under the last row: with 3 goods, rows 0 and 1 show
                // it and row 2 does not.
                if (i == size - 1) {
                    splitLine.setVisibility(View.GONE);
                } else {
                    splitLine.setVisibility(View.VISIBLE);
                }

                itemContainer.addView(itemView);
            }

        }

        // The listener is reattached on every bind and reads mMessage at click time, so it reports
        // whatever message the row holds when tapped.
        confirmBtn.setOnClickListener(view -> {
            int gap = 800;
            // Clicks that ClickThrottle reports as within the 800 gap are dropped, so rapid repeat
            // taps do not each reach onItemClick.
            if (ClickThrottle.isWithinGap(gap)) {
                return;
            }

            if (mChatRowListener != null) {
                mChatRowListener.onItemClick(mMessage);
            }
        });
    }

    @Override
    public void updateSendStatus(ChatMessage message) {
        // Switches on mMessage's status rather than the message parameter. Statuses other than
        // RECEIVED, SEND_FAILED and SENDING leave the status and progress views unchanged.
        switch (mMessage.getStatus()) {
            case RECEIVED: {
                onMessageSuccess();
                break;
            }

            case SEND_FAILED: {
                onMessageError();
                break;
            }

            case SENDING: {
                onMessageInProgress();
                break;
            }
        }

        com.valdanor.im.uikit.utils.GlideUtils.isSafe(mContext);
    }
}
