package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.logInAs;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.login.LoginActivity;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.list.KttOrderListFragment;
import com.valdanor.kuaituantuan.user.SwitchAccountEvent;
import com.valdanor.kuaituantuan.user_center.PhotoAlbumSettingFragment;
import com.valdanor.kuaituantuan.user_center.UserCenterFragment;
import com.valdanor.router.Router;

import app.info.LoginSession;
import logging2.XlogManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.jvm.functions.Function0;

/** J28 to J30 and J41 to J49: orders, the Mine tab and its settings and tools. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndMineTest {

    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** Logs a new user in and creates the main frame. */
    private static MainFrameActivity mainFrame() {
        logInAs(String.format("1390008%04d", ++users));
        return (MainFrameActivity) next();
    }

    /** J41: the Mine tab shows the user's name from the server; the avatar opens the album settings. */
    @Test
    public void theMineTabShowsTheUserAndOpensTheAlbumSettings() throws Exception {
        ApiServer.current().answer("/api/ws/ant/user/query/user_info", "{\"nickname\":\"小美团长\",\"avatar\":\"\"}");
        MainFrameActivity main = mainFrame();
        UserCenterFragment mine = showTab(main, UserCenterFragment.class);
        shown(mine.getView(), "小美团长");
        tap(mine.getView().findViewById(com.valdanor.kuaituantuan.user_center.R.id.user_avatar));
        assertEquals(PhotoAlbumSettingFragment.class.getName(), started().getStringExtra("target"));
    }

    /** J28: the Orders tab lists the group-buy orders that the server finds. */
    @Test
    public void theOrdersTabListsTheOrdersTheServerFinds() throws Exception {
        ApiServer.current().answer("/api/ktt_order/business/search/search_all_order", "{\"total\":1,\"has_next\":false,"
                + "\"list\":[{\"parent_order_sn\":\"PO-1\",\"activity_no\":\"A1\",\"activity_title\":\"春季水果团\","
                + "\"nick_name\":\"买家小王\",\"participate_no\":7,\"pay_amount\":1250,\"created_at\":1700000000000}]}");
        MainFrameActivity main = mainFrame();
        Fragment orders = showTab(main, KttOrderListFragment.class);
        ApiServer.Request request = ApiServer.current().await("/api/ktt_order/business/search/search_all_order");
        assertTrue(request.body, request.body.contains("\"page_number\":1"));
        shown(orders.getView(), "买家小王");
        shown(orders.getView(), "春季水果团");
    }

    /** J43: the about page's update check clears its badge and asks the upgrade server (unreachable here). */
    @Test
    public void theAboutPageChecksForANewVersion() throws Exception {
        MainFrameActivity main = mainFrame();
        MMKV setting = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
        setting.encodeString("upgrade_app_red_point_info", "{\"can_upgrade_app\":true,\"check_update_show_red_point\":true}");
        Router.build("app_info_page").go(main);
        View about = next().findViewById(android.R.id.content);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(composeNode(about, "检查更新"));
        assertTrue(setting.readString("upgrade_app_red_point_info", "").contains("\"check_update_show_red_point\":false"));
        for (int i = 0; i < 300 && !"检查更新失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals("检查更新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** J48: the watermark page shows the saved watermark; one deleted and saved is stored as none. */
    @Test
    public void aDeletedWatermarkIsSavedAsTheNewDefault() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/common/cloud_storage/scene_value/set", "{}");
        // The main frame's start reads the same path: answered once it has started.
        MainFrameActivity main = mainFrame();
        api.answer("/api/ws/common/cloud_storage/scene_value/get", "{\"result\":\"[{\\\"type\\\":1,\\\"pos\\\":1,"
                + "\\\"size_type\\\":1,\\\"text\\\":\\\"小美水印\\\",\\\"text_color\\\":\\\"#FFFFFF\\\"}]\"}");
        Router.build("watermark_setting").go(main);
        Activity page = next();
        View root = page.findViewById(android.R.id.content);
        View mark = shown(root, "小美水印");
        tap(((View) mark.getParent()).findViewById(com.valdanor.kuaituantuan.watermark.R.id.text_delete_0));
        tap(root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.tv_save));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(shown(confirm.getWindow().getDecorView(), "确认保存"));
        String body = api.await("/api/ws/common/cloud_storage/scene_value/set").body;
        assertTrue(body, body.contains("\"scene\":3"));
        assertTrue(body, body.contains("\"value\":\"\""));
        assertTrue(eventually(page::isFinishing));
    }

    /** J49: a markup added on the price setting page is saved with the server's list. */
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
        assertTrue(setting.isFinishing());
        shown(root, "+3.5元");
        tap(root.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.confirm_submit_items));
        String body = api.await("/api/ws_shop/config/save_raise_price").body;
        assertTrue(body, body.contains("\"raise_price_id\":5"));
        assertTrue(body, body.matches(".*\\[\\{\"raise_price\":200,\"type\":1},\\{\"raise_price\":350,\"type\":1}].*"));
        assertTrue(eventually(prices::isFinishing));
    }

    /** J45: the copy templates page lists the server's share texts; copying one puts it on the clipboard. */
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

    /** J42: the album settings show the album; a new introduction is sent to the server. */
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
        assertTrue(eventually(() -> toasted("更新相册简介成功")));
    }

    /** J44: the wallet shows the balance from the server; withdrawing needs WeChat, which is missing here. */
    @Test
    public void theWalletShowsTheBalance() throws Exception {
        ApiServer.current().answer("/api/ws/ant/finance/balance/query", "{\"balance\":\"128.50\"}");
        MainFrameActivity main = mainFrame();
        Router.build("my_wallet").go(main);
        View root = next().findViewById(android.R.id.content);
        shown(root, "128.50");
        tap(root.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.viewIdM4));
        assertTrue(eventually(() -> toasted("请下载微信")));
    }

    /** J29: the album sales orders page lists the server's orders. */
    @Test
    public void theAlbumSalesOrdersPageListsTheOrders() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws_order/business/query/sales_order_list", "{\"success\":true,\"total\":1,\"list\":[{"
                + "\"mall_order_sn\":\"MO-1\",\"buyer_name\":\"相册买家\",\"buyer_note\":\"请尽快发货\","
                + "\"actual_order_amount\":2590,\"order_goods_list\":[]}]}");
        MainFrameActivity main = mainFrame();
        Router.build("album_order_list").go(main);
        View root = next().findViewById(android.R.id.content);
        assertTrue(api.await("/api/ws_order/business/query/sales_order_list").body.contains("\"page_number\":1"));
        shown(root, "相册买家");
        shown(root, "共0件,实际支付：¥25.9");
    }

    /** J30: a tracking number and courier entered for an order are created on the server and handed back. */
    @Test
    public void anEnteredTrackingNumberIsCreatedForTheOrder() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_order/app/business/logistics/create", "{\"success\":true,\"result\":true}");
        MainFrameActivity main = mainFrame();
        List<Bundle> results = new ArrayList<>();
        Router.build("logistic_edit_page").with("key_ktt_order_sn", "PO-9")
                .with("callback", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        results.add(resultData);
                    }
                }).go(main);
        Activity page = next();
        ((EditText) page.findViewById(OrderViewIds.price_edit)).setText("SF1234567");
        ((EditText) page.findViewById(OrderViewIds.search_edit)).setText("顺丰速运");
        tap(page.findViewById(OrderViewIds.action_text));
        String body = api.await("/api/ktt_order/app/business/logistics/create").body;
        assertTrue(body, body.contains("\"order_sn\":\"PO-9\""));
        assertTrue(body, body.contains("\"track_no\":\"SF1234567\""));
        assertTrue(body, body.contains("\"company\":\"顺丰速运\""));
        assertTrue(eventually(page::isFinishing));
        assertEquals(1, results.size());
        assertTrue(results.get(0).getBoolean("key_logistic_has_edit"));
    }

    /** J47: uploading logs zips today's xlog files and sends them in parts under the server's signature. */
    @Test
    public void todaysLogsAreZippedAndUploadedInParts() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/galerie/public/signature", "{\"signature\":\"sig-7\"}");
        api.answer("/api/galerie/cos_large_file/upload_init", "{\"success\":true}");
        api.answer("/api/galerie/cos_large_file/upload_part", "{\"uploaded_part_num_list\":[1]}");
        api.answer("/api/galerie/cos_large_file/upload_complete", "{\"download_url\":\"https://files.example/log.zip\"}");
        MainFrameActivity main = mainFrame();
        File dir = XlogManager.xlogDir;
        dir.mkdirs();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Files.write(new File(dir, "ktt_" + today + ".xlog").toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        Router.build("upload_log_info").go(main);
        Activity page = next();
        tap(page.findViewById(com.valdanor.kuaituantuan.user_center.R.id.btn_upload_log));
        assertTrue(api.await("/api/galerie/cos_large_file/upload_init").body.contains("sig-7"));
        ApiServer.Request part = api.await("/api/galerie/cos_large_file/upload_part");
        assertTrue(part.body.contains("sig-7"));
        // The zip under part_file1 holds today's log file.
        assertTrue(part.body.contains("name=\"part_file1\""));
        assertTrue(part.body.contains("ktt_" + today + ".xlog"));
        assertTrue(api.await("/api/galerie/cos_large_file/upload_complete").body.contains("sig-7"));
    }

    /** J46: a mass send first asks for the accessibility service and overlay permission it drives WeChat with. */
    @Test
    public void aMassSendAsksForTheAccessibilityServiceFirst() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("group_share_page").go(main);
        FragmentActivity page = (FragmentActivity) next();
        ((EditText) page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.inputField)).setText("今日上新");
        tap(page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.submitButton));
        assertTrue(eventually(() -> page.getSupportFragmentManager().findFragmentByTag("perSettingDialog") != null));
    }

    /** J29: an online export asks for the sheet, polls its ticket until the url comes, then opens it. */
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

    /** J28: a keyword search asks for the orders by keyword; a known mode prefix is left out, any other kept. */
    @Test
    public void anOrderSearchSendsTheKeywordWithoutItsModePrefix() throws Exception {
        String search = "/api/ktt_order/business/search/search_all_order";
        ApiServer api = ApiServer.current();
        api.answer(search, "{\"total\":0,\"has_next\":false,\"list\":[]}");
        MainFrameActivity main = mainFrame();
        View root = showTab(main, KttOrderListFragment.class).getView();
        api.await(search);
        EditText input = root.findViewById(com.valdanor.kuaituantuan.order.R.id.ktt_order_search_input);
        View submit = root.findViewById(com.valdanor.kuaituantuan.order.R.id.ktt_order_search_submit);
        input.setText("手机号:13800001234");
        tap(submit);
        assertTrue(eventually(() -> api.requests(search).size() == 2));
        String body = api.requests(search).get(1).body;
        assertTrue(body, body.contains("\"key_word\":\"13800001234\""));
        assertTrue(body, body.contains("\"keyword_type\":1"));
        input.setText("abc:1");
        tap(submit);
        assertTrue(eventually(() -> api.requests(search).size() == 3));
        body = api.requests(search).get(2).body;
        assertTrue(body, body.contains("\"key_word\":\"abc:1\""));
    }

    /** J49: a markup that exists already is refused, a percent one needs its rounding; it is saved in hundredths. */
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
        assertTrue(toasted("已存在相同的改价"));
        assertFalse(setting.isFinishing());
        tap(setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.percentTypeRow));
        price.setText("15");
        tap(confirm);
        assertTrue(toasted("请选择小数处理方式"));
        assertFalse(setting.isFinishing());
        tap(setting.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.firstDecimalRow));
        tap(confirm);
        assertTrue(setting.isFinishing());
        shown(root, "+15%");
        tap(root.findViewById(com.valdanor.kuaituantuan.raise_price.R.id.confirm_submit_items));
        String body = api.await("/api/ws_shop/config/save_raise_price").body;
        assertTrue(body, body.contains("{\"raise_price\":1500,\"type\":2,\"decimal_type\":1}"));
    }

    /** J42: logging out from the album settings ends the session on the server and here, then opens login. */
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

    /** J30: a passed shipment is edited or deleted by its logistics id; without the id the page creates one. */
    @Test
    public void aShipmentIsModifiedOrDeletedByItsLogisticsId() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_order/app/business/logistics/modify", "{}");
        api.answer("/api/ktt_order/app/business/logistics/remove", "{}");
        api.answer("/api/ktt_order/app/business/logistics/create", "{\"result\":true}");
        MainFrameActivity main = mainFrame();
        String shipment = "{\"logistics_biz_sn\":\"L-1\",\"shipping_no\":\"YT111\",\"shipping_company\":\"圆通速递\"}";

        Activity edit = openLogistics(main, 1, shipment);
        EditText trackNo = edit.findViewById(OrderViewIds.price_edit);
        assertEquals("YT111", trackNo.getText().toString());
        trackNo.setText("YT222");
        tap(edit.findViewById(OrderViewIds.action_text));
        String body = api.await("/api/ktt_order/app/business/logistics/modify").body;
        assertTrue(body, body.contains("\"track_no\":\"YT222\"") && body.contains("\"logistics_biz_sn\":\"L-1\""));
        assertTrue(eventually(edit::isFinishing));

        Activity delete = openLogistics(main, 1, shipment);
        tap(delete.findViewById(OrderViewIds.title_text));
        tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        body = api.await("/api/ktt_order/app/business/logistics/remove").body;
        assertTrue(body, body.contains("\"track_no\":\"YT111\"") && body.contains("\"logistics_biz_sn\":\"L-1\""));
        assertTrue(delete.isFinishing());

        Activity noId = openLogistics(main, 1, "{\"shipping_no\":\"YT333\",\"shipping_company\":\"圆通速递\"}");
        ((EditText) noId.findViewById(OrderViewIds.price_edit)).setText("YT333");
        ((EditText) noId.findViewById(OrderViewIds.search_edit)).setText("圆通速递");
        tap(noId.findViewById(OrderViewIds.action_text));
        assertTrue(api.await("/api/ktt_order/app/business/logistics/create").body.contains("YT333"));
        assertEquals(1, api.requests("/api/ktt_order/app/business/logistics/modify").size());
    }

    /** J46: the text templates of a mass send follow the holiday texts, come for its scene and hand the chosen one back. */
    @Test
    public void aChosenMassSendTextIsHandedBack() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/ant/share/copy_writer/query", "{\"share_scene\":2,\"share_text_list\":[\"好友群发文案\"]}");
        MainFrameActivity main = mainFrame();
        List<String> chosen = new ArrayList<>();
        Router.build("group_share_text").with("KEY_GROUP_SHARE_MODE", 1)
                .with("KEY_TEXT_CHOOSE_CALLBACK", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        chosen.add(resultData.getString("KEY_CHOSEN_TEXT"));
                    }
                }).go(main);
        Activity page = next();
        assertTrue(api.await("/api/ws/ant/share/copy_writer/query").body.contains("\"share_scene\":2"));
        RecyclerView list = page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.shareTextList);
        assertTrue(eventually(() -> list.getAdapter().getItemCount() == 6));
        list.scrollToPosition(5);
        ShadowLooper.idleMainLooper();
        tapRow(shown(list, "好友群发文案"));
        tap(page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.saveButton));
        assertEquals(Collections.singletonList("好友群发文案"), chosen);
        assertTrue(page.isFinishing());
    }

    /** J41: the last tag of the user decides the VIP button, shown again after an account switch; it opens the VIP mission. */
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
        assertEquals(View.VISIBLE, vip.getVisibility());
        drainStarted();
        tap(vip);
        Intent web = started();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("wsa_vip_mission.html"));
        assertEquals("1", web.getStringExtra("is_immersive"));
    }

    /** J29: an export takes the searched receiver as a condition; a condition deleted in the sheet dialog is left out. */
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
        assertTrue(eventually(() -> api.requests(preview).size() == 2));
        body = api.requests(preview).get(1).body;
        assertTrue(body, body.contains("\"keyword\":\"\"") && body.contains("\"keywordType\":0"));
    }

    /** J44: the recharge button follows the charge_entry gray value, or its strategy when the value is empty. */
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
        assertTrue(eventually(() -> api.requests(gray).size() == 2));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    /** J47: with no log file of the last three days nothing is uploaded and the progress closes without success. */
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

    /** J28: copying an order puts the ticked fields on the clipboard (goods and receiver always) and keeps the ticks. */
    @Test
    public void copyingAnOrderCopiesTheTickedFields() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_order/business/search/search_all_order", "{\"has_next\":false,\"list\":[{"
                + "\"parent_order_sn\":\"PO-1\",\"participate_no\":7,\"nick_name\":\"买家小王\",\"receiver_name\":\"李四\","
                + "\"receiver_mobile\":\"13900001111\",\"receiver_address_province\":\"浙江省\",\"receiver_address_city\":\"杭州市\","
                + "\"receiver_address_district\":\"西湖区\",\"receiver_address_detail\":\"文三路1号\","
                + "\"sub_order_list\":[{\"goods_name\":\"苹果\",\"goods_number\":2}]}]}");
        api.answer("/api/ktt_gateway/common/cloud_storage/scene_value/get", "{\"result\":\"{\\\"1\\\":true,\\\"2\\\":false}\"}");
        api.answer("/api/ktt_gateway/common/cloud_storage/scene_value/set", "{}");
        MainFrameActivity main = mainFrame();
        View orders = showTab(main, KttOrderListFragment.class).getView();
        tap(shown(orders, "复制订单"));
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

    // ---- helpers

    private static Activity openLogistics(MainFrameActivity main, int mode, String shipment) {
        Router.build("logistic_edit_page").with("key_ktt_order_sn", "PO-3").with("key_logistic_edit_mode", mode)
                .with("key_logistic_info_json", shipment).go(main);
        return next();
    }

    /** Whether the latest toast shows this text (the app's toasts carry their own view). */
    private static boolean toasted(String text) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && (text.equals(ShadowToast.getTextOfLatestToast())
                || toast.getView() != null && StartApp.dump(toast.getView()).contains(text));
    }

    /** Taps the row that holds this view. */
    private static void tapRow(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        tap(view);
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
    private static void drainStarted() {
        ShadowLooper.idleMainLooper();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static Intent started() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    private static <T extends Fragment> T showTab(MainFrameActivity main, Class<T> type) {
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) {
            main.tabLayout.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.isResumed()) {
                    return type.cast(fragment);
                }
            }
        }
        throw new AssertionError("no tab shows " + type.getSimpleName());
    }

    /** Waits up to thirty seconds, letting the clock run on, for the condition; returns its last value. */
    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** Waits up to thirty seconds for a view with this text to show under root; returns it. */
    private static View shown(View root, String text) throws InterruptedException {
        for (int i = 0; i < 300 && withText(root, text) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        return view;
    }

    private static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
