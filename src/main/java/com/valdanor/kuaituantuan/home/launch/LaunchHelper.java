/*
 * Decides where the launch activity goes at startup and hands off to the router. Construction
 * injects appService and binds the activity. start() then loads kvStore, reports an app_start
 * event and checks privacy consent, routing at once or after the consent dialog grants it.
 * routeFromIntent sends the user to the guide, login or log_off page when the matching checks
 * apply. Otherwise it builds a Bundle whose page_path comes from a push url or the intent's data
 * URI. That bundle goes either to homePage in safe mode or to onLaunchComplete, which passes it to
 * the callback and finishes stray activities.
 */
package com.valdanor.kuaituantuan.home.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.LifecycleReceiver;
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.RemoteConfigUtils;
import com.valdanor.kuaituantuan.home.ThemeAttrIds;
import com.valdanor.kuaituantuan.home.launch.dialog.PrivacyAuthorizedDialog;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.network.TitanInit;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;
import com.valdanor.router.Router;

import java.lang.ref.SoftReference;
import java.util.List;

import me.ele.lancet.base.annotations.Inject;

import account.session.SessionManager;
import app.info.WifiInfoHolder;
import app.info.LoginSession;
import app.util2.ActivityTracker;
import appinit.AppInitializer;
import event.tracking.EventTracker;

public final class LaunchHelper {
    private static final String TAG = "LaunchHelper";

    public FragmentActivity activity;
    /**
     * When true, each route that passes the guide, login and log_off checks goes to homePage with
     * from_safe_mode_page set instead of calling onLaunchComplete.
     */
    public boolean safeMode;
    /**
     * Receives the final bundle in onLaunchComplete; attach clears it, so it must be set after
     * construction.
     */
    public ResultCallback<Bundle> callback;

    @Inject
    public SessionManager appService;

    /**
     * Used to test task-root status and to list live activities for finishing.
     */
    public ActivityTracker activityStack;
    /**
     * Null until start() assigns it; checkPrivacy and routeFromIntent read it, so start() must
     * come first.
     */
    public MMKV kvStore;

    /**
     * The injector sets appService and then calls attach, which leaves safeMode false and callback
     * null.
     */
    public LaunchHelper(FragmentActivity activity) {
        LaunchHelperInjector.inject(this, activity);
    }

    /**
     * Used by the privacy dialog receiver to resume routing once consent is granted.
     */
    public static void continueRouting(LaunchHelper helper) {
        helper.routeFromIntent();
    }

    /**
     * Called by LaunchHelperInjector; rebinding through attach resets safeMode and callback.
     */
    public static void bindActivity(LaunchHelper helper, FragmentActivity activity) {
        helper.attach(activity);
    }

    public static void setAppService(LaunchHelper helper, SessionManager appService) {
        helper.appService = appService;
    }

    public static FragmentActivity getActivity(LaunchHelper helper) {
        return helper.activity;
    }

    /**
     * Resetting here means setSafeMode and setCallback only take effect when called after this.
     * activityStack comes from the ActivityTracker singleton.
     */
    public final void attach(FragmentActivity activity) {
        this.safeMode = false;
        this.callback = null;
        this.activityStack = ActivityTracker.getInstance();
        this.activity = activity;
    }

    public final void initBeforeEnterMainUi() {
        Log.i(TAG, "initBeforeEnterMainUi-start");
        // Reports an app_start op event on each call; start() calls it once, before the privacy
        // check.
        EventTracker.newEventBuilder()
                .opEvent()
                .subOp("app_start")
                .track();
        Log.i(TAG, "initBeforeEnterMainUi-end");
    }

    public final void checkPrivacy() {
        // A stored consent flag, which defaults to false, skips the dialog and routes straight
        // away.
        if (kvStore.readBoolean("privacy_has_authorized", false)) {
            // Turns the WifiInfoHolder flag off only when it is on, matching what a granted dialog
            // does.
            if (WifiInfoHolder.getInstance().isWifiEnabled()) {
                WifiInfoHolder.getInstance().setWifiEnabled(false);
            }
            routeFromIntent();
        } else {
            // Without consent, a dialog is shown and its result comes back through a receiver
            // built on this activity's lifecycle. Routing waits for that result.
            PrivacyAuthorizedDialog
                    .newInstance(new WeakMainResultReceiver(
                            new LifecycleReceiver(this.activity.getLifecycle()) {
                                @Override
                                public void onReceiveResult(int resultCode,
                                        @Nullable Bundle resultData) {
                                    // Only resultCode 0 is acted on; any other code leaves the
                                    // activity open and does not route.
                                    if (resultCode == 0) {
                                        // A missing grant_privacy_result key reads as 1, which
                                        // takes the refusal path and finishes the activity.
                                        int status = resultData
                                                .getInt("grant_privacy_result", 1);
                                        if (status == 0) {
                                            WifiInfoHolder.getInstance().setWifiEnabled(false);
                                            continueRouting(LaunchHelper.this);
                                        } else {
                                            getActivity(LaunchHelper.this).finish();
                                        }
                                    }
                                }
                            }))
                    .show(this.activity.getSupportFragmentManager(), "privacyAuthorizedDialog");
        }
    }

    /**
     * Entry point: kvStore must be loaded before checkPrivacy, which may route immediately.
     */
    public void start() {
        this.kvStore = MMKV.getGlobalConfig();
        initBeforeEnterMainUi();
        checkPrivacy();
    }

    public void setSafeMode(boolean safeMode) {
        this.safeMode = safeMode;
    }

    /**
     * A static call, so it acts on AppInitializer as a whole rather than on this helper.
     */
    public void disableAppInitializer() {
        AppInitializer.setEnabled(false);
    }

    public void setCallback(ResultCallback<Bundle> callback) {
        this.callback = callback;
    }

    public final void routeFromIntent() {
        // Titan is initialised before any branch, including the early guide, login and log_off
        // exits.
        TitanInit.initTitan(AppContextHolder.getContext());
        Intent intent = activity.getIntent();
        // The checks run in order: guide flag (default true, so an empty store shows the guide),
        // empty user id, then deleted account. Each exits through navigateTo, which finishes this
        // activity.
        if (this.kvStore.readBoolean("show_launch_guide", true)) {
            navigateTo("launch_guide", intent.getExtras());
            return;
        }
        if (TextUtils.isEmpty(LoginSession.getUserId())) {
            navigateTo("login", intent.getExtras());
            return;
        }

        if (LoginSession.isDelAccount()) {
            navigateTo("log_off", intent.getExtras());
            return;
        }

        // A fresh Bundle replaces null extras so later puts always have a target.
        final Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        boolean isTitanNotice = intent.getBooleanExtra("is_titan_notice", false);
        boolean fromNotification = false;
        String type = "";
        // Notification extras are read only for Titan notices or off vendor ROMs. Otherwise
        // fromNotification stays false and the data-URI branch runs.
        if (isTitanNotice || !RomOsUtil.isVendorRom()) {
            try {
                String fromNotificationExtra = intent.getStringExtra("fromNotification");
                fromNotification = TextUtils.equals(fromNotificationExtra, "true");
                type = intent.getStringExtra("notification_type");
            } catch (Exception e) {
                PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
            }
        }
        PLog.i(TAG, "fromNotification : " + fromNotification
                + " isTitanNotice : " + isTitanNotice
                + " notificationType : " + type);
        // Push launches route by the url extra. page_path starts as the raw url and is replaced by
        // the path only when Router knows it.
        if (fromNotification && TextUtils.equals(type, "push")) {
            String pushUrl = intent.getStringExtra("url");
            PLog.i(TAG, "pushUrl : " + pushUrl);
            bundle.putString("page_path", pushUrl);
            try {
                Uri uri = Uri.parse(pushUrl);
                String path;
                // The remote switch, default true, chooses the slash stripping. normalizePath
                // strips every leading slash, so '//a' becomes 'a'. The other branch strips one,
                // giving '/a'.
                if (RemoteConfigUtils.INSTANCE.getBooleanConfig(
                        "ab_ktt_enable_route_normalize", true
                )) {
                    path = normalizePath(uri);
                } else {
                    path = uri.getPath();
                    if (path.startsWith("/") && path.length() > 1) {
                        path = path.substring(1);
                    }
                }
                if (Router.hasRoute(path)) {
                    bundle.putString("page_path", path);
                    // The text after the first underscore of task_id is parsed as an int, so
                    // 'abc_42' gives 42. With no underscore, indexOf returns -1 and the whole
                    // string is parsed. A missing or non-numeric id throws, is caught below, and
                    // leaves page_path already set to the path.
                    if (path.contains("feeds_flow_batch_share")) {
                        String taskId = uri.getQueryParameter("task_id");
                        int timerTaskId =
                                Integer.parseInt(taskId.substring(taskId.indexOf("_") + 1));
                        bundle.putInt("KEY_TIMER_TASK_ID", timerTaskId);
                        PLog.i(TAG, "uri : " + uri);
                        PLog.i(TAG, "taskId : " + taskId + " timerTaskId : " + timerTaskId);
                        bundle.putInt("KEY_ORIGIN_PAGE_TYPE", 1);
                    } else if (path.equals("chat")) {
                        String sid = uri.getQueryParameter("sid");
                        String chattype = uri.getQueryParameter("chattype");
                        String msgid = uri.getQueryParameter("msgid");
                        bundle.putString("sid", sid);
                        bundle.putString("chattype", chattype);
                        bundle.putString("msgid", msgid);
                    }
                }
            } catch (Exception e) {
                Log.printErrorStackTrace(TAG, "goJump", e);
            }
            if (safeMode) {
                bundle.putBoolean("from_safe_mode_page", true);
                navigateTo("homePage", bundle);
            } else {
                onLaunchComplete(bundle);
            }
        } else {
            // Launches that are not push notifications route by the intent's data URI.
            Uri uri = intent.getData();
            if (uri == null) {
                PLog.i(TAG, "uri : null " + " or " + " path : empty");
                // 非任务根页面时，关闭其他任务中的页面及自身
                if (appService.getTopActivity() != null
                        && !activityStack.isRootActivity(activity)) {
                    PLog.i(TAG, "finish self pop preview activity ");
                    List<SoftReference<Activity>> activityRefs = activityStack.getActivityRefs();
                    for (SoftReference<Activity> ref : activityRefs) {
                        Activity activity = ref.get();
                        // Soft references may already be cleared, so null entries are skipped.
                        if (activity == null) {
                            continue;
                        }
                        Log.d(TAG, "activity " + activity + ", task id " + activity.getTaskId());
                        if (activity.getTaskId() != this.activity.getTaskId()) {
                            activity.finish();
                        }
                    }
                    this.activity.finish();
                    return;
                } else {
                    PLog.i(TAG, "go to main");
                    if (safeMode) {
                        bundle.putBoolean("from_safe_mode_page", true);
                        navigateTo("homePage", bundle);
                    } else {
                        onLaunchComplete(bundle);
                    }
                    return;
                }
            }
            String path = uri.getPath();
            // An empty path or a bare '/' is handled the same way as a missing URI.
            if (TextUtils.isEmpty(path) || TextUtils.equals("/", uri.getPath())) {
                PLog.i(TAG, "uri : null " + " or " + " path : empty");
                // 非任务根页面时，关闭其他任务中的页面及自身
                if (appService.getTopActivity() != null
                        && !activityStack.isRootActivity(activity)) {
                    PLog.i(TAG, "finish self pop preview activity ");
                    List<SoftReference<Activity>> activityRefs = activityStack.getActivityRefs();
                    for (SoftReference<Activity> ref : activityRefs) {
                        Activity activity = ref.get();
                        if (activity == null) {
                            continue;
                        }
                        Log.d(TAG, "activity " + activity + ", task id " + activity.getTaskId());
                        if (activity.getTaskId() != this.activity.getTaskId()) {
                            activity.finish();
                        }
                    }
                    this.activity.finish();
                    return;
                }
                PLog.i(TAG, "go to main");
                if (safeMode) {
                    bundle.putBoolean("from_safe_mode_page", true);
                    navigateTo("homePage", bundle);
                } else {
                    onLaunchComplete(bundle);
                }
                return;
            }

            PLog.i(TAG, "uri : " + uri + " path : " + path);

            // Exactly '/launch' completes the launch without setting page_path or checking safe
            // mode.
            if (TextUtils.equals("/launch", uri.getPath())) {
                onLaunchComplete(bundle);
            } else {
                String query = uri.getEncodedQuery();
                String fragment = uri.getEncodedFragment();
                // Rebuilds the encoded path with its query and fragment, so '/shop', 'id=1' and
                // 'top' give '/shop?id=1#top'. This is the fallback page_path.
                String routePath = uri.getEncodedPath()
                        + (query != null ? "?" + query : "")
                        + (fragment != null ? "#" + fragment : "");
                // Same slash-stripping switch as the push branch; path already holds
                // uri.getPath().
                if (RemoteConfigUtils.INSTANCE.getBooleanConfig(
                        "ab_ktt_enable_route_normalize", true
                )) {
                    path = normalizePath(uri);
                } else {
                    if (path.startsWith("/") && path.length() > 1) {
                        path = path.substring(1);
                    }
                }
                try {
                    if (Router.hasRoute(path)) {
                        bundle.putString("page_path", path);
                        if (path.contains("feeds_flow_batch_share")) {
                            String taskId = uri.getQueryParameter("task_id");
                            int timerTaskId =
                                    Integer.parseInt(taskId.substring(taskId.indexOf("_") + 1));
                            bundle.putInt("KEY_TIMER_TASK_ID", timerTaskId);
                            PLog.i(TAG, "taskId : " + taskId + " timerTaskId : " + timerTaskId);
                            bundle.putInt("KEY_ORIGIN_PAGE_TYPE", 1);
                        } else if (path.equals("chat")) {
                            String sid = uri.getQueryParameter("sid");
                            String chattype = uri.getQueryParameter("chattype");
                            String msgid = uri.getQueryParameter("msgid");
                            bundle.putString("sid", sid);
                            bundle.putString("chattype", chattype);
                            bundle.putString("msgid", msgid);
                        }
                    } else {
                        // Unlike the push branch, an unmatched path stores the full routePath with
                        // its query and fragment.
                        bundle.putString("page_path", routePath);
                    }
                } catch (Exception e) {
                    // On failure the switch picks the fallback. Normalised mode keeps the path
                    // only if it is routable. The other mode writes routePath, overwriting any
                    // path stored before the throw.
                    if (RemoteConfigUtils.INSTANCE.getBooleanConfig(
                            "ab_ktt_enable_route_normalize", true
                    )) {
                        if (Router.hasRoute(path)) {
                            bundle.putString("page_path", path);
                        }
                    } else {
                        bundle.putString("page_path", routePath);
                    }
                    Log.printErrorStackTrace(TAG, "goJump", e);
                }
                if (safeMode) {
                    bundle.putBoolean("from_safe_mode_page", true);
                    navigateTo("homePage", bundle);
                } else {
                    onLaunchComplete(bundle);
                }
            }
        }
    }

    /**
     * Never navigates by itself; without a callback the bundle goes nowhere and only the activity
     * cleanup below runs.
     */
    public final void onLaunchComplete(Bundle bundle) {
        PLog.i(TAG, "launchCallback");
        if (this.callback != null) {
            this.callback.success(bundle);
        }
        // Cleanup runs only when getTopActivity is non-null and this activity is not its task
        // root. It finishes activities in other tasks, then non-root ones in this task other than
        // itself, and finally this one.
        if (appService.getTopActivity() != null && !activityStack.isRootActivity(activity)) {
            PLog.i(TAG, "isTaskRoot : " + activityStack.isRootActivity(activity)
                    + " className : " + activity.getLocalClassName());

            List<SoftReference<Activity>> activityRefs = activityStack.getActivityRefs();
            // Errors while finishing others are logged so that the final finish of this activity
            // still runs.
            try {
                //关闭其他任务中的页面，以及本任务中除自身外的非根页面
                for (SoftReference<Activity> ref : activityRefs) {
                    Activity activity = ref.get();
                    if (activity == null) {
                        continue;
                    }
                    Log.d(TAG, "activity " + activity + ", task id " + activity.getTaskId());
                    if (activity.getTaskId() != this.activity.getTaskId()) {
                        activity.finish();
                    } else if (!activityStack.isRootActivity(activity) && activity != this.activity) {
                        activity.finish();
                    }
                }
            } catch (Throwable thr) {
                Log.printErrorStackTrace(TAG, "launchCallback", thr);
            }
            activity.finish();
        }
    }

    public final void navigateTo(String routePath, Bundle bundle) {
        // Starts the route with the bundle and two theme-attribute animations. It then finishes
        // this activity, so every navigateTo call ends the launch screen.
        Router.build(routePath)
                .with(bundle)
                .anim(ThemeAttrIds.themeAttrFirst,
                        ThemeAttrIds.themeAttrSecond)
                .go(this.activity);
        this.activity.finish();
    }

    /**
     * 去除路由path首字符斜线
     */
    public static String normalizePath(Uri uri) {
        // A null uri or null path gives ''. A path made only of slashes keeps one, so '///'
        // becomes '/'.
        String trimmedPath = uri == null ? null : uri.getPath();
        if (trimmedPath == null) {
            return "";
        }
        //去除路由首字符斜线
        while (trimmedPath.startsWith("/") && trimmedPath.length() > 1) {
            trimmedPath = trimmedPath.substring(1);
        }
        return trimmedPath;
    }
}
