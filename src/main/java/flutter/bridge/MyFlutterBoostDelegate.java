/*
 * Bridges FlutterBoost navigation to the app's own screens and router. init runs FlutterBoost
 * setup with this delegate and a callback that registers BridgeFlutterPlugin on the engine, and it
 * uses the static isInit flag so that later calls do nothing. Flutter-page pushes start an
 * activity on the cached engine from FlutterBoost's current activity. Native pushes turn the route
 * options into an IRouter through buildRouter and navigate with it.
 */
package flutter.bridge;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.BridgeFlutterPlugin;
import com.valdanor.kuaituantuan.TransparencyPageActivity;
import com.valdanor.kuaituantuan.report.PmmReporter;
import com.valdanor.router.IRouter;
import com.valdanor.router.Router;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Map;

// implementation FlutterBoostDelegate
public class MyFlutterBoostDelegate implements FlutterBoostDelegate {

    /**
     * Set only after setup and the timing report both finish. If setup throws, the flag stays
     * false, so a later init call tries again. Being volatile, a write on one thread is seen by
     * reads on other threads.
     */
    public static volatile boolean isInit;

    public static void init(@NonNull Application application) {
        if (!isInit) {
            // elapsedRealtime is monotonic, so the reported init_time is not affected by
            // wall-clock changes.
            long startTime = SystemClock.elapsedRealtime();
            PLogUtil.info("MyFlutterBoostDelegate", "initEngine");
            FlutterBoost.instance().setup(application, new MyFlutterBoostDelegate(), engine -> registerPlugins(engine));
            PmmReporter.reportCustomLongValue(91086L, "init_time", SystemClock.elapsedRealtime() - startTime);
            isInit = true;
        }
    }

    /**
     * Copies every argument whose key and value are both non-null, then adds FLUTTER_SOURCE=true
     * even when arguments is null. For example, {a:1, b:null} yields a=1 and FLUTTER_SOURCE=true.
     */
    public final IRouter buildRouter(FlutterBoostRouteOptions options) {
        IRouter router = Router.build(options.pageName());

        Map<String, Object> arguments = options.arguments();
        if (arguments != null) {
            for (String key : arguments.keySet()) {
                Object value = arguments.get(key);
                if (key != null && value != null) {
                    router.with(key, value);
                }
            }
        }
        router.with("FLUTTER_SOURCE", Boolean.TRUE);

        Log.i("MyFlutterBoostDelegate", "getRouter, pageName:%s, requestCode:%s", options.pageName(), options.requestCode());
        router.requestCode(options.requestCode());

        return router;
    }


    @Override
    public void pushFlutterRoute(FlutterBoostRouteOptions options) {
        PLogUtil.info("MyFlutterBoostDelegate", "pushFlutterRoute, pageName:" + options.pageName());
        FlutterBoostActivity.CachedEngineIntentBuilder intentBuilder ;
        // The opaque flag chooses both the activity class and the background mode, so the two
        // always match: FlutterBoostActivity is opaque and TransparencyPageActivity is
        // transparent.
        Class targetClass = options.opaque() ? FlutterBoostActivity.class : TransparencyPageActivity.class;

        intentBuilder = new FlutterBoostActivity.CachedEngineIntentBuilder(targetClass)
                // 是否在退出时销毁engine
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                // 背景模式：不透明或透明
                .backgroundMode(options.opaque() ?
                        FlutterActivityLaunchConfigs.BackgroundMode.opaque : FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                // 页面地址
                .url(options.pageName())
                // 传递给flutter页面参数
                .urlParams(options.arguments());

        // The intent is built for, and started from, the same current activity, so one must exist
        // at push time.
        Intent intent = intentBuilder.build(FlutterBoost.instance().currentActivity());
        FlutterBoost.instance().currentActivity().startActivity(intent);

    }

    /**
     * Each call adds a new BridgeFlutterPlugin instance to the given engine.
     */
    public static void registerPlugins(FlutterEngine engine) {
       engine.getPlugins().add(new BridgeFlutterPlugin());
    }


    @Override
    public void pushNativeRoute(FlutterBoostRouteOptions options) {
        IRouter router = buildRouter(options);
        router.go(FlutterBoost.instance().currentActivity());
    }

    @Override
    public boolean popRoute(FlutterBoostRouteOptions options) {

        // Returns false for every route, so this delegate takes no native action on a pop.
        return false;
    }
}
