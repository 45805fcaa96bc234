/*
 * Screen for choosing a manual or automatic transfer mode and, for automatic, a count and a
 * priority. On setup it wires the click handlers and asks the conversation service for the stored
 * preference, whose response fills the views through refreshUi. The chosen state lives only in the
 * views: the visible check mark gives the mode, and the two tip texts hold the count and priority
 * labels, which the mapping helpers turn back into numbers. Confirm builds a
 * SetTransferPreferenceReq from those views and sends it. On success it posts a
 * TransferSessionResult on the default EventBus and closes the page.
 */
package com.valdanor.im.chat.detail.ui.transfer;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.events.TransferSessionResult;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.SetTransferPreferenceReq;
import com.valdanor.kuaituantuan.data.service.TransferPreferenceResp;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route("transfer_setting_page")
public class CustomerTransferSettingFragment extends BaseFragment {
    private static final String TAG = "CustomerTransferSettingFragment";

    private View mBackView;
    private TextView mTitleTv;
    private TextView mConformTv;

    private View mManualLayout;
    private View mAutoLayout;
    private View mManualCheckedIv;
    private View mAutoCheckedIv;

    private View mAutoDetailLayout;
    private View mAutoDetailCountLayout;
    private View mAutoDetailPriorityLayout;
    private TextView mAutoDetailCountTv;
    private TextView mAutoDetailPriorityTv;

    /**
     * The label arrays are read when the fragment is constructed. By the indexes used, the count
     * helpers need at least three short and long labels and the priority helpers at least two.
     */
    private final String[] shortCountList = ResourceUtils.getStringArray(R.array.chat_transfer_auto_count_short);
    private final String[] longCountList = ResourceUtils.getStringArray(R.array.chat_transfer_auto_count_long);
    private final String[] priorityTypes = ResourceUtils.getStringArray(R.array.chat_transfer_auto_priority);

    /**
     * Maps a count to its short label: 20 gives index 0, 30 gives 1 and 50 gives 2; any other
     * value, e.g. 40 or 0, falls back to the 20 label.
     */
    private String getShortCount(int count) {
        String ret;
        switch (count) {
            case 30:
                ret = shortCountList[1];
                break;
            case 50:
                ret = shortCountList[2];
                break;
            case 20:
            default:
                ret = shortCountList[0];
                break;
        }
        return ret;
    }

    /**
     * Inverse of getShortCount, matching the displayed label: index 1 gives 30 and index 2 gives
     * 50. Anything else, including text that matches no label, gives 20.
     */
    private int getShortCountSize(String count) {
        int ret = 0;
        if (TextUtils.equals(count, shortCountList[1])) {
            ret = 30;
        } else if (TextUtils.equals(count, shortCountList[2])) {
            ret = 50;
        } else {
            ret = 20;
        }
        return ret;
    }

    private String getPriorityType(boolean shortLongType) {
        return shortLongType ? priorityTypes[1] : priorityTypes[0];
    }

    /**
     * Turns a priority label into the value sent to the server: the second label gives 2 and any
     * other text gives 1. A response with the short flag set therefore shows priorityTypes[1] and
     * is saved back as 2.
     */
    private int getPriorityIndex(String priorityType) {
        int ret = 0;
        if (TextUtils.equals(priorityType, priorityTypes[1])) {
            ret = 2;
        } else {
            ret = 1;
        }

        return ret;
    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mConformTv = (TextView) findViewById(R.id.tv_confirm);
        mBackView = findViewById(R.id.ll_back);
        mBackView.setOnClickListener(v -> {
            safetyFinish();
        });

        mManualLayout = findViewById(R.id.ll_transfer_manual);
        mAutoLayout = findViewById(R.id.ll_transfer_auto);
        mManualCheckedIv = findViewById(R.id.iv_manual_checked_img);
        mAutoCheckedIv = findViewById(R.id.iv_auto_checked_img);

        mAutoDetailLayout = findViewById(R.id.ll_auto_detail);
        mAutoDetailCountLayout = mAutoDetailLayout.findViewById(R.id.rl_transfer_count);
        mAutoDetailPriorityLayout = mAutoDetailLayout.findViewById(R.id.rl_transfer_priority);
        mAutoDetailCountTv = (TextView) mAutoDetailLayout.findViewById(R.id.tv_transfer_count_tip);
        mAutoDetailPriorityTv = (TextView) mAutoDetailLayout.findViewById(R.id.tv_transfer_priority_tip);
    }

    @Override
    public void setUpView() {
        mTitleTv.setText(R.string.chat_customer_setting_transfer);
        mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);

        setListener();

        // Called after setListener so the handlers are already in place; until the response
        // arrives, the tips show the layout's own text.
        getTransferPreference();
    }

    /**
     * Shows exactly one check mark, and the auto detail block is visible only in automatic mode;
     * setTransferPreference later reads the manual mark's visibility as the mode.
     */
    private void updateCheckMode(boolean manualCheck) {
        if (manualCheck) {
            mManualCheckedIv.setVisibility(View.VISIBLE);
            mAutoCheckedIv.setVisibility(View.GONE);
            mAutoDetailLayout.setVisibility(View.GONE);
        } else {
            mManualCheckedIv.setVisibility(View.GONE);
            mAutoCheckedIv.setVisibility(View.VISIBLE);
            mAutoDetailLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        mManualLayout.setOnClickListener(v -> {
            updateCheckMode(true);
        });
        mAutoLayout.setOnClickListener(v -> {
            updateCheckMode(false);
        });
        mConformTv.setOnClickListener(v -> {
            setTransferPreference();
        });
        mAutoDetailCountLayout.setOnClickListener(v -> {
            showPickCountDialog();
        });
        mAutoDetailPriorityLayout.setOnClickListener(v -> {
            showPickPriorityDialog();
        });
    }

    private void showPickCountDialog() {
        String title = ResourceUtils.getString(R.string.chat_customer_setting_transfer_manual);

        List<PickTransferAutoConfigDialog.Item> itemList = new ArrayList<>();
        // The current size comes from the tip text and is always 20, 30 or 50, so exactly one of
        // the three options starts checked.
        int curSize = getShortCountSize(mAutoDetailCountTv.getText().toString());
        itemList.add(new PickTransferAutoConfigDialog.Item(String.valueOf(20), longCountList[0], 20 == curSize));
        itemList.add(new PickTransferAutoConfigDialog.Item(String.valueOf(30), longCountList[1], 30 == curSize));
        itemList.add(new PickTransferAutoConfigDialog.Item(String.valueOf(50), longCountList[2], 50 == curSize));

        PickTransferAutoConfigDialog dialog = new PickTransferAutoConfigDialog(getActivity(), title, itemList, result -> {
            // The result is parsed as a number and shown as its short label, e.g. 30 becomes
            // shortCountList[1].
            int size = Integer.parseInt(result);
            mAutoDetailCountTv.setText(getShortCount(size));
        });
        dialog.show();
    }

    private void showPickPriorityDialog() {
        String title = ResourceUtils.getString(R.string.chat_customer_setting_transfer_auto);

        int priorityIndex = getPriorityIndex(mAutoDetailPriorityTv.getText().toString());

        List<PickTransferAutoConfigDialog.Item> itemList = new ArrayList<>();
        // The option titles are the priority labels themselves, with empty descriptions.
        itemList.add(new PickTransferAutoConfigDialog.Item(priorityTypes[0], "", priorityIndex == 1));
        itemList.add(new PickTransferAutoConfigDialog.Item(priorityTypes[1], "", priorityIndex == 2));

        PickTransferAutoConfigDialog dialog = new PickTransferAutoConfigDialog(getActivity(), title, itemList, result -> {
            // Stored as text; getPriorityIndex maps it to 1 or 2 when saving.
            mAutoDetailPriorityTv.setText(result);
        });
        dialog.show();
    }

    private void getTransferPreference() {
        ApiEventListener<TransferPreferenceResp> callback = DoraemonTools.newCallback(new ApiEventListener<TransferPreferenceResp>() {
            @Override
            public void onDataReceived(TransferPreferenceResp data) {
                Log.i(TAG, "getTransferPreference, resp:%s", data);
                // Overwrites the mode, count and priority views with the server's values.
                refreshUi(data);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(int code, String reason) {
                // On failure, the views keep their layout defaults and only the reason is shown.
                ToastUtils.showToastMessage(reason);
            }
        }, ApiEventListener.class, getActivity());

        ImServices.getConvService().getTransferPreference(callback);
    }

    private void setTransferPreference() {
        // A visible manual mark gives mode 1, otherwise 2. Size and priority are sent in both
        // modes.
        int mode = mManualCheckedIv.getVisibility() == View.VISIBLE ? 1 : 2;
        int size = getShortCountSize(mAutoDetailCountTv.getText().toString());
        int priority = getPriorityIndex(mAutoDetailPriorityTv.getText().toString());

        SetTransferPreferenceReq req = new SetTransferPreferenceReq(mode, size, priority);

        ApiEventListener<Void> callback = DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                ToastUtils.showToastById(R.string.chat_update_success);

                // Listeners receive the time of success and the exact request that was saved. The
                // page closes only on success, so a failure leaves it open for another try.
                EventBus.getDefault().post(new TransferSessionResult(System.currentTimeMillis()).setReq(req));
                delayFinish();
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(int code, String reason) {
                ToastUtils.showToastMessage(reason);
            }
        }, ApiEventListener.class, getActivity());

        ImServices.getConvService().setTransferPreference(req, callback);
    }

    /**
     * resp must be non-null. A transfer size other than 20, 30 or 50 is shown as the 20 label and
     * would be saved back as 20.
     */
    private void refreshUi(TransferPreferenceResp resp) {
        updateCheckMode(resp.isManualMode());

        mAutoDetailCountTv.setText(getShortCount(resp.getTransferSize()));
        mAutoDetailPriorityTv.setText(getPriorityType(resp.isShortPriorityType()));
    }

    @Override
    public boolean enableLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_transfer_setting;
    }
}
