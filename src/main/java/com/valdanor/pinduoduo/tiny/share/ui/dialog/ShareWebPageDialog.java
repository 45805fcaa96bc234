/*
 * Shows a link, and optionally a title, before sharing to one of two channels. The labels and
 * hints are chosen by channelType: 0 picks one text set and any other value the other. Tapping the
 * link copies it. The two share buttons report result 1 with a bundle naming the chosen channel,
 * and the close button reports 2 with null.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import callback.ResultCallback;

import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.kuaituantuan.baseview.WebLinkTextView;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.tiny.common.utils.ClipboardUtils;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareStyleIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public class ShareWebPageDialog extends SafeDialog {

    /**
     * Gets 1 plus a bundle holding "chosen_channel_type" when a share button is tapped, or 2 with
     * null when closed.
     */
    public final ResultCallback<Bundle> callback;
    public final String title;
    public final String link;
    /**
     * 0 selects the webPageLabelWx and titleHintWx texts; any other value selects the Moments
     * texts.
     */
    public final int channelType;

    /**
     * Assigned in onCreate, so it is null until the dialog is created.
     */
    public WebLinkTextView linkText;

    public ShareWebPageDialog(@NonNull Context context, String title, String link, int channelType, ResultCallback<Bundle> callback) {
        super(context, ShareStyleIds.commonDialog);
        this.callback = callback;
        this.title = title;
        this.link = link;
        this.channelType = channelType;
    }

    /**
     * Dismisses before calling back, whereas the share handlers call back first.
     */
    private void onDismissClick(View view) {
        dismiss();
        callback.onResult(2, null);
    }

    private void onCopyClick(View view) {
        // With title "A" and link "B" the clipboard gets "A\nB"; with a null or empty title it
        // gets just "B".
        if (TextUtils.isEmpty(title)) {
            ClipboardUtils.copy(getContext(), link);
        } else {
            ClipboardUtils.copy(getContext(), title + "\n" + link);
        }
        ToastUtils.showToastMessage(getContext().getString(ShareStrings.linkCopied));
    }

    private void onShareWechatClick(View view) {
        // The hint depends on the dialog's channelType, not on the button; with channelType 1 and
        // a title, no toast appears here.
        if (channelType == 0 && !TextUtils.isEmpty(title)){
            ToastUtils.showToastMessage(getContext().getString(ShareStrings.shareTitleHint));
        }
        Bundle bundle = new Bundle();
        // Each button sends its own fixed value, 0 here and 1 for Moments, whatever channelType
        // is.
        bundle.putInt("chosen_channel_type", 0);
        callback.onResult(1, bundle);
        dismiss();
    }

    private void onShareMomentsClick(View view) {
        if (channelType == 0 && !TextUtils.isEmpty(title)){
            ToastUtils.showToastMessage(getContext().getString(ShareStrings.shareTitleHint));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("chosen_channel_type", 1);
        callback.onResult(1, bundle);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.shareWebPageDialog);
        findViewById(ShareViewIds.viewIdWebPageClose).setOnClickListener(this::onDismissClick);

        TextView labelText = findViewById(ShareViewIds.viewIdWebPageLabel);
        if (channelType == 0) {
            labelText.setText(getContext().getString(ShareStrings.webPageLabelWx));
        } else {
            labelText.setText(getContext().getString(ShareStrings.webPageLabelMoments));
        }

        View titleLayout = findViewById(ShareViewIds.viewIdWebPageTitleLayout);
        TextView titleText = findViewById(ShareViewIds.viewIdWebPageTitle);
        TextView titleHintText = findViewById(ShareViewIds.viewIdWebPageTitleHint);
        // A null or empty title hides the whole title block, hint included.
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            if (channelType == 0) {
                titleHintText.setText(getContext().getString(ShareStrings.titleHintWx));
            } else {
                titleHintText.setText(getContext().getString(ShareStrings.titleHintMoments));
            }
            titleText.setText(title);
        }

        linkText = findViewById(ShareViewIds.viewIdWebPageLink);
        linkText.setText(link);
        linkText.setOnClickListener(this::onCopyClick);

        findViewById(ShareViewIds.viewIdWebPageShareWx).setOnClickListener(this::onShareWechatClick);
        findViewById(ShareViewIds.viewIdWebPageShareMoments).setOnClickListener(this::onShareMomentsClick);
    }
}
