package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.logInAs;
import static com.valdanor.kuaituantuan.LaunchFlowTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.valdanor.kuaituantuan.login.MobileLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import flutter.bridge.MyFlutterBoostDelegate;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import server.LoginServer;

/** The plugins that FlutterBoost's engine gets on start answer Flutter pages' channel calls. */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeTest {

    /** A logged-in user's uin reaches Flutter from KttEnvChannel and from a JS module; toast shows. */
    @Test
    public void flutterChannelsAnswerWithTheLoggedInUserAndShowToasts() throws Exception {
        LaunchFlowTest.startServer();
        new LaunchFlowTest().firstRun();
        logInAs("13800004444");
        String uin = LoginServer.current().getStore().accountByMobile("13800004444").uin;

        // FlutterBoost's start callback, as MyFlutterBoostDelegate.init hands it over.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        MyFlutterBoostDelegate.registerPlugins(engine);
        assertEquals(uin, call(engine, "KttEnvChannel", "getUin", null));
        Map<?, ?> js = call(engine, "JsBridgeChannel", "call",
                Map.of("module", "JSUser", "method", "getUin", "params", Map.of()));
        assertEquals(uin, js.get("uin"));
        call(engine, "NativeFlutterMethodChannel", "toast", Map.of("text", "已复制"));
        assertToast("已复制");
    }

    /** A Flutter page's push of a native route goes through the app's delegate to the router. */
    @Test
    public void aNativeRoutePushedFromFlutterOpensThroughTheRouter() {
        // The app's start sets FlutterBoost up once per process; tests share one, with an application each.
        ReflectionHelpers.setStaticField(MyFlutterBoostDelegate.class, "isInit", false);
        MyFlutterBoostDelegate.init(RuntimeEnvironment.getApplication());
        LaunchFlowTest.launch();
        FlutterBoost.instance().getDelegate().pushNativeRoute(new FlutterBoostRouteOptions.Builder()
                .pageName("mobile_login").arguments(Map.of("x", "1")).build());
        Intent page = started();
        assertEquals(MobileLoginFragment.class.getName(), page.getStringExtra("target"));
        assertEquals("1", page.getStringExtra("x"));
        assertTrue(page.getBooleanExtra("FLUTTER_SOURCE", false));
    }

    /** Sends a call to the channel's handler as the engine would; waits for its answer and returns its success value. */
    @SuppressWarnings("unchecked")
    private static <T> T call(FlutterEngine engine, String channel, String method, Object arguments) {
        Map<String, BinaryMessenger.MessageHandler> handlers =
                ReflectionHelpers.getField(engine.getBinaryMessenger(), "handlers");
        Object[][] answer = new Object[1][];
        handlers.get(channel).onMessage(new MethodCall(method, arguments), reply -> answer[0] = (Object[]) reply);
        assertTrue(channel + "." + method + " answered", eventually(() -> answer[0] != null));
        assertEquals(channel + "." + method + " answered success", 1, answer[0].length);
        return (T) answer[0][0];
    }
}
