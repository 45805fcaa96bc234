package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.logInAs;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialog;
import com.valdanor.im.chat.detail.ui.ChatMessageActivity;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.kuaituantuan.chat.ChatLayoutIds;
import com.valdanor.kuaituantuan.chat_order.ChatOrderResIds;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.google.gson.JsonObject;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.config.sub.ISeqType;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.sync.IConsumerSyncDataService;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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

    private static int users;

    /** Logs a new user in and returns the main frame. */
    private static MainFrameActivity main() {
        logInAs("1390005" + String.format("%04d", ++users));
        return (MainFrameActivity) next();
    }

    /** Idles the main looper until the view's text shows the expected text (up to five seconds). */
    private static String awaitText(View root, String expected) {
        String text = StartApp.dump(root);
        for (int i = 0; i < 50 && !text.contains(expected); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
            text = StartApp.dump(root);
        }
        return text;
    }

    /** Idles until a toast with the text shows (up to five seconds). */
    private static void assertToast(String expected) {
        for (int i = 0; i < 50 && (ShadowToast.getLatestToast() == null
                || !StartApp.dump(ShadowToast.getLatestToast().getView()).contains(expected)); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
        assertTrue(ShadowToast.getLatestToast() != null
                && StartApp.dump(ShadowToast.getLatestToast().getView()).contains(expected));
    }

    /** Gives an answer that has reached the app half a second to be handled. */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            sleep();
            ShadowLooper.idleMainLooper();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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

    /** Idles until the list has the given number of items (up to five seconds); returns its rows. */
    private static List<View> awaitRows(RecyclerView list, int count) {
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() != count; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        return rows(list);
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
        Router.build("customer_quick_reply_list_page").go(main());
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

    /** J37: the auto-reply page shows each scene's state; the offline reply's new text is saved. */
    @Test
    public void autoReplyStatesAreShownAndTheOfflineReplyIsSaved() {
        ApiServer.current().answer("/api/ktt_chat/auto/reply/query", "{\"server_time\":1,\"scene_auto_reply_map\":{"
                + "\"1\":{\"reply_id\":\"r1\",\"reply_scene\":1,\"reply_status\":2,\"text_content\":\"稍后回复\"},"
                + "\"2\":{\"reply_id\":\"r2\",\"reply_scene\":2,\"reply_status\":1,\"text_content\":\"欢迎\"}}}");
        ApiServer.current().answer("/api/ktt_chat/auto/reply/update", "{\"server_time\":2}");
        Router.build("auto_reply_setting_page").go(main());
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
        Router.build("message_receiver_setting_page").go(main());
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

    /** J36: an admin's group settings show the group; renaming sends the name and reloads the group. */
    @Test
    public void groupSettingsShowTheGroupAndAnAdminRenamesIt() {
        MainFrameActivity main = main();
        String self = "{\"role_type\":2,\"nick_name\":\"我\",\"uin\":\"" + LoginSession.getUin() + "\"}";
        ApiServer.current().answer("/api/ws/chat/group/detail_info", "{\"group_id\":\"G7\",\"group_name\":\"团购一群\","
                + "\"group_member_total_cnt\":12,\"admin_list\":[" + self + "],\"group_member_list\":[" + self + "]}");
        ApiServer.current().answer("/api/ws/chat/group/modify_name", "{\"is_approval\":true}");
        int loads = ApiServer.current().requests("/api/ws/chat/group/detail_info").size();
        Router.build("chat_setting").with("key_chat_conversation_id", "G7|h1|2").with("params_is_group", true).go(main);
        Activity page = next();
        assertTrue(ApiServer.current().await("/api/ws/chat/group/detail_info").body.contains("\"group_id\":\"G7\""));
        View name = page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUPSETTING_NAME);
        for (int i = 0; i < 50 && name == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
            name = page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUPSETTING_NAME);
        }
        assertTrue(StartApp.dump(name).contains("团购一群"));
        assertTrue(StartApp.dump(page.getWindow().getDecorView()).contains("12人"));

        tap(name);
        EditInfoDialog dialog = (EditInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("团购一群", dialog.input.getText().toString());
        dialog.input.setText("团购二群");
        tap(dialog.confirmButton);
        String body = ApiServer.current().await("/api/ws/chat/group/modify_name").body;
        assertEquals("{\"group_id\":\"G7\",\"group_name\":\"团购二群\"}", body);
        // The accepted rename makes the page load the group again.
        for (int i = 0; i < 50 && ApiServer.current().requests("/api/ws/chat/group/detail_info").size() < loads + 2; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
        assertEquals(loads + 2, ApiServer.current().requests("/api/ws/chat/group/detail_info").size());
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

    /** J40: synced messages reach the group SDK's store; the SDK's HTTP service posts to the app host. */
    @Test
    public void syncedMessagesReachTheGroupSdkAndItsHttpCallsReachTheHost() throws Exception {
        main();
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

    /** J33: the conversation list shows a synced group chat; tapping it opens the chat. */
    @Test
    public void theConversationListShowsASyncedGroupChatAndOpensIt() {
        MainFrameActivity main = main();
        syncGroupMessages(groupMessage("2001", "今天发货吗"));
        Router.build("chat").go(main);
        Activity page = next();
        RecyclerView list = page.findViewById(ChatLayoutIds.conv_recycler_view);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
        List<View> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(StartApp.dump(rows.get(0)).contains("今天发货吗"));

        tap(rows.get(0));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        SessionModel session = (SessionModel) chat.getSerializableExtra("key_chat_session_model");
        assertEquals("G7||20", session.getSessionId());
    }

    /** J35: an exclusive coupon for a chat's customer keeps to the configured limit, then is created. */
    @Test
    public void anExclusiveCouponWithinTheConfiguredLimitIsCreatedForTheCustomer() {
        ApiServer.current().answer("/api/ktt_gateway/common/gray_config/query", "{\"ab_result_map\":{"
                + "\"exclusive_packet_amount_limit\":{\"return_values\":{\"value\":\"{\\\"packetMaxAmount\\\":2000}\"}}}}");
        String create = "/api/ktt_group/platform_subsidy/v2/exclusive_red_packet/create_exclusive_packet";
        ApiServer.current().answer(create, "{\"failed_user_no_list\":[]}");
        Router.build("couponSettings").with("visitor_user_no", "u5").go(main());
        Activity page = next();
        assertTrue(ApiServer.current().await("/api/ktt_gateway/common/gray_config/query").body
                .contains("exclusive_packet_amount_limit"));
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
}
