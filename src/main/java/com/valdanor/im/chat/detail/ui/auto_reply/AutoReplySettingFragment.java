/*
 * Shows the auto-reply settings screen with an offline row and a welcome row, fetching the reply
 * config on every resume and labelling each row as enabled or disabled. The fetched scene map is
 * kept in mSceneMap and read again by the row click handlers at click time. Each handler opens the
 * matching detail page with that scene's config, or with a new one built from the scene number.
 * The handlers are attached only in refreshUi after a successful load, so this class gives the
 * rows no click action until data arrives.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.data.service.AutoReplyConfig;
import com.valdanor.kuaituantuan.data.service.AutoReplyConfigResp;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import app.info.KttAppInfo;

import java.util.Map;

/**
 * Description: auto_reply_setting_page
 */
@Route("auto_reply_setting_page")
public class AutoReplySettingFragment extends BaseFragment {

    private static final String TAG = "AutoReplySettingFragment";

    /**
     * Keys into the server's scene map: "1" is the offline scene and "2" the welcome scene, the
     * same numbers passed to new AutoReplyConfig in setListener.
     */
    private static final String KEY_SCENE_OFFLINE = "1";
    private static final String KEY_SCENE_WELCOME = "2";

    private TextView mTitleTv;
    private View mBackView;
    private View mOfflineLayout;
    private TextView mOfflineStatusTv;
    private View mWelcomeLayout;
    private TextView mWelcomeStatusTv;
    /**
     * Latest scene map from the server; null until the first successful load.
     */
    private Map<String, AutoReplyConfig> mSceneMap;

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_auto_reply_setting;
    }

    @Override
    public boolean enableLightMode() {
        return true;
    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mBackView = findViewById(R.id.ll_back);
        mBackView.setOnClickListener(v -> safetyFinish());
        mOfflineLayout = findViewById(R.id.rl_offline);
        mOfflineStatusTv = (TextView) findViewById(R.id.tv_offline_status);
        mWelcomeLayout = findViewById(R.id.rl_welcome);
        mWelcomeStatusTv = (TextView) findViewById(R.id.tv_welcome_status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than once in initView means every return to this page fetches the
        // config again and refreshes the labels.
        loadData();
    }

    @Override
    public void setUpView() {
        mTitleTv.setText(R.string.chat_auto_reply_title);
        mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Status 0 and 1 both show as disabled; any other value, for example 2 or -1, shows as
     * enabled.
     */
    private String getStatusText(int replyStatus) {
        switch (replyStatus) {
            case 0:
            case 1:
                return ResourceUtils.getString(R.string.chat_auto_reply_disable);
            default:
                return ResourceUtils.getString(R.string.chat_auto_reply_enable);
        }
    }

    private void loadData() {
        // Only onDataReceived acts; progress and exceptions are ignored, so a failed fetch leaves
        // the labels and listeners as they were.
        ImServices.getConvService().getAutoReplyConfig(KttAppInfo.getProxyNo(), DoraemonTools.newCallback(new ApiEventListener<AutoReplyConfigResp>() {
            @Override
            public void onDataReceived(AutoReplyConfigResp info) {
                Log.i(TAG, "getAutoReplyConfig, info:%s", info);
                refreshUi(info);
            }

            @Override
            public void onProgress(Object data, int progress) {
                // no-op
            }

            @Override
            public void onException(int errorCode, String reason) {
                // no-op
            }
        }, ApiEventListener.class, getActivity()));
    }

    private void refreshUi(AutoReplyConfigResp replyConfigResp) {
        // A null response returns before mSceneMap or the listeners are touched.
        if (replyConfigResp == null) {
            return;
        }

        mSceneMap = replyConfigResp.getSceneMap();
        // A scene missing from the map leaves its status label unchanged.
        AutoReplyConfig offlineConfig = mSceneMap.get(KEY_SCENE_OFFLINE);
        if (offlineConfig != null) {
            mOfflineStatusTv.setText(getStatusText(offlineConfig.getReplyStatus()));
        }

        AutoReplyConfig welcomeConfig = mSceneMap.get(KEY_SCENE_WELCOME);
        if (welcomeConfig != null) {
            mWelcomeStatusTv.setText(getStatusText(welcomeConfig.getReplyStatus()));
        }

        // Runs on every successful load; setOnClickListener replaces the previous listener, so
        // handlers do not pile up.
        setListener();
    }

    private void setListener() {
        mOfflineLayout.setOnClickListener(v -> {
            // Read at click time, so a reload after the listener was set is seen here.
            AutoReplyConfig offlineConfig = mSceneMap.get(KEY_SCENE_OFFLINE);
            if (offlineConfig == null) {
                // No server config for this scene, so a new one is built with 1, matching
                // KEY_SCENE_OFFLINE.
                offlineConfig = new AutoReplyConfig(1);
            }

            Router.build("auto_reply_offline_setting_page")
                    .with("auto_reply_config", offlineConfig)
                    .go(getActivity());
        });

        mWelcomeLayout.setOnClickListener(v -> {
            AutoReplyConfig welcomeConfig = mSceneMap.get(KEY_SCENE_WELCOME);
            if (welcomeConfig == null) {
                // Same fallback for the welcome scene, using 2 to match KEY_SCENE_WELCOME.
                welcomeConfig = new AutoReplyConfig(2);
            }

            Router.build("auto_reply_welcome_setting_page")
                    .with("auto_reply_config", welcomeConfig)
                    .go(getActivity());
        });
    }
}
