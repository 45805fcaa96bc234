package com.valdanor.kuaituantuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.valdanor.kuaituantuan.chat.ConvListFragmentV2;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.home.HomeId;
import com.valdanor.kuaituantuan.home.InviteEarnDialog;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.home.VisibleChangeListener;
import com.valdanor.kuaituantuan.home.launch.activity.GuideActivity;
import com.valdanor.kuaituantuan.login.IdRes;
import com.valdanor.kuaituantuan.login.LoginActivity;
import com.valdanor.kuaituantuan.login.MobileLoginFragment;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.picker.ImagePickerActivity;
import com.valdanor.kuaituantuan.talvivex.FeedsHomeFragment;
import com.valdanor.kuaituantuan.talvivex.batch_share.BatchShareFragment;
import com.valdanor.kuaituantuan.user.info.impl.LoginUserServiceImpl;
import com.valdanor.kuaituantuan.webview.WebPageFragment;
import com.valdanor.pinduoduo.arch.foundation.internal.AppToolsImpl;
import com.valdanor.router.Router;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.foundation.Foundation;
import app.info.LoginSession;
import app.safemode.SafeModeImpl;
import app.talvivex.ui.TalviVexTabBinding;
import app.util2.Throttle;
import server.ApiServer;
import server.LoginServer;

/** The first run, the main frame, the router and the login, each driven from the launcher, MainFrameActivity; its static helpers drive the other job tests too. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start().betweenPolls(ShadowLooper::idleMainLooper);
    }

    /**
     * What a first run lacks is gone: the app's stored settings with the user, session and tokens
     * that LoginInitTask and the launcher read, the user held in memory and its init info, and the
     * host's answers and requests of earlier tests. Robolectric creates a test's application
     * before its @Before, so FirstRunPlugin runs this before each application starts; the JVM's
     * first test starts with nothing stored.
     */
    static void forgetEarlierTests() {
        if (ApiServer.current() != null) {
            ApiServer.current().reset();
        }
        if (AppContextHolder.getApplication() == null) {
            return;
        }
        MMKV.getGlobalConfig().clear();
        ReflectionHelpers.setStaticField(LoginUserServiceImpl.class, "currUserId", null);
        ReflectionHelpers.setStaticField(LoginUserServiceImpl.class, "userKv", null);
        LoginSession.setLoginInitInfo(null);
        MainFrameActivity.backNoBinding = false;
    }

    @Before
    public void firstRun() {
        ApiServer.current().reset();
        MMKV.getGlobalConfig().encodeBoolean("privacy_has_authorized", false);
        MMKV.getGlobalConfig().encodeBoolean("show_launch_guide", true);
        LoginSession.setUserId("");
        pages.clear();
        // The app's foreground tracker was registered on the application of the JVM's first test:
        // it follows this test's application, where no page has started yet, and earlier tests'
        // main frames no longer listen.
        AppToolsImpl tools = (AppToolsImpl) Foundation.getInstance().getTools();
        Application app = RuntimeEnvironment.getApplication();
        app.unregisterActivityLifecycleCallbacks(tools.activityTracker);
        app.registerActivityLifecycleCallbacks(tools.activityTracker);
        tools.activityTracker.startedCount = 0;
        tools.lifecycleCallbacks.removeIf(VisibleChangeListener.class::isInstance);
        // The clock starts again with each test: the tap guards must not remember the last test's.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "clicked", false);
        Throttle.lastTime = 0;
        // Each test starts as a stable run: crashes on record from earlier tests' threads must not
        // send this start to the safe mode.
        SafeModeImpl.INSTANCE.onRelease();
    }

    /** Privacy consent, then the three-page guide, whose enter button leads to login. */
    @Test
    public void firstRunAsksForPrivacyThenShowsTheGuideThenLogin() {
        tap(privacyDialog(launch()).findViewById(HomeId.agreeBtnId));
        assertTrue(MMKV.getGlobalConfig().readBoolean("privacy_has_authorized", false));

        GuideActivity guide = (GuideActivity) next();
        ViewPager2 pages = guide.findViewById(HomeId.viewPagerId);
        assertEquals(3, pages.getAdapter().getItemCount());
        tap(guide.findViewById(HomeId.enterButtonId));
        assertTrue(eventually(guide::isFinishing));
        assertFalse(MMKV.getGlobalConfig().readBoolean("show_launch_guide", true));
        assertTrue(next() instanceof LoginActivity);
    }

    /** Disagreeing closes the launcher and leaves consent unstored. */
    @Test
    public void disagreeingClosesTheLauncher() {
        MainFrameActivity main = launch();
        tap(privacyDialog(main).findViewById(HomeId.disagreeTvId));
        assertTrue(eventually(main::isFinishing));
        assertFalse(MMKV.getGlobalConfig().readBoolean("privacy_has_authorized", true));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Waits up to thirty seconds for the launcher's privacy dialog; returns it. */
    private static Dialog privacyDialog(MainFrameActivity main) {
        Supplier<Dialog> dialog = () -> {
            DialogFragment privacy = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("privacyAuthorizedDialog");
            return privacy == null ? null : privacy.getDialog();
        };
        assertTrue("no privacy dialog", eventually(() -> dialog.get() != null));
        return dialog.get();
    }

    /** After a phone login, a later run opens straight into the five tabs. */
    @Test
    public void loggedInUserSeesTheMainFrameWithItsFiveTabs() {
        logInAs("13800002222");
        next();
        MainFrameActivity main = launch();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("privacyAuthorizedDialog"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(5, main.tabLayout.getTabCount());
        assertTrue(eventually(() -> fragment(main, FeedsHomeFragment.class).isResumed()));
    }

    /** When a later run comes to the front, the main frame shows the server's pop-up; an account without a phone is sent to bind one. */
    @Test
    public void aLaterRunShowsTheServersPopUpAndAsksForAPhoneToBind() {
        logInAs("13800006666");
        next();
        leaveTheApp();
        ApiServer.current().answer("/api/ktt_gateway/popup/query_toast_info", "{\"render_type\":0,\"toast_name\":\"bind_new_toast\"}");
        ApiServer.current().answer("/api/apollo/query/filter/mobile", "{\"mobile\":\"\"}");
        launch();
        assertTrue("no pop-up shows", eventually(() -> ShadowDialog.getLatestDialog() instanceof InviteEarnDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(ApiServer.current().await("/api/ktt_gateway/popup/consume_toast").body.contains("\"toast_name\":\"bind_new_toast\""));
        Intent binding = started();
        assertTrue(binding.getStringExtra("url"), binding.getStringExtra("url").contains("/wsa_bind_mobile.html?from_app_main_page=true"));
    }

    /** A fragment route opens in NewPageActivity; an activity route opens its activity. */
    @Test
    public void routerOpensFragmentRoutesInNewPageAndActivityRoutesDirectly() {
        MainFrameActivity main = launch();
        Router.build("mobile_login").go(main);
        Activity page = next();
        assertTrue(page instanceof NewPageActivity);
        assertTrue(eventually(() -> fragment(page, MobileLoginFragment.class).isResumed()));
        Router.build("launch_guide").go(main);
        assertTrue(next() instanceof GuideActivity);
    }

    /** Web pages go to the web container on the app's host, other unknown routes to Flutter. */
    @Test
    public void routerSendsWebPagesToTheWebContainerAndOtherRoutesToFlutter() {
        MainFrameActivity main = launch();
        Router.build("wsa_ktt_info_summary.html?info_type=privacy_policy_detail").go(main);
        Intent web = started();
        assertEquals(WebPageFragment.class.getName(), web.getStringExtra("target"));
        assertTrue(web.getStringExtra("url").matches("https://[^/]+/wsa_ktt_info_summary\\.html\\?info_type=privacy_policy_detail.*"));
        Router.build("ktt://host/mobile_login?x=1").go(main);
        Intent page = started();
        assertEquals(MobileLoginFragment.class.getName(), page.getStringExtra("target"));
        assertEquals("1", page.getStringExtra("x"));
        Router.build("some_flutter_page").go(main);
        Intent flutter = started();
        assertEquals(FlutterBoostActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("some_flutter_page", flutter.getStringExtra("url"));
    }

    /** A start from a push opens the pushed page with the parameters of its url. */
    @Test
    public void aStartFromAPushOpensThePushedPage() {
        logInAs("13800003333");
        next();
        launchFromPush("ktt://x/feeds_flow_batch_share?task_id=abc_42");
        Intent batch = started();
        assertEquals(BatchShareFragment.class.getName(), batch.getStringExtra("target"));
        assertEquals(42, batch.getIntExtra("KEY_TIMER_TASK_ID", 0));
        launchFromPush("ktt://x/chat?sid=s1&chattype=2&msgid=m9");
        Intent chat = started();
        assertEquals(ConvListFragmentV2.class.getName(), chat.getStringExtra("target"));
        assertEquals("s1", chat.getStringExtra("sid"));
        assertEquals("2", chat.getStringExtra("chattype"));
    }

    /** A link whose path holds an encoded character opens that page. */
    @Test
    public void aLinkWithAnEncodedPathOpensItsPage() {
        logInAs("13800004444");
        next();
        Intent link = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setData(Uri.parse("ktt://x/goods%20detail?id=7"));
        show(MainFrameActivity.class, link);
        Intent page = started();
        assertEquals(FlutterBoostActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("goods"));
    }

    private static void launchFromPush(String url) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("fromNotification", "true").putExtra("notification_type", "push").putExtra("url", url);
        show(MainFrameActivity.class, intent);
    }

    /** Waits up to thirty seconds for the app to start an activity; returns its intent. */
    static Intent started() {
        awaitStart();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Phone login; a wrong code is refused, the code that the server sent logs in. */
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
        assertToast("请下载微信");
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
            // The refusal comes after the answer, on another thread; until it has come the page drops another login.
            assertToast("验证码错误");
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
        return show(MainFrameActivity.class, intent);
    }

    /** The pages of this test, as the system created them. */
    private static final List<ActivityController<?>> pages = new ArrayList<>();

    /** Creates, starts and resumes the page as the system would. */
    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent);
        pages.add(page);
        T activity = page.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Every page of the app stops and closes, as when the user leaves the app and it ends. */
    static void leaveTheApp() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).pause().stop().destroy();
        }
        pages.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowLooper.idleMainLooper();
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
        Intent intent = started();
        try {
            return show(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to thirty seconds for the app to start an activity. */
    static void awaitStart() {
        for (int i = 0; i < 300 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idle();
        }
        assertNotNull("no activity was started", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private static Activity waitForNext() {
        awaitStart();
        return next();
    }

    // Helpers of the job tests.

    private static int users;

    /** Logs a new user in and returns the main frame. */
    static MainFrameActivity mainFrame() {
        logInAs(String.format("1390009%04d", ++users));
        return (MainFrameActivity) next();
    }

    /**
     * Polls the value for up to thirty seconds, letting the clock run on as it waits (some requests
     * go out a while after the tap); returns the last value read.
     */
    static <T> T eventually(Supplier<T> value, T wanted) {
        T last = value.get();
        for (int i = 0; i < 300 && !Objects.equals(last, wanted); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            idle();
            last = value.get();
        }
        return last;
    }

    /** Waits up to thirty seconds, letting the clock run on, for the condition; returns its last value. */
    static boolean eventually(BooleanSupplier condition) {
        return eventually(condition::getAsBoolean, true);
    }

    /** Lets the clock run a second in small steps, for work on other threads and paused frames. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits until the view shows the text (the server's answer comes on another thread); returns all it shows. */
    static String awaitText(View root, String text) {
        eventually(() -> StartApp.dump(root).contains(text));
        String shown = StartApp.dump(root);
        assertTrue(shown, shown.contains(text));
        return shown;
    }

    static String awaitText(Activity page, String text) {
        return awaitText(page.getWindow().getDecorView(), text);
    }

    /** Waits up to thirty seconds for a view with this text to show under root; returns it. */
    static View shown(View root, String text) {
        eventually(() -> withText(root, text) != null);
        View view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        return view;
    }

    /** The first shown view under root whose text is this. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list under root that shows the text. */
    static View listItem(View root, String text) {
        View item = withText(root, text);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** Taps the row that holds this view. */
    static void tapRow(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The first view under root of the type, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits up to thirty seconds for the activity's fragment of the type; returns it. */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        Supplier<T> found = () -> {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
            }
            return null;
        };
        eventually(() -> found.get() != null);
        assertNotNull("no " + type.getSimpleName() + " in " + activity, found.get());
        return found.get();
    }

    /** Selects each tab of the main frame in turn, for up to thirty seconds, until one shows a fragment of the type; returns it. */
    static <T extends Fragment> T showTab(MainFrameActivity main, Class<T> type) {
        List<T> shown = new ArrayList<>();
        eventually(() -> {
            for (int i = 0; i < main.tabLayout.getTabCount() && shown.isEmpty(); i++) {
                main.tabLayout.getTabAt(i).select();
                ShadowLooper.idleMainLooper();
                for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(fragment) && fragment.isResumed()) {
                        shown.add(type.cast(fragment));
                    }
                }
            }
            return !shown.isEmpty();
        });
        assertFalse("no tab shows " + type.getSimpleName(), shown.isEmpty());
        return shown.get(0);
    }

    /** Shows the home tab's album feeds (its second tab) and returns the main frame's window view. */
    static View albumFeeds(MainFrameActivity main) {
        TalviVexTabBinding.bind(fragment(main, FeedsHomeFragment.class).getView()).tabLayout.getTabAt(1).select();
        int search = com.valdanor.kuaituantuan.talvivex.R.id.feeds_home_list_search;
        assertTrue(eventually(() -> main.findViewById(search) != null && main.findViewById(search).isShown()));
        return main.getWindow().getDecorView();
    }

    /** Whether a toast of this test shows this text (the app's toasts carry their own view); a later toast from another thread may cover it. */
    static boolean toasted(String text) {
        return ShadowToast.showedToast(text) || shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(toast -> toast.getView() != null && StartApp.dump(toast.getView()).contains(text));
    }

    /** Waits up to thirty seconds for a toast that shows this text. */
    static void assertToast(String text) {
        assertTrue("no toast shows " + text, eventually(() -> toasted(text)));
    }

    /** A receiver that keeps each result, with its code under "code". */
    static ResultReceiver receiver(List<Bundle> results) {
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Bundle result = resultData == null ? new Bundle() : resultData;
                result.putInt("code", resultCode);
                results.add(result);
            }
        };
    }

    /** Grants the storage permission and lets MediaStore list these rows (id, mime type, path, size, duration). */
    static void deviceMedia(Object[]... rows) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** In the media picker that the app started, ticks the items at these positions and taps done. */
    static void pick(int... positions) {
        awaitStart();
        Activity picker = next();
        assertTrue(picker instanceof ImagePickerActivity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = picker.findViewById(com.valdanor.kuaituantuan.picker.R.id.picker_list);
        for (int position : positions) {
            assertTrue("no item " + position + " in the picker",
                    eventually(() -> list.findViewHolderForAdapterPosition(position) != null));
            tap(list.findViewHolderForAdapterPosition(position).itemView);
        }
        tap(picker.findViewById(com.valdanor.kuaituantuan.picker.R.id.picker_done));
    }
}
