package com.valdanor.pinduoduo.tiny.share.auto.guide;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils;
import com.valdanor.pinduoduo.tiny.share.ColorIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

/**
 * Hint screen launched above the accessibility settings page. Tapping anywhere closes it.
 */
public class RemindActivity extends Activity {
    public LinearLayout rootLayout;
    public TextView descText;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.remindActivity);
        StatusBarUtils.setStatusBarColor2(this, getResources().getColor(ColorIds.remindStatusBar));
        StatusBarUtils.setStatusBarDarkMode(this);
        StatusBarUtils.setFullScreenTranslucent(this);

        String remindExtra = getIntent().getStringExtra("remind_desc");

        rootLayout = findViewById(ShareViewIds.remindRoot);
        rootLayout.setOnClickListener(this::finishOnClick);

        descText = findViewById(ShareViewIds.remindDesc);
        descText.setText(remindExtra == null ? "" : remindExtra);

        //当前安卓版本
        TextView confirmBtn = findViewById(ShareViewIds.remindAndroidRTip);
        // The extra tip shows only on Android R, matching the tips dialog in
        // NormalPerSettingDialog.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            //安卓R
            confirmBtn.setVisibility(View.VISIBLE);
        } else {// 非安卓 R
            confirmBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the screen is left without finish, it closes and removes its task, so the hint never
        // stays behind the settings page.
        if (isFinishing()) {
            return;
        }
        try {
            finishAndRemoveTask();
        }catch (Exception e) {
            PLog.i("RemindActivity", e.getMessage() == null ? "" : e.getMessage());
        }
    }
    private void finishOnClick(View v){
        finish();
    }
}
