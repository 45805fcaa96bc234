/*
 * Exposes one bridge call to page scripts, under the global module name JSActivity, that opens an
 * existing activity for editing. The constructor fills the opener field through
 * ActivityModuleInjector before any bridge call can reach it. A remote config flag then picks
 * between a native route and a mini program page.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.text.TextUtils;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.quadafen.kuaituantuan.platform.route.CreateChainMainPageStatusType;
import com.valdanor.kuaituantuan.common.utils.RemoteConfigUtils;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.router.Router;

import app.callback.MiniProgramService;
import app.callback2.ResultListener;
import app.info.KttAppInfo;

import java.util.HashMap;
import java.util.Map;

import me.ele.lancet.base.annotations.Inject;

@JsGlobalModule("JSActivity")
public class ActivityModule {

    @Inject
    public MiniProgramService opener;

    public ActivityModule() {
        ActivityModuleInjector.inject(this);
    }

    @JsInterface
    public void kttEditActivity(BridgeRequest request, ResultListener callback) {
        String activityNo = request.optString("activity_no");
        // An empty or missing activity_no ends the call with code 60003 and opens nothing.
        if (TextUtils.isEmpty(activityNo)) {
            callback.onResult(60003, null);
            return;
        }
        // The flag defaults to false, so without remote config the mini program branch runs.
        if (RemoteConfigUtils.INSTANCE.getBooleanConfig("ab_ktt_create_chain", false)) {
            Router.build("/create_chain_main_page")
                    .with("activity_no", activityNo)
                    .with("page_status", Integer.valueOf(CreateChainMainPageStatusType.fromChange.getStatus()))
                    .go(request.getContext());
        } else {
            // The mini program page receives the activity number under a different key,
            // collection_activity_no.
            final Map<String, String> params = new HashMap<>();
            params.put("collection_activity_no", activityNo);
            opener.openMiniProgram(KttAppInfo.getMainMiniProgramId(), "packageCreate/pages/createChain/createChain", params);
        }
        // Reached on both branches, so success is reported as soon as navigation has been
        // requested, not when the page has opened.
        callback.onResult(0, null);
    }

    public static void notifyInjected(ActivityModule module) {
        module.onInjected();
    }

    public static void injectOpener(ActivityModule module, MiniProgramService opener) {
        module.opener = opener;
    }

    public final void onInjected() {

    }
}
