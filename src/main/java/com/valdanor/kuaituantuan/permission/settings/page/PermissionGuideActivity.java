/*
 * Shows a full-screen list of permission guide rows, built once from the launching Intent's title
 * and type extras, with a page indicator that tracks scrolling. onCreate inflates the layout, then
 * runs findViews before setUpView, because setUpView uses the views and list that findViews
 * creates. Each row's description and GIF come from the shared PermissionSettingsManager. onResume
 * drops the launch-in-background row once that permission is granted, and the indicator turns into
 * a scroll-to-top button when the last row is visible.
 */
package com.valdanor.kuaituantuan.permission.settings.page;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.permission.PermissionGuideIds;
import com.valdanor.kuaituantuan.permission.PermissionGuideStrings;
import com.valdanor.kuaituantuan.permission.PermissionLayoutIds;
import com.valdanor.kuaituantuan.permission.settings.PermissionEntity;
import com.valdanor.kuaituantuan.permission.settings.PermissionSettingsManager;
import com.valdanor.kuaituantuan.permission.settings.PermissionType;
import com.valdanor.kuaituantuan.permission.settings.SettingType;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionCheckHelper;

import permission.ui.PermissionAdapter;

public class PermissionGuideActivity extends Activity {
    public RecyclerView recyclerView;
    public PermissionAdapter adapter;
    /**
     * setUpView hands this same list to the adapter, and onResume later edits it before notifying
     * the adapter.
     */
    public List<PermissionEntity> entities;
    public LinearLayout closeButton;
    public TextView titleView;
    public LinearLayout scrollTopButton;
    public FrameLayout indicatorContainer;
    public TextView pageIndicator;
    public LinearLayoutManager layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Hides the status bar and lets the window draw behind a translucent navigation bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The cutout mode field exists only from Android P, so older versions skip it; short-edge
        // mode lets content extend into a notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(PermissionLayoutIds.activity_permission_guide);

        findViews();
        setUpView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing changes while the background-start permission is still missing, so the row added
        // in setUpView stays.
        if (!PermissionCheckHelper.hasPermission(this, "BACKGROUND_START_ACTIVITY")) {
            return;
        }
        // -1 marks that no matching row was found; the loop stops at the first match, so only one
        // row is removed even if several shared the key.
        int indexToRemove = -1;
        for (int i = 0; i < entities.size(); i++) {
            PermissionEntity entity = entities.get(i);
            if (entity.getKey().equals(PermissionType.PERMISSION_LAUNCH_APP_IN_BG.getTypeKey())) {
                indexToRemove = i;
                break;
            }
        }
        // Runs on every resume, so once the row is gone, later resumes find nothing and skip the
        // redraw.
        if (indexToRemove != -1 && indexToRemove < entities.size()) {
            entities.remove(indexToRemove);
            adapter.notifyDataSetChanged();
        }
    }

    public final void setupListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止后更新指示器
                    refreshIndicator(PermissionGuideActivity.this);
                }
            }
        });
        scrollTopButton.setOnClickListener(this::scrollToTop);
    }

    public void findViews() {
        recyclerView = PermissionGuideActivity.this.findViewById(PermissionGuideIds.recycler_view);
        adapter = new PermissionAdapter();
        entities = new ArrayList<>();
        closeButton = PermissionGuideActivity.this.findViewById(PermissionGuideIds.close_button);
        titleView = PermissionGuideActivity.this.findViewById(PermissionGuideIds.title);
        scrollTopButton = PermissionGuideActivity.this.findViewById(PermissionGuideIds.scroll_top_button);
        indicatorContainer = findViewById(PermissionGuideIds.indicator_container);
        pageIndicator = findViewById(PermissionGuideIds.page_indicator);
    }

    public void setUpView() {
        closeButton.setOnClickListener(this::closePage);
        // Both extras may be absent: an empty title falls back to the default string and an empty
        // type to guide_msg, which shows every row this device allows.
        String title = getIntent().getStringExtra("key_permission_title");
        String type = getIntent().getStringExtra("key_permission_type");
        PermissionLogger.log("PermissionGuideActivity", "setUpView, title:" + title + " type:" + type);
        if (TextUtils.isEmpty(title)) {
            titleView.setText(AppContextHolder.getContext().getString(PermissionGuideStrings.default_title));
        } else {
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(type)) {
            type = PermissionType.GUIDE_MSG.getTypeKey();
        }

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // When added, this row always comes first in the list, ahead of the rows chosen by type.
        if (!PermissionCheckHelper.hasPermission(this, "BACKGROUND_START_ACTIVITY")) {
            PermissionType permissionType = PermissionType.PERMISSION_LAUNCH_APP_IN_BG;
            PermissionEntity entitie = new PermissionEntity(permissionType.getTypeKey(), getString(PermissionGuideStrings.launch_in_background_title),
                    SettingType.PERMISSION_LAUNCH_APP_IN_BG.getTypeKey());
            entitie.setDesc(PermissionSettingsManager.getInstance().getPermissionDesc(permissionType));
            entitie.setImageUrl(PermissionSettingsManager.getInstance().getPermissionImageUrl(permissionType));
            entities.add(entitie);
        }

        PermissionType permissionType = PermissionType.BACKGROUND_RUN;
        // Each following block adds its row when the type names that permission or is guide_msg;
        // for example type "background_run" yields only this row plus any launch-in-background
        // row, while an unrecognised type yields only the latter.
        if (TextUtils.equals(type, permissionType.getTypeKey())
        || TextUtils.equals(type, PermissionType.GUIDE_MSG.getTypeKey())) {
            String itemTitle = AppContextHolder.getContext().getString(PermissionGuideStrings.background_run_title);
            PermissionEntity entity = new PermissionEntity(permissionType.getTypeKey(), itemTitle, SettingType.BACKGROUND_RUN_SETTING.getTypeKey());
            entity.setDesc(PermissionSettingsManager.getInstance().getPermissionDesc(permissionType));
            entity.setImageUrl(PermissionSettingsManager.getInstance().getPermissionImageUrl(permissionType));
            entities.add(entity);
        }

        // The auto-start row is offered only when RomOsUtil.isMiui() holds, even when the type
        // asks for auto_start explicitly.
        if (RomOsUtil.isMiui()) {
            permissionType = PermissionType.AUTO_START;
            if (TextUtils.equals(type, permissionType.getTypeKey())
                    || TextUtils.equals(type, PermissionType.GUIDE_MSG.getTypeKey())) {
                PermissionEntity entity = new PermissionEntity(permissionType.getTypeKey(), getString(PermissionGuideStrings.auto_start_title), SettingType.AUTO_START.getTypeKey());
                entity.setDesc(PermissionSettingsManager.getInstance().getPermissionDesc(permissionType));
                entity.setImageUrl(PermissionSettingsManager.getInstance().getPermissionImageUrl(permissionType));
                entities.add(entity);
            }
        }

        // The recent-app row is matched by its key "multi_task_lock", not by the constant name.
        permissionType = PermissionType.RECENT_APP;
        if (TextUtils.equals(type, permissionType.getTypeKey())
                || TextUtils.equals(type, PermissionType.GUIDE_MSG.getTypeKey())) {
            String itemTitle = AppContextHolder.getContext().getString(PermissionGuideStrings.recent_app_title);
            PermissionEntity entity = new PermissionEntity(permissionType.getTypeKey(), itemTitle, SettingType.RECENT_APP.getTypeKey());
            entity.setDesc(PermissionSettingsManager.getInstance().getPermissionDesc(permissionType));
            entity.setImageUrl(PermissionSettingsManager.getInstance().getPermissionImageUrl(permissionType));
            entities.add(entity);
        }

        // The adapter receives the list only after all rows are added, so it starts with the full
        // set.
        adapter.setItems(entities);
        recyclerView.setAdapter(adapter);
        setupListeners();

        // 延迟 300ms 更新指示器初始状态
        new Handler(Looper.getMainLooper()).postDelayed(this::updatePageIndicator, 300);
    }

    /**
     * Reads the item count through the layout manager and the last visible position, which is -1
     * while no row has been laid out yet; it runs after the 300 ms delay and whenever scrolling
     * goes idle.
     */
    public final void updatePageIndicator() {
        int sizeCount = layoutManager.getItemCount();
        if (sizeCount <= 1) {
            // 只有一项或无内容，不显示指示器
            indicatorContainer.setVisibility(View.GONE);
            return;
        }
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Example: with 4 rows and position 3 last visible, isEnd is true; with position 1 last
        // visible, it is false.
        boolean isEnd = lastVisibleItem == sizeCount - 1;

        PLog.i("PermissionGuideActivity", "sizeCount : " + sizeCount + " lastVisibleItem : " + lastVisibleItem + " isEnd : " + isEnd);

        if (isEnd) {
            // 滚动到底部，显示"返回顶部"
            pageIndicator.setVisibility(View.GONE);
            scrollTopButton.setVisibility(View.VISIBLE);
        } else {
            // 显示页码指示器
            pageIndicator.setVisibility(View.VISIBLE);
            scrollTopButton.setVisibility(View.GONE);

            // The text uses the zero-based position of the last visible row, so with 4 rows and
            // row 1 last visible it reads "1/4".
            String pageText = lastVisibleItem + "/" + sizeCount;
            pageIndicator.setText(pageText);
        }
    }

    /**
     * Static entry used by the scroll listener; it simply runs updatePageIndicator on the given
     * activity.
     */
    public static void refreshIndicator(PermissionGuideActivity activity) {
        activity.updatePageIndicator();
    }

    private void scrollToTop(View view) {
        // Jumps to the first row without animation.
        recyclerView.scrollToPosition(0);
    }

    private void closePage(View view) {
        // Closing the page only finishes this activity; no result is set for the caller.
        finish();
    }
}
