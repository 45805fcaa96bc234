package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitText;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.find;
import static com.valdanor.kuaituantuan.LaunchFlowTest.listItem;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.settle;
import static com.valdanor.kuaituantuan.LaunchFlowTest.started;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static com.valdanor.kuaituantuan.LaunchFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valdanor.im.chat.detail.ui.ChatMessageActivity;
import com.valdanor.im.chat.detail.ui.reply.QuickReplyDialog;
import com.valdanor.im.chat.detail.ui.transfer.PickTransferAutoConfigDialog;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.config.sub.ISeqType;
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView;
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialog;
import com.valdanor.kuaituantuan.chat.ChatLayoutIds;
import com.valdanor.kuaituantuan.common.customview.Toolbar;
import com.valdanor.kuaituantuan.chat_order.ChatOrderResIds;
import com.valdanor.kuaituantuan.chat_order.ResId;
import com.valdanor.kuaituantuan.chat_order.SelectActivityDialog;
import com.valdanor.kuaituantuan.chat_order.SelectOrderDialog;
import com.valdanor.kuaituantuan.data.service.ChatOrderItem;
import com.valdanor.kuaituantuan.data.service.KttGroupInfo;
import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.sync.IConsumerSyncDataService;
import com.valdanor.im.chat.widget.ChatInputMenu;
import com.valdanor.im.chatapi.ChatApi;
import android.widget.PopupWindow;
import com.valdanor.router.Router;

import app.info.KttAppInfo;
import app.info.LoginSession;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

/** J33 to J40: the chat pages, dialogs and IM services, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** The rows that the list's adapter makes for its items, each bound as the list binds it. */
    private static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** Idles until the list has the given number of items (up to thirty seconds); returns its rows. */
    private static List<View> awaitRows(RecyclerView list, int count) {
        assertEquals(count, (int) eventually(() -> list.getAdapter().getItemCount(), count));
        return rows(list);
    }

    /** A group text message from u9 to group G7, as the sync long link hands it over. */
    private static String groupMessage(String msgId, String text) {
        return "{\"chat_type_id\":23,\"type\":0,\"msg_id\":\"" + msgId + "\",\"client_msg_id\":\"c" + msgId
                + "\",\"ts\":\"1700000000\",\"from\":{\"uid\":\"u9\",\"host_id\":\"\",\"user_type\":\"9\"},"
                + "\"to\":{\"uid\":\"G7\",\"host_id\":\"\",\"user_type\":\"20\"},\"content\":\"" + text
                + "\",\"info\":{\"text\":\"" + text + "\"}}";
    }

    /** Hands synced group messages to the IM SDK through the registered sync service. */
    private static void syncGroupMessages(String... messages) {
        IConsumerSyncDataService sync = Router.build("chat_consumer_sync_data_service")
                .getModuleService(IConsumerSyncDataService.class);
        assertTrue(sync.syncDataReceived(ISeqType.GROUP_MSG_SEQ_TYPE, "[" + String.join(",", messages) + "]", 0));
        sync.onSyncDataFinish(ISeqType.GROUP_MSG_SEQ_TYPE, true);
    }

    /** J33: the conversation list shows a synced group chat; tapping it opens the chat. */
    @Test
    public void theConversationListShowsASyncedGroupChatAndOpensIt() {
        MainFrameActivity main = mainFrame();
        syncGroupMessages(groupMessage("2001", "今天发货吗"));
        Router.build("chat").go(main);
        Activity page = next();
        RecyclerView list = page.findViewById(ChatLayoutIds.conv_recycler_view);
        eventually(() -> list.getAdapter().getItemCount() > 0);
        List<View> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(StartApp.dump(rows.get(0)).contains("今天发货吗"));

        tap(rows.get(0));
        Intent chat = started();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        SessionModel session = (SessionModel) chat.getSerializableExtra("key_chat_session_model");
        assertEquals("G7||20", session.getSessionId());
    }

    /** J33, J40: a group chat without a name gets it from the group's info and members through the SDK's HTTP service. */
    @Test
    public void theConversationListNamesAGroupChatFromItsFetchedInfo() {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws/chat/group/detail_info", "{\"group_id\":\"G9\",\"group_name\":\"水果团购群\","
                + "\"group_avatar\":\"https://img.example/g9.png\",\"group_member_total_cnt\":2,\"admin_list\":[]}");
        ApiServer.current().answer("/api/ws/chat/group_member/query_basic_info", "{\"user_basic_info_list\":["
                + "{\"uin\":\"" + LoginSession.getUinFromStore() + "\",\"nick_name\":\"我\",\"role_type\":1},"
                + "{\"uin\":\"u9\",\"nick_name\":\"小九\",\"role_type\":0}]}");
        syncGroupMessages(groupMessage("4001", "几点开团").replace("\"G7\"", "\"G9\""));
        Router.build("chat").go(main);
        Activity page = next();
        RecyclerView list = page.findViewById(ChatLayoutIds.conv_recycler_view);
        eventually(() -> list.getAdapter().getItemCount() > 0 && StartApp.dump(rows(list).get(0)).contains("水果团购群"));
        String row = StartApp.dump(rows(list).get(0));
        assertTrue(row, row.contains("水果团购群") && row.contains("几点开团"));
        assertEquals("水果团购群", PddImSdkUtils.getGroupConvService().getConversation("G9||20").getNickName());
    }

    /** J33: a group still to join shows on top of the list; tapping it joins the group and opens its chat. */
    @Test
    public void aGroupToJoinIsShownAndJoinedFromTheConversationList() {
        MainFrameActivity main = mainFrame();
        String join = "/api/ws/chat/group_member/join";
        ApiServer.current().answer("/api/ws/chat/user/member_entrance", "{\"is_joined\":false,\"group_info\":"
                + "{\"group_id\":\"G5\",\"group_name\":\"新人福利群\",\"msg_tips\":\"点击加入群聊\"}}");
        ApiServer.current().answer(join, "{\"is_approval\":true,\"group_id\":\"G5\",\"approval_uin_list\":[]}");
        Router.build("chat").go(main);
        Activity page = next();
        // The list asks for the group to join once the messages' sync has finished.
        syncGroupMessages(groupMessage("8001", "欢迎"));
        RecyclerView list = page.findViewById(ChatLayoutIds.conv_recycler_view);
        eventually(() -> rows(list).stream().anyMatch(row -> StartApp.dump(row).contains("新人福利群")));
        View joinRow = rows(list).stream().filter(row -> StartApp.dump(row).contains("新人福利群")).findFirst().get();
        assertTrue(StartApp.dump(joinRow).contains("点击加入群聊"));

        tap(joinRow);
        assertEquals("{\"group_id\":\"G5\",\"target_uid_list\":[\"" + LoginSession.getUin() + "\"]}", ApiServer.current().await(join).body);
        settle();
        Intent chat = started();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        SessionModel session = (SessionModel) chat.getSerializableExtra("key_chat_session_model");
        assertEquals("G5||20", session.getSessionId());
        assertEquals("新人福利群", session.getName());
    }

    /** J35: an exclusive coupon for a chat's customer keeps to the configured limit, then is created. */
    @Test
    public void anExclusiveCouponWithinTheConfiguredLimitIsCreatedForTheCustomer() {
        ApiServer.current().answer("/api/ktt_gateway/common/gray_config/query", "{\"ab_result_map\":{"
                + "\"exclusive_packet_amount_limit\":{\"return_values\":{\"value\":\"{\\\"packetMaxAmount\\\":2000}\"}}}}");
        String create = "/api/ktt_group/platform_subsidy/v2/exclusive_red_packet/create_exclusive_packet";
        ApiServer.current().answer(create, "{\"failed_user_no_list\":[]}");
        MainFrameActivity main = mainFrame();
        // The main frame's start may have asked for the configuration already.
        int queries = ApiServer.current().requests("/api/ktt_gateway/common/gray_config/query").size();
        Router.build("couponSettings").with("visitor_user_no", "u5").go(main);
        Activity page = next();
        assertTrue(ApiServer.current().await("/api/ktt_gateway/common/gray_config/query", queries + 1).get(queries).body.contains("exclusive_packet_amount_limit"));
        settle();
        EditText amount = page.findViewById(ChatOrderResIds.normalAmountEdit);
        EditText period = page.findViewById(ChatOrderResIds.couponValidPeriodEdit);
        amount.setText("30");
        period.setText("7");
        tap(page.findViewById(ChatOrderResIds.submitButton));
        assertToast("优惠金额最多20元");
        assertTrue(ApiServer.current().requests(create).isEmpty());

        amount.setText("8");
        tap(page.findViewById(ChatOrderResIds.submitButton));
        String body = ApiServer.current().await(create).body;
        assertTrue(body, body.contains("\"event_type\":1") && body.contains("\"coupon_amount\":800")
                && body.contains("\"coupon_period\":7") && body.contains("\"user_no_list\":[\"u5\"]")
                && body.contains("\"scene_type\":1") && !body.contains("coupon_threshold"));
        assertToast("发送成功");
        assertTrue(page.isFinishing());
    }

    /** J35: the order picker that a customer chat opens lists the customer's orders and hands the chosen one back. */
    @Test
    public void theOrderPickerListsTheCustomersOrdersAndHandsTheChosenOneBack() {
        MainFrameActivity main = mainFrame();
        String orders = "/api/ktt_chat/conversation/list_order_for_chat";
        ApiServer.current().answer(orders, "{\"parent_order_list\":["
                + "{\"parent_order_sn\":\"PO1\",\"activity_title\":\"苹果团\",\"order_amount\":1200},"
                + "{\"parent_order_sn\":\"PO2\",\"activity_title\":\"橙子团\",\"order_amount\":800}]}");
        Bundle[] chosen = new Bundle[1];
        ResultReceiver callback = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                assertEquals(3, resultCode);
                chosen[0] = resultData;
            }
        };
        // As the chat page opens it from its "customer orders" menu item.
        SelectOrderDialog.Companion.newInstance(9, "host1", "u5", callback)
                .show(main.getSupportFragmentManager(), "select_order_dialog_2");
        ShadowLooper.idleMainLooper();
        assertEquals("{\"page\":1,\"size\":10,\"user_type\":9,\"host_user_no\":\"host1\",\"visitor_user_no\":\"u5\"}",
                ApiServer.current().await(orders).body);
        SelectOrderDialog dialog = (SelectOrderDialog) main.getSupportFragmentManager().findFragmentByTag("select_order_dialog_2");
        // Two orders and the footer row.
        List<View> rows = awaitRows(dialog.requireView().findViewById(ResId.customerOrderList), 3);
        assertTrue(StartApp.dump(rows.get(0)).contains("苹果团"));
        assertTrue(StartApp.dump(rows.get(1)).contains("橙子团"));

        tap(rows.get(1).findViewById(com.valdanor.kuaituantuan.R.id.send_order_btn));
        assertEquals("PO2", ((ChatOrderItem) chosen[0].getSerializable("choose_item")).getParentOrderSn());
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    /** J35: the activity picker lists own activities with their price spans and sends the chosen one as a card. */
    @Test
    public void theActivityPickerSendsTheChosenActivityAsACard() {
        MainFrameActivity main = mainFrame();
        String feeds = "/api/ktt_group/activity_feeds/query_for_personal_center_old";
        String cmd = "/api/ktt_chat/message/send_cmd";
        ApiServer.current().answer(feeds, "{\"activity_feeds\":["
                + "{\"activity_no\":\"A1\",\"title\":\"苹果团\",\"goods_min_price\":150,\"goods_max_price\":300,\"activity_status\":20},"
                + "{\"activity_no\":\"A2\",\"title\":\"橙子团\",\"goods_min_price\":500,\"goods_max_price\":500,\"activity_status\":30}]}");
        ApiServer.current().answer(cmd, "{\"server_time\":1}");
        // As the chat page opens it from its "activities" menu item.
        SelectActivityDialog.Companion.newInstance("conv1", "u5").show(main.getSupportFragmentManager(), "select_activity_dialog_1");
        ShadowLooper.idleMainLooper();
        assertTrue(ApiServer.current().await(feeds).body.contains("\"page_number\":1"));
        SelectActivityDialog dialog = (SelectActivityDialog) main.getSupportFragmentManager().findFragmentByTag("select_activity_dialog_1");
        List<View> rows = awaitRows(dialog.requireView().findViewById(com.valdanor.kuaituantuan.R.id.customer_activity_list), 3);
        String first = StartApp.dump(rows.get(0));
        String second = StartApp.dump(rows.get(1));
        assertTrue(first, first.contains("苹果团") && first.contains("¥1.5-3") && first.contains("进行中"));
        assertTrue(second, second.contains("橙子团") && second.contains("¥5\n") && second.contains("已结束"));

        tap(rows.get(1).findViewById(com.valdanor.kuaituantuan.R.id.tvAction));
        String body = ApiServer.current().await(cmd).body;
        assertTrue(body, body.contains("\"method_name\":\"cs_send_group_card\"")
                && body.contains("\"activity_no\":\"A2\"") && body.contains("\"visitor_user_no\":\"u5\""));
        settle();
        assertFalse(dialog.isAdded());
    }

    /** J35: copying an order from the picker restores the saved choices, copies the chosen fields and saves the choices. */
    @Test
    public void anOrderIsCopiedWithTheSavedChoiceOfFields() {
        MainFrameActivity main = mainFrame();
        String orders = "/api/ktt_chat/conversation/list_order_for_chat";
        String detail = "/api/ktt_order/business/query/order_detail";
        String setScene = "/api/ktt_gateway/common/cloud_storage/scene_value/set";
        ApiServer.current().answer(orders, "{\"parent_order_list\":[{\"parent_order_sn\":\"PO7\",\"activity_title\":\"苹果团\"}]}");
        ApiServer.current().answer(detail, "{\"parent_order_sn\":\"PO7\",\"participate_no\":\"12\",\"nick_name\":\"小王\","
                + "\"receiver_name\":\"王五\",\"receiver_mobile\":\"13900000000\",\"receiver_address_city\":\"杭州\","
                + "\"receiver_address_detail\":\"西湖路1号\",\"buyer_memo\":\"\",\"sub_order_list\":["
                + "{\"goods_name\":\"苹果\",\"goods_specification\":\"大\",\"goods_number\":2}]}");
        // Saved choices: no order number, the buyer's note; goods and address are always chosen again.
        ApiServer.current().answer("/api/ktt_gateway/common/cloud_storage/scene_value/get", "{\"result\":"
                + "\"{\\\"1\\\":true,\\\"2\\\":false,\\\"4\\\":true,\\\"5\\\":false,\\\"7\\\":true,\\\"10\\\":false}\"}");
        ApiServer.current().answer(setScene, "{}");
        int scenes = ApiServer.current().requests("/api/ktt_gateway/common/cloud_storage/scene_value/get").size();
        SelectOrderDialog.Companion.newInstance(9, "host1", "u5", null).show(main.getSupportFragmentManager(), "select_order_dialog_2");
        ShadowLooper.idleMainLooper();
        SelectOrderDialog picker = (SelectOrderDialog) main.getSupportFragmentManager().findFragmentByTag("select_order_dialog_2");
        List<View> rows = awaitRows(picker.requireView().findViewById(ResId.customerOrderList), 2);
        tap(rows.get(0).findViewById(com.valdanor.kuaituantuan.R.id.copy_order_btn));
        assertEquals("{\"parent_order_sn\":\"PO7\"}", ApiServer.current().await(detail).body);
        assertEquals("{\"scene\":7}", ApiServer.current().await("/api/ktt_gateway/common/cloud_storage/scene_value/get", scenes + 1).get(scenes).body);
        settle();
        DialogFragment copy = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("copy_order_dlg");
        tap(copy.requireView().findViewById(com.valdanor.kuaituantuan.R.id.btn_copy_order_info));
        assertToast("复制成功");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("跟团号：12\n下单人：小王\n商品：\n苹果(大) +2,\n收货信息：王五 13900000000 杭州西湖路1号\n团员备注：暂无",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        String saved = ApiServer.current().await(setScene).body;
        assertTrue(saved, saved.contains("\"scene\":7") && saved.contains("\\\"2\\\":false") && saved.contains("\\\"5\\\":true"));
    }

    /** J36: an admin's group settings show the group; renaming sends the name and reloads the group. */
    @Test
    public void groupSettingsShowTheGroupAndAnAdminRenamesIt() {
        MainFrameActivity main = mainFrame();
        String self = "{\"role_type\":2,\"nick_name\":\"我\",\"uin\":\"" + LoginSession.getUin() + "\"}";
        ApiServer.current().answer("/api/ws/chat/group/detail_info", "{\"group_id\":\"G7\",\"group_name\":\"团购一群\","
                + "\"group_member_total_cnt\":12,\"admin_list\":[" + self + "],\"group_member_list\":[" + self + "]}");
        ApiServer.current().answer("/api/ws/chat/group/modify_name", "{\"is_approval\":true}");
        Router.build("chat_setting").with("key_chat_conversation_id", "G7|h1|2").with("params_is_group", true).go(main);
        Activity page = next();
        assertTrue(ApiServer.current().await("/api/ws/chat/group/detail_info").body.contains("\"group_id\":\"G7\""));
        awaitText(page, "12人");
        View name = page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUPSETTING_NAME);
        assertTrue(StartApp.dump(name).contains("团购一群"));

        tap(name);
        EditInfoDialog dialog = (EditInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("团购一群", dialog.input.getText().toString());
        dialog.input.setText("团购二群");
        tap(dialog.confirmButton);
        String body = ApiServer.current().await("/api/ws/chat/group/modify_name").body;
        assertEquals("{\"group_id\":\"G7\",\"group_name\":\"团购二群\"}", body);
        // The accepted rename makes the page load the group again.
        ApiServer.current().await("/api/ws/chat/group/detail_info", 2);
    }

    /** J36: the reminder switch shows the stored state; a refused change keeps it, an accepted one flips it. */
    @Test
    public void theReminderSwitchFlipsOnlyWhenTheServerAccepts() {
        MainFrameActivity main = mainFrame();
        String query = "/api/ktt_chat/switch/bis/batch_query/switch_status";
        String modify = "/api/ktt_chat/switch/bis/update/switch_status";
        ApiServer.current().answer(query, "{\"user_management_switch_status_volist\":[{\"switch_type\":1,\"is_opened\":false}]}");
        Bundle args = new Bundle();
        args.putString("key_chat_managed_uid", "m42");
        args.putString("key_conv_session_id", "s42");
        Router.build("chat_remind_setting_page").with(args).go(main);
        Activity page = next();
        assertEquals("{\"managed_uid\":\"m42\",\"switch_type_list\":[1]}", ApiServer.current().await(query).body);
        settle();
        PreferenceEntryView remind = page.findViewById(com.valdanor.im.chat.R.id.message_remind_setting);
        assertFalse(remind.getSwitcherEnable());

        // An empty answer: the change is not confirmed.
        ApiServer.current().answer(modify, "null");
        tap(remind);
        assertEquals("{\"managed_uid\":\"m42\",\"switch_type\":1,\"is_opened\":true}", ApiServer.current().await(modify).body);
        assertToast("操作失败，请重试");
        assertFalse(remind.getSwitcherEnable());

        ApiServer.current().answer(modify, "{\"server_time\":3}");
        tap(remind);
        assertTrue(ApiServer.current().await(modify, 2).get(1).body.contains("\"is_opened\":true"));
        assertToast("开启免打扰");
        assertTrue(remind.getSwitcherEnable());
    }

    /** J36: a group manager adds members by their ids; the accepted join is counted and the member list reloads. */
    @Test
    public void aManagerAddsMembersAndTheListReloads() {
        MainFrameActivity main = mainFrame();
        String self = "{\"role_type\":2,\"nick_name\":\"我\",\"uin\":\"" + LoginSession.getUinFromStore() + "\"}";
        KttGroupInfo group = new Gson().fromJson("{\"group_id\":\"G17\",\"group_name\":\"团购一群\",\"group_member_total_cnt\":2,"
                + "\"admin_list\":[" + self + "]}", KttGroupInfo.class);
        String members = "/api/ws/chat/group_member/page_query";
        String join = "/api/ws/chat/group_member/join";
        ApiServer.current().answer(members, "{\"group_member_list\":[" + self + ",{\"role_type\":0,\"nick_name\":\"小九\",\"uin\":\"u9\"}],\"has_more\":false}");
        ApiServer.current().answer(join, "{\"is_approval\":true,\"group_id\":\"G17\",\"approval_uin_list\":[\"u1\",\"u2\"]}");
        ApiServer.current().answer("/api/ws/chat/group/detail_info", "{\"group_id\":\"G17\",\"group_member_total_cnt\":4,\"admin_list\":[" + self + "]}");
        Router.build("group_member_list_page").with("key_group_id", "G17").with("key_ktt_group_info", group).go(main);
        Activity page = next();
        assertTrue(ApiServer.current().await(members).body.contains("\"group_id\":\"G17\",\"page_number\":1"));
        assertTrue(awaitText(page, "小九").contains("群成员(2)"));

        TextView add = find(page.getWindow().getDecorView(), Toolbar.class).getRightTv();
        assertEquals(View.VISIBLE, add.getVisibility());
        tap(add);
        EditInfoDialog dialog = (EditInfoDialog) ShadowDialog.getLatestDialog();
        dialog.input.setText("u1 u2");
        tap(dialog.confirmButton);
        assertEquals("{\"group_id\":\"G17\",\"target_uid_list\":[\"u1\",\"u2\"]}", ApiServer.current().await(join).body);
        assertToast("已添加2位群成员");
        // The accepted join reloads the group, whose new count shows, and its members.
        awaitText(page, "群成员(4)");
        ApiServer.current().await(members, 2);
    }

    /** J37: the auto-reply page shows each scene's state; the offline reply's new text is saved. */
    @Test
    public void autoReplyStatesAreShownAndTheOfflineReplyIsSaved() {
        ApiServer.current().answer("/api/ktt_chat/auto/reply/query", "{\"server_time\":1,\"scene_auto_reply_map\":{"
                + "\"1\":{\"reply_id\":\"r1\",\"reply_scene\":1,\"reply_status\":2,\"text_content\":\"稍后回复\"},"
                + "\"2\":{\"reply_id\":\"r2\",\"reply_scene\":2,\"reply_status\":1,\"text_content\":\"欢迎\"}}}");
        ApiServer.current().answer("/api/ktt_chat/auto/reply/update", "{\"server_time\":2}");
        Router.build("auto_reply_setting_page").go(mainFrame());
        Activity page = next();
        TextView offline = page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status);
        awaitText(offline, "已开启");
        assertEquals("已开启", offline.getText().toString());
        assertEquals("未开启", ((TextView) page.findViewById(com.valdanor.im.chat.R.id.tv_welcome_status)).getText().toString());
        assertTrue(ApiServer.current().await("/api/ktt_chat/auto/reply/query").body
                .contains("\"host_user_no\":\"" + KttAppInfo.getProxyNo() + "\""));

        tap(page.findViewById(com.valdanor.im.chat.R.id.rl_offline));
        Activity setting = next();
        EditText text = setting.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text);
        assertEquals("稍后回复", text.getText().toString());
        text.setText("店主不在，稍后回复");
        tap(setting.findViewById(com.valdanor.im.chat.R.id.tv_save));
        String body = ApiServer.current().await("/api/ktt_chat/auto/reply/update").body;
        assertTrue(body, body.contains("\"reply_id\":\"r1\"") && body.contains("\"reply_status\":2")
                && body.contains("\"text_content\":\"店主不在，稍后回复\""));
        assertToast("保存成功");
    }

    /** J37: an unset scene is created (not without text); disabling keeps the stored text. */
    @Test
    public void anUnsetAutoReplyIsCreatedAndDisablingKeepsTheStoredText() {
        ApiServer.current().answer("/api/ktt_chat/auto/reply/query", "{\"server_time\":1,\"scene_auto_reply_map\":{"
                + "\"1\":{\"reply_id\":\"r1\",\"reply_scene\":1,\"reply_status\":2,\"text_content\":\"稍后回复\"}}}");
        String create = "/api/ktt_chat/auto/reply/create";
        String update = "/api/ktt_chat/auto/reply/update";
        ApiServer.current().answer(create, "{\"server_time\":2}").answer(update, "{\"server_time\":2}");
        Router.build("auto_reply_setting_page").go(mainFrame());
        Activity page = next();
        awaitText(page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status), "已开启");

        tap(page.findViewById(com.valdanor.im.chat.R.id.rl_welcome));
        Activity welcome = next();
        EditText text = welcome.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text);
        assertEquals("", text.getText().toString());
        tap(welcome.findViewById(com.valdanor.im.chat.R.id.tv_save_enable));
        assertToast("请先完成设置");
        text.setText("欢迎光临");
        tap(welcome.findViewById(com.valdanor.im.chat.R.id.tv_save_enable));
        String created = ApiServer.current().await(create).body;
        assertTrue(created, created.contains("\"reply_scene\":2") && created.contains("\"text_content\":\"欢迎光临\"")
                && created.contains("\"host_user_no\":\"" + KttAppInfo.getProxyNo() + "\"") && !created.contains("reply_status"));
        assertEquals(1, ApiServer.current().requests(create).size());
        assertToast("创建成功");

        tap(page.findViewById(com.valdanor.im.chat.R.id.rl_offline));
        Activity offline = next();
        ((EditText) offline.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text)).setText("不会保存");
        tap(offline.findViewById(com.valdanor.im.chat.R.id.tv_disable));
        String updated = ApiServer.current().await(update).body;
        assertTrue(updated, updated.contains("\"reply_id\":\"r1\"") && updated.contains("\"reply_status\":1")
                && updated.contains("\"text_content\":\"稍后回复\""));
    }

    /** J37: FAQs picked on the FAQ page come back to the offline reply and are saved with it. */
    @Test
    public void faqsPickedForTheOfflineReplyAreSavedWithIt() {
        String faq1 = "{\"faq_id\":\"F1\",\"question\":\"几点发货\",\"answer\":\"下午\"}";
        ApiServer.current().answer("/api/ktt_chat/auto/reply/query", "{\"server_time\":1,\"scene_auto_reply_map\":{"
                + "\"1\":{\"reply_id\":\"r1\",\"reply_scene\":1,\"reply_status\":2,\"text_content\":\"稍后回复\",\"faq_list\":[" + faq1 + "]}}}");
        ApiServer.current().answer("/api/ktt_chat/host_faq/query", "{\"server_time\":1,\"faq_list\":[" + faq1 + ","
                + "{\"faq_id\":\"F2\",\"question\":\"包邮吗\",\"answer\":\"包邮\"},"
                + "{\"faq_id\":\"F3\",\"question\":\"能退吗\",\"answer\":\"七天\"}]}");
        String update = "/api/ktt_chat/auto/reply/update";
        ApiServer.current().answer(update, "{\"server_time\":2}");
        Router.build("auto_reply_setting_page").go(mainFrame());
        Activity page = next();
        awaitText(page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status), "已开启");
        tap(page.findViewById(com.valdanor.im.chat.R.id.rl_offline));
        Activity offline = next();
        TextView addFaq = offline.findViewById(com.valdanor.im.chat.R.id.tv_add_faq);
        assertEquals("添加问题(1)", addFaq.getText().toString());

        tap(addFaq);
        Activity faqs = next();
        // Three FAQs and the row that adds one; the FAQ already chosen starts checked.
        List<View> rows = awaitRows(faqs.findViewById(com.valdanor.im.chat.R.id.rv_faq_list), 4);
        assertTrue(((CheckBox) rows.get(0).findViewById(com.valdanor.im.chat.R.id.cb_select_faq)).isChecked());
        tap(rows.get(1).findViewById(com.valdanor.im.chat.R.id.cb_select_faq));
        TextView save = faqs.findViewById(com.valdanor.im.chat.R.id.tv_save_enable);
        assertEquals("已选择2个", save.getText().toString());
        tap(save);
        assertTrue(faqs.isFinishing());
        assertEquals("添加问题(2)", addFaq.getText().toString());

        tap(offline.findViewById(com.valdanor.im.chat.R.id.tv_save));
        String body = ApiServer.current().await(update).body;
        assertTrue(body, body.contains("\"faq_ids\":[\"F1\",\"F2\"]") && body.contains("\"reply_status\":2"));
    }

    /** J37: an activity picked for the offline reply is saved with it; removing its card saves none. */
    @Test
    public void anActivityPickedForTheOfflineReplyIsSavedUntilItsCardIsRemoved() {
        ApiServer.current().answer("/api/ktt_chat/auto/reply/query", "{\"server_time\":1,\"scene_auto_reply_map\":{"
                + "\"1\":{\"reply_id\":\"r1\",\"reply_scene\":1,\"reply_status\":2,\"text_content\":\"稍后回复\"}}}");
        ApiServer.current().answer("/api/ktt_group/activity_feeds/query_for_customer_service", "{\"activity_feeds\":["
                + "{\"activity_no\":\"X1\",\"activity_title\":\"苹果团\",\"goods_min_price\":100,\"goods_max_price\":200,"
                + "\"created_at\":1700000000000,\"goods_pic_list\":[]}]}");
        String update = "/api/ktt_chat/auto/reply/update";
        ApiServer.current().answer(update, "{\"server_time\":2}");
        Router.build("auto_reply_setting_page").go(mainFrame());
        Activity page = next();
        awaitText(page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status), "已开启");
        tap(page.findViewById(com.valdanor.im.chat.R.id.rl_offline));
        Activity offline = next();
        View card = offline.findViewById(com.valdanor.im.chat.R.id.ll_activity_feeds);
        assertEquals(View.GONE, card.getVisibility());

        tap(offline.findViewById(com.valdanor.im.chat.R.id.tv_select_goods));
        Activity feeds = next();
        List<View> rows = awaitRows(feeds.findViewById(com.valdanor.im.chat.R.id.rv_feeds_list), 1);
        assertTrue(StartApp.dump(rows.get(0)).contains("苹果团"));
        tap(rows.get(0).findViewById(com.valdanor.im.chat.R.id.tv_select_feeds));
        assertTrue(feeds.isFinishing());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(StartApp.dump(card).contains("苹果团"));
        tap(offline.findViewById(com.valdanor.im.chat.R.id.tv_save));
        assertTrue(ApiServer.current().await(update).body.contains("\"activity_no\":\"X1\""));

        tap(card.findViewById(com.valdanor.im.chat.R.id.tv_delete));
        assertEquals(View.GONE, card.getVisibility());
        tap(offline.findViewById(com.valdanor.im.chat.R.id.tv_save));
        assertTrue(ApiServer.current().await(update, 2).get(1).body.contains("\"activity_no\":\"\""));
    }

    /** J38: the quick-reply page lists groups (not the recent one); editing a message saves it. */
    @Test
    public void quickRepliesAreListedAndAnEditedMessageIsSaved() {
        ApiServer.current().answer("/api/ktt_chat/conversation/quick_reply/query", "{\"server_time\":1,"
                + "\"quick_reply_group_volist\":["
                + "{\"group_id\":\"g0\",\"group_name\":\"最近使用\",\"quick_reply_message_volist\":[]},"
                + "{\"group_id\":\"g1\",\"group_name\":\"售后\",\"quick_reply_message_volist\":["
                + "{\"message_id\":\"m1\",\"message_content\":\"已发货\"}]},"
                + "{\"group_id\":\"g2\",\"group_name\":\"售前\",\"quick_reply_message_volist\":[]}]}");
        ApiServer.current().answer("/api/ktt_chat/conversation/quick_reply/update_message", "{\"server_time\":2}");
        Router.build("customer_quick_reply_list_page").go(mainFrame());
        Activity page = next();
        // Groups, then the row that manages them; the first group's messages, then the add row.
        List<View> groups = awaitRows(page.findViewById(com.valdanor.im.chat.R.id.rv_left_list), 3);
        assertTrue(StartApp.dump(groups.get(0)).contains("售后"));
        assertTrue(StartApp.dump(groups.get(1)).contains("售前"));
        List<View> messages = rows(page.findViewById(com.valdanor.im.chat.R.id.rv_right_list));
        assertEquals(2, messages.size());
        assertTrue(StartApp.dump(messages.get(0)).contains("已发货"));

        tap(messages.get(0));
        Activity edit = next();
        EditText text = edit.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text);
        assertEquals("已发货", text.getText().toString());
        text.setText("已发货，请查收");
        tap(edit.findViewById(com.valdanor.im.chat.R.id.tv_edit));
        String body = ApiServer.current().await("/api/ktt_chat/conversation/quick_reply/update_message").body;
        assertTrue(body, body.contains("\"group_id\":\"g1\"") && body.contains("\"message_id\":\"m1\"")
                && body.contains("\"message_content\":\"已发货，请查收\""));
    }

    /** J38: the in-chat quick-reply picker shows recently used replies first (only when there are any) and hands the pick back. */
    @Test
    public void theInChatQuickReplyPickerPutsRecentRepliesFirstAndHandsThePickBack() {
        MainFrameActivity main = mainFrame();
        String query = "/api/ktt_chat/conversation/quick_reply/query";
        String recent = "{\"group_id\":\"g0\",\"group_name\":\"最近使用\",\"quick_reply_message_volist\":[%s]}";
        String others = "{\"group_id\":\"g1\",\"group_name\":\"售后\",\"quick_reply_message_volist\":["
                + "{\"message_id\":\"m1\",\"message_content\":\"已发货\"}]}";
        Bundle[] picked = new Bundle[1];
        // An empty recent group is left out: the first group shown is 售后.
        ApiServer.current().answer(query, "{\"quick_reply_group_volist\":[" + String.format(recent, "") + "," + others + "]}");
        QuickReplyDialog empty = new QuickReplyDialog(main, (code, data) -> picked[0] = data);
        empty.show();
        List<View> groups = awaitRows(empty.findViewById(com.valdanor.im.chat.R.id.rv_above_list), 1);
        assertTrue(StartApp.dump(groups.get(0)).contains("售后"));
        empty.dismiss();

        ApiServer.current().answer(query, "{\"quick_reply_group_volist\":[" + String.format(recent,
                "{\"message_id\":\"m2\",\"message_content\":\"稍等\"}") + "," + others + "]}");
        QuickReplyDialog dialog = new QuickReplyDialog(main, (code, data) -> {
            assertEquals(2022, (int) code);
            picked[0] = data;
        });
        dialog.show();
        groups = awaitRows(dialog.findViewById(com.valdanor.im.chat.R.id.rv_above_list), 2);
        assertTrue(StartApp.dump(groups.get(0)).contains("最近使用"));
        List<View> messages = rows(dialog.findViewById(com.valdanor.im.chat.R.id.rv_below_list));
        assertEquals(1, messages.size());
        assertTrue(StartApp.dump(messages.get(0)).contains("稍等"));
        tap(messages.get(0).findViewById(com.valdanor.im.chat.R.id.tv_reply_send));
        assertEquals("m2", ((QuickReplyMessageItem) picked[0].getSerializable("key_quick_reply_message_item")).getMessageId());
        assertFalse(dialog.isShowing());
    }

    /** J38: the list page's rows lead to creating a group (not a nameless one) and a message in the chosen group. */
    @Test
    public void groupsAndMessagesAreCreatedFromTheQuickReplyList() {
        String query = "/api/ktt_chat/conversation/quick_reply/query";
        String createGroup = "/api/ktt_chat/conversation/quick_reply/create_group";
        String createMessage = "/api/ktt_chat/conversation/quick_reply/create_message";
        ApiServer.current().answer(query, "{\"quick_reply_group_volist\":["
                + "{\"group_id\":\"g0\",\"group_name\":\"最近使用\",\"quick_reply_message_volist\":[]},"
                + "{\"group_id\":\"g1\",\"group_name\":\"售后\",\"quick_reply_message_volist\":[]}]}");
        ApiServer.current().answer(createGroup, "{\"server_time\":1}").answer(createMessage, "{\"server_time\":1}");
        Router.build("customer_quick_reply_list_page").go(mainFrame());
        Activity page = next();
        List<View> left = awaitRows(page.findViewById(com.valdanor.im.chat.R.id.rv_left_list), 2);

        tap(left.get(1));
        Activity manage = next();
        // The recent group is not managed here: the add row and one group.
        List<View> groups = awaitRows(manage.findViewById(com.valdanor.im.chat.R.id.rv_group_list), 2);
        assertTrue(StartApp.dump(groups.get(1)).contains("售后"));
        int queries = ApiServer.current().requests(query).size();
        tap(groups.get(0).findViewById(com.valdanor.im.chat.R.id.tv_reply_group_add));
        EditInfoDialog dialog = (EditInfoDialog) ShadowDialog.getLatestDialog();
        tap(dialog.confirmButton);
        assertToast("分组名称不能为空");
        dialog.input.setText("新品");
        tap(dialog.confirmButton);
        assertEquals("{\"group_name\":\"新品\"}", ApiServer.current().await(createGroup).body);
        assertToast("分组添加成功");
        assertEquals(1, ApiServer.current().requests(createGroup).size());
        ApiServer.current().await(query, queries + 1);

        List<View> right = rows(page.findViewById(com.valdanor.im.chat.R.id.rv_right_list));
        tap(right.get(right.size() - 1));
        Activity add = next();
        ((EditText) add.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text)).setText("欢迎下单");
        tap(add.findViewById(com.valdanor.im.chat.R.id.tv_add));
        assertEquals("{\"group_id\":\"g1\",\"message_content\":\"欢迎下单\"}", ApiServer.current().await(createMessage).body);
    }

    /** J39: the receiver page counts each scene's receivers; checking one more saves the new list. */
    @Test
    public void messageReceiversAreCountedAndANewSelectionIsSaved() {
        String ann = "{\"user_no\":\"u1\",\"avatar\":\"\",\"nickname\":\"安安\",\"role_type\":2,\"granted\":1}";
        String bo = "{\"user_no\":\"u2\",\"avatar\":\"\",\"nickname\":\"波波\",\"role_type\":2,\"granted\":0}";
        ApiServer.current().answer("/api/ktt_chat/cs_manager/granted/role/list", "{\"server_time\":1,"
                + "\"cs_manager_role_map\":{\"1\":[],\"2\":[" + ann + "]}}");
        ApiServer.current().answer("/api/ktt_chat/cs_manager/role/list",
                "{\"server_time\":1,\"cs_manager_roles\":[" + ann + "," + bo + "]}");
        ApiServer.current().answer("/api/ktt_chat/cs_manager/role/set", "{\"server_time\":2}");
        Router.build("message_receiver_setting_page").go(mainFrame());
        Activity page = next();
        TextView online = page.findViewById(com.valdanor.im.chat.R.id.tv_online_status);
        awaitText(online, "共1人");
        assertEquals("共1人", online.getText().toString());
        assertEquals("共0人", ((TextView) page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status)).getText().toString());

        tap(page.findViewById(com.valdanor.im.chat.R.id.rl_online));
        Activity list = next();
        assertTrue(ApiServer.current().await("/api/ktt_chat/cs_manager/role/list").body.contains("\"role_type\":2"));
        List<View> roles = awaitRows(list.findViewById(com.valdanor.im.chat.R.id.rv_role_list), 2);
        CheckBox second = roles.get(1).findViewById(com.valdanor.im.chat.R.id.cb_select_role);
        assertTrue(StartApp.dump(roles.get(1)).contains("波波"));
        assertFalse(second.isChecked());
        tap(second);
        assertEquals("确定(2)", ((TextView) list.findViewById(com.valdanor.im.chat.R.id.tv_select_count)).getText().toString());
        tap(list.findViewById(com.valdanor.im.chat.R.id.tv_ok));
        String body = ApiServer.current().await("/api/ktt_chat/cs_manager/role/set").body;
        assertEquals("{\"role_type\":2,\"checked_cs_list\":[\"u1\",\"u2\"]}", body);
        assertToast("更新成功");
    }

    /** J39: the transfer page shows the stored preference and sends it back with the user's changes. */
    @Test
    public void transferPreferencesAreShownAndSavedWithTheChangedCount() {
        ApiServer.current().answer("/api/ktt_chat/conv_transfer/get_transfer_preference",
                "{\"transfer_mode\":1,\"transfer_size\":30,\"priority_type\":2}");
        String set = "/api/ktt_chat/conv_transfer/set_transfer_preference";
        ApiServer.current().answer(set, "{\"server_time\":2}");
        Router.build("transfer_setting_page").go(mainFrame());
        Activity page = next();
        TextView count = page.findViewById(com.valdanor.im.chat.R.id.tv_transfer_count_tip);
        awaitText(count, "5人");
        assertEquals("5人", count.getText().toString());
        assertEquals("优先分配给最近接待过的客服",
                ((TextView) page.findViewById(com.valdanor.im.chat.R.id.tv_transfer_priority_tip)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(com.valdanor.im.chat.R.id.iv_manual_checked_img).getVisibility());

        tap(page.findViewById(com.valdanor.im.chat.R.id.ll_transfer_auto));
        tap(page.findViewById(com.valdanor.im.chat.R.id.rl_transfer_count));
        PickTransferAutoConfigDialog pick = (PickTransferAutoConfigDialog) ShadowDialog.getLatestDialog();
        List<View> choices = rows(pick.findViewById(com.valdanor.im.chat.R.id.rv_item_list));
        assertEquals(3, choices.size());
        assertEquals(View.VISIBLE, choices.get(1).findViewById(com.valdanor.im.chat.R.id.iv_checked_img).getVisibility());
        tap(choices.get(2));
        assertEquals("10人", count.getText().toString());
        tap(page.findViewById(com.valdanor.im.chat.R.id.tv_confirm));
        assertEquals("{\"transfer_mode\":2,\"transfer_size\":50,\"priority_type\":2}", ApiServer.current().await(set).body);
        assertToast("更新成功");
    }

    /** J40: synced messages reach the group SDK's store; the SDK's HTTP service posts to the app host. */
    @Test
    public void syncedMessagesReachTheGroupSdkAndItsHttpCallsReachTheHost() throws Exception {
        mainFrame();
        ISDKOpenPointService openPoint = Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class);
        assertEquals(LoginSession.getUserId(), openPoint.getLoginUserId());
        syncGroupMessages(groupMessage("1001", "你好"));
        List<Conversation> convs = PddImSdkUtils.getGroupConvService().getAllConversations();
        assertEquals(1, convs.size());
        assertEquals("G7||20", convs.get(0).getUniqueId());
        assertEquals("你好", convs.get(0).getSummary());
        assertEquals(1, convs.get(0).getUnreadCount());
        assertEquals("1001", PddImSdkUtils.getGroupMessageService().getMessageByMsgId("1001").getMsgId());

        ApiServer.current().answer("/api/ktt_chat/message/sync_history", "{\"messages\":[]}");
        IHttpCallService http = Router.build("chat_sdk_http_call_service").getModuleService(IHttpCallService.class);
        CompletableFuture<JsonObject> answer = new CompletableFuture<>();
        http.post("_group_", "/api/ktt_chat/message/sync_history", "{\"group_id\":\"G7\"}", new ICallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                answer.complete(data);
            }

            @Override
            public void onError(String errorId, Object errorInfo) {
                answer.completeExceptionally(new AssertionError(errorId));
            }
        });
        // Answers without a result or success key come back wrapped under "result".
        assertEquals("{\"result\":{\"messages\":[]}}", answer.get(5, TimeUnit.SECONDS).toString());
        assertEquals("{\"group_id\":\"G7\"}", ApiServer.current().await("/api/ktt_chat/message/sync_history").body);
    }

    /** J33: pinning a chat from its long-press menu marks it on the server and keeps it on top in the list. */
    @Test
    public void aChatPinnedFromItsLongPressMenuIsMarkedTop() {
        MainFrameActivity main = mainFrame();
        String markTop = "/api/prairie/chat/conv/mark_top";
        ApiServer.current().answer(markTop, "{\"success\":true}");
        syncGroupMessages(groupMessage("5001", "置顶我"));
        Router.build("chat").go(main);
        Activity page = next();
        RecyclerView list = page.findViewById(ChatLayoutIds.conv_recycler_view);
        eventually(() -> list.getChildCount() > 0);
        list.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        tap(withText(menu.getContentView(), "置顶"));
        assertEquals("{\"convUid\":\"G7\",\"chatTypeId\":23,\"top\":true}", ApiServer.current().await(markTop).body);
        assertTrue(eventually(() -> PddImSdkUtils.getGroupConvService().getConversation("G7||20").isTop()));
        assertFalse(menu.isShowing());
    }

    /** J34: a group chat shows its messages, sends a text that is kept with the server's id, and shows one that arrives. */
    @Test
    public void aGroupChatShowsItsMessagesAndSendsAText() {
        MainFrameActivity main = mainFrame();
        syncGroupMessages(groupMessage("3001", "你好"));
        ApiServer.current().answer("/api/prairie/chat/message/send_message",
                "{\"success\":true,\"result\":{\"msgId\":\"3002\",\"ts\":1700000100}}");
        assertTrue(ChatApi.getApiImpl().navToChatDetailPage(main,
                PddImSdkUtils.getGroupConvService().getConversation("G7||20")));
        Activity chat = next();
        awaitText(chat, "你好");

        View menu = ((ChatInputMenu) chat.findViewById(com.valdanor.im.chat.R.id.input_menu)).getPrimaryMenu();
        ((EditText) menu.findViewById(com.valdanor.im.chat.R.id.et_input)).setText("明天发货");
        tap(menu.findViewById(com.valdanor.im.chat.R.id.btn_send));
        String body = ApiServer.current().await("/api/prairie/chat/message/send_message").body;
        assertTrue(body, body.contains("\"chatTypeId\":23") && body.contains("\"content\":\"明天发货\"")
                && body.contains("\"to\":{\"host_id\":\"\",\"uid\":\"G7\",\"user_type\":\"20\"}"));
        eventually(() -> PddImSdkUtils.getGroupMessageService().getMessageByMsgId("3002") != null);
        assertEquals("明天发货", PddImSdkUtils.getGroupConvService().getConversation("G7||20").getSummary());
        awaitText(chat, "明天发货");

        syncGroupMessages(groupMessage("3003", "收到，谢谢"));
        awaitText(chat, "收到，谢谢");
    }

    /** J34: a message's long-press menu copies its text. */
    @Test
    public void aMessageIsCopiedFromItsLongPressMenu() {
        MainFrameActivity main = mainFrame();
        syncGroupMessages(groupMessage("6001", "请在群里接龙"));
        assertTrue(ChatApi.getApiImpl().navToChatDetailPage(main,
                PddImSdkUtils.getGroupConvService().getConversation("G7||20")));
        Activity chat = next();
        awaitText(chat, "请在群里接龙");
        withText(chat.getWindow().getDecorView(), "请在群里接龙").performLongClick();
        ShadowLooper.idleMainLooper();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        List<View> actions = rows(menu.getContentView().findViewById(com.valdanor.im.chat.R.id.chat_recycler_pop_menu));
        View copy = null;
        for (View action : actions) {
            if (StartApp.dump(action).contains("复制")) {
                copy = action;
            }
        }
        tap(copy);
        assertToast("已复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请在群里接龙", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** J36: a plain member may not rename the group; quitting it sends the quit and closes the page. */
    @Test
    public void aMemberCannotRenameTheGroupButQuitsIt() {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws/chat/group/detail_info", "{\"group_id\":\"G8\",\"group_name\":\"团购三群\","
                + "\"admin_list\":[{\"role_type\":1,\"uin\":\"owner\"}],\"myself_quit_status\":0}");
        ApiServer.current().answer("/api/ws/chat/group_member/quit", "{\"is_approval\":true}");
        Router.build("chat_setting").with("key_chat_conversation_id", "G8|h1|2").with("params_is_group", true).go(main);
        Activity page = next();
        eventually(() -> page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUPSETTING_NAME) != null);
        View name = page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUPSETTING_NAME);
        tap(name);
        assertTrue(StartApp.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("只有群主或管理员可以修改群名称"));
        assertTrue(ApiServer.current().requests("/api/ws/chat/group/modify_name").isEmpty());

        tap(page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUPSETTING_QUIT));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(withText(sheet, "退出群聊"));
        assertEquals("{\"group_id\":\"G8\",\"type\":0}", ApiServer.current().await("/api/ws/chat/group_member/quit").body);
        assertToast("已退出群聊");
        assertTrue(page.isFinishing());
    }

    /** J36: the group owner removes a manager from the managers' list; the list reloads without them. */
    @Test
    public void theOwnerRemovesAManager() {
        MainFrameActivity main = mainFrame();
        String me = LoginSession.getUin();
        String self = "{\"role_type\":1,\"nick_name\":\"我\",\"uin\":\"" + me + "\"}";
        KttGroupInfo group = new Gson().fromJson("{\"group_id\":\"G27\",\"group_owner_uin\":\"" + me + "\",\"admin_list\":["
                + self + ",{\"role_type\":2,\"nick_name\":\"小李\",\"uin\":\"m1\"}]}", KttGroupInfo.class);
        String remove = "/api/ws/chat/group_member/remove_manager";
        ApiServer.current().answer(remove, "{\"is_approval\":true}");
        ApiServer.current().answer("/api/ws/chat/group/detail_info",
                "{\"group_id\":\"G27\",\"group_owner_uin\":\"" + me + "\",\"admin_list\":[" + self + "]}");
        Router.build("group_manager_list_page").with("key_group_id", "G27").with("key_ktt_group_info", group).go(main);
        Activity page = next();
        View decor = page.getWindow().getDecorView();
        assertTrue(awaitText(decor, "小李").contains("群主、管理员(2)"));

        listItem(decor, "小李").performLongClick();
        ShadowLooper.idleMainLooper();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(withText(menu.getContentView(), "移除管理员"));
        assertEquals("{\"group_id\":\"G27\",\"target_uin_list\":[\"m1\"]}", ApiServer.current().await(remove).body);
        awaitText(decor, "群主、管理员(1)");
        assertFalse(StartApp.dump(decor).contains("小李"));
    }

    /** J36: a group manager removes a plain member from the member list. */
    @Test
    public void aManagerRemovesAMember() {
        MainFrameActivity main = mainFrame();
        String self = "{\"role_type\":2,\"nick_name\":\"我\",\"uin\":\"" + LoginSession.getUinFromStore() + "\"}";
        KttGroupInfo group = new Gson().fromJson("{\"group_id\":\"G37\",\"group_owner_uin\":\"owner\",\"group_member_total_cnt\":2,"
                + "\"admin_list\":[" + self + "]}", KttGroupInfo.class);
        String members = "/api/ws/chat/group_member/page_query";
        String kick = "/api/ws/chat/group_member/kickout";
        ApiServer.current().answer(members, "{\"group_member_list\":[" + self + ",{\"role_type\":0,\"nick_name\":\"小九\",\"uin\":\"u9\"}],\"has_more\":false}");
        ApiServer.current().answer(kick, "{\"is_approval\":true}");
        Router.build("group_member_list_page").with("key_group_id", "G37").with("key_ktt_group_info", group).go(main);
        Activity page = next();
        View decor = page.getWindow().getDecorView();
        awaitText(decor, "小九");
        listItem(decor, "小九").performLongClick();
        ShadowLooper.idleMainLooper();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(withText(menu.getContentView(), "移出群聊"));
        assertEquals("{\"group_id\":\"G37\",\"target_uin_list\":[\"u9\"]}", ApiServer.current().await(kick).body);
        assertToast("已移出群聊");
        // The accepted kick makes the page load the group again.
        ApiServer.current().await("/api/ws/chat/group/detail_info");
    }
}
