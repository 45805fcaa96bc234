package com.valdanor.kuaituantuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.valdanor.kuaituantuan.chat.ConvListFragmentV2;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.home.HomeId;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.home.launch.activity.GuideActivity;
import com.valdanor.kuaituantuan.login.IdRes;
import com.valdanor.kuaituantuan.login.LoginActivity;
import com.valdanor.kuaituantuan.login.MobileLoginFragment;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.talvivex.FeedsHomeFragment;
import com.valdanor.kuaituantuan.talvivex.batch_share.BatchShareFragment;
import com.valdanor.kuaituantuan.webview.WebPageFragment;
import com.valdanor.router.Router;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.info.LoginSession;
import server.LoginServer;

/** J01 to J04, each driven from the launcher, MainFrameActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Before
    public void firstRun() {
        MMKV.getGlobalConfig().encodeBoolean("privacy_has_authorized", false);
        MMKV.getGlobalConfig().encodeBoolean("show_launch_guide", true);
        LoginSession.setUserId("");
        ApiServer.current().reset();
        // The clock starts again with each test: the tap guard must not remember the last test's.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "clicked", false);
    }

    /** J01: privacy consent, then the three-page guide, whose enter button leads to login. */
    @Test
    public void firstRunAsksForPrivacyThenShowsTheGuideThenLogin() {
        MainFrameActivity main = launch();
        DialogFragment privacy = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("privacyAuthorizedDialog");
        tap(privacy.getDialog().findViewById(HomeId.agreeBtnId));
        assertTrue(MMKV.getGlobalConfig().readBoolean("privacy_has_authorized", false));

        GuideActivity guide = (GuideActivity) next();
        ViewPager2 pages = guide.findViewById(HomeId.viewPagerId);
        assertEquals(3, pages.getAdapter().getItemCount());
        tap(guide.findViewById(HomeId.enterButtonId));
        assertTrue(guide.isFinishing());
        assertFalse(MMKV.getGlobalConfig().readBoolean("show_launch_guide", true));
        assertTrue(next() instanceof LoginActivity);
    }

    /** J01: disagreeing closes the launcher and leaves consent unstored. */
    @Test
    public void disagreeingClosesTheLauncher() {
        MainFrameActivity main = launch();
        DialogFragment privacy = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("privacyAuthorizedDialog");
        tap(privacy.getDialog().findViewById(HomeId.disagreeTvId));
        assertTrue(main.isFinishing());
        assertFalse(MMKV.getGlobalConfig().readBoolean("privacy_has_authorized", true));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J02: after a phone login, a later run opens straight into the five tabs. */
    @Test
    public void loggedInUserSeesTheMainFrameWithItsFiveTabs() {
        logInAs("13800002222");
        next();
        MainFrameActivity main = launch();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("privacyAuthorizedDialog"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(5, main.tabLayout.getTabCount());
        assertTrue(shown(main, FeedsHomeFragment.class));
    }

    /** J03: a fragment route opens in NewPageActivity; an activity route opens its activity. */
    @Test
    public void routerOpensFragmentRoutesInNewPageAndActivityRoutesDirectly() {
        MainFrameActivity main = launch();
        Router.build("mobile_login").go(main);
        Activity page = next();
        assertTrue(page instanceof NewPageActivity);
        assertTrue(shown((NewPageActivity) page, MobileLoginFragment.class));
        Router.build("launch_guide").go(main);
        assertTrue(next() instanceof GuideActivity);
    }

    /** J03: web pages go to the web container on the app's host, other unknown routes to Flutter. */
    @Test
    public void routerSendsWebPagesToTheWebContainerAndOtherRoutesToFlutter() {
        MainFrameActivity main = launch();
        Router.build("wsa_ktt_info_summary.html?info_type=privacy_policy_detail").go(main);
        Intent web = startedIntent();
        assertEquals(WebPageFragment.class.getName(), web.getStringExtra("target"));
        assertTrue(web.getStringExtra("url").matches("https://[^/]+/wsa_ktt_info_summary\\.html\\?info_type=privacy_policy_detail.*"));
        Router.build("ktt://host/mobile_login?x=1").go(main);
        Intent page = startedIntent();
        assertEquals(MobileLoginFragment.class.getName(), page.getStringExtra("target"));
        assertEquals("1", page.getStringExtra("x"));
        Router.build("some_flutter_page").go(main);
        Intent flutter = startedIntent();
        assertEquals(FlutterBoostActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("some_flutter_page", flutter.getStringExtra("url"));
    }

    /** J01, J02: a start from a push opens the pushed page with the parameters of its url. */
    @Test
    public void aStartFromAPushOpensThePushedPage() {
        logInAs("13800003333");
        next();
        launchFromPush("ktt://x/feeds_flow_batch_share?task_id=abc_42");
        Intent batch = startedIntent();
        assertEquals(BatchShareFragment.class.getName(), batch.getStringExtra("target"));
        assertEquals(42, batch.getIntExtra("KEY_TIMER_TASK_ID", 0));
        launchFromPush("ktt://x/chat?sid=s1&chattype=2&msgid=m9");
        Intent chat = startedIntent();
        assertEquals(ConvListFragmentV2.class.getName(), chat.getStringExtra("target"));
        assertEquals("s1", chat.getStringExtra("sid"));
        assertEquals("2", chat.getStringExtra("chattype"));
    }

    private static void launchFromPush(String url) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("fromNotification", "true").putExtra("notification_type", "push").putExtra("url", url);
        Robolectric.buildActivity(MainFrameActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
    }

    private static Intent startedIntent() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** J04: phone login; a wrong code is refused, the code that the server sent logs in. */
    @Test
    public void phoneLoginWithTheSentCodeOpensTheMainFrame() {
        agreedAndGuided();
        launch();
        LoginActivity login = (LoginActivity) next();
        tap(login.findViewById(IdRes.mobileLogin));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        tap(login.findViewById(IdRes.agreeContainer));
        // WeChat's SDK finds no WeChat here.
        tap(login.findViewById(IdRes.wxLogin));
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
            idle();
        }
        assertTrue(StartApp.dump(ShadowToast.getLatestToast().getView()).contains("请下载微信"));
        loginWithCode(login, "13800001111", "000000");
        assertTrue(next() instanceof MainFrameActivity);
        assertFalse(LoginSession.getUserId().isEmpty());
    }

    /**
     * On the login screen, agreed: opens the phone login, asks for a code, first tries wrongCode
     * (when given: it is refused) and then logs in with the code that the server sent.
     */
    static void loginWithCode(LoginActivity login, String number, String wrongCode) {
        tap(login.findViewById(IdRes.mobileLogin));
        Activity mobile = waitForNext();
        ((EditText) mobile.findViewById(IdRes.phoneNum)).setText(number);
        tap(mobile.findViewById(IdRes.getAuthCodeBtn));
        List<String> codes = LoginServer.current().sentCodes(number);
        for (int i = 0; i < 300 && codes.isEmpty(); i++) {
            idle();
            codes = LoginServer.current().sentCodes(number);
        }
        assertEquals(1, codes.size());
        String code = codes.get(0);
        if (wrongCode != null && !wrongCode.equals(code)) {
            ((EditText) mobile.findViewById(IdRes.authCode)).setText(wrongCode);
            tap(mobile.findViewById(IdRes.loginWithMobile));
            for (int i = 0; i < 20; i++) {
                idle();
            }
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
            assertTrue(LoginSession.getUserId().isEmpty());
        }
        ((EditText) mobile.findViewById(IdRes.authCode)).setText(code);
        tap(mobile.findViewById(IdRes.loginWithMobile));
        awaitStart();
    }

    /** From a later run's launcher, agreed and guided: logs in as a new user with the sent code. */
    static void logInAs(String number) {
        agreedAndGuided();
        launch();
        LoginActivity login = (LoginActivity) next();
        tap(login.findViewById(IdRes.agreeContainer));
        loginWithCode(login, number, null);
    }

    private static void agreedAndGuided() {
        MMKV.getGlobalConfig().encodeBoolean("privacy_has_authorized", true);
        MMKV.getGlobalConfig().encodeBoolean("show_launch_guide", false);
    }

    static MainFrameActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps after a second, so the app's guard against repeated taps lets each one through. */
    static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Creates the activity that was started last, as the system would. */
    static Activity next() {
        Intent intent = startedIntent();
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a start that comes back from the server. */
    private static void awaitStart() {
        for (int i = 0; i < 300 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idle();
        }
    }

    private static Activity waitForNext() {
        awaitStart();
        return next();
    }

    private static boolean shown(androidx.fragment.app.FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed() && fragment.getView() != null) {
                return true;
            }
        }
        return false;
    }
}
