package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.logInAs;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.login.LoginActivity;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.raise_price.RaisePrice;
import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.list.KttOrderListFragment;
import com.valdanor.kuaituantuan.user_center.UserCenterFragment;
import com.valdanor.kuaituantuan.wx_automator.UIAutoTaskData;
import com.valdanor.kuaituantuan.wx_automator.WxAccessibilityService;
import com.google.android.accessibility.selecttospeak.SelectToSpeakService;
import com.valdanor.router.Router;

import app.info.KttAppInfo;
import logging2.XlogManager;
import app.info.LoginSession;
import app.info.SubAccountStore;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.jvm.functions.Function0;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** J28 to J30 and J41 to J49: the orders pages and the user centre's settings and tools. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndUserCentreTest {

    private static final String SEARCH = "/api/ktt_order/business/search/search_all_order";
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** J28: the seller's remark edited on an order in the Orders tab is sent for that order. */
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
        tap(card.findViewById(OrderViewIds.auctionPriceIcon2));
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
        assertTrue(eventually(() -> api.requests(SEARCH).size() >= 2));
    }

    /** J29: an unpaid album sales order listed from the server opens its whole-order price change page. */
    @Test
    public void anUnpaidSalesOrderOpensItsPriceChangePage() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws_order/business/query/sales_order_list", "{\"success\":true,\"total\":1,\"list\":[{"
                + "\"mall_order_sn\":\"MO-29\",\"buyer_name\":\"相册买家小赵\",\"order_aggregate_status\":1,"
                + "\"actual_order_amount\":1200,\"order_goods_list\":[]}]}");
        MainFrameActivity main = mainFrame();
        Router.build("album_order_list").go(main);
        View root = next().findViewById(android.R.id.content);
        assertTrue(api.await("/api/ws_order/business/query/sales_order_list").body.contains("\"page_number\":1"));
        View card = (View) shown(root, "相册买家小赵").getParent();
        while (withText(card, "整单改价") == null) {
            card = (View) card.getParent();
        }
        tap(withText(card, "整单改价"));
        String url = started().getStringExtra("url");
        assertTrue(url, url.contains("/wsa_sale_order_detail.html?op_etp=1&order_sn=MO-29"));
    }

    /** J30: a shipment opened for editing shows its tracking number; deleting it removes it on the server and reports the edit. */
    @Test
    public void aDeletedShipmentIsRemovedAndReported() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_order/app/business/logistics/remove", "{\"success\":true}");
        MainFrameActivity main = mainFrame();
        List<Bundle> results = new ArrayList<>();
        Router.build("logistic_edit_page").with("key_ktt_order_sn", "PO-30").with("key_logistic_edit_mode", 1)
                .with("key_logistic_info_json", "{\"logistics_biz_sn\":\"LB-30\",\"shipping_no\":\"YT777\","
                        + "\"shipping_company\":\"圆通速递\"}")
                .with("callback", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        results.add(resultData);
                    }
                }).go(main);
        Activity page = next();
        assertEquals("YT777", ((EditText) page.findViewById(OrderViewIds.price_edit)).getText().toString());
        assertEquals("圆通速递", ((EditText) page.findViewById(OrderViewIds.search_edit)).getText().toString());
        tap(page.findViewById(OrderViewIds.title_text));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(shown(confirm.getWindow().getDecorView(),
                page.getString(com.valdanor.kuaituantuan.order.R.string.logistic_delete_dialog_confirm)));
        String body = api.await("/api/ktt_order/app/business/logistics/remove").body;
        assertTrue(body, body.contains("\"order_sn\":\"PO-30\""));
        assertTrue(body, body.contains("\"track_no\":\"YT777\""));
        assertTrue(body, body.contains("\"logistics_biz_sn\":\"LB-30\""));
        assertTrue(page.isFinishing());
        assertEquals(1, results.size());
        assertTrue(results.get(0).getBoolean("key_logistic_has_edit"));
    }

    /** J41: the Mine tab shows the profile from the server; a user tagged for VIP gets the button to the VIP mission page. */
    @Test
    public void theMineTabOffersVipToATaggedUser() throws Exception {
        ApiServer.current().answer("/api/ws/ant/user/query/user_info",
                "{\"nickname\":\"阿杰团长\",\"avatar\":\"\",\"tag_list\":[{\"type\":0}]}");
        MainFrameActivity main = mainFrame();
        View root = showTab(main, UserCenterFragment.class).getView();
        shown(root, "阿杰团长");
        View vip = root.findViewById(com.valdanor.kuaituantuan.user_center.R.id.account_get_vip_btn);
        assertEquals(View.VISIBLE, vip.getVisibility());
        tap(vip);
        Intent web = started();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("wsa_vip_mission.html"));
        assertEquals("1", web.getStringExtra("is_immersive"));
    }

    /** J42: logging out from the album settings sends the session's token, clears the session and opens the login page. */
    @Test
    public void loggingOutFromTheAlbumSettingsClearsTheSession() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/ant/user/logout", "{\"success\":true}");
        MainFrameActivity main = mainFrame();
        String token = LoginSession.getAccessToken();
        assertTrue(LoginSession.isLoggedIn());
        Router.build("photo_album_setting").go(main);
        Activity page = next();
        tap(page.findViewById(com.valdanor.kuaituantuan.user_center.R.id.exit_account));
        String body = api.await("/api/ws/ant/user/logout").body;
        assertTrue(body, body.contains("\"access_token\":\"" + token + "\""));
        assertTrue(body, body.contains("\"active_quit\":true"));
        assertTrue(eventually(() -> !LoginSession.isLoggedIn()));
        assertEquals("", LoginSession.getAccessToken());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    /** J44: the wallet shows the server's balance and, where the charge switch is on, a recharge entry that needs WeChat. */
    @Test
    public void theWalletShowsTheBalanceAndTheSwitchedOnRecharge() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/ant/finance/balance/query", "{\"balance\":\"66.80\"}");
        api.answer("/api/ws/common/gray/query", "{\"ab_result_map\":{\"charge_entry\":{\"strategy\":\"true\","
                + "\"return_values\":{}}}}");
        MainFrameActivity main = mainFrame();
        Router.build("my_wallet").go(main);
        View root = next().findViewById(android.R.id.content);
        shown(root, "66.80");
        assertTrue(api.await("/api/ws/common/gray/query").body.contains("\"charge_entry\""));
        View recharge = root.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.viewIdLowerV2);
        assertTrue(eventually(() -> recharge.getVisibility() == View.VISIBLE));
        tap(recharge);
        assertTrue(eventually(() -> toasted("请下载微信")));
    }

    /** J45: the QR code page shows the album's share text; saving its poster writes it to the gallery under the user's uin. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theAlbumQrPosterIsSavedToTheGallery() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws/user/self/mini_program_code/query", "{\"uin\":\"U45\",\"nickname\":\"小周的相册\",\"avatar\":\"\"}");
        api.answer("/api/ws/ant/share/copy_writer/query", "{\"share_scene\":1,\"share_text_list\":[\"扫码看新款\"]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainFrameActivity main = mainFrame();
        Router.build("my_qrcode").go(main);
        View root = next().findViewById(android.R.id.content);
        shown(root, "扫码看新款");
        api.await("/api/ws/user/self/mini_program_code/query");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View save = shown(root, "保存");
        while (!save.hasOnClickListeners()) {
            save = (View) save.getParent();
        }
        tap(save);
        assertTrue(eventually(() -> toasted("已保存到相册")));
        File poster = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                KttAppInfo.getAppName()), "U45-0.jpg");
        assertTrue(poster.getPath(), poster.length() > 0);
    }

    /** J49: a percent markup chosen on the price setting page is handed back with its rounding; one already listed is refused. */
    @Test
    public void aPercentMarkupIsHandedBackAndARepeatRefused() throws Exception {
        MainFrameActivity main = mainFrame();
        List<Bundle> results = new ArrayList<>();
        ArrayList<RaisePrice> listed = new ArrayList<>();
        listed.add(new RaisePrice(1000, 2, null, null, 1));
        Router.build("price_setting_page").with("PRICE_SETTING_TYPE", 2).with("CHANGE_PRICE_OPERATE_TYPE", 0)
                .with("RAISE_PRICE_LIST", listed)
                .with("PRICE_SETTING_CALLBACK", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        results.add(resultData);
                    }
                }).go(main);
        Activity page = next();
        tap(page.findViewById(com.valdanor.kuaituantuan.raise_price.ResourceIds.percentTypeRow));
        tap(page.findViewById(com.valdanor.kuaituantuan.raise_price.ResourceIds.secondDecimalRow));
        EditText price = page.findViewById(com.valdanor.kuaituantuan.raise_price.ResourceIds.priceInput);
        View confirm = page.findViewById(com.valdanor.kuaituantuan.raise_price.ResourceIds.confirmButton);
        // 10% is already in the list.
        price.setText("10");
        tap(confirm);
        assertTrue(results.isEmpty());
        assertTrue(!page.isFinishing());
        price.setText("15");
        tap(confirm);
        assertEquals(1, results.size());
        Bundle chosen = results.get(0);
        assertTrue(chosen.getBoolean("CHANGE_PRICE_IS_PERCENT_TYPE"));
        assertEquals(15, chosen.getInt("CHANGE_PRICE_PERCENT_VALUE"));
        assertEquals(2, chosen.getInt("CHANGE_PRICE_DECIMAL_TYPE"));
        assertTrue(page.isFinishing());
    }

    /** J48: a moment's watermarks with the default one deleted are saved for that moment as "no watermark" and handed back. */
    @Test
    public void aMomentWithItsWatermarkDeletedIsSavedWithoutOne() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/ws_shop/moments/update_watermark", "{}");
        MainFrameActivity main = settledMainFrame();
        api.answer("/api/ws/common/cloud_storage/scene_value/get", "{\"result\":\"[{\\\"type\\\":1,\\\"pos\\\":1,"
                + "\\\"size_type\\\":1,\\\"text\\\":\\\"小周水印\\\",\\\"text_color\\\":\\\"#FFFFFF\\\"}]\"}");
        List<Integer> codes = new ArrayList<>();
        List<Bundle> results = new ArrayList<>();
        Router.build("watermark_setting").with("moments_id", "M48")
                .with("native_callback", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        codes.add(resultCode);
                        results.add(resultData);
                    }
                }).go(main);
        Activity page = next();
        View root = page.findViewById(android.R.id.content);
        shown(root, "小周水印");
        tap(root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.text_delete_0));
        tap(root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.tv_save));
        String body = api.await("/api/ws_shop/moments/update_watermark").body;
        assertTrue(body, body.contains("\"moments_id\":\"M48\""));
        assertTrue(body, body.contains("\"watermark_list\":[]"));
        assertTrue(body, body.contains("\"watermark_type\":2"));
        assertEquals(List.of(1), codes);
        assertTrue(((List<?>) results.get(0).getSerializable("watermarks")).isEmpty());
        assertTrue(eventually(page::isFinishing));
    }

    /** J47: uploading logs signs the upload, opens it for the zip, sends today's log inside the part and completes it. */
    @Test
    public void todaysLogIsUploadedAsAZipUnderOneSignature() throws Exception {
        ApiServer api = ApiServer.current();
        api.answer("/api/galerie/public/signature", "{\"signature\":\"sig-47\"}");
        api.answer("/api/galerie/cos_large_file/upload_init", "{\"success\":true}");
        api.answer("/api/galerie/cos_large_file/upload_part", "{\"uploaded_part_num_list\":[1]}");
        api.answer("/api/galerie/cos_large_file/upload_complete", "{\"download_url\":\"https://files.example/47.zip\"}");
        MainFrameActivity main = mainFrame();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        XlogManager.xlogDir.mkdirs();
        Files.write(new File(XlogManager.xlogDir, "ktt_" + today + ".xlog").toPath(), "line 47".getBytes(StandardCharsets.UTF_8));
        Router.build("upload_log_info").go(main);
        Activity page = next();
        tap(page.findViewById(com.valdanor.kuaituantuan.user_center.R.id.btn_upload_log));
        String init = api.await("/api/galerie/cos_large_file/upload_init").body;
        assertTrue(init, init.contains("\"upload_sign\":\"sig-47\""));
        assertTrue(init, init.contains("\"file_name\":\"android_xlog.zip\""));
        String part = api.await("/api/galerie/cos_large_file/upload_part").body;
        assertTrue(part.contains("sig-47"));
        assertTrue(part.contains("ktt_" + today + ".xlog"));
        assertTrue(api.await("/api/galerie/cos_large_file/upload_complete").body.contains("\"upload_sign\":\"sig-47\""));
    }

    /** J46: with accessibility and overlay allowed, a mass send wants chosen groups, then hands the text and groups to the WeChat-driving service. */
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
        assertTrue(eventually(() -> toasted("请选择群发群聊")));
        TextView chosen = page.findViewById(com.valdanor.kuaituantuan.user_center.ViewIds.actionText);
        tap(chosen);
        Intent choose = started();
        assertEquals(0, choose.getIntExtra("group_share_target_type", -1));
        ArrayList<String> groups = new ArrayList<>(List.of("水果群", "邻居群"));
        Bundle picked = new Bundle();
        picked.putStringArrayList("group_share_target_info", groups);
        ((ResultReceiver) choose.getParcelableExtra("CHOOSE_SHARE_TARGET_CALLBACK")).send(0, picked);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("已选2", chosen.getText().toString());
        // The app's start has started the push service.
        shadowOf(app).clearStartedServices();
        tap(submit);
        assertTrue(eventually(() -> shadowOf(app).peekNextStartedService() != null));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SelectToSpeakService.class.getName(), service.getComponent().getClassName());
        assertEquals(WxAccessibilityService.ACTION_START, service.getIntExtra(WxAccessibilityService.KEY_TASK_ACTION, 0));
        assertTrue(!UIAutoTaskData.Companion.getInstance().getRules().isEmpty());
    }

    /** J43: the about page's update check clears the Mine tab's badge and reports the unreachable upgrade server; the user service agreement opens its page. */
    @Test
    public void theAboutPageChecksForUpdatesAndOpensTheAgreement() throws Exception {
        MainFrameActivity main = mainFrame();
        MMKV setting = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
        setting.encodeString("upgrade_app_red_point_info", "{\"can_upgrade_app\":true,\"check_update_show_red_point\":true}");
        Router.build("app_info_page").go(main);
        View about = next().findViewById(android.R.id.content);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(composeNode(about, "用户服务协议"));
        String url = started().getStringExtra("url");
        assertTrue(url, url.contains("wdrpplbr.html?ktt_alias=ktt_user_services_agreement"));
        // Taps on the page's items within a short gap are dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(composeNode(about, "检查更新"));
        assertTrue(setting.readString("upgrade_app_red_point_info", "").contains("\"check_update_show_red_point\":false"));
        // The upgrade server's host is fixed and not reachable here.
        eventually(() -> "检查更新失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("检查更新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** J28: the remark filter's options ask for orders by note type in the enum's order; the filter shows the chosen one. */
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
            assertTrue(eventually(() -> api.requests(SEARCH).size() > before));
            String body = api.requests(SEARCH).get(before).body;
            assertTrue(body, body.contains("\"note_type\":" + (i + 1)));
            assertEquals(shown[i], label.getText().toString());
            assertTrue(!popup.isShowing());
        }
    }

    /** J30: a tracking number and courier are each required (blank after trimming counts as empty) and at most 32 characters. */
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
            assertTrue(input[2], toasted(input[2]));
        }
        assertTrue(api.requests(create).isEmpty());
        trackNo.setText(" " + max + " ");
        company.setText(max);
        tap(save);
        String body = api.await(create).body;
        assertTrue(body, body.contains("\"track_no\":\"" + max + "\""));
        assertTrue(eventually(page::isFinishing));
    }

    /** J42: the album switches follow the server without sending updates; a tapped switch sends only its own field and flips back when refused. */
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
        assertTrue(eventually(() -> toasted("设置失败，请稍后重试")));
        assertTrue(!syncGoods.isChecked());
        assertEquals(1, api.requests(update).size());
    }

    /** J44: a sub-account may not reach the wallet's finance pages: withdrawing shows a notice instead of opening WeChat. */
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
            assertTrue(notice, eventually(() -> toasted(notice)));
        } finally {
            SubAccountStore.setSubAccountUin("");
        }
    }

    /** J48: five watermarks fill the slots, so adding another is refused; once one is deleted, adding opens the text watermark page with the other four. */
    @Test
    public void aSixthWatermarkIsRefused() throws Exception {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            marks.append(i == 0 ? "" : ",").append("{\\\"type\\\":1,\\\"pos\\\":").append(i + 1)
                    .append(",\\\"size_type\\\":1,\\\"text\\\":\\\"水印").append(i).append("\\\",\\\"text_color\\\":\\\"#FFFFFF\\\"}");
        }
        MainFrameActivity main = settledMainFrame();
        ApiServer.current().answer("/api/ws/common/cloud_storage/scene_value/get", "{\"result\":\"[" + marks + "]\"}");
        Router.build("watermark_setting").go(main);
        View root = next().findViewById(android.R.id.content);
        shown(root, "水印4");
        View addText = root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.add_text_btn);
        tap(addText);
        assertTrue(toasted("最多添加5个水印"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        tap(root.findViewById(com.valdanor.kuaituantuan.watermark.R.id.text_delete_0));
        tap(addText);
        Intent text = started();
        assertEquals(4, ((List<?>) text.getSerializableExtra("watermarks")).size());
    }

    // ---- helpers

    /** Logs a new user in and creates the main frame. */
    private static MainFrameActivity mainFrame() {
        logInAs(String.format("1390004%04d", ++users));
        return (MainFrameActivity) next();
    }

    /**
     * The main frame once its own start-up requests are done, so that an answer given afterwards
     * reaches only the page the test opens (the frame's start reads stored values on the same path).
     */
    private static MainFrameActivity settledMainFrame() throws InterruptedException {
        MainFrameActivity main = mainFrame();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return main;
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

    /** The merged Compose node under root that shows this text. */
    private static SemanticsNode composeNode(View root, String text) {
        ShadowLooper.idleMainLooper();
        List<SemanticsNode> nodes = new ArrayList<>();
        composeRoots(root, nodes);
        for (int i = 0; i < nodes.size(); i++) {
            SemanticsNode node = nodes.get(i);
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(),
                    SemanticsProperties.INSTANCE.getText());
            if (texts != null && texts.stream().anyMatch(t -> t.getText().equals(text))) {
                return node;
            }
            nodes.addAll(node.getChildren());
        }
        throw new AssertionError("no compose node shows " + text);
    }

    private static void composeRoots(View view, List<SemanticsNode> found) {
        if (view instanceof RootForTest) {
            found.add(((RootForTest) view).getSemanticsOwner().getRootSemanticsNode());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                composeRoots(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void click(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(),
                SemanticsActions.INSTANCE.getOnClick());
        assertNotNull("not clickable: " + node, click);
        click.getAction().invoke();
        ShadowLooper.idleMainLooper();
    }

    private static Intent started() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** Whether the latest toast shows this text (the app's toasts carry their own view). */
    private static boolean toasted(String text) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && (text.equals(ShadowToast.getTextOfLatestToast())
                || toast.getView() != null && StartApp.dump(toast.getView()).contains(text));
    }

    /** Waits up to thirty seconds, letting the clock run on, for the condition; returns its last value. */
    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** Waits up to ten seconds for a view with this text to show under root; returns it. */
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
