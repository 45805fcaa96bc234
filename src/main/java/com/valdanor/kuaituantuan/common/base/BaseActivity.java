/*
 * Base activity shared by the app's screens. On a touch down outside the focused EditText it
 * clears focus and hides the keyboard, but only when a subclass's shouldClearFocus allows it. It
 * passes Resources through DisplayAdapter on every lookup and logs lifecycle steps. It sends page
 * tracking events keyed by pageSn and pageId, and it sets the status bar icon mode through
 * vendor-specific or standard window flags. Reporting stays silent until setPageSn gives a
 * non-empty sn.
 */
package com.valdanor.kuaituantuan.common.base;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.ui2.DisplayAdapter;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.adapter.MiuiUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.utils.KeyboardUtils2;
import com.valdanor.pinduoduo.basekit.util.SmartBarCompat;
import event.tracking.EventTracker;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Tracks the last mode written by applyStatusBarFlags.
     */
    public boolean statusBarDarkMode = false;

    /**
     * An empty pageSn turns off all four report methods; setPageSn sets pageSn and pageId
     * together.
     */
    public String pageSn = "";
    public String pageId = "";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always continues to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // shouldClearFocus returns false here, so nothing happens unless a subclass overrides
            // it. It may be called with null when nothing has focus.
            if (shouldClearFocus(v) && v instanceof EditText) {
                Rect r = new Rect();
                v.getGlobalVisibleRect(r);
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                // Compares raw screen coordinates with the field's global visible rect. For
                // example, with a rect spanning y 100 to 200, a touch at y 500 clears focus and
                // hides the keyboard.
                if (!r.contains(rawX, rawY)) {
                    v.clearFocus();
                    KeyboardUtils2.hideSoftInput(v);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Adaptation runs on every call, against the Resources object that super returns.
        DisplayAdapter.adapt(resources);
        return resources;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("BaseActivity", "onActivityResult, requestCode:%s, resultCode:%s", requestCode, resultCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BaseActivity", "onCreate, savedInstanceState:%s, class:%s", savedInstanceState, getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BaseActivity", "onDestroy, class:%s", getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BaseActivity", "onPause");
    }

    public final String generatePageId() {
        StringBuilder sb = new StringBuilder();
        // Built as pageSn, current epoch millis and ten random digits joined by underscores, for
        // example "sn_<millis>_<10 digits>", so repeated calls with the same sn still differ.
        sb.append(pageSn).append('_').append(System.currentTimeMillis()).append('_').append(org.apache.commons.lang3.RandomStringUtils.randomNumeric(10));
        String pageId = sb.toString();
        PLog.i("BaseActivity", "pageId : " + pageId);
        return pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageSn2() {
        return pageSn;
    }

    public void reportElementClick(int clickEventCode) {
        // Each report method attaches both page_sn and page_id and sends an event only when pageSn
        // is non-empty.
        if (TextUtils.isEmpty(pageSn)) return;
        EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageId)
                .pageElementSn(clickEventCode)
                .opClick()
                .track();
    }

    public void reportPageLoad() {
        if (TextUtils.isEmpty(pageSn)) {
            return;
        }
        EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageId)
                .opPageView()
                .track();
    }

    public void reportPageLeave() {
        if (TextUtils.isEmpty(pageSn)) {
            return;
        }
        // Leave and back share the "epv" operation and are told apart only by the sub-op.
        EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageId)
                .opName("epv")
                .subOp("leave")
                .track();
    }

    public void reportPageBack() {
        if (TextUtils.isEmpty(pageSn)) {
            return;
        }
        EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageId)
                .opName("epv")
                .subOp("back")
                .track();
    }

    public void setPageSn(String pageSn) {
        this.pageSn = pageSn;
        // pageSn must be assigned first because generatePageId reads it, so every new sn also gets
        // a fresh id.
        this.pageId = generatePageId();
    }

    /**
     * @return 当前系统是否支持设置状态栏模式,兼容ZUK做的判断
     */
    public boolean isStatusBarDarkModeSupported() {
        int version = android.os.Build.VERSION.SDK_INT;
        // False only for ZUK models below Android O; every other device passes.
        return !android.os.Build.MODEL.startsWith("ZUK") || version >= android.os.Build.VERSION_CODES.O;
    }

    public final void applyStatusBarFlags(boolean darkMode) {
        int newVis = getWindow().getDecorView().getSystemUiVisibility();

        // Other existing flags are preserved; LAYOUT_STABLE is always added, and LIGHT_STATUS_BAR
        // (dark icons) is set or cleared to match darkMode.
        newVis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkMode) {
            newVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(newVis);
            statusBarDarkMode = true;
        } else {
            newVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(newVis);
            statusBarDarkMode = false;
        }
    }

    public void setStatusBarDarkMode(boolean darkMode) {
        // SmartBar and MIUI devices get their vendor call plus the standard flags, and all other
        // devices get only the flags.
        if (SmartBarCompat.isSmartBarPresent()) {
            SmartBarCompat.setDarkStatusBarIcon(BaseActivity.this, darkMode);
            applyStatusBarFlags(darkMode);
            statusBarDarkMode = darkMode;
        } else if (MiuiUtils.isMIUI()) {
            MiuiUtils.setMiuiStatusBarDarkMode(BaseActivity.this, darkMode);
            statusBarDarkMode = darkMode;
            applyStatusBarFlags(darkMode);
        } else {
            applyStatusBarFlags(darkMode);
        }
    }

    /**
     * Hook for subclasses that opt into clearing EditText focus on outside touches.
     */
    public boolean shouldClearFocus(View view) {
        return false;
    }
}
