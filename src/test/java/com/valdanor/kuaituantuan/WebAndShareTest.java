package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitStart;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitText;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.find;
import static com.valdanor.kuaituantuan.LaunchFlowTest.fragment;
import static com.valdanor.kuaituantuan.LaunchFlowTest.listItem;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.shown;
import static com.valdanor.kuaituantuan.LaunchFlowTest.started;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static com.valdanor.kuaituantuan.LaunchFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.accessibility.selecttospeak.SelectToSpeakService;
import com.google.gson.Gson;
import com.valdanor.kuaituantuan.baseview.IdRes2;
import com.valdanor.kuaituantuan.baseview.KttDialog;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.talvivex.FeedsHomeFragment;
import com.valdanor.kuaituantuan.talvivex.ViewIds;
import com.valdanor.kuaituantuan.talvivex.batch_share.AlarmManagerUtils;
import com.valdanor.kuaituantuan.talvivex.batch_share.AutoTaskInfo;
import com.valdanor.kuaituantuan.talvivex.batch_share.BatchShareFragment;
import com.valdanor.kuaituantuan.web.ant.WebAntResId;
import com.valdanor.kuaituantuan.web.ant.WebAntSelectionFragmentV2;
import com.valdanor.kuaituantuan.web_ant.WebAntWebViewFragment;
import com.valdanor.kuaituantuan.web_ant.WebImage;
import com.valdanor.kuaituantuan.webview.KttWebView;
import com.valdanor.kuaituantuan.wx_automator.UIAutoTaskData;
import com.valdanor.kuaituantuan.wx_automator.WxAccessibilityService;
import com.valdanor.kuaituantuan.wx_automator.WxAutomatorUtils;
import com.valdanor.kuaituantuan.webview.WebPageFragment;
import com.valdanor.kuaituantuan.webview.WebPageRawFragment;
import com.valdanor.kuaituantuan.webview.popup.PopupWebPageActivity;
import com.valdanor.kuaituantuan.webview.popup.PopupWebPagePreLoader;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.auto.guide.RemindActivity;
import com.valdanor.pinduoduo.tiny.share.ui.activity.ShareEmptyPageActivity;
import com.valdanor.pinduoduo.tiny.share.ui.dialog.SharePopupWindow;
import com.valdanor.router.Router;
import com.xm.ktt.share.ShareInfo;
import com.xm.ktt.share.model.ActionItem;
import com.xm.ktt.share.model.PicItem;

import app.callback.ShareService;
import app.info.LoginSession;
import app.registry.ServiceLocator;
import app.talvivex.ui.TalviVexTabBinding;
import app.ui2.FragmentContainerIds;
import me.imid.swipebacklayout.lib.SwipeBackLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** Web pages, web tools, sharing and WeChat automation, each opened from the main frame. */
@RunWith(RobolectricTestRunner.class)
public class WebAndShareTest {

    private static final String COLLECTION_QUERY = "/api/ws/user/web_page_collection/query";
    private static final String COLLECTION_OPERATE = "/api/ws/user/web_page_collection/operate";
    private static final String SCHEME_SN = "/api/ws_shop/outside/query_scheme_sn";

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** An H5 page's own bridge adds a title action whose tap answers the page, reads the page's arguments and shows an alert. */
    @Test
    public void aWebPageCallsNativeThroughItsBridgeAndGetsAnswers() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("wsa_chain_detail.html?activity_no=A1").with("page_sn", "10086").go(main);
        FragmentActivity page = (FragmentActivity) next();
        WebPageFragment fragment = fragment(page, WebPageFragment.class);
        KttWebView web = find(fragment.getView(), KttWebView.class);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().matches("https://[^/]+/wsa_chain_detail\\.html\\?activity_no=A1.*"));

        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadow.getJavascriptInterface("_fastJsN");
        String added = bridge.callNative("JSUIControl", "addTitleRightAction",
                "{\"icon_id\":\"more\",\"icon_url\":\"\",\"action_method\":\"__aimi_function_8\"}", 7);
        assertEquals(0, new JSONObject(added).getInt("result"));
        tap(fragment.getToolbar().findActionView("more"));
        String tapped = "javascript:window._fastJs&&window._fastJs.callbackFromNative(8,0,\"more\")";
        assertEquals(tapped, eventually(shadow::getLastEvaluatedJavascript, tapped));

        JSONObject info = new JSONObject(bridge.callNative("AMStorage", "getBizInfo", "{}", 9));
        assertEquals("10086", info.getJSONObject("resp").getString("page_sn"));

        // An alert answers the page once, from the button that closes it.
        String shown = bridge.callNative("JSAlert", "showAlert",
                "{\"title\":\"提示\",\"text\":\"确定离开？\",\"ok_label\":\"好\",\"cancel_label\":\"取消\"}", 10);
        Dialog alert = awaitDialog("确定离开？");
        assertEquals("", shown);
        assertFalse(String.valueOf(shadow.getLastEvaluatedJavascript()).startsWith("javascript:window._fastJs&&window._fastJs.callbackFromNative(10,"));
        tap(((androidx.appcompat.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, answer(web, 10, "").getInt("result"));
    }

    /** Only the app's hosts get the bridge, unknown calls are refused, and a page that set its back button takes the back key. */
    @Test
    public void onlyTheAppsHostsGetTheBridgeAndAPageCanTakeTheBackKey() throws Exception {
        MainFrameActivity main = mainFrame();
        // An allowed outside page opens without the bridge; any other host is not opened at all.
        Router.build("web_page").with("url", "https://mp.weixin.qq.com/s/abc").go(main);
        FragmentActivity article = (FragmentActivity) next();
        WebView plain = find(fragment(article, WebPageFragment.class).getView(), WebView.class);
        assertFalse(plain instanceof KttWebView);
        assertEquals("https://mp.weixin.qq.com/s/abc", shadowOf(plain).getLastLoadedUrl());
        assertNull(shadowOf(plain).getJavascriptInterface("_fastJsN"));
        Router.build("web_page").with("url", "https://pages.other.example/steal.html").go(main);
        FragmentActivity denied = (FragmentActivity) next();
        assertNull(find(fragment(denied, WebPageFragment.class).getView(), WebView.class));

        Router.build("wsa_order_refund.html").go(main);
        FragmentActivity page = (FragmentActivity) next();
        KttWebView web = find(fragment(page, WebPageFragment.class).getView(), KttWebView.class);
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(web).getJavascriptInterface("_fastJsN");
        assertEquals(60002, new JSONObject(bridge.callNative("JSNoSuchModule", "run", "{}", 1)).getInt("result"));
        assertEquals(60002, new JSONObject(bridge.callNative("AMStorage", "noSuchMethod", "{}", 2)).getInt("result"));
        assertEquals(60003, new JSONObject(bridge.callNative("JSUIControl", "addTitleRightAction", "{\"icon_id\":\"x\"}", 3)).getInt("result"));
        bridge.callNative("JSUIControl", "setBackButton", "{\"callback\":\"__aimi_function_11\"}", 4);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.isFinishing());
        String back = "javascript:window._fastJs&&window._fastJs.callbackFromNative(11,0,null)";
        assertEquals(back, eventually(shadowOf(web)::getLastEvaluatedJavascript, back));
    }

    /** A pop-up H5 page loads off screen with its parameters, opens when it asks to be shown and marks the pop-up used; one that never asks is dropped. */
    @Test
    public void aPopupWebPageOpensWhenItAsksAndIsDroppedWhenItDoesNot() throws Exception {
        ApiServer.current().answer("/api/ktt_gateway/popup/consume_toast", "{\"success\":true,\"result\":true}");
        MainFrameActivity main = mainFrame();
        Bundle extras = new Bundle();
        extras.putString("h5_param", "{\"coupon\":{\"id\":\"c1\"},\"goods\":[7]}");
        extras.putString("page_sn", "82627");
        extras.putString("toast_name", "vip_tip");
        // What the popup_web_page service builds for the main frame's server-driven pop-ups.
        PopupWebPagePreLoader popup = new PopupWebPagePreLoader(main);
        popup.load("wsa_vip_landing.html", extras);
        assertTrue(shadowOf(popup.getWebView()).getLastLoadedUrl(),
                shadowOf(popup.getWebView()).getLastLoadedUrl().matches("https://[^/]+/wsa_vip_landing\\.html.*"));
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(popup.getWebView()).getJavascriptInterface("_fastJsN");
        JSONObject info = new JSONObject(bridge.callNative("AMStorage", "getBizInfo", "{}", 1)).getJSONObject("resp");
        // h5_param's members are Gson values in the page info; the page gets them as JSON.
        assertEquals("c1", info.getJSONObject("coupon").getString("id"));
        assertEquals(7, info.getJSONArray("goods").getInt(0));
        assertEquals("82627", info.getString("page_sn"));

        assertEquals(0, new JSONObject(bridge.callNative("JSUniPopup", "show", "{}", 2)).getInt("result"));
        FragmentActivity shown = (FragmentActivity) next();
        assertTrue(shown instanceof PopupWebPageActivity);
        assertEquals(popup.getWebView(), ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0));
        JSONObject consume = new JSONObject(ApiServer.current().await("/api/ktt_gateway/popup/consume_toast").body);
        assertEquals("vip_tip", consume.getString("toast_name"));
        assertEquals("82627", consume.getString("page_sn"));

        PopupWebPagePreLoader silent = new PopupWebPagePreLoader(main);
        silent.load("wsa_vip_landing.html", new Bundle());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(eventually(() -> ((KttWebView) silent.getWebView()).isDestroyed()));
        // Pages of other hosts are not loaded at all.
        PopupWebPagePreLoader foreign = new PopupWebPagePreLoader(main);
        foreign.load("https://pages.other.example/pop.html", new Bundle());
        assertNull(foreign.getWebView());
    }

    /** A raw page of another site opens with a desktop agent; its link to the migration page leads back into the app. */
    @Test
    public void aRawPageOfAnotherSiteOpensAsDesktopAndLeadsToTheMigrationPage() {
        MainFrameActivity main = mainFrame();
        Router.build("web_page_raw").with("page_url", "https://album.other.example/shop/42")
                .with("js", "window.moveGoods()").go(main);
        FragmentActivity page = (FragmentActivity) next();
        WebPageRawFragment fragment = fragment(page, WebPageRawFragment.class);
        WebView web = find(fragment.getView(), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://album.other.example/shop/42", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains("Macintosh"));

        // Other pages of the site stay in the raw view; the migration page goes to the app's H5.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://album.other.example/shop/43"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.other.example/wsa_qr_upload.html?from=move"));
        assertTrue(eventually(page::isFinishing));
        Intent upload = started();
        assertEquals(WebPageFragment.class.getName(), upload.getStringExtra("target"));
        assertTrue(upload.getStringExtra("url"), upload.getStringExtra("url").contains("/wsa_qr_upload.html?from=move"));
    }

    /** The web collection helper lists the saved pages; a pasted link is saved and opened for collecting. */
    @Test
    public void theCollectionHelperListsSavedPagesAndSavesAndOpensASearchedLink() throws Exception {
        ApiServer.current().answer(COLLECTION_QUERY, "{\"page_list\":[{\"page_id\":1,\"page_name\":\"小红书\","
                + "\"page_url\":\"https://www.xiaohongshu.com\",\"is_default\":true},{\"page_id\":2,"
                + "\"page_name\":\"我的货源站\",\"page_url\":\"https://supply.example/a\",\"is_default\":false}],\"pull_id\":9}")
                .answer(COLLECTION_OPERATE, "{\"success\":true}");
        MainFrameActivity main = mainFrame();
        Router.build("ant_helper_list_deprecated").go(main);
        FragmentActivity page = (FragmentActivity) next();
        awaitText(page, "我的货源站");

        ((EditText) page.findViewById(IdRes2.et_search_input)).setText("好货 https://shop.other.example/item/7 快看");
        tap(page.findViewById(IdRes2.tv_search_done));
        Intent view = started();
        assertEquals(WebAntWebViewFragment.class.getName(), view.getStringExtra("target"));
        assertEquals("https://shop.other.example/item/7", view.getStringExtra("url"));
        JSONObject saved = new JSONObject(ApiServer.current().await(COLLECTION_OPERATE).body);
        assertEquals("shop.other.example", saved.getString("page_name"));
        assertEquals("https://shop.other.example/item/7", saved.getString("page_url"));
        assertEquals(1, saved.getInt("op"));
    }

    /** A saved page stays when the server refuses its deletion and goes when it agrees; a saved link is not saved twice. */
    @Test
    public void theCollectionHelperDeletesOnlyWhatTheServerDeletesAndSavesALinkOnce() throws Exception {
        ApiServer.current().answer(COLLECTION_QUERY, "{\"page_list\":[{\"page_id\":2,\"page_name\":\"我的货源站\","
                + "\"page_url\":\"https://supply.example/a\",\"is_default\":false}],\"pull_id\":9}")
                .answer(COLLECTION_OPERATE, "{\"success\":false,\"error_code\":1,\"error_msg\":\"来源不存在\"}");
        MainFrameActivity main = mainFrame();
        Router.build("ant_helper_list_deprecated").go(main);
        FragmentActivity page = (FragmentActivity) next();
        awaitText(page, "我的货源站");

        // The link is in the list already: it is opened for collecting but not saved again.
        ((EditText) page.findViewById(IdRes2.et_search_input)).setText("https://supply.example/a");
        tap(page.findViewById(IdRes2.tv_search_done));
        assertEquals("https://supply.example/a", started().getStringExtra("url"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(ApiServer.current().requests(COLLECTION_OPERATE).isEmpty());

        tap(deleteButton(page, "我的货源站"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        JSONObject delete = new JSONObject(ApiServer.current().await(COLLECTION_OPERATE).body);
        assertEquals(2, delete.getInt("page_id"));
        assertEquals(2, delete.getInt("op"));
        assertEquals("the link already in the list was saved again", 1, ApiServer.current().requests(COLLECTION_OPERATE).size());
        // The app's response handler turns a refusal into an HTTP error, which the page reports as a failed operation.
        assertToast("操作失败，请稍后重试");
        assertTrue(StartApp.dump(page.getWindow().getDecorView()).contains("我的货源站"));

        ApiServer.current().answer(COLLECTION_OPERATE, "{\"success\":true}");
        tap(deleteButton(page, "我的货源站"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        eventually(() -> !StartApp.dump(page.getWindow().getDecorView()).contains("我的货源站"));
        assertFalse(StartApp.dump(page.getWindow().getDecorView()).contains("我的货源站"));
    }

    /** A collected page's pictures and title go to the selection page; a page with no media stays, with a tip. */
    @Test
    public void collectingAPageHandsItsPicturesToTheSelectionPage() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("ant_helper_view").with("url", "https://shop.other.example/item/7").go(main);
        FragmentActivity page = (FragmentActivity) next();
        WebView web = find(fragment(page, WebAntWebViewFragment.class).getView(), WebView.class);
        assertEquals("https://shop.other.example/item/7", shadowOf(web).getLastLoadedUrl());

        // The collect script's answer is a JSON string literal, as WebView hands it back.
        tap(withText(page.getWindow().getDecorView(), "提取素材"));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote("{\"title\":\"\",\"images\":[],\"videos\":[]}"));
        assertToast("未搜到相关素材");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        tap(withText(page.getWindow().getDecorView(), "提取素材"));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote("{\"title\":\"夏季新款连衣裙\","
                + "\"images\":[{\"url\":\"https://img.other.example/1.jpg\",\"width\":800,\"height\":800}],"
                + "\"videos\":[{\"url\":\"https://img.other.example/1.mp4\",\"width\":720,\"height\":1280,\"duration\":37}]}"));
        awaitStart();
        Intent select = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(WebAntSelectionFragmentV2.class.getName(), select.getStringExtra("target"));
        assertEquals("https://shop.other.example/item/7", select.getStringExtra("referer"));
        List<?> images = (List<?>) select.getSerializableExtra("web_image_list");
        assertEquals("https://img.other.example/1.jpg", ((WebImage) images.get(0)).getUrl());
        FragmentActivity selection = (FragmentActivity) next();
        awaitText(selection, "夏季新款连衣裙");
        // The last row is the video, which shows its length (its cover loads through the app's Glide loader for web videos).
        RecyclerView rows = find(selection.getWindow().getDecorView(), RecyclerView.class);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        awaitText(selection, "TextView: 37\n");
        String shown = StartApp.dump(selection.getWindow().getDecorView());
        assertTrue(shown, shown.contains("TextView: 37\n"));
    }

    /** An H5 page sets its share button through the bridge; tapping it opens the share hub with the page's link. */
    @Test
    public void aWebPagesShareButtonOpensTheShareHubWithItsLink() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("wsa_chain_detail.html?activity_no=A2").go(main);
        FragmentActivity page = (FragmentActivity) next();
        WebPageFragment fragment = fragment(page, WebPageFragment.class);
        KttWebView web = find(fragment.getView(), KttWebView.class);
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(web).getJavascriptInterface("_fastJsN");
        String set = bridge.callNative("JSShare", "setNavBarShareButton", "{\"op\":1,\"title\":\"团购好物\","
                + "\"desc\":\"快来看\",\"url\":\"/wsa_chain_detail.html\",\"image_url\":\"https://img.example/a.png\"}", 3);
        assertEquals(0, new JSONObject(set).getInt("result"));

        tap(fragment.getToolbar().findViewById(FragmentContainerIds.right_layout));
        ShadowLooper.idleMainLooper();
        Intent hub = started();
        assertEquals(ShareEmptyPageActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(10, hub.getIntExtra("share_type", -1));
        ShareInfo info = hub.getParcelableExtra("share_info");
        assertEquals("团购好物", info.getTitle());
        assertTrue(info.getShareUrl(), info.getShareUrl().matches("https://[^/]+/wsa_chain_detail\\.html"));
    }

    /** A share button whose link has several path segments and a query shares that link as the page gave it. */
    @Test
    public void aWebPagesShareButtonKeepsThePathAndQueryOfItsLink() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("wsa_chain_detail.html?activity_no=A2").go(main);
        FragmentActivity page = (FragmentActivity) next();
        WebPageFragment fragment = fragment(page, WebPageFragment.class);
        KttWebView web = find(fragment.getView(), KttWebView.class);
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(web).getJavascriptInterface("_fastJsN");
        String set = bridge.callNative("JSShare", "setNavBarShareButton", "{\"op\":1,\"title\":\"团购好物\","
                + "\"desc\":\"快来看\",\"url\":\"/group/wsa_chain_detail.html?activity_no=A2\",\"image_url\":\"https://img.example/a.png\"}", 3);
        assertEquals(0, new JSONObject(set).getInt("result"));

        tap(fragment.getToolbar().findViewById(FragmentContainerIds.right_layout));
        ShadowLooper.idleMainLooper();
        ShareInfo info = started().getParcelableExtra("share_info");
        assertTrue(info.getShareUrl(), info.getShareUrl().matches("https://[^/]+/group/wsa_chain_detail\\.html\\?activity_no=A2"));
    }

    /** A page's 分享活动 (JSShare.shareMyActivity) opens the activity's marketing dialog and answers the page. */
    @Test
    public void sharingAnActivityFromAPageShowsItsDialogAndAnswersThePage() throws Exception {
        ApiServer.current().answer("/api/ktt_group/group_query/query_display_page_for_business",
                "{\"collection_activity_no\":\"A3\",\"title\":\"Peaches A3\"}");
        MainFrameActivity main = mainFrame();
        Router.build("wsa_activity.html").go(main);
        FragmentActivity page = (FragmentActivity) next();
        KttWebView web = find(fragment(page, WebPageFragment.class).getView(), KttWebView.class);
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(web).getJavascriptInterface("_fastJsN");
        JSONObject answered = answer(web, 5, bridge.callNative("JSShare", "shareMyActivity",
                "{\"activity_no\":\"A3\",\"goods_max_price\":1200,\"goods_min_price\":800}", 5));
        assertEquals(0, answered.getInt("result"));
        assertTrue(ApiServer.current().await("/api/ktt_group/group_query/query_display_page_for_business").body.contains("A3"));
        assertTrue(eventually(() -> page.getSupportFragmentManager().findFragmentByTag("IxviLinUtils") != null));
    }

    /** A page that turns swipe-back off and on again through the bridge follows a finger from its left edge again. */
    @Test
    public void aWebPageTurnsSwipeBackOffAndOnAgainThroughTheBridge() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("wsa_chain_detail.html?activity_no=A3").go(main);
        FragmentActivity page = (FragmentActivity) next();
        WebPageFragment fragment = fragment(page, WebPageFragment.class);
        KttWebView web = find(fragment.getView(), KttWebView.class);
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(web).getJavascriptInterface("_fastJsN");
        bridge.callNative("JSUIControl", "disableSwipeBack", "{}", 1);
        bridge.callNative("JSUIControl", "enableSwipeBack", "{}", 2);
        ShadowLooper.idleMainLooper();

        SwipeBackLayout layout = fragment.getSwipeBackLayout();
        View content = layout.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 300, 0));
        for (int x = 40; x <= 200; x += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        assertTrue(eventually(() -> content.getLeft() > 0));
    }

    /** The page's share calls refuse incomplete requests and tell the page when WeChat is missing. */
    @Test
    public void theShareBridgeRefusesIncompleteRequestsAndReportsMissingWeChat() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("wsa_activity.html").go(main);
        FragmentActivity page = (FragmentActivity) next();
        KttWebView web = find(fragment(page, WebPageFragment.class).getView(), KttWebView.class);
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(web).getJavascriptInterface("_fastJsN");
        assertEquals(60003, new JSONObject(bridge.callNative("JSShare", "setNavBarShareButton",
                "{\"op\":1,\"title\":\"团购\",\"url\":\"/wsa_activity.html\"}", 1)).getInt("result"));
        assertEquals(60003, new JSONObject(bridge.callNative("JSShare", "batchShare", "{\"moments_id\":[]}", 2)).getInt("result"));

        // JSShare.share answers from a worker thread: at once when it is quick, else through the page's callback.
        assertEquals(60003, answer(web, 3, bridge.callNative("JSShare", "share", "{\"type\":2}", 3)).getInt("result"));
        assertEquals(30000, answer(web, 4, bridge.callNative("JSShare", "share",
                "{\"type\":2,\"share_info\":{\"title\":\"团购\",\"web_page_url\":\"https://x.example/a\"}}", 4)).getInt("result"));
    }

    /**
     * The 分享 of an own moment in the feeds flow opens its share panel; a tap on a splice option's row picks it and
     * keeps it; the goods-link channel asks for a scheme sn and offers the goods page.
     */
    @Test
    public void sharingAnOwnMomentFromTheFeedsOffersItsGoodsPageLink() throws Exception {
        ApiServer.current().answer(SCHEME_SN, "{\"scheme_sn\":\"sn_5\"}");
        MainFrameActivity main = mainFrame();
        // The last share chose no splice.
        MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE).encodeInt("pic_last_splice_code_type", 0);
        String me = LoginSession.getUin();
        ApiServer.current().answer("/api/feeds/query", "{\"feeds_moments_volist\":[{\"moments_info\":{\"moments_id\":\"m77\","
                + "\"post_uin\":\"" + me + "\",\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"新款连衣裙\"},"
                + "\"moments_resource_list\":[{\"url\":\"https://img.example/m77.jpg\",\"type\":0}]},"
                + "\"feeds_user\":{\"uin\":\"" + me + "\",\"name\":\"Me\"}}],\"has_more\":false}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        TalviVexTabBinding.bind(fragment(main, FeedsHomeFragment.class).getView()).tabLayout.getTabAt(1).select();
        awaitText(main, "新款连衣裙");
        tap(listItem(main.getWindow().getDecorView(), "新款连衣裙").findViewById(ViewIds.operateShare));
        assertTrue(next() instanceof ShareEmptyPageActivity);
        assertTrue(eventually(() -> ShadowDialog.getLatestDialog() instanceof SharePopupWindow));
        Dialog panel = ShadowDialog.getLatestDialog();
        CheckBox second = panel.findViewById(ShareViewIds.secondSpliceCheckBox);
        assertFalse(second.isChecked());
        tap((View) shown(panel.getWindow().getDecorView(), "第二个图文规格").getParent());
        assertTrue(second.isChecked());
        assertEquals(2, MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE).readInt("pic_last_splice_code_type", -1));
        // No transfer is offered here: its block hides its switch.
        assertFalse(panel.findViewById(ShareViewIds.transferSwitch).isShown());
        // The action row scrolls sideways (one item a screen here): bring the phone-layout item into view.
        List<ActionItem> actions = ((SharePopupWindow) panel).actionItems;
        for (int i = 0; i < actions.size(); i++) {
            if ("图文转发（手机排版）".equals(actions.get(i).title)) {
                ((RecyclerView) panel.findViewById(ShareViewIds.actionList)).scrollToPosition(i);
            }
        }
        View link = shown(panel.getWindow().getDecorView(), "图文转发（手机排版）");

        tap((View) link.getParent());
        JSONObject asked = new JSONObject(ApiServer.current().await(SCHEME_SN).body);
        assertEquals(me, asked.getString("uin"));
        assertEquals(7, asked.getInt("scene"));
        assertEquals("m77", asked.getString("moments_id"));
        awaitDialog("wsa_goods_detail.html?uin=" + me + "&scheme_sn=sn_5&moments_id=m77");
    }

    /** A shop card's share panel offers its channels; copy link asks for a scheme sn and shows the shop's link. */
    @Test
    public void sharingAShopCardOffersItsChannelsAndItsLink() throws Exception {
        ApiServer.current().answer(SCHEME_SN, "{\"scheme_sn\":\"sn_5\"}");
        MainFrameActivity main = mainFrame();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ((ShareService) ServiceLocator.getShareService())
                .shareDescCard(main, "u900", "tok1", "", "好店推荐", null, null);
        next();
        Dialog panel = awaitDialog("复制链接");

        tap((View) withText(panel.getWindow().getDecorView(), "复制链接").getParent());
        JSONObject asked = new JSONObject(ApiServer.current().await(SCHEME_SN).body);
        assertEquals("u900", asked.getString("uin"));
        assertEquals(1, asked.getInt("scene"));
        awaitDialog("wsa_external_mall.html?share_token=tok1&uin=u900&scheme_sn=sn_5");
    }

    /** The long poster shows the seller from the server with the moment's text and price; saving it copies the text. */
    @Test
    public void theLongPosterShowsTheSellerAndSavesWithItsText() throws Exception {
        ApiServer.current().answer("/api/ws/user/personal_home_page/query",
                        "{\"avatar\":\"\",\"nickname\":\"小王的店\",\"uin\":\"u900\"}")
                .answer("/api/ws/share/generate/ws/qr/code", "{\"qr_url\":\"https://img.example/qr.png\"}");
        MainFrameActivity main = mainFrame();
        ArrayList<PicItem> pictures = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            File file = new File(main.getFilesDir(), "p" + i + ".jpg");
            Files.write(file.toPath(), new byte[] {1});
            PicItem picture = new PicItem();
            picture.setLocalPath(file.getPath());
            picture.setChecked(true);
            picture.setPosition(i);
            pictures.add(picture);
        }
        ShareInfo info = new ShareInfo();
        info.setDesc("新款连衣裙");
        info.setUin("u900");
        info.setMomentId("m77");
        info.setMinPrice(1990);
        info.setMaxPrice(1990);
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("pic_items", pictures);
        arguments.putParcelable("share_info", info);
        // The main frame's start may have asked for the user's page already.
        int infos = ApiServer.current().requests("/api/ws/user/personal_home_page/query").size();
        Router.build("poster_splice_page").with(arguments).go(main);
        FragmentActivity page = (FragmentActivity) next();
        assertEquals("u900", new JSONObject(ApiServer.current().await("/api/ws/user/personal_home_page/query", infos + 1).get(infos).body).getString("target_uin"));
        JSONObject qr = new JSONObject(ApiServer.current().await("/api/ws/share/generate/ws/qr/code").body);
        assertEquals("m77", qr.getString("moments_id"));
        assertEquals(2, qr.getInt("gen_qr_scene"));
        assertEquals("u900", qr.getString("shared_uin"));
        String shown = awaitText(page, "小王的店");
        assertTrue(shown, shown.contains("小王的店") && shown.contains("新款连衣裙") && shown.contains("¥19.9"));

        tap(shown(page.getWindow().getDecorView(), "保存"));
        assertToast("保存成功，文本已复制");
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals("新款连衣裙", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Share settings keep auto back only with auto release; the permission guide leads to accessibility settings with a reminder. */
    @Test
    public void shareSettingsKeepTheirRuleAndGuideToAccessibility() {
        MainFrameActivity main = mainFrame();
        // Stored settings outlive a test: start from the defaults (both on).
        MMKV settings = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE);
        settings.encodeBoolean("auto_release", true);
        settings.encodeBoolean("auto_back", true);
        Router.build("transmit_setting_page").go(main);
        FragmentActivity page = (FragmentActivity) next();

        shown(page.findViewById(ShareViewIds.AUTO_RELEASE), "自动发布");
        tap(page.findViewById(ShareViewIds.AUTO_RELEASE));
        assertFalse(settings.readBoolean("auto_release", true));
        assertFalse(settings.readBoolean("auto_back", true));
        tap(page.findViewById(ShareViewIds.AUTO_BACK));
        assertTrue(settings.readBoolean("auto_back", false));
        assertTrue(settings.readBoolean("auto_release", false));

        // The watermark row, last on the page, is scrolled to and opens the watermark page.
        View watermark = page.findViewById(ShareViewIds.WATER_MARK_SETTING);
        watermark.requestRectangleOnScreen(new Rect(0, 0, watermark.getWidth(), watermark.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect drawn = new Rect();
        assertTrue(watermark.getGlobalVisibleRect(drawn) && drawn.height() == watermark.getHeight() && drawn.height() > 0);
        shown(watermark, "水印设置");
        tap(watermark);
        assertNotNull(next().findViewById(com.valdanor.kuaituantuan.watermark.R.id.tv_save));

        // Neither the overlay nor the accessibility service is granted: the tip leads to the guide.
        assertTrue(page.findViewById(ShareViewIds.OPEN_AUTO_SHARE_TIPS).isShown());
        tap(page.findViewById(ShareViewIds.OPEN_AUTO_SHARE_BTN));
        eventually(() -> page.getSupportFragmentManager().findFragmentByTag("perSettingDialog") != null);
        DialogFragment guide = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("perSettingDialog");
        assertEquals("开启无障碍服务", ((TextView) guide.getDialog().findViewById(ShareViewIds.assistSettingBtn)).getText().toString());
        tap(guide.getDialog().findViewById(ShareViewIds.assistSettingBtn));
        // The reminder is started over the accessibility settings, so it comes out of the list first.
        Intent remind = started();
        assertEquals(RemindActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started().getAction());
        assertFalse(remind.getStringExtra("remind_desc").isEmpty());
    }

    /** The default WeChat and Xiaohongshu accounts chosen in the settings are shown and kept for sharing. */
    @Test
    public void theDefaultShareAccountsAreChosenAndKept() throws Exception {
        MainFrameActivity main = mainFrame();
        // Stored settings outlive a test: start with no account chosen.
        WxAutomatorUtils.setDualAppPref(-1);
        MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE).encodeInt("xhs_dual_app", -1);
        Router.build("transmit_setting_page").go(main);
        FragmentActivity page = (FragmentActivity) next();
        String unset = page.getString(ShareStrings.ACCOUNT_UNSET);
        assertTrue(StartApp.dump(page.findViewById(ShareViewIds.DEFAULT_WX_ACCOUNT)).contains(unset));

        tap(page.findViewById(ShareViewIds.DEFAULT_WX_ACCOUNT));
        tap(ShadowDialog.getLatestDialog().findViewById(ShareViewIds.secondOptionLayout));
        assertEquals(1, WxAutomatorUtils.getDualAppPref());
        assertTrue(StartApp.dump(page.findViewById(ShareViewIds.DEFAULT_WX_ACCOUNT)).contains(page.getString(ShareStrings.WX_ACCOUNT_SECOND)));

        tap(page.findViewById(ShareViewIds.DEFAULT_XHS_ACCOUNT));
        tap(ShadowDialog.getLatestDialog().findViewById(ShareViewIds.firstOptionLayout));
        assertEquals(0, MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE).readInt("xhs_dual_app", -1));
        assertTrue(StartApp.dump(page.findViewById(ShareViewIds.DEFAULT_XHS_ACCOUNT)).contains(page.getString(ShareStrings.XHS_ACCOUNT_FIRST)));
        // The batch share page starts from the stored WeChat account.
        Router.build("feeds_flow_batch_share").go(main);
        awaitText(next(), "微信分身");
    }

    /** An H5 page's batch share opens the batch page with its moments; a chosen time stores the task and sets its alarm. */
    @Test
    public void batchSharingAtAChosenTimeSetsTheTasksAlarm() throws Exception {
        ApiServer.current().answer("/api/moments/dtl", "{\"moments_info\":{\"moments_id\":\"m1\",\"post_uin\":\"u1\","
                + "\"moments_desc\":{\"content\":\"新品\"}}}");
        MainFrameActivity main = mainFrame();
        // The automation may run: the accessibility service and the overlay are granted.
        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                main.getPackageName() + "/com.google.android.accessibility.selecttospeak.SelectToSpeakService");
        ShadowSettings.setCanDrawOverlays(true);
        Router.build("wsa_data_center.html").go(main);
        FragmentActivity page = (FragmentActivity) next();
        KttWebView web = find(fragment(page, WebPageFragment.class).getView(), KttWebView.class);
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(web).getJavascriptInterface("_fastJsN");
        assertEquals(0, new JSONObject(bridge.callNative("JSShare", "batchShare", "{\"moments_id\":[\"m1\",\"m2\"]}", 4)).getInt("result"));

        FragmentActivity batch = (FragmentActivity) next();
        awaitText(batch, "已选 2 条动态");
        assertEquals(2, ApiServer.current().await("/api/moments/dtl", 2).size());

        tap(batch.findViewById(com.valdanor.kuaituantuan.talvivex.R.id.batch_share_timer));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(3, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(batch.findViewById(com.valdanor.kuaituantuan.talvivex.R.id.batch_share_start));
        // The app keeps its alarm manager in a process-wide AlarmManagerUtils, made by the first test that needs it.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ReflectionHelpers.getField(
                AlarmManagerUtils.Companion.getOrCreate(RuntimeEnvironment.getApplication()), "alarmManager"));
        eventually(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        AutoTaskInfo task = (AutoTaskInfo) shadowOf(alarm.operation).getSavedIntent()
                .getBundleExtra("params").getSerializable("task_info");
        assertEquals(Arrays.asList("m1", "m2"), task.getMomentsIdList());
        assertTrue(task.isTimerTask());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(task.getSendTime());
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(task.getSendTime() - 80_000, alarm.getTriggerAtMs());
    }

    /** Sharing now, once the guide finds every permission, hands each moment to the automation in turn and reports the count. */
    @Test
    public void batchSharingNowHandsEachMomentToTheAutomationAndReportsTheCount() throws Exception {
        ApiServer.current().answer("/api/moments/dtl", "{\"moments_info\":{\"moments_id\":\"m1\",\"post_uin\":\"u1\","
                + "\"moments_desc\":{\"content\":\"新品\"}}}");
        MainFrameActivity main = mainFrame();
        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                main.getPackageName() + "/com.google.android.accessibility.selecttospeak.SelectToSpeakService");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Router.build("feeds_flow_batch_share").with("KEY_MOMENTS_LIST", new ArrayList<>(Arrays.asList("m1", "m2"))).go(main);
        FragmentActivity batch = (FragmentActivity) next();
        awaitText(batch, "已选 2 条动态");

        // The app's start has started the push service.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        tap(batch.findViewById(com.valdanor.kuaituantuan.talvivex.R.id.batch_share_start));
        for (int moment = 0; moment < 2; moment++) {
            eventually(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            Intent automation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(SelectToSpeakService.class.getName(), automation.getComponent().getClassName());
            assertEquals(WxAccessibilityService.ACTION_START, automation.getIntExtra(WxAccessibilityService.KEY_TASK_ACTION, 0));
            assertFalse(UIAutoTaskData.Companion.getInstance().getRules().isEmpty());
            // The automation posts the moment and answers success; the next one follows after the share interval.
            UIAutoTaskData.Companion.getInstance().getCallback().onResult(0, null);
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        }
        eventually(() -> ShadowDialog.getLatestDialog() instanceof KttDialog);
        // The count is the dialog's message (core_ktt_dialog.xml hides title and message inside the custom-view
        // container); the service never really ran here, so the message also says it is off.
        String message = String.valueOf(((KttDialog) ShadowDialog.getLatestDialog()).message);
        assertTrue(message, message.startsWith("成功分享 2/2 条动态"));
    }

    /** A missing task closes the batch page; with no moments start refuses; without the accessibility service start asks for it. */
    @Test
    public void batchShareRefusesMissingTasksEmptyListsAndMissingPermissions() throws Exception {
        ApiServer.current().answer("/api/moments/dtl", "{\"moments_info\":{\"moments_id\":\"m1\",\"post_uin\":\"u1\"}}");
        MainFrameActivity main = mainFrame();
        Router.build("feeds_flow_batch_share").with("KEY_TIMER_TASK_ID", 999).go(main);
        FragmentActivity missing = (FragmentActivity) next();
        assertTrue(eventually(missing::isFinishing));
        assertToast("任务不存在或已删除");

        Router.build("feeds_flow_batch_share").go(main);
        FragmentActivity empty = (FragmentActivity) next();
        tap(empty.findViewById(com.valdanor.kuaituantuan.talvivex.R.id.batch_share_start));
        assertToast("无可分享动态");

        ArrayList<String> ids = new ArrayList<>(Arrays.asList("m1"));
        Router.build("feeds_flow_batch_share").with("KEY_MOMENTS_LIST", ids).go(main);
        FragmentActivity batch = (FragmentActivity) next();
        awaitText(batch, "已选 1 条动态");
        tap(batch.findViewById(com.valdanor.kuaituantuan.talvivex.R.id.batch_share_start));
        Fragment page = fragment(batch, BatchShareFragment.class);
        assertTrue(eventually(() -> page.getChildFragmentManager().findFragmentByTag("perSettingDialog") != null));
    }

    /** The capture script keeps each captured moment, finds WeChat's newest saved videos and reads Moments dates. */
    @Test
    public void theCaptureScriptCountsMomentsFindsNewVideosAndReadsDates() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("wsa_qr_upload.html").go(main);
        FragmentActivity page = (FragmentActivity) next();
        KttWebView web = find(fragment(page, WebPageFragment.class).getView(), KttWebView.class);
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(web).getJavascriptInterface("_fastJsN");

        int before = new JSONObject(bridge.callNative("JSCaptureUtils", "getCurCaptureNum", "{}", 1))
                .getJSONObject("resp").getInt("capture_moments_num");
        String cached = bridge.callNative("JSCaptureUtils", "cacheCaptureInfo", "{\"cur_moments_info\":{\"req_id\":\"r1\","
                + "\"news_wechat_name\":\"小王\",\"text\":\"新款到货\",\"images\":[\"a.jpg\"]},\"cur_media_paths\":[\"/x/a.jpg\"]}", 2);
        assertEquals(0, new JSONObject(cached).getInt("result"));
        assertEquals(before + 1, new JSONObject(bridge.callNative("JSCaptureUtils", "getCurCaptureNum", "{}", 3))
                .getJSONObject("resp").getInt("capture_moments_num"));

        File dir = new File(main.getFilesDir(), "WeiXin");
        dir.mkdirs();
        String[] names = {"old.mp4", "a.jpg", "b.mp4", "c.mp4"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[] {1});
            file.setLastModified(1_700_000_000_000L + i * 1000L);
        }
        JSONObject videos = answer(web, 4, bridge.callNative("JSCaptureUtils", "getLatestVideo",
                new JSONObject().put("media_dir", dir.getPath()).put("video_num", 3).toString(), 4)).getJSONObject("resp");
        assertEquals(new JSONArray(Arrays.asList(new File(dir, "c.mp4").getPath(), new File(dir, "b.mp4").getPath())).toString(),
                videos.getJSONArray("media_path_list").toString());
        JSONObject photos = answer(web, 7, bridge.callNative("JSCaptureUtils", "getLatestPhoto",
                new JSONObject().put("media_dir", dir.getPath()).put("photo_num", 4).toString(), 7)).getJSONObject("resp");
        assertEquals(new JSONArray(Arrays.asList(new File(dir, "a.jpg").getPath())).toString(),
                photos.getJSONArray("media_path_list").toString());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        yesterday.set(Calendar.MINUTE, 30);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        assertEquals(yesterday.getTimeInMillis(), new JSONObject(bridge.callNative("JSCaptureUtils", "parseMomentsDate",
                "{\"date_str\":\"昨天 12:30\"}", 5)).getJSONObject("resp").getLong("date"));
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.MAY, 6, 9, 5);
        assertEquals(day.getTimeInMillis(), new JSONObject(bridge.callNative("JSCaptureUtils", "parseMomentsDate",
                "{\"date_str\":\"2024年5月6日 09:05\"}", 6)).getJSONObject("resp").getLong("date"));
        assertEquals(day.getTimeInMillis(), new JSONObject(bridge.callNative("JSCaptureUtils", "parseMomentsDate",
                "{\"date_str\":\"6 May 2024 09:05\"}", 9)).getJSONObject("resp").getLong("date"));
        Calendar may = Calendar.getInstance();
        may.set(may.get(Calendar.YEAR), Calendar.MAY, 6, 9, 5, 0);
        may.set(Calendar.MILLISECOND, 0);
        assertEquals(may.getTimeInMillis(), new JSONObject(bridge.callNative("JSCaptureUtils", "parseMomentsDate",
                "{\"date_str\":\"6 May 09:05\"}", 8)).getJSONObject("resp").getLong("date"));
    }

    /**
     * The answer {"result": code, "resp": value} of a bridge call: its immediate answer, or else the
     * one that the page's callback gets.
     */
    private static JSONObject answer(KttWebView web, long callbackId, String immediate) throws Exception {
        if (!immediate.isEmpty()) {
            return new JSONObject(immediate);
        }
        String prefix = "javascript:window._fastJs&&window._fastJs.callbackFromNative(" + callbackId + ",";
        eventually(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(prefix));
        String call = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue("no answer to call " + callbackId, call != null && call.startsWith(prefix));
        int comma = call.indexOf(',', prefix.length());
        return new JSONObject().put("result", Integer.parseInt(call.substring(prefix.length(), comma)))
                .put("resp", new JSONTokener(call.substring(comma + 1, call.length() - 1)).nextValue());
    }

    /** Waits up to thirty seconds for the latest dialog to show this text; returns that dialog. */
    private static Dialog awaitDialog(String text) {
        eventually(() -> ShadowDialog.getLatestDialog() != null
                && StartApp.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        awaitText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return ShadowDialog.getLatestDialog();
    }

    /** The delete button of the saved page row that shows this name. */
    private static View deleteButton(FragmentActivity page, String name) {
        View row = (View) withText(page.getWindow().getDecorView(), name).getParent();
        while (row.findViewById(WebAntResId.del_btn) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(WebAntResId.del_btn);
    }
}
