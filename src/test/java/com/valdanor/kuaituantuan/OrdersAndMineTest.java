package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.receiver;
import static com.valdanor.kuaituantuan.LaunchFlowTest.showTab;
import static com.valdanor.kuaituantuan.LaunchFlowTest.shown;
import static com.valdanor.kuaituantuan.LaunchFlowTest.started;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tapRow;
import static com.valdanor.kuaituantuan.LaunchFlowTest.toasted;
import static com.valdanor.kuaituantuan.LaunchFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.accessibility.selecttospeak.SelectToSpeakService;
import com.valdanor.app_upgrade.AppUpgradeImpl;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.login.LoginActivity;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.list.KttOrderListFragment;
import com.valdanor.kuaituantuan.user.SwitchAccountEvent;
import com.valdanor.kuaituantuan.user_center.MyAlbumShareDialog;
import com.valdanor.kuaituantuan.user_center.PhotoAlbumSettingFragment;
import com.valdanor.kuaituantuan.user_center.UserCenterFragment;
import com.valdanor.kuaituantuan.wx_automator.UIAutoTaskData;
import com.valdanor.kuaituantuan.wx_automator.WxAccessibilityService;
import com.valdanor.pinduoduo.common_upgrade.iris.IrisDownloader;
import com.valdanor.router.Router;

import app.info.KttAppInfo;
import app.info.LoginSession;
import app.info.SubAccountStore;
import app.utils.FileMd5Util;
import logging2.XlogManager;
import server.ApiServer;
import server.LoginServer;
import upgrade.UpgradeManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

/**
 * Orders, the Mine tab and its settings and tools. A test per job comes
 * first, then the tests of their rules, branches and error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndMineTest {

    private static final String SEARCH = "/api/ktt_order/business/search/search_all_order";
    private static final String UPGRADE = "/api/app/v1/upgrade";
    private static final String LOG_REPORT = "/api/ant/message/common/file_address";

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** The Orders tab lists the group-buy orders that the server finds. */
    @Test
    public void theOrdersTabListsTheOrdersTheServerFinds() throws Exception {
        ApiServer.current().answer(SEARCH, "{\"total\":1,\"has_next\":false,"
                + "\"list\":[{\"parent_order_sn\":\"PO-1\",\"activity_no\":\"A1\",\"activity_title\":\"春季水果团\","
                + "\"nick_name\":\"买家小王\",\"participate_no\":7,\"pay_amount\":1250,\"created_at\":1700000000000}]}");
        MainFrameActivity main = mainFrame();
        Fragment orders = showTab(main, KttOrderListFragment.class);
        ApiServer.Request request = ApiServer.current().await(SEARCH);
        assertTrue(request.body, request.body.contains("\"page_number\":1"));
        shown(orders.getView(), "买家小王");
        shown(orders.getView(), "春季水果团");
    }

    /** The album sales orders page lists the server's orders; an unpaid one opens its whole-order price change. */
    @Test
    public void theAlbumSalesOrdersAreListedAndAnUnpaidOneOpensItsPriceChange() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws_order/business/query/sales_order_list", "{\"success\":true,\"total\":1,\"list\":[{"
                + "\"mall_order_sn\":\"MO-29\",\"buyer_name\":\"相册买家\",\"order_aggregate_status\":1,"
                + "\"actual_order_amount\":2590,\"order_goods_list\":[]}]}");
        MainFrameActivity main = mainFrame();
        Router.build("album_order_list").go(main);
        View root = next().findViewById(android.R.id.content);
        assertTrue(api.await("/api/ws_order/business/query/sales_order_list").body.contains("\"page_number\":1"));
        View card = (View) shown(root, "相册买家").getParent();
        shown(root, "共0件,实际支付：¥25.9");
        while (withText(card, "整单改价") == null) {
            card = (View) card.getParent();
        }
        tap(withText(card, "整单改价"));
        String url = started().getStringExtra("url");
        assertTrue(url, url.contains("/wsa_sale_order_detail.html?op_etp=1&order_sn=MO-29"));
    }

    /** A tracking number and courier entered for an order are created on the server and handed back. */
    @Test
    public void anEnteredTrackingNumberIsCreatedForTheOrder() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_order/app/business/logistics/create", "{\"success\":true,\"result\":true}");
        MainFrameActivity main = mainFrame();
        List<Bundle> results = new ArrayList<>();
        Router.build("logistic_edit_page").with("key_ktt_order_sn", "PO-9").with("callback", receiver(results)).go(main);
        Activity page = next();
        ((EditText) page.findViewById(OrderViewIds.price_edit)).setText("SF1234567");
        ((EditText) page.findViewById(OrderViewIds.search_edit)).setText("顺丰速运");
        tap(page.findViewById(OrderViewIds.action_text));
        String body = api.await("/api/ktt_order/app/business/logistics/create").body;
        assertTrue(body, body.contains("\"order_sn\":\"PO-9\""));
        assertTrue(body, body.contains("\"track_no\":\"SF1234567\""));
        assertTrue(body, body.contains("\"company\":\"顺丰速运\""));
        assertTrue(eventually(page::isFinishing));
        assertTrue(eventually(() -> results.size() == 1));
        assertTrue(results.get(0).getBoolean("key_logistic_has_edit"));
    }

    /** The Mine tab shows the user's name from the server; the avatar opens the album settings. */
    @Test
    public void theMineTabShowsTheUserAndOpensTheAlbumSettings() throws Exception {
        ApiServer.current().answer("/api/ws/ant/user/query/user_info", "{\"nickname\":\"小美团长\",\"avatar\":\"\"}");
        MainFrameActivity main = mainFrame();
        UserCenterFragment mine = showTab(main, UserCenterFragment.class);
        shown(mine.getView(), "小美团长");
        tap(mine.getView().findViewById(com.valdanor.kuaituantuan.user_center.R.id.user_avatar));
        assertEquals(PhotoAlbumSettingFragment.class.getName(), started().getStringExtra("target"));
    }

    /** The album settings show the album; a new introduction is sent to the server. */
    @Test
    public void theAlbumSettingsSaveANewIntroduction() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/ant/photo_album/info/query", "{\"nickname\":\"小美的相册\",\"introduction\":\"旧简介\"}");
        api.answer("/api/ws/ant/photo_album/info/update", "{\"result\":true}");
        MainFrameActivity main = mainFrame();
        Router.build("photo_album_setting").go(main);
        View root = next().findViewById(android.R.id.content);
        shown(root, "小美的相册");
        tap(root.findViewById(com.valdanor.kuaituantuan.user_center.R.id.photo_album_desc));
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText text = edit.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.viewIdR1);
        assertEquals("旧简介", text.getText().toString());
        text.setText("每日上新，欢迎选购");
        tap(edit.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.viewIdQ1));
        String body = api.await("/api/ws/ant/photo_album/info/update").body;
        assertTrue(body, body.contains("\"introduction\":\"每日上新，欢迎选购\""));
        assertToast("更新相册简介成功");
    }

    /**
     * The about page opens the service agreement; its update check clears the badge, shows the
     * newer version that the server finds, downloads it from the server's url and, once the package
     * is an installable one, hands it to the installer.
     */
    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        ApiServer api = ApiServer.current();
        // A new run makes its upgrader with its own application: the one kept from an earlier test
        // in this JVM holds that test's.
        UpgradeManager.instance = null;
        AppUpgradeImpl.instance = null;
        MainFrameActivity main = mainFrame();
        MMKV setting = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
        setting.encodeString("upgrade_app_red_point_info", "{\"can_upgrade_app\":true,\"check_update_show_red_point\":true}");
        Router.build("app_info_page").go(main);
        View about = next().findViewById(android.R.id.content);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(composeNode(about, "用户服务协议"));
        String agreement = started().getStringExtra("url");
        assertTrue(agreement, agreement.contains("wdrpplbr.html?ktt_alias=ktt_user_services_agreement"));

        // The server here answers text only: the package it serves is a text.
        byte[] notAnArchive = "not an apk".getBytes(StandardCharsets.UTF_8);
        api.answer("/apk/9.9.9.apk", new String(notAnArchive, StandardCharsets.UTF_8));
        api.answer(UPGRADE, newerVersion(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(notAnArchive)))));
        View offer = checkForUpdates(about);
        assertTrue(setting.readString("upgrade_app_red_point_info", "").contains("\"check_update_show_red_point\":false"));
        shown(offer, "修复了已知问题");
        tap(shown(offer, "立即升级"));
        assertToast("开始下载新版本");
        assertEquals("GET", api.await("/apk/9.9.9.apk").method);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(eventually(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "下载完成".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))));

        // The package manager reads no package from that text, so nothing installs it. With the
        // app's own package in the download's place, the next check offers to install it.
        Properties config = new Properties();
        config.load(OrdersAndMineTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        File archive = new File(config.getProperty("android_resource_apk"));
        IrisDownloader.DownloadTaskInfo download = AppUpgradeImpl.instance.downloader
                .getTaskInfo(com.valdanor.app_upgrade.UpgradeConfig.getInstance().getAppDownloadId());
        Files.copy(archive.toPath(), new File(download.filePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        api.answer(UPGRADE, newerVersion(FileMd5Util.fileMd5(archive)));
        offer = checkForUpdates(about);
        shown(offer, "修复了已知问题\n\n新版本已下载完成，可直接安装");
        tap(shown(offer, "立即安装"));
        assertTrue(eventually(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.valdanor.kuaituantuan.FileProvider", install.getData().getAuthority());
    }

    /** The wallet shows the balance from the server; withdrawing needs WeChat, which is missing here. */
    @Test
    public void theWalletShowsTheBalance() throws Exception {
        ApiServer.current().answer("/api/ws/ant/finance/balance/query", "{\"balance\":\"128.50\"}");
        MainFrameActivity main = mainFrame();
        Router.build("my_wallet").go(main);
        View root = next().findViewById(android.R.id.content);
        shown(root, "128.50");
        tap(root.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.viewIdM4));
        assertToast("请下载微信");
    }

    /** The copy templates page lists the server's share texts; copying one puts it on the clipboard. */
    @Test
    public void aShareTextTemplateIsCopiedToTheClipboard() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/ant/share/copy_writer/query",
                "{\"share_scene\":1,\"share_text_list\":[\"欢迎来我的相册选购\",\"每日上新\"]}");
        MainFrameActivity main = mainFrame();
        Router.build("copywriter_template").with("item_position", 0).go(main);
        View root = next().findViewById(android.R.id.content);
        View text = shown(root, "每日上新");
        assertTrue(api.await("/api/ws/ant/share/copy_writer/query").body.contains("\"share_scene\":1"));
        tap(((View) text.getParent()).findViewById(com.valdanor.kuaituantuan.user_center.R.id.btn_copy_words));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("每日上新", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** On the QR code page, the first tap on "switch text" shows the next share text. */
    @Test
    public void switchingTheShareTextShowsTheNextTextAtTheFirstTap() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/ant/share/copy_writer/query",
                "{\"share_scene\":1,\"share_text_list\":[\"欢迎来我的相册选购\",\"每日上新\"]}");
        MainFrameActivity main = mainFrame();
        Router.build("my_qrcode").go(main);
        View root = next().findViewById(android.R.id.content);
        TextView content = root.findViewById(com.valdanor.kuaituantuan.user_center.R.id.copywriter_content);
        assertEquals("欢迎来我的相册选购", eventually(() -> content.getText().toString(), "欢迎来我的相册选购"));
        tap(root.findViewById(com.valdanor.kuaituantuan.user_center.R.id.switch_copywriter_layout));
        assertEquals("每日上新", eventually(() -> content.getText().toString(), "每日上新"));
    }

    /** With accessibility and overlay allowed, a mass send wants chosen groups, then hands the text and groups to the WeChat-driving service. */
    @Test
    public void aMassSendHandsTheChosenGroupsToTheAccessibilityService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + SelectToSpeakService.class.getName());
        ShadowSettings.setCanDrawOverlays(true);
        MainFrameActivity main = mainFrame();
        Router.build("group_share_page").go(main);
        Activity page = next();
        ((EditText) page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.inputField)).setText("今日上新");
        View submit = page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.submitButton);
        tap(submit);
        assertToast("请选择群发群聊");
        TextView chosen = page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.actionText);
        tap(chosen);
        Intent choose = started();
        assertEquals(0, choose.getIntExtra("group_share_target_type", -1));
        ArrayList<String> groups = new ArrayList<>(List.of("水果群", "邻居群"));
        Bundle picked = new Bundle();
        picked.putStringArrayList("group_share_target_info", groups);
        ((ResultReceiver) choose.getParcelableExtra("CHOOSE_SHARE_TARGET_CALLBACK")).send(0, picked);
        assertEquals("已选2", eventually(() -> chosen.getText().toString(), "已选2"));
        // Taps on submit within 1.2 seconds of the last tap are dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The app's start has started the push service.
        shadowOf(app).clearStartedServices();
        tap(submit);
        assertTrue(eventually(() -> shadowOf(app).peekNextStartedService() != null));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SelectToSpeakService.class.getName(), service.getComponent().getClassName());
        assertEquals(WxAccessibilityService.ACTION_START, service.getIntExtra(WxAccessibilityService.KEY_TASK_ACTION, 0));
        assertTrue(!UIAutoTaskData.Companion.getInstance().getRules().isEmpty());
    }

    /**
     * Uploading logs signs the upload, opens it for the zip, sends today's log inside the part,
     * completes it and reports the file's address under this upload's id; the user is told it worked.
     */
    @Test
    public void todaysLogIsUploadedAndReported() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer(LOG_REPORT, "{\"error_code\":0}");
        MainFrameActivity main = mainFrame();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Activity page = uploadLogs(main, "ktt_" + today + ".xlog");
        String init = api.await("/api/galerie/cos_large_file/upload_init").body;
        assertTrue(init, init.contains("\"upload_sign\":\"sig-47\""));
        assertTrue(init, init.contains("\"file_name\":\"android_xlog.zip\""));
        String part = api.await("/api/galerie/cos_large_file/upload_part").body;
        assertTrue(part.contains("sig-47"));
        // The zip under part_file1 holds today's log file.
        assertTrue(part.contains("name=\"part_file1\""));
        assertTrue(part.contains("ktt_" + today + ".xlog"));
        assertTrue(api.await("/api/galerie/cos_large_file/upload_complete").body.contains("\"upload_sign\":\"sig-47\""));
        String report = api.await(LOG_REPORT).body;
        assertTrue(report, report.contains("\"address\":\"https://files.example/47.zip\""));
        assertTrue(report, report.matches(".*\"uuid\":\"[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\".*"));
        assertTrue(report, report.contains("\"pdduid\":\"" + LoginSession.getUserId() + "\""));
        assertToast(page.getString(com.valdanor.kuaituantuan.user_center.R.string.ktt_upload_xlog_info));
    }

    /** The watermark page shows the saved watermark; a mini-program code placed and sized in its stead is stored as the new default. */
    @Test
    public void aPlacedAndSizedMiniCodeWatermarkIsSavedAsTheNewDefault() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/common/cloud_storage/scene_value/set", "{}");
        api.answer("/api/ws/user/self/mini_program_qr_code/query",
                "{\"album_mini_program_code\":\"" + System.getProperty(LoginServer.HOST_PROPERTY) + "/code/48.png\"}");
        MainFrameActivity main = mainFrame();
        storeWatermarks("[{\"type\":1,\"pos\":1,\"size_type\":1,\"text\":\"小美水印\",\"text_color\":\"#FFFFFF\"}]");
        Router.build("watermark_setting").go(main);
        Activity page = next();
        View root = page.findViewById(android.R.id.content);
        View mark = shown(root, "小美水印");
        tap(((View) mark.getParent()).findViewById(com.valdanor.kuaituantuan.watermark.R.id.text_delete_0));
        tap(shown(root, "小程序码"));
        Activity code = next();
        SeekBar size = code.findViewById(com.valdanor.kuaituantuan.watermark.R.id.size_seek_bar);
        assertTrue(size.isShown());
        tap(shown(code.findViewById(android.R.id.content), "右下角"));
        size.setProgress(100);
        tap(code.findViewById(com.valdanor.kuaituantuan.watermark.R.id.confirm_btn));
        assertTrue(eventually(code::isFinishing));
        tap(root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.tv_save));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(shown(confirm.getWindow().getDecorView(), "确认保存"));
        String body = api.await("/api/ws/common/cloud_storage/scene_value/set").body;
        assertTrue(body, body.contains("\"scene\":3"));
        // the value is the list's JSON: only the code, at the bottom right (4) in the largest size (5)
        assertTrue(body, body.contains("\"value\":\"[{\\\"type\\\":3,\\\"pos\\\":4,\\\"size_type\\\":5,\\\"image_url\\\""));
        assertFalse(body, body.contains("小美水印"));
        assertTrue(eventually(page::isFinishing));
    }

    /** A markup added on the price setting page is saved with the server's list. */
    @Test
    public void anAddedMarkupIsSavedWithTheOthers() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws_shop/config/query_raise_price",
                "{\"raise_price_id\":5,\"raise_price_dtolist\":[{\"raise_price\":200,\"type\":1}]}");
        api.answer("/api/ws_shop/config/save_raise_price", "{}");
        MainFrameActivity main = mainFrame();
        Router.build("normal_change_price_page").go(main);
        Activity prices = next();
        View root = prices.findViewById(android.R.id.content);
        shown(root, "+2元");
        tapRow(shown(root, "添加"));
        Activity setting = next();
        ((EditText) setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.priceInput)).setText("3.5");
        tap(setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.confirmButton));
        assertTrue(eventually(setting::isFinishing));
        shown(root, "+3.5元");
        tap(root.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.confirm_submit_items));
        String body = api.await("/api/ws_shop/config/save_raise_price").body;
        assertTrue(body, body.contains("\"raise_price_id\":5"));
        assertTrue(body, body.matches(".*\\[\\{\"raise_price\":200,\"type\":1},\\{\"raise_price\":350,\"type\":1}].*"));
        assertTrue(eventually(prices::isFinishing));
    }

    // ---- faults in rules, branches and error paths

    /** A keyword search asks for the orders by keyword; a known mode prefix is left out, any other kept. */
    @Test
    public void anOrderSearchSendsTheKeywordWithoutItsModePrefix() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer(SEARCH, "{\"total\":0,\"has_next\":false,\"list\":[]}");
        MainFrameActivity main = mainFrame();
        View root = showTab(main, KttOrderListFragment.class).getView();
        api.await(SEARCH);
        EditText input = root.findViewById(com.valdanor.kuaituantuan.order.R.id.ktt_order_search_input);
        View submit = root.findViewById(com.valdanor.kuaituantuan.order.R.id.ktt_order_search_submit);
        input.setText("手机号:13800001234");
        tap(submit);
        String body = api.await(SEARCH, 2).get(1).body;
        assertTrue(body, body.contains("\"key_word\":\"13800001234\""));
        assertTrue(body, body.contains("\"keyword_type\":1"));
        input.setText("abc:1");
        tap(submit);
        body = api.await(SEARCH, 3).get(2).body;
        assertTrue(body, body.contains("\"key_word\":\"abc:1\""));
    }

    /** Copying an order puts the ticked fields on the clipboard (goods and receiver always) and keeps the ticks. */
    @Test
    public void copyingAnOrderCopiesTheTickedFields() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer(SEARCH, "{\"has_next\":false,\"list\":[{"
                + "\"parent_order_sn\":\"PO-1\",\"participate_no\":7,\"nick_name\":\"买家小王\",\"receiver_name\":\"李四\","
                + "\"receiver_mobile\":\"13900001111\",\"receiver_address_province\":\"浙江省\",\"receiver_address_city\":\"杭州市\","
                + "\"receiver_address_district\":\"西湖区\",\"receiver_address_detail\":\"文三路1号\","
                + "\"sub_order_list\":[{\"goods_name\":\"苹果\",\"goods_number\":2}]}]}");
        api.answer("/api/ktt_gateway/common/cloud_storage/scene_value/get", "{\"result\":\"{\\\"1\\\":true,\\\"2\\\":false}\"}");
        api.answer("/api/ktt_gateway/common/cloud_storage/scene_value/set", "{}");
        MainFrameActivity main = mainFrame();
        View orders = showTab(main, KttOrderListFragment.class).getView();
        tap(shown(orders, "复制订单"));
        eventually(() -> main.getSupportFragmentManager().findFragmentByTag("copyKttOrderDialog") != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tapRow(shown(dialog, "订单号"));
        tap(dialog.findViewById(OrderViewIds.confirmButton));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("跟团号：7\n订单号：PO-1\n商品信息：\n苹果 +2,\n收货信息：李四 13900001111 浙江省杭州市西湖区文三路1号",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        String saved = api.await("/api/ktt_gateway/common/cloud_storage/scene_value/set").body;
        assertTrue(saved, saved.contains("\"scene\":7") && saved.contains("\\\"2\\\":true"));
    }

    /** The seller's remark edited on an order in the Orders tab is sent for that order. */
    @Test
    public void aSellerRemarkEditedOnAnOrderIsSent() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer(SEARCH, "{\"total\":1,\"has_next\":false,\"list\":[{\"parent_order_sn\":\"PO-28\","
                + "\"activity_no\":\"A28\",\"activity_title\":\"秋季水果团\",\"nick_name\":\"买家小李\","
                + "\"participate_no\":3,\"pay_amount\":990,\"business_note\":\"老客户\"}]}");
        api.answer("/api/order_remark/owner/modify_owner_remark", "{}");
        MainFrameActivity main = mainFrame();
        View root = showTab(main, KttOrderListFragment.class).getView();
        View card = (View) shown(root, "买家小李").getParent();
        while (card.findViewById(OrderViewIds.auctionPriceIcon2) == null) {
            card = (View) card.getParent();
        }
        assertNotNull("the remark's edit control shows nothing", ((ImageView) card.findViewById(OrderViewIds.auctionPriceIcon2)).getDrawable());
        tap(card.findViewById(OrderViewIds.auctionPriceIcon2));
        eventually(() -> main.getSupportFragmentManager().findFragmentByTag("modifyRemarkDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("modifyRemarkDialog");
        EditText remark = dialog.requireView().findViewById(OrderViewIds.remarkEdit);
        assertEquals("老客户", remark.getText().toString());
        remark.setText("周五送货");
        tap(dialog.requireView().findViewById(OrderViewIds.saveButton));
        String body = api.await("/api/order_remark/owner/modify_owner_remark").body;
        assertTrue(body, body.contains("\"parent_order_sn\":\"PO-28\""));
        assertTrue(body, body.contains("\"modify_info_list\":[{\"remark_type\":0,\"remark_content\":\"周五送货\"}]"));
        // Saved: the dialog closes and the order is asked for again.
        assertTrue(eventually(() -> !dialog.isAdded()));
        api.await(SEARCH, 2);
    }

    /** A self-pickup order without pickup images shows in the Orders tab with its pickup site. */
    @Test
    public void aSelfPickupOrderWithoutImagesIsListed() throws Exception {
        ApiServer.current().answer(SEARCH, "{\"total\":1,\"has_next\":false,"
                + "\"list\":[{\"parent_order_sn\":\"PO-1\",\"activity_no\":\"A1\",\"activity_title\":\"春季水果团\","
                + "\"nick_name\":\"买家小王\",\"participate_no\":7,\"pay_amount\":1250,\"created_at\":1700000000000,"
                + "\"express_name\":\"自提\",\"self_pick_site_no\":\"S1\",\"self_pick_up_site_name\":\"西湖自提点\","
                + "\"self_pick_up_address\":\"杭州市西湖区文三路1号\",\"self_pick_up_contact_name\":\"张店长\","
                + "\"self_pick_up_contact_mobile\":\"13800001234\"}]}");
        MainFrameActivity main = mainFrame();
        View orders = showTab(main, KttOrderListFragment.class).getView();
        shown(orders, "买家小王");
        shown(orders, "西湖自提点");
    }

    /** Ticking all goods of an order for a partial cancel counts every piece still to verify. */
    @Test
    public void selectingAllGoodsToCancelCountsTheirPieces() throws Exception {
        ApiServer.current().answer(SEARCH, "{\"total\":1,\"has_next\":false,\"list\":[{\"parent_order_sn\":\"PO-5\","
                + "\"activity_no\":\"A5\",\"nick_name\":\"买家小赵\",\"participate_no\":5,\"pay_amount\":1500,\"sub_order_list\":["
                + "{\"goods_name\":\"苹果\",\"goods_number\":2,\"need_verification_number\":2,\"available_cancel_number\":2},"
                + "{\"goods_name\":\"香梨\",\"goods_number\":3,\"need_verification_number\":3,\"available_cancel_number\":3}]}]}");
        MainFrameActivity main = mainFrame();
        View card = (View) shown(showTab(main, KttOrderListFragment.class).getView(), "买家小赵").getParent();
        while (card.findViewById(com.valdanor.kuaituantuan.order.R.id.order_more_operate_btn) == null) {
            card = (View) card.getParent();
        }
        tap(card.findViewById(com.valdanor.kuaituantuan.order.R.id.order_more_operate_btn));
        tapRow(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消订单"));
        tapRow(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消部分商品"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(sheet, "香梨");
        // The login's tap and select-all share Throttle's 800 ms window of real time; a user's taps are further apart.
        Thread.sleep(900);
        tap(sheet.findViewById(OrderViewIds.select_all));
        shown(sheet, "已选5件");
    }

    /** The remark filter's options ask for orders by note type in the enum's order; the filter shows the chosen one. */
    @Test
    public void theRemarkFilterAsksForOrdersByNoteType() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer(SEARCH, "{\"total\":0,\"has_next\":false,\"list\":[]}");
        MainFrameActivity main = mainFrame();
        View root = showTab(main, KttOrderListFragment.class).getView();
        api.await(SEARCH);
        View filter = root.findViewById(com.valdanor.kuaituantuan.order.R.id.ktt_order_filter_remark);
        TextView label = root.findViewById(com.valdanor.kuaituantuan.order.R.id.tv_filter_remark);
        int[] options = {com.valdanor.kuaituantuan.order.R.id.tv_remark_option_2,
                com.valdanor.kuaituantuan.order.R.id.tv_remark_option_3, com.valdanor.kuaituantuan.order.R.id.tv_remark_option_4};
        String[] shown = {"团员备注", "团长备注", "私密备注"};
        for (int i = 0; i < options.length; i++) {
            int before = api.requests(SEARCH).size();
            tap(filter);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            tap(popup.getContentView().findViewById(options[i]));
            String body = api.await(SEARCH, before + 1).get(before).body;
            assertTrue(body, body.contains("\"note_type\":" + (i + 1)));
            assertEquals(shown[i], eventually(() -> label.getText().toString(), shown[i]));
            assertTrue(!popup.isShowing());
        }
    }

    /** An export takes the searched receiver as a condition; a condition deleted in the sheet dialog is left out. */
    @Test
    public void anExportTakesTheSearchAsAConditionUnlessItIsDeleted() throws Exception {
        ApiServer api = ApiServer.current();
        String preview = "/api/ktt_export/business/album/order_excel/async_preview_sales_order";
        api.answer(preview, "{}");
        MainFrameActivity main = mainFrame();
        Router.build("album_order_list").go(main);
        View root = next().findViewById(android.R.id.content);
        ((EditText) root.findViewById(com.valdanor.kuaituantuan.order.R.id.album_order_search_input)).setText("张三");
        tap(root.findViewById(com.valdanor.kuaituantuan.order.R.id.album_order_search_btn));

        tap(root.findViewById(com.valdanor.kuaituantuan.order.R.id.album_order_export));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(sheet, "收件人：张三");
        tap(sheet.findViewById(com.valdanor.kuaituantuan.order.R.id.online_view));
        String body = api.await(preview).body;
        assertTrue(body, body.contains("\"keyword\":\"张三\"") && body.contains("\"keywordType\":3"));

        tap(root.findViewById(com.valdanor.kuaituantuan.order.R.id.album_order_export));
        sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View chip = shown(sheet, "收件人：张三");
        tap(((View) chip.getParent()).findViewById(com.valdanor.kuaituantuan.order.R.id.label_delete));
        tap(sheet.findViewById(com.valdanor.kuaituantuan.order.R.id.online_view));
        body = api.await(preview, 2).get(1).body;
        assertTrue(body, body.contains("\"keyword\":\"\"") && body.contains("\"keywordType\":0"));
    }

    /** An online export asks for the sheet, polls its ticket until the url comes, then opens it. */
    @Test
    public void anOnlineExportPollsTheTicketAndOpensTheSheet() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_export/business/album/order_excel/async_preview_sales_order", "{\"ticket\":\"T-1\"}");
        String poll = "/api/ktt_export/business/album/order_excel/query_poll_preview_sales_order";
        api.answer(poll, "{\"status\":1,\"ticket\":\"T-1\"}");
        MainFrameActivity main = mainFrame();
        Router.build("album_order_list").go(main);
        View root = next().findViewById(android.R.id.content);
        drainStarted();
        tap(root.findViewById(com.valdanor.kuaituantuan.order.R.id.album_order_export));
        Dialog export = ShadowDialog.getLatestDialog();
        tap(export.findViewById(com.valdanor.kuaituantuan.order.R.id.online_view));
        assertTrue(api.await(poll).body.contains("\"ticket\":\"T-1\""));
        // Not ready yet: the page asks again two seconds later and opens the url that then comes.
        api.answer(poll, "{\"status\":2,\"ticket\":\"T-1\",\"url\":\"https://files.example/orders.xlsx\"}");
        assertTrue(eventually(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent opened = started();
        assertEquals(2, api.requests(poll).size());
        assertEquals("https://files.example/orders.xlsx", opened.getStringExtra("url"));
    }

    /** A sheet download that the file host refuses (not found) is told as failed, not as saved. */
    @Test
    public void aRefusedSheetDownloadIsToldAsFailed() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_export/business/album/order_excel/async_preview_sales_order", "{\"ticket\":\"T-1\"}");
        api.answer("/api/ktt_export/business/album/order_excel/query_poll_preview_sales_order",
                "{\"status\":2,\"ticket\":\"T-1\",\"url\":\"" + api.getBaseUrl() + "/files/gone.xlsx\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainFrameActivity main = mainFrame();
        Router.build("album_order_list").go(main);
        View root = next().findViewById(android.R.id.content);
        tap(root.findViewById(com.valdanor.kuaituantuan.order.R.id.album_order_export));
        tap(ShadowDialog.getLatestDialog().findViewById(com.valdanor.kuaituantuan.order.R.id.export_btn));
        api.await("/files/gone.xlsx");
        assertToast("下载失败，请稍后重试");
    }

    /** A passed shipment is edited (a failed edit keeps the page open) or deleted by its logistics id; without the id the page creates one. */
    @Test
    public void aShipmentIsModifiedOrDeletedByItsLogisticsId() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_order/app/business/logistics/remove", "{}");
        api.answer("/api/ktt_order/app/business/logistics/create", "{\"result\":true}");
        MainFrameActivity main = mainFrame();
        String shipment = "{\"logistics_biz_sn\":\"L-1\",\"shipping_no\":\"YT111\",\"shipping_company\":\"圆通速递\"}";

        Activity edit = openLogistics(main, 1, shipment);
        EditText trackNo = edit.findViewById(OrderViewIds.price_edit);
        assertEquals("YT111", trackNo.getText().toString());
        trackNo.setText("YT222");
        // Unanswered, the modify fails: the page stays open with the input.
        tap(edit.findViewById(OrderViewIds.action_text));
        assertToast("no such api: /api/ktt_order/app/business/logistics/modify");
        assertFalse(edit.isFinishing());
        assertEquals("YT222", trackNo.getText().toString());
        api.answer("/api/ktt_order/app/business/logistics/modify", "{}");
        tap(edit.findViewById(OrderViewIds.action_text));
        String body = api.await("/api/ktt_order/app/business/logistics/modify", 2).get(1).body;
        assertTrue(body, body.contains("\"track_no\":\"YT222\"") && body.contains("\"logistics_biz_sn\":\"L-1\""));
        assertTrue(eventually(edit::isFinishing));

        Activity delete = openLogistics(main, 1, shipment);
        tap(delete.findViewById(OrderViewIds.title_text));
        tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        body = api.await("/api/ktt_order/app/business/logistics/remove").body;
        assertTrue(body, body.contains("\"track_no\":\"YT111\"") && body.contains("\"logistics_biz_sn\":\"L-1\""));
        assertTrue(eventually(delete::isFinishing));

        Activity noId = openLogistics(main, 1, "{\"shipping_no\":\"YT333\",\"shipping_company\":\"圆通速递\"}");
        ((EditText) noId.findViewById(OrderViewIds.price_edit)).setText("YT333");
        ((EditText) noId.findViewById(OrderViewIds.search_edit)).setText("圆通速递");
        tap(noId.findViewById(OrderViewIds.action_text));
        assertTrue(api.await("/api/ktt_order/app/business/logistics/create").body.contains("YT333"));
        assertEquals(2, api.requests("/api/ktt_order/app/business/logistics/modify").size());
    }

    /** A tracking number and courier are each required (blank after trimming counts as empty) and at most 32 characters. */
    @Test
    public void shipmentInputIsCheckedBeforeItIsSent() throws Exception {
        String create = "/api/ktt_order/app/business/logistics/create";
        ApiServer api = ApiServer.current();
        api.answer(create, "{\"success\":true,\"result\":true}");
        MainFrameActivity main = mainFrame();
        Router.build("logistic_edit_page").with("key_ktt_order_sn", "PO-31").go(main);
        Activity page = next();
        EditText trackNo = page.findViewById(OrderViewIds.price_edit);
        EditText company = page.findViewById(OrderViewIds.search_edit);
        View save = page.findViewById(OrderViewIds.action_text);
        String max = "12345678901234567890123456789012";
        String[][] refused = {
                {"", "顺丰速运", "请填写快递单号"},
                {max + "3", "顺丰速运", "快递单号不能超过32个字"},
                {max, "   ", "请填写快递公司"},
                {max, max + "3", "快递公司不能超过32个字"},
        };
        for (String[] input : refused) {
            trackNo.setText(input[0]);
            company.setText(input[1]);
            tap(save);
            assertToast(input[2]);
        }
        assertTrue(api.requests(create).isEmpty());
        trackNo.setText(" " + max + " ");
        company.setText(max);
        tap(save);
        String body = api.await(create).body;
        assertTrue(body, body.contains("\"track_no\":\"" + max + "\""));
        assertTrue(eventually(page::isFinishing));
    }

    /** The last tag of the user decides the VIP button, shown again after an account switch; it opens the VIP mission. */
    @Test
    public void theMineTabOffersTheVipMissionByTheUsersLastTag() throws Exception {
        ApiServer api = ApiServer.current();
        String userInfo = "/api/ws/ant/user/query/user_info";
        api.answer(userInfo, "{\"nickname\":\"老团长\",\"tag_list\":[{\"type\":0},{\"type\":1}]}");
        MainFrameActivity main = mainFrame();
        View mine = showTab(main, UserCenterFragment.class).getView();
        shown(mine, "老团长");
        View vip = mine.findViewById(com.valdanor.kuaituantuan.user_center.R.id.account_get_vip_btn);
        assertEquals(View.GONE, vip.getVisibility());

        api.answer(userInfo, "{\"nickname\":\"新团长\",\"tag_list\":[{\"type\":1},{\"type\":0}]}");
        EventBus.getDefault().post(new SwitchAccountEvent("p-1"));
        shown(mine, "新团长");
        assertEquals("新团长", MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING).readString("account_nick_name", ""));
        assertEquals(View.VISIBLE, (int) eventually(vip::getVisibility, View.VISIBLE));
        drainStarted();
        tap(vip);
        Intent web = started();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("wsa_vip_mission.html"));
        assertEquals("1", web.getStringExtra("is_immersive"));
    }

    /** Logging out from the album settings ends the session on the server and here, then opens login. */
    @Test
    public void loggingOutEndsTheSessionAndOpensLogin() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/ant/user/logout", "{\"success\":true}");
        MainFrameActivity main = mainFrame();
        String token = LoginSession.getAccessToken();
        assertFalse(token.isEmpty());
        Router.build("photo_album_setting").go(main);
        View root = next().findViewById(android.R.id.content);
        drainStarted();
        tap(root.findViewById(com.valdanor.kuaituantuan.user_center.R.id.exit_account));
        String body = api.await("/api/ws/ant/user/logout").body;
        assertTrue(body, body.contains("\"access_token\":\"" + token + "\""));
        assertTrue(body, body.contains("\"active_quit\":true"));
        assertTrue(eventually(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(LoginSession.getUserId().isEmpty());
        assertTrue(LoginSession.getAccessToken().isEmpty());
    }

    /** The album switches follow the server without sending updates; a tapped switch sends only its own field and flips back when refused. */
    @Test
    public void albumSwitchesFollowTheServerAndARefusedTapFlipsBack() throws Exception {
        String update = "/api/ws/ant/switch/update/switch_status";
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/ant/goods/material/setting/query", "{\"material_for_ktt\":1,\"sync_goods_to_ws\":0,"
                + "\"sync_goods_to_ws_dp_mod\":1,\"sync_ws_rela_to_m\":1,\"sync_ws_rela_to_mx_dp_mod\":0}");
        api.answer(update, "{\"result\":false}");
        MainFrameActivity main = mainFrame();
        Router.build("photo_album_setting").go(main);
        Activity page = next();
        CompoundButton material = page.findViewById(com.valdanor.kuaituantuan.user_center.R.id.material_switch);
        CompoundButton syncGoods = page.findViewById(com.valdanor.kuaituantuan.user_center.R.id.sync_goods_switch);
        assertTrue(eventually(material::isChecked));
        assertEquals(View.VISIBLE, page.findViewById(com.valdanor.kuaituantuan.user_center.R.id.sync_goods_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(com.valdanor.kuaituantuan.user_center.R.id.sync_relation_chain_layout).getVisibility());
        assertTrue(!syncGoods.isChecked());
        assertTrue(api.requests(update).isEmpty());
        // A finger on the switch: pressed while it toggles.
        syncGoods.setPressed(true);
        syncGoods.performClick();
        syncGoods.setPressed(false);
        assertEquals("{\"sync_goods_to_ws\":1}", api.await(update).body);
        assertToast("设置失败，请稍后重试");
        assertTrue(eventually(() -> !syncGoods.isChecked()));
        assertEquals(1, api.requests(update).size());
    }

    /** When the server has no newer version, the check says the app is up to date and offers nothing. */
    @Test
    public void aCheckWithoutANewerVersionSaysTheAppIsUpToDate() throws Exception {
        ApiServer.current().answer(UPGRADE, "{\"build_no\":0}");
        MainFrameActivity main = mainFrame();
        Router.build("app_info_page").go(main);
        View about = next().findViewById(android.R.id.content);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog before = ShadowDialog.getLatestDialog();
        click(composeNode(about, "检查更新"));
        assertToast("已是最新版本");
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** The recharge button follows the charge_entry gray value, or its strategy when the value is empty. */
    @Test
    public void theWalletShowsRechargeAsTheGrayEntrySays() throws Exception {
        ApiServer api = ApiServer.current();
        String gray = "/api/ws/common/gray/query";
        api.answer(gray, "{\"ab_result_map\":{\"charge_entry\":{\"strategy\":\"true\",\"return_values\":{\"value\":\"false\"}}}}");
        MainFrameActivity main = mainFrame();
        Router.build("my_wallet").go(main);
        View hidden = next().findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.viewIdLowerV2);
        assertTrue(api.await(gray).body.contains("charge_entry"));
        assertTrue(eventually(() -> hidden.getVisibility() == View.GONE));

        api.answer(gray, "{\"ab_result_map\":{\"charge_entry\":{\"strategy\":\"TRUE\",\"return_values\":{\"value\":\"\"}}}}");
        Router.build("my_wallet").go(main);
        View shown = next().findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.viewIdLowerV2);
        api.await(gray, 2);
        assertEquals(View.VISIBLE, (int) eventually(shown::getVisibility, View.VISIBLE));
    }

    /** A sub-account may not reach the wallet's finance pages: withdrawing shows a notice instead of opening WeChat. */
    @Test
    public void aSubAccountIsKeptFromTheFinancePages() throws Exception {
        ApiServer.current().answer("/api/ws/ant/finance/balance/query", "{\"balance\":\"5.00\"}");
        MainFrameActivity main = mainFrame();
        SubAccountStore.setSubAccountUin("sub-44");
        try {
            Router.build("my_wallet").go(main);
            Activity page = next();
            shown(page.findViewById(android.R.id.content), "5.00");
            tap(page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.viewIdM4));
            String notice = page.getString(com.valdanor.kuaituantuan.user_center.StringResExIds.resStringExLowerZ0);
            assertToast(notice);
        } finally {
            SubAccountStore.setSubAccountUin("");
        }
    }

    /**
     * The Mine tab's album share sends the album's card to WeChat (the card's picture is
     * fetched for it; WeChat is missing here, so nothing takes it) and opens the album's QR code,
     * which shows the album's share text and saves its poster to the gallery under the user's uin.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMineTabsAlbumShareSendsTheCardAndSavesTheQrPoster() throws Exception {
        ApiServer api = ApiServer.current();
        String shareImage = "/api/ws/share/generate/ws/share/image";
        api.answer(shareImage, "{\"ws_share_image_result_map\":{\"share\":{\"ticket\":\"t45\",\"image_url\":\""
                + System.getProperty(LoginServer.HOST_PROPERTY) + "/img/album45.png\"}}}");
        api.answer("/api/ws/user/self/mini_program_code/query", "{\"uin\":\"U45\",\"nickname\":\"小周的相册\",\"avatar\":\"\"}");
        api.answer("/api/ws/ant/share/copy_writer/query", "{\"share_scene\":1,\"share_text_list\":[\"扫码看新款\"]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainFrameActivity main = mainFrame();
        View mine = showTab(main, UserCenterFragment.class).getView();
        tapRow(shown(mine, "分享相册"));
        assertTrue(eventually(() -> ShadowDialog.getLatestDialog() instanceof MyAlbumShareDialog));
        tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享给微信好友"));
        String asked = api.await(shareImage).body;
        assertTrue(asked, asked.contains("\"share\":{\"uin\":\"" + LoginSession.getUin() + "\""));
        api.await("/img/album45.png");

        View root = next().findViewById(android.R.id.content);
        shown(root, "扫码看新款");
        api.await("/api/ws/user/self/mini_program_code/query");
        // The poster is named by the answer's uin, which is handled on another thread: the answer's album shows first.
        shown(root, "小周的相册");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View save = shown(root, "保存");
        while (!save.hasOnClickListeners()) {
            save = (View) save.getParent();
        }
        tap(save);
        assertToast("已保存到相册");
        File poster = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                KttAppInfo.getAppName()), "U45-0.jpg");
        assertTrue(poster.getPath(), eventually(() -> poster.length() > 0));
    }

    /** A mass send first asks for the accessibility service and overlay permission it drives WeChat with. */
    @Test
    public void aMassSendAsksForTheAccessibilityServiceFirst() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("group_share_page").go(main);
        FragmentActivity page = (FragmentActivity) next();
        ((EditText) page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.inputField)).setText("今日上新");
        tap(page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.submitButton));
        assertTrue(eventually(() -> page.getSupportFragmentManager().findFragmentByTag("perSettingDialog") != null));
    }

    /** The text templates of a mass send follow the holiday texts, come for its scene and hand the chosen one back. */
    @Test
    public void aChosenMassSendTextIsHandedBack() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/ant/share/copy_writer/query", "{\"share_scene\":2,\"share_text_list\":[\"好友群发文案\"]}");
        MainFrameActivity main = mainFrame();
        List<Bundle> chosen = new ArrayList<>();
        Router.build("group_share_text").with("KEY_GROUP_SHARE_MODE", 1).with("KEY_TEXT_CHOOSE_CALLBACK", receiver(chosen)).go(main);
        Activity page = next();
        assertTrue(api.await("/api/ws/ant/share/copy_writer/query").body.contains("\"share_scene\":2"));
        RecyclerView list = page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.shareTextList);
        assertTrue(eventually(() -> list.getAdapter().getItemCount() == 6));
        list.scrollToPosition(5);
        ShadowLooper.idleMainLooper();
        tapRow(shown(list, "好友群发文案"));
        tap(page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.saveButton));
        assertTrue(eventually(() -> chosen.size() == 1));
        assertEquals("好友群发文案", chosen.get(0).getString("KEY_CHOSEN_TEXT"));
        assertTrue(eventually(page::isFinishing));
    }

    /** With no log file of the last three days nothing is uploaded and the progress closes without success. */
    @Test
    public void withoutLogFilesNothingIsUploaded() throws Exception {
        MainFrameActivity main = mainFrame();
        File[] old = XlogManager.xlogDir.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        Router.build("upload_log_info").go(main);
        Activity page = next();
        tap(page.findViewById(com.valdanor.kuaituantuan.user_center.R.id.btn_upload_log));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof KttProgressDialog);
        assertTrue(eventually(() -> !progress.isShowing()));
        assertTrue(ApiServer.current().requests("/api/galerie/public/signature").isEmpty());
        assertFalse(toasted(page.getString(com.valdanor.kuaituantuan.user_center.R.string.ktt_upload_xlog_info)));
    }

    /** A report that the server refuses with an error code ends the upload without telling the user it worked. */
    @Test
    public void aRefusedReportEndsTheUploadWithoutSuccess() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer(LOG_REPORT, "{\"error_code\":54001,\"error_msg\":\"busy\"}");
        MainFrameActivity main = mainFrame();
        Activity page = uploadLogs(main, "ktt_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xlog");
        api.await(LOG_REPORT);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(eventually(() -> !progress.isShowing()));
        assertFalse(toasted(page.getString(com.valdanor.kuaituantuan.user_center.R.string.ktt_upload_xlog_info)));
    }

    /** A moment's watermarks with the default one deleted are saved for that moment as "no watermark" and handed back. */
    @Test
    public void aMomentWithItsWatermarkDeletedIsSavedWithoutOne() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws_shop/moments/update_watermark", "{}");
        MainFrameActivity main = mainFrame();
        storeWatermarks("[{\"type\":1,\"pos\":1,\"size_type\":1,\"text\":\"小周水印\",\"text_color\":\"#FFFFFF\"}]");
        List<Bundle> results = new ArrayList<>();
        Router.build("watermark_setting").with("moments_id", "M48").with("native_callback", receiver(results)).go(main);
        Activity page = next();
        View root = page.findViewById(android.R.id.content);
        shown(root, "小周水印");
        tap(root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.text_delete_0));
        tap(root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.tv_save));
        String body = api.await("/api/ws_shop/moments/update_watermark").body;
        assertTrue(body, body.contains("\"moments_id\":\"M48\""));
        assertTrue(body, body.contains("\"watermark_list\":[]"));
        assertTrue(body, body.contains("\"watermark_type\":2"));
        assertTrue(eventually(() -> results.size() == 1));
        assertEquals(1, results.get(0).getInt("code"));
        assertTrue(((List<?>) results.get(0).getSerializable("watermarks")).isEmpty());
        assertTrue(eventually(page::isFinishing));
    }

    /** Five watermarks fill the slots, so adding another is refused; once one is deleted, adding opens the text watermark page with the other four. */
    @Test
    public void aSixthWatermarkIsRefused() throws Exception {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            marks.append(i == 0 ? "" : ",").append("{\"type\":1,\"pos\":").append(i + 1)
                    .append(",\"size_type\":1,\"text\":\"水印").append(i).append("\",\"text_color\":\"#FFFFFF\"}");
        }
        MainFrameActivity main = mainFrame();
        storeWatermarks("[" + marks + "]");
        Router.build("watermark_setting").go(main);
        View root = next().findViewById(android.R.id.content);
        shown(root, "水印4");
        View addText = root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.add_text_btn);
        tap(addText);
        assertToast("最多添加5个水印");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        tap(root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.text_delete_0));
        tap(addText);
        Intent text = started();
        assertEquals(4, ((List<?>) text.getSerializableExtra("watermarks")).size());
    }

    /** A markup that exists already is refused, a percent one needs its rounding; it is saved in hundredths. */
    @Test
    public void thePriceSettingRefusesRepeatsAndNeedsTheRoundingOfAPercent() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws_shop/config/query_raise_price",
                "{\"raise_price_id\":6,\"raise_price_dtolist\":[{\"raise_price\":200,\"type\":1}]}");
        api.answer("/api/ws_shop/config/save_raise_price", "{}");
        MainFrameActivity main = mainFrame();
        Router.build("normal_change_price_page").go(main);
        View root = next().findViewById(android.R.id.content);
        tapRow(shown(root, "添加"));
        Activity setting = next();
        EditText price = setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.priceInput);
        View confirm = setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.confirmButton);
        price.setText("2");
        tap(confirm);
        assertToast("已存在相同的改价");
        assertFalse(setting.isFinishing());
        tap(setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.percentTypeRow));
        price.setText("15");
        tap(confirm);
        assertToast("请选择小数处理方式");
        assertFalse(setting.isFinishing());
        tap(setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.firstDecimalRow));
        tap(confirm);
        assertTrue(eventually(setting::isFinishing));
        shown(root, "+15%");
        tap(root.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.confirm_submit_items));
        String body = api.await("/api/ws_shop/config/save_raise_price").body;
        assertTrue(body, body.contains("{\"raise_price\":1500,\"type\":2,\"decimal_type\":1}"));
    }

    /** A markup with cents is saved to the cent. */
    @Test
    public void aMarkupWithCentsIsSavedToTheCent() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws_shop/config/query_raise_price", "{\"raise_price_id\":7,\"raise_price_dtolist\":[]}");
        api.answer("/api/ws_shop/config/save_raise_price", "{}");
        Router.build("normal_change_price_page").go(mainFrame());
        View root = next().findViewById(android.R.id.content);
        tapRow(shown(root, "添加"));
        Activity setting = next();
        ((EditText) setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.priceInput)).setText("1.15");
        tap(setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.confirmButton));
        assertTrue(eventually(setting::isFinishing));
        tap(root.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.confirm_submit_items));
        String body = api.await("/api/ws_shop/config/save_raise_price").body;
        assertTrue(body, body.contains("[{\"raise_price\":115,\"type\":1}]"));
    }

    // ---- helpers

    /**
     * Stores the user's watermarks as a save on this device leaves them (scene 3 of the cloud
     * settings), which the watermark page reads before asking the server.
     */
    private static void storeWatermarks(String json) {
        MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.CLOUD_SETTINGS).encodeString("KttCloudStorage_3", json);
    }

    /** An upgrade answer: version 9.9.9, a package under /apk/ on this machine with this md5. */
    private static String newerVersion(String md5) {
        return "{\"build_no\":99999,\"version\":\"9.9.9\",\"title\":\"发现新版本\",\"tips\":\"修复了已知问题\",\"md5\":\"" + md5
                + "\",\"size\":10,\"url\":\"" + System.getProperty(LoginServer.HOST_PROPERTY) + "/apk/9.9.9.apk\"}";
    }

    /** Taps the about page's update check and waits for the upgrade dialog; returns its content. */
    private static View checkForUpdates(View about) {
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(composeNode(about, "检查更新"));
        assertTrue(eventually(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Writes a log file, answers the upload's steps and taps upload on the upload page; returns the page. */
    private static Activity uploadLogs(MainFrameActivity main, String logFile) throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/galerie/public/signature", "{\"signature\":\"sig-47\"}");
        api.answer("/api/galerie/cos_large_file/upload_init", "{\"success\":true}");
        api.answer("/api/galerie/cos_large_file/upload_part", "{\"uploaded_part_num_list\":[1]}");
        api.answer("/api/galerie/cos_large_file/upload_complete", "{\"download_url\":\"https://files.example/47.zip\"}");
        XlogManager.xlogDir.mkdirs();
        Files.write(new File(XlogManager.xlogDir, logFile).toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        Router.build("upload_log_info").go(main);
        Activity page = next();
        tap(page.findViewById(com.valdanor.kuaituantuan.user_center.R.id.btn_upload_log));
        return page;
    }

    private static Activity openLogistics(MainFrameActivity main, int mode, String shipment) {
        Router.build("logistic_edit_page").with("key_ktt_order_sn", "PO-3").with("key_logistic_edit_mode", mode)
                .with("key_logistic_info_json", shipment).go(main);
        return next();
    }

    /** The merged Compose node under root whose texts include this text. */
    private static SemanticsNode composeNode(View root, String text) {
        ShadowLooper.idleMainLooper();
        List<SemanticsNode> all = new ArrayList<>();
        collectComposeRoots(root, all);
        for (int i = 0; i < all.size(); i++) {
            SemanticsNode node = all.get(i);
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            if (texts != null) {
                for (AnnotatedString t : texts) {
                    if (t.getText().equals(text)) {
                        return node;
                    }
                }
            }
            all.addAll(node.getChildren());
        }
        throw new AssertionError("no compose node shows " + text);
    }

    private static void collectComposeRoots(View view, List<SemanticsNode> found) {
        if (view instanceof RootForTest) {
            found.add(((RootForTest) view).getSemanticsOwner().getRootSemanticsNode());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectComposeRoots(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void click(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> click =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        assertNotNull("not clickable: " + node, click);
        click.getAction().invoke();
        ShadowLooper.idleMainLooper();
    }

    /** Forgets the pages started so far, so that only those opened from here on count. */
    static void drainStarted() {
        ShadowLooper.idleMainLooper();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }
}
