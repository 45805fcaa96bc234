/*
 * Dialog that asks the user to follow an account; its title, subtitle, page tracking ids and
 * result callback are public fields set before it is shown. onCreate hides the title or subtitle
 * view when its text is empty. It records an impression event only for the follow-account title
 * with pageSn set. Cancel reports code 0; follow reports code 1 and opens a mini program article
 * page; both pass an empty Bundle and dismiss.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

import java.util.HashMap;

import app.info.KttAppInfo;
import callback.ResultCallback;
import event.tracking.EventTracker;

public class KttFollowOfficialAccountsDialog extends SafeDialog {
    public String title;
    public String subtitle;
    public ResultCallback<Bundle> callback;
    public String pageSn;
    public String pageId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.followOfficialAccountsDialog);
        // Only outside touches are disabled; a back press is left to the default dialog behavior
        // and does not call callback.
        setCanceledOnTouchOutside(false);
        findViewById(ShareViewIds.followCancel).setOnClickListener(this::onCancelClick);
        findViewById(ShareViewIds.followConfirm).setOnClickListener(this::onFollowClick);
        TextView follow_title =  (TextView) findViewById(ShareViewIds.followTitle);
        if (TextUtils.isEmpty(title)) {
            follow_title.setVisibility(View.GONE);
        } else {
            follow_title.setText(title);
            // The impression is tracked only when pageSn is set and the title equals the
            // followAccountTitle string; other titles show without tracking.
            if (!TextUtils.isEmpty(pageSn) && title.equals(getContext().getString(ShareStrings.followAccountTitle))) {
                EventTracker.newEventBuilder().putParam("page_sn", pageSn)
                        .putParam("page_id", pageId)
                        .pageElementSn(5476769)
                        .opImpression()
                        .track();
            }
        }
        TextView follow_tips = (TextView) findViewById(ShareViewIds.followTips);
        if (TextUtils.isEmpty(subtitle)) {
            follow_tips.setVisibility(View.GONE);
        } else {
            follow_tips.setText(subtitle);
        }
    }

    private void onCancelClick(View view) {
        callback.onResult(0, new Bundle());
        dismiss();
    }

    private void onFollowClick(View view) {
        // Same condition as the impression, so clicks are tracked for the same dialogs; calling
        // equals on the resource string tolerates a null title.
        if (!TextUtils.isEmpty(pageSn) && getContext().getString(ShareStrings.followAccountTitle).equals(title)) {
            EventTracker.newEventBuilder().putParam("page_sn", pageSn)
                    .putParam("page_id", pageId)
                    .pageElementSn(5476769)
                    .opClick()
                    .track();
        }
        // The callback runs before the jump and the dismiss.
        callback.onResult(1, new Bundle());
        HashMap<String, String> map = new HashMap<>();
        map.put("mp_src", "https://mp.weixin.qq.com/s/0tV63f1nplJd3lFtFKrGRA");
        // Opens a page in the secondary mini program and passes a single mp_src parameter.
        MiniProgramJumper.launch(KttAppInfo.getSecondaryMiniProgramId(), "packageOther/pages/mpArticle/mpArticle",map);
        dismiss();
    }

    protected KttFollowOfficialAccountsDialog() {
        super(null);
    }
}
