/*
 * Shows a full-screen help page, built entirely in code, for two upgrade problems: a blocked
 * permission to install unknown apps and a failed package download. onCreate sets the view tree
 * from createContentView and then styles the status bar. createContentView stacks a title bar with
 * a close icon above the help content. The help content is a column of text blocks made by the
 * shared createTextView and createDivider factories. One styled text block acts as a button that
 * opens the system settings screen for installing unknown apps. The dp-to-pixel sizes are computed
 * once per instance in fields and reused throughout the layout.
 */
package com.valdanor.app_upgrade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.app_upgrade.UpgradeIconRes;
import com.valdanor.app_upgrade.UpgradeStrings;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.StatusBarUtil2;
import com.valdanor.pinduoduo.basekit.util.ScreenUtil;
import com.valdanor.pinduoduo.basekit.util.SmartBarCompat;

public class SolutionActivity extends Activity {
    /**
     * Each size is converted from dp to pixels when the activity object is constructed, e.g. 44 dp
     * becomes 132 px at density 3.
     */
    public final int dividerHeight = ScreenUtil.dip2px(1.0f);
    public final int marginSmall = ScreenUtil.dip2px(10.0f);
    public final int marginMedium = ScreenUtil.dip2px(12.0f);
    public final int marginLarge = ScreenUtil.dip2px(16.0f);
    public final int marginXLarge = ScreenUtil.dip2px(20.0f);
    public final int buttonHeight = ScreenUtil.dip2px(44.0f);

    /**
     * Starts from the bundled string resource and replaces it with the label from the package
     * manager. If that lookup throws, including a ClassCastException when the label is a
     * CharSequence that is not a String, the error is logged and the resource name is kept.
     */
    public static String getAppName(@NonNull Context context) {
        String appName = context.getString(UpgradeStrings.appName);
        try {
            PackageManager pm = context.getPackageManager();
            final ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            if (applicationInfo != null) {
                appName = (String) pm.getApplicationLabel(applicationInfo);
            }
        } catch (Throwable e) {
            Logger.e("Upgrade.SolutionActivity", e);
        }
        Logger.i("Upgrade.SolutionActivity", "getAppName: %s", appName);
        return appName;
    }

    @NonNull
    public final GradientDrawable createRoundedStrokeDrawable(int strokeWidth, float radios) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radios);
        gradientDrawable.setStroke(strokeWidth, Color.parseColor("#ffe02e24"));
        return gradientDrawable;
    }

    @NonNull
    public final View createDivider(int height, int marginStart, int marginTop, int marginEnd, @NonNull String color) {
        View divider = new View(this);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, height);
        dividerParams.setMargins(marginStart, marginTop, marginEnd, 0);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor(color));
        return divider;
    }

    @NonNull
    public final TextView createTextView(int width, int height, @NonNull String text, int textSize, @NonNull String color, boolean bold, int gravity, int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(Color.parseColor(color));
        textView.getPaint().setFakeBoldText(bold);
        textView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        textView.setGravity(gravity);
        textView.setBackgroundColor(Color.parseColor("#ffffffff"));
        textView.setLineSpacing(10.0f, 1.0f);
        return textView;
    }

    /**
     * ORs in the light-status-bar flag so the other visibility flags already set are kept. The
     * result is dark status-bar icons.
     */
    public final void setLightStatusBar() {
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @NonNull
    public final View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#fff4f4f4"));
        root.setFitsSystemWindows(false);

        // Children are added in order, so the title bar sits above the help view.
        root.addView(createTitleBar());
        root.addView(createHelpView());
        return root;
    }

    @NonNull
    public final View createTitleBar() {
        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(-1, buttonHeight));
        titleBar.setBackgroundColor(Color.parseColor("#ffffffff"));

        ImageView closeImageView = new ImageView(this);
        closeImageView.setLayoutParams(new RelativeLayout.LayoutParams(buttonHeight, buttonHeight));
        closeImageView.setImageResource(UpgradeIconRes.iconResId);
        // The 44 dp square with uneven padding gives the icon a larger tap area than the image
        // itself.
        closeImageView.setPadding(marginSmall, marginMedium, marginMedium, marginSmall);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                finish();
            }
        });
        // The title fills the whole bar and is centered. The close icon is added after it, so it
        // sits on top at the bar's start and receives its own taps.
        titleBar.addView(createTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, "解决方案", 17, "#151516", false, Gravity.CENTER, 0, 0, 0, 0));
        titleBar.addView(closeImageView);
        return titleBar;
    }

    @NonNull
    public final View createHelpView() {
        LinearLayout parent = new LinearLayout(this);
        parent.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        parent.setBackgroundColor(Color.parseColor("#FFFFFF"));
        parent.setOrientation(LinearLayout.VERTICAL);
        final String appName = getAppName(this);

        //Install
        parent.addView(createDivider(1, 0, dividerHeight, 0, "#D2D2D2"));
        parent.addView(createTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "升级时提示“系统已禁止" + appName + "安装未知应用权限”怎么办？", 17, "#151516", true, Gravity.NO_GRAVITY, marginMedium, marginLarge, marginMedium, 0));
        parent.addView(createTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "在升级的过程中出现该提示，可能是因为您禁止了" + appName + "安装应用的权限，" + "您可以点击下方按钮，开启权限后重试。", 15, "#58595B", false, Gravity.NO_GRAVITY, marginMedium, marginLarge, marginMedium, 0));


        // A 250×45 dp text block that is centered horizontally and outlined in red serves as the
        // button.
        TextView installTextView = createTextView(ScreenUtil.dip2px(250.0f), ScreenUtil.dip2px(45.0f), "开启安装未知应用权限", 17, "#E02E24", false, Gravity.CENTER, 0, 0, 0, 0);
        ((LinearLayout.LayoutParams) installTextView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        ((LinearLayout.LayoutParams) installTextView.getLayoutParams()).setMargins(0, marginXLarge, 0, marginXLarge);
        installTextView.setBackgroundDrawable(createRoundedStrokeDrawable(dividerHeight, ScreenUtil.dip2px(4.0f)));
        installTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // The per-app unknown-sources settings screen exists only from API 26 onward. On
                // older versions the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }
        });
        parent.addView(installTextView);

        //NetError
        parent.addView(createDivider(ScreenUtil.dip2px(8.0f), 0, 0, 0, "#fff4f4f4"));
        parent.addView(createTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "升级时提示“网络异常，下载安装包失败”怎么办？", 17, "#151516", true, Gravity.NO_GRAVITY, marginMedium, marginLarge, marginMedium, ScreenUtil.dip2px(15.0F)));
        parent.addView(createTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "请按照如下操作，检查本地网络状况后重试\n如需要连接到互联网，请参考以下几点：", 15, "#151516", false, Gravity.NO_GRAVITY, marginMedium, 0, marginMedium, 0));
        parent.addView(createTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "1）检查手机中的无线局域网设置，查看是否有可接入的无线局域网信号；\n" + "2）检查手机是否已接入移动网络，并且手机没有被停机；", 15, "#58595B", false, Gravity.NO_GRAVITY, marginMedium, ScreenUtil.dip2px(8.0f), marginMedium, 0));
        parent.addView(createTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "如果您已接入无线局域网：", 15, "#151516", false, Gravity.NO_GRAVITY, marginMedium, marginMedium, marginMedium, 0));
        // Bottom padding on the last block leaves space below the content.
        parent.addView(createTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "1）请检查您所连接的无线局域网热点是否已接入互联网，或该热点是否已允许您的设备访问互联网；\n" + "2）请检查本地的无线网络或手机信号情况，信号差的时候也无法正常获取数据", 15, "#58595B", false, Gravity.NO_GRAVITY, marginMedium, ScreenUtil.dip2px(8.0f), marginMedium, marginXLarge));
        return parent;
    }

    /**
     * Tries the SmartBarCompat helper first, then StatusBarUtil2 when its reflective method was
     * found. Every branch ends with setLightStatusBar, so the light flag is applied whatever
     * isDarkMode is.
     */
    public void setStatusBarDarkMode(boolean isDarkMode) {
        if (SmartBarCompat.isSmartBarPresent()) {
            SmartBarCompat.setDarkStatusBarIcon(this, isDarkMode);
            setLightStatusBar();
        } else if (StatusBarUtil2.darkIconBoolMethod != null) {
            StatusBarUtil2.setDarkIconWithFallback(this, isDarkMode, false);
            setLightStatusBar();
        } else {
            setLightStatusBar();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        if (getWindow() != null) {
            Window win = getWindow();
            // Clearing translucency and drawing system bar backgrounds are both needed before the
            // white status bar color takes effect.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(0xFFFFFFFF);
            // Resets all UI visibility flags. This must happen before setStatusBarDarkMode, or the
            // light-status-bar flag it adds would be wiped.
            win.getDecorView().setSystemUiVisibility(0);
            setStatusBarDarkMode(true);
        }
    }
}
