/*
 * A LinearLayout that shows the sub-orders of one parent order as rows and lets the user pick some
 * of them to send. setChatOrderItem stores the order and calls initView, which rebuilds the rows
 * and clears selectedSubOrderSnSet. Each row shows a thumbnail, name, spec, price and quantity.
 * Checkbox listeners then add numbers to that set or remove them. The send tap reads the set,
 * enforces the three-order limit and passes the parent order number with the chosen sub-order
 * numbers to the SendClickListener. Only the first two rows show until the expand view is tapped.
 */
package com.valdanor.im.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanor.im.chat.R;
import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.ChatOrderItem;
import com.valdanor.kuaituantuan.data.service.ChatSubOrderItem;
import com.valdanor.kuaituantuan.data.service.SelectedOrderInfo;
import com.valdanor.pinduoduo.glide.GlideUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 订单区域的视图
 */
public class ChatOrderContainer extends LinearLayout {
    private Context context = null;
    private ChatOrderItem orderItem = null;
    private LinearLayout container = null;
    private LinearLayout expandLayout = null;
    private TextView sendTv = null;
    /**
     * Sub-order numbers currently ticked. Being a set, ticking the same row again adds nothing. It
     * is filled by the checkbox listeners, read by the send handler and emptied each time initView
     * rebuilds the rows.
     */
    private final Set<String> selectedSubOrderSnSet = new HashSet<>();
    private SendClickListener listener = null;
    // 限制最多选择3单
    private final int maxSelectedOrderNum = 3;

    public ChatOrderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.chat_order_container, this);
        container = (LinearLayout) findViewById(R.id.container);
        expandLayout = (LinearLayout) findViewById(R.id.expand_ll);
        sendTv = (TextView) findViewById(R.id.send_tv);
        sendTv.setOnClickListener((v) -> {
            // Returns early when ClickThrottle reports this tap falls within the 800 ms gap, so a
            // quick double tap sends only once.
            if (ClickThrottle.isWithinGap(800L)) {
                return;
            }
            // Nothing is sent until both a listener and an order have been set. The listener is
            // read at tap time, so it may be set before or after the order.
            if (listener != null && orderItem != null) {
                // 父订单下只有一个子订单时直接选中它
                if (orderItem.getSubOrderList() != null && orderItem.getSubOrderList().size() == 1) {
                    // initView hides the checkboxes when there is only one sub-order, so without
                    // this step the set would be empty and nothing would be selected.
                    selectedSubOrderSnSet.add(orderItem.getSubOrderList().get(0).getSubOrderSn());
                }
                // The check runs after the single-order add. With 4 ticked it shows the toast and
                // returns without sending; with 3 it passes. The selection is kept, so the user
                // can untick and tap again.
                if (selectedSubOrderSnSet.size() > maxSelectedOrderNum) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.max_selected_order_num_tips));
                    return;
                }
                SelectedOrderInfo selectedOrderInfo = new SelectedOrderInfo();
                selectedOrderInfo.setParentOrderSn(orderItem.getParentOrderSn());
                // The set is copied into a new list, so the list order follows HashSet iteration
                // and not the order in which rows were ticked.
                selectedOrderInfo.setSubOrderSnList(new ArrayList<>(selectedSubOrderSnSet));
                listener.onClick(selectedOrderInfo);
            }
        });
    }

    /**
     * Rebuilds all rows from orderItem. Does nothing when no order is set. When the sub-order list
     * is null, the selection is cleared but the old rows and the expand view are left as they
     * were.
     */
    public void initView() {
        if (orderItem == null) {
            return;
        }
        selectedSubOrderSnSet.clear();
        if (orderItem.getSubOrderList() != null) {
            List<ChatSubOrderItem> subOrderList = orderItem.getSubOrderList();
            container.removeAllViews();
            List<View> subOrderItemList = new ArrayList<>();
            // Checkboxes appear only when there is a choice to make, meaning two or more
            // sub-orders.
            boolean isNeedCheckBox = subOrderList.size() > 1;
            for (int i = 0; i < subOrderList.size(); i++) {
                ChatSubOrderItem subOrderItem = subOrderList.get(i);
                // Inflated without a parent. container.addView below attaches it.
                View subOrderItemView = LayoutInflater.from(context).inflate(R.layout.chat_sub_order_item, null);
                RoundImageView imageView = (RoundImageView) subOrderItemView.findViewById(R.id.sub_order_goods_img);
                // With an empty thumbnail URL no load is started, so the image view keeps whatever
                // the layout gives it.
                if (!TextUtils.isEmpty(subOrderItem.getThumbUrl())) {
                    GlideUtils.with(context).load(subOrderItem.getThumbUrl()).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(imageView);
                }
                TextView descTv = (TextView) subOrderItemView.findViewById(R.id.sub_order_goods_desc_tv);
                descTv.setText(subOrderItem.getGoodsName() == null ? "" : subOrderItem.getGoodsName());
                TextView specTv = (TextView) subOrderItemView.findViewById(R.id.sub_order_goods_spec_tv);
                String spec = subOrderItem.getSpec();
                if (TextUtils.isEmpty(spec)) {
                    specTv.setVisibility(GONE);
                } else {
                    specTv.setVisibility(VISIBLE);
                    specTv.setText("规格:" + spec);
                }
                TextView priceTv = (TextView) subOrderItemView.findViewById(R.id.sub_order_amount_tv);
                String rmbLable = "¥";
                // The raw getGoodsPrice value, with null treated as 0, goes through
                // PriceFormatUtils.formatFenToYuanPlain and is prefixed with the ¥ sign.
                priceTv.setText(rmbLable + PriceFormatUtils.formatFenToYuanPlain(subOrderItem.getGoodsPrice() == null ? 0L : subOrderItem.getGoodsPrice()));
                TextView numTv = (TextView) subOrderItemView.findViewById(R.id.sub_order_goods_num_tv);
                // A null quantity is shown as "+0".
                numTv.setText("+" + (subOrderItem.getGoodsNumber() == null ? "0" : subOrderItem.getGoodsNumber()));
                View lineView = subOrderItemView.findViewById(R.id.item_split_line);
                // The divider is hidden only under the last row, so no line trails the list.
                if (i == subOrderList.size() - 1) {
                    lineView.setVisibility(GONE);
                } else {
                    lineView.setVisibility(VISIBLE);
                }
                // Rows at index 2 and above start hidden. For example, with 5 sub-orders rows 0
                // and 1 show and rows 2 to 4 wait for the expand tap.
                if (i >= 2) {
                    subOrderItemView.setVisibility(GONE);
                } else {
                    subOrderItemView.setVisibility(VISIBLE);
                }
                CheckBox checkBox = (CheckBox) subOrderItemView.findViewById(R.id.item_check_box);
                checkBox.setVisibility(isNeedCheckBox ? VISIBLE : GONE);
                // Rows whose sub-order number is empty never enter or leave the selection set.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    String sn = subOrderItem.getSubOrderSn();
                    if (TextUtils.isEmpty(sn)) {
                        return;
                    }
                    if (isChecked) {
                        selectedSubOrderSnSet.add(sn);
                    } else {
                        selectedSubOrderSnSet.remove(sn);
                    }
                });
                // Tapping anywhere on the row toggles its checkbox, which fires the listener
                // above. This happens even when the checkbox is hidden.
                subOrderItemView.setOnClickListener(v -> {
                    checkBox.setChecked(!checkBox.isChecked());
                });
                subOrderItemList.add(subOrderItemView);
                container.addView(subOrderItemView);
            }
            // Uses the same more-than-two threshold as the hiding rule above, so the expand view
            // shows exactly when some rows are hidden.
            if (subOrderItemList.size() > 2) {
                expandLayout.setVisibility(VISIBLE);
            } else {
                expandLayout.setVisibility(GONE);
            }
            // The listener is replaced on every rebuild, so it reveals the rows of the current
            // build and then hides itself.
            expandLayout.setOnClickListener((v) -> {
                expandLayout.setVisibility(GONE);
                for (View itemView : subOrderItemList) {
                    itemView.setVisibility(VISIBLE);
                }
            });

        }
    }

    /**
     * Rebuilds immediately. Passing null leaves the previous rows on screen, because initView
     * returns early.
     */
    public void setChatOrderItem(ChatOrderItem itemData) {
        this.orderItem = itemData;
        this.initView();
    }

    public void showOrderContainer(boolean isShow) {
        if (isShow) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Receives the parent order number and the list of chosen sub-order numbers.
     */
    public interface SendClickListener {
        void onClick(SelectedOrderInfo selectedOrderInfo);
    }

    public void setSendClickListener(SendClickListener listener) {
        this.listener = listener;
    }

}
