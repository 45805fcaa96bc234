package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitStart;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitText;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.find;
import static com.valdanor.kuaituantuan.LaunchFlowTest.listItem;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.settle;
import static com.valdanor.kuaituantuan.LaunchFlowTest.showTab;
import static com.valdanor.kuaituantuan.LaunchFlowTest.shown;
import static com.valdanor.kuaituantuan.LaunchFlowTest.started;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tapRow;
import static com.valdanor.kuaituantuan.LaunchFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valdanor.im.chat.detail.ui.ChatMessageActivity;
import com.valdanor.im.chat.detail.ui.transfer.PickTransferAutoConfigDialog;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.config.sub.ISeqType;
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView;
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialog;
import com.valdanor.kuaituantuan.chat.ChatLayoutIds;
import com.valdanor.kuaituantuan.common.customview.Toolbar;
import com.valdanor.kuaituantuan.chat_order.ChatOrderActivityViewModel;
import com.valdanor.kuaituantuan.chat_order.ChatOrderResIds;
import com.valdanor.kuaituantuan.chat_order.ResId;
import com.valdanor.kuaituantuan.data.service.KttGroupInfo;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.order.list.KttOrderListFragment;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.sync.IConsumerSyncDataService;
import com.valdanor.im.chat.widget.ChatInputMenu;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

/** The chat pages, dialogs and IM services, each opened as the app opens it. */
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

    /**
     * Waits until the list shows on screen with this many items; its rows are then those that the
     * list itself lays out, each scrolled to when asked for. A list drawn 0 px tall fails here.
     */
    private static List<View> awaitRows(RecyclerView list, int count) {
        eventually(() -> list.isShown() && list.getChildCount() > 0 && list.getAdapter().getItemCount() == count);
        assertTrue("the list is not shown", list.isShown());
        assertTrue("the list is drawn 0 px tall", list.getWidth() > 0 && list.getHeight() > 0);
        assertEquals(count, list.getAdapter().getItemCount());
        return new AbstractList<View>() {
            @Override
            public View get(int position) {
                list.scrollToPosition(position);
                eventually(() -> list.findViewHolderForAdapterPosition(position) != null);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                assertNotNull("row " + position + " is not laid out", holder);
                return holder.itemView;
            }

            @Override
            public int size() {
                return count;
            }
        };
    }

    /** Taps the view once it is laid out and shown, as a user sees it; fails if it is not. */
    private static void tapShown(View view) {
        eventually(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("drawn 0 px: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    /** Taps the shown control under root (the view itself or the row that holds it) that shows the text. */
    private static void tapText(View root, String text) {
        View view = shown(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        tapShown(view);
    }

    /** Waits for the popup menu that a long press shows. */
    private static PopupWindow awaitPopup() {
        eventually(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no menu shows", menu != null && menu.isShowing());
        return menu;
    }

    /** Waits for the page that the app starts and creates it. */
    private static Activity opened() {
        awaitStart();
        return next();
    }

    /** Waits for the activity's fragment with the tag (a dialog the page shows). */
    private static <T extends Fragment> T awaitFragment(Activity activity, String tag) {
        eventually(() -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no " + tag, fragment);
        @SuppressWarnings("unchecked")
        T found = (T) fragment;
        return found;
    }

    private static int customerChats;

    /**
     * Opens the chat with the buyer of an order from the Orders tab, as the order's chat icon does,
     * and sends a first text in it.
     */
    private static Activity customerChat() {
        ApiServer.current().answer("/api/ktt_order/business/search/search_all_order", "{\"total\":1,\"has_next\":false,"
                + "\"list\":[{\"parent_order_sn\":\"PO-1\",\"activity_title\":\"春季水果团\",\"user_no\":\"u5\","
                + "\"nick_name\":\"买家小王\",\"participate_no\":7}]}");
        // A conversation of its own for each test: the IM SDK keeps earlier tests' conversations in the JVM.
        ApiServer.current().answer("/api/ktt_chat/conversation/get_info", "{\"conv_id\":\"c" + (++customerChats) + "\",\"host_id\":\"h1\"}");
        ApiServer.current().answer("/api/ktt_gateway/business/follow/fans/info", "{\"user_follower_info_volist\":["
                + "{\"user_no\":\"u5\",\"avatar\":\"\",\"nick_name\":\"买家小王\",\"type\":0}]}");
        ApiServer.current().answer("/api/prairie/chat/message/send_message",
                "{\"success\":true,\"result\":{\"msgId\":\"7001\",\"ts\":1700000100}}");
        View orders = showTab(mainFrame(), KttOrderListFragment.class).getView();
        shown(orders, "买家小王");
        tap(listItem(orders, "买家小王").findViewById(com.valdanor.kuaituantuan.order.R.id.chat_with_member_img));
        assertTrue(ApiServer.current().await("/api/ktt_chat/conversation/get_info").body.contains("\"user_no\":\"u5\""));
        Activity chat = opened();
        assertTrue(chat instanceof ChatMessageActivity);
        sendText(chat, "你好");
        return chat;
    }

    /** Types the text into the chat's input and taps send; waits until the chat's messages show it. */
    private static void sendText(Activity chat, String text) {
        View menu = ((ChatInputMenu) chat.findViewById(com.valdanor.im.chat.R.id.input_menu)).getPrimaryMenu();
        ((EditText) menu.findViewById(com.valdanor.im.chat.R.id.et_input)).setText(text);
        tapShown(menu.findViewById(com.valdanor.im.chat.R.id.btn_send));
        awaitText(chat.findViewById(com.valdanor.im.chat.R.id.chat_recycler_message_list), text);
    }

    /** Opens the synced group chat G7 from the conversation list's row. */
    private static Activity groupChat(MainFrameActivity main) {
        Router.build("chat").go(main);
        Activity list = opened();
        tapShown(awaitRows(list.findViewById(ChatLayoutIds.conv_recycler_view), 1).get(0));
        return opened();
    }

    /** In the chat, taps the input's "+" and then the panel's item with this name. */
    private static void tapPanelItem(Activity chat, String name) {
        ChatInputMenu input = chat.findViewById(com.valdanor.im.chat.R.id.input_menu);
        tapShown(input.getPrimaryMenu().findViewById(com.valdanor.im.chat.R.id.rl_more));
        tapText(input.findViewById(com.valdanor.im.chat.R.id.extend_menu), name);
    }

    /** In the chat, taps the tip menu's item with this name. */
    private static void tapTipItem(Activity chat, String name) {
        tapText(chat.findViewById(com.valdanor.im.chat.R.id.tip_menu), name);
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

    /** The conversation list shows a synced group chat; tapping it opens the chat. */
    @Test
    public void theConversationListShowsASyncedGroupChatAndOpensIt() {
        MainFrameActivity main = mainFrame();
        syncGroupMessages(groupMessage("2001", "今天发货吗"));
        Router.build("chat").go(main);
        Activity page = opened();
        List<View> rows = awaitRows(page.findViewById(ChatLayoutIds.conv_recycler_view), 1);
        assertTrue(StartApp.dump(rows.get(0)).contains("今天发货吗"));

        tapShown(rows.get(0));
        awaitStart();
        Intent chat = started();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        SessionModel session = (SessionModel) chat.getSerializableExtra("key_chat_session_model");
        assertEquals("G7||20", session.getSessionId());
    }

    /** A group chat without a name gets it from the group's info and members through the SDK's HTTP service. */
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
        Activity page = opened();
        RecyclerView list = page.findViewById(ChatLayoutIds.conv_recycler_view);
        awaitText(list, "水果团购群");
        String row = StartApp.dump(awaitRows(list, 1).get(0));
        assertTrue(row, row.contains("水果团购群") && row.contains("几点开团"));
        assertEquals("水果团购群", PddImSdkUtils.getGroupConvService().getConversation("G9||20").getNickName());
    }

    /** A group still to join shows on top of the list; tapping it joins the group and opens its chat. */
    @Test
    public void aGroupToJoinIsShownAndJoinedFromTheConversationList() {
        MainFrameActivity main = mainFrame();
        String join = "/api/ws/chat/group_member/join";
        ApiServer.current().answer("/api/ws/chat/user/member_entrance", "{\"is_joined\":false,\"group_info\":"
                + "{\"group_id\":\"G5\",\"group_name\":\"新人福利群\",\"msg_tips\":\"点击加入群聊\"}}");
        ApiServer.current().answer(join, "{\"is_approval\":true,\"group_id\":\"G5\",\"approval_uin_list\":[]}");
        Router.build("chat").go(main);
        Activity page = opened();
        // The list asks for the group to join once the messages' sync has finished.
        syncGroupMessages(groupMessage("8001", "欢迎"));
        RecyclerView list = page.findViewById(ChatLayoutIds.conv_recycler_view);
        awaitText(list, "新人福利群");
        View joinRow = listItem(list, "新人福利群");
        assertTrue(awaitRows(list, 2).contains(joinRow));
        assertTrue(StartApp.dump(joinRow).contains("点击加入群聊"));

        tapShown(joinRow);
        assertEquals("{\"group_id\":\"G5\",\"target_uid_list\":[\"" + LoginSession.getUin() + "\"]}", ApiServer.current().await(join).body);
        awaitStart();
        Intent chat = started();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        SessionModel session = (SessionModel) chat.getSerializableExtra("key_chat_session_model");
        assertEquals("G5||20", session.getSessionId());
        assertEquals("新人福利群", session.getName());
    }

    /** An exclusive coupon from a customer chat's "+" panel keeps to the configured limit, then is created for the customer. */
    @Test
    public void anExclusiveCouponFromTheChatPanelKeepsToTheLimitAndIsCreatedForTheCustomer() {
        String gray = "/api/ktt_gateway/common/gray_config/query";
        ApiServer.current().answer(gray, "{\"ab_result_map\":{"
                + "\"exclusive_packet_amount_limit\":{\"return_values\":{\"value\":\"{\\\"packetMaxAmount\\\":2000}\"}}}}");
        String create = "/api/ktt_group/platform_subsidy/v2/exclusive_red_packet/create_exclusive_packet";
        ApiServer.current().answer(create, "{\"failed_user_no_list\":[]}");
        Activity chat = customerChat();
        // The main frame's start may have asked for the configuration already.
        int queries = ApiServer.current().requests(gray).size();
        tapPanelItem(chat, "专属优惠券");
        DialogFragment coupon = awaitFragment(chat, "send_exclusive_coupon_dialog");
        assertTrue(ApiServer.current().await(gray, queries + 1).get(queries).body.contains("exclusive_packet_amount_limit"));
        // The limit is taken from the answer on another thread after it comes back, and shows nowhere until a submit.
        ChatOrderActivityViewModel config = ReflectionHelpers.getField(coupon, "chatOrderActivityViewModel");
        eventually(() -> config.getGrayConfigLiveData().getValue() != null);
        View sheet = coupon.requireView();
        EditText amount = sheet.findViewById(ChatOrderResIds.normalAmountEdit);
        ((EditText) sheet.findViewById(ChatOrderResIds.couponValidPeriodEdit)).setText("7");
        amount.setText("30");
        tap(sheet.findViewById(ChatOrderResIds.submitButton));
        assertToast("优惠金额最多20元");
        assertTrue(ApiServer.current().requests(create).isEmpty());

        amount.setText("8");
        tap(sheet.findViewById(ChatOrderResIds.submitButton));
        String body = ApiServer.current().await(create).body;
        assertTrue(body, body.contains("\"event_type\":1") && body.contains("\"coupon_amount\":800")
                && body.contains("\"coupon_period\":7") && body.contains("\"user_no_list\":[\"u5\"]")
                && body.contains("\"scene_type\":1") && !body.contains("coupon_threshold"));
        assertToast("发送成功");
        assertTrue(eventually(() -> !coupon.isAdded()));
    }

    /** An exclusive coupon of yuan and cents is created for the very cents entered. */
    @Test
    public void anExclusiveCouponOfYuanAndCentsIsCreatedForTheCentsEntered() {
        String create = "/api/ktt_group/platform_subsidy/v2/exclusive_red_packet/create_exclusive_packet";
        ApiServer.current().answer(create, "{\"failed_user_no_list\":[]}");
        Activity chat = customerChat();
        tapPanelItem(chat, "专属优惠券");
        View sheet = awaitFragment(chat, "send_exclusive_coupon_dialog").requireView();
        ((EditText) sheet.findViewById(ChatOrderResIds.couponValidPeriodEdit)).setText("7");
        ((EditText) sheet.findViewById(ChatOrderResIds.normalAmountEdit)).setText("8.29");
        tap(sheet.findViewById(ChatOrderResIds.submitButton));
        String body = ApiServer.current().await(create).body;
        assertTrue(body, body.contains("\"coupon_amount\":829,"));
    }

    /**
     * In a customer chat, the "+" panel's order picker lists the customer's orders; the chosen
     * one shows in the chat as a card, whose send button sends it. The card takes the local id of
     * the chat's last message (ChatMockOrderMessage.make), so the chat has one.
     */
    @Test
    public void anOrderChosenFromTheChatPanelShowsAsACardThatIsSent() {
        String orders = "/api/ktt_chat/conversation/list_order_for_chat";
        String cmd = "/api/ktt_chat/message/send_cmd";
        ApiServer.current().answer(orders, "{\"parent_order_list\":["
                + "{\"parent_order_sn\":\"PO1\",\"activity_title\":\"苹果团\",\"order_amount\":1200,"
                + "\"sub_order_list\":[{\"sub_order_sn\":\"S1\",\"goods_name\":\"苹果\",\"goods_number\":2}]},"
                + "{\"parent_order_sn\":\"PO2\",\"activity_title\":\"橙子团\",\"order_amount\":800,"
                + "\"sub_order_list\":[{\"sub_order_sn\":\"S2\",\"goods_name\":\"橙子\",\"goods_number\":3},"
                + "{\"sub_order_sn\":\"S3\",\"goods_name\":\"柚子\",\"goods_number\":1},"
                + "{\"sub_order_sn\":\"S4\",\"goods_name\":\"柠檬\",\"goods_number\":1}]}]}");
        ApiServer.current().answer(cmd, "{\"server_time\":1}");
        Activity chat = customerChat();
        tapPanelItem(chat, "TA的订单");
        DialogFragment picker = awaitFragment(chat, "select_order_dialog_2");
        String query = ApiServer.current().await(orders).body;
        assertTrue(query, query.startsWith("{\"page\":1,\"size\":10,\"user_type\":9,") && query.contains("\"visitor_user_no\":\"u5\""));
        // Two orders and the footer row.
        List<View> rows = awaitRows(picker.requireView().findViewById(ResId.customerOrderList), 3);
        assertTrue(StartApp.dump(rows.get(0)).contains("苹果团"));
        assertTrue(StartApp.dump(rows.get(1)).contains("橙子团"));

        tapShown(rows.get(1).findViewById(com.valdanor.kuaituantuan.R.id.send_order_btn));
        assertTrue(eventually(() -> !picker.isAdded()));
        RecyclerView messages = chat.findViewById(com.valdanor.im.chat.R.id.chat_recycler_message_list);
        awaitText(messages, "橙子");
        View card = listItem(messages, "橙子");
        assertTrue(awaitRows(messages, 2).contains(card));
        // Only two of the three sub-orders show until the card's expand control, drawn with its words, is tapped.
        assertNull(withText(card, "柠檬"));
        tapShown(card.findViewById(com.valdanor.im.chat.R.id.expand_ll));
        assertNotNull(withText(card, "柠檬"));
        tapRow(withText(card, "橙子"));
        tapShown(card.findViewById(com.valdanor.im.chat.R.id.send_tv));
        String body = ApiServer.current().await(cmd).body;
        assertTrue(body, body.contains("\"method_name\":\"cs_send_order_card\"")
                && body.contains("\"parent_order_sn\":\"PO2\"") && body.contains("\"S2\""));
    }

    /** The "+" panel's activity picker lists own activities with their price spans and sends the chosen one as a card. */
    @Test
    public void theChatPanelsActivityPickerSendsTheChosenActivityAsACard() {
        String feeds = "/api/ktt_group/activity_feeds/query_for_personal_center_old";
        String cmd = "/api/ktt_chat/message/send_cmd";
        ApiServer.current().answer(feeds, "{\"activity_feeds\":["
                + "{\"activity_no\":\"A1\",\"title\":\"苹果团\",\"goods_min_price\":150,\"goods_max_price\":300,\"activity_status\":20},"
                + "{\"activity_no\":\"A2\",\"title\":\"橙子团\",\"goods_min_price\":500,\"goods_max_price\":500,\"activity_status\":30}]}");
        ApiServer.current().answer(cmd, "{\"server_time\":1}");
        Activity chat = customerChat();
        tapPanelItem(chat, "我的活动");
        DialogFragment picker = awaitFragment(chat, "select_activity_dialog_1");
        assertTrue(ApiServer.current().await(feeds).body.contains("\"page_number\":1"));
        List<View> rows = awaitRows(picker.requireView().findViewById(com.valdanor.kuaituantuan.R.id.customer_activity_list), 3);
        String first = StartApp.dump(rows.get(0));
        String second = StartApp.dump(rows.get(1));
        assertTrue(first, first.contains("苹果团") && first.contains("¥1.5-3") && first.contains("进行中"));
        assertTrue(second, second.contains("橙子团") && second.contains("¥5\n") && second.contains("已结束"));

        tapShown(rows.get(1).findViewById(com.valdanor.kuaituantuan.R.id.tvAction));
        String body = ApiServer.current().await(cmd).body;
        assertTrue(body, body.contains("\"method_name\":\"cs_send_group_card\"")
                && body.contains("\"activity_no\":\"A2\"") && body.contains("\"visitor_user_no\":\"u5\""));
        assertTrue(eventually(() -> !picker.isAdded()));
    }

    /** Copying an order from the tip menu's order picker restores the saved choices, copies the chosen fields and saves the choices. */
    @Test
    public void anOrderIsCopiedWithTheSavedChoiceOfFields() {
        String orders = "/api/ktt_chat/conversation/list_order_for_chat";
        String detail = "/api/ktt_order/business/query/order_detail";
        String getScene = "/api/ktt_gateway/common/cloud_storage/scene_value/get";
        String setScene = "/api/ktt_gateway/common/cloud_storage/scene_value/set";
        ApiServer.current().answer(orders, "{\"parent_order_list\":[{\"parent_order_sn\":\"PO7\",\"activity_title\":\"苹果团\"}]}");
        ApiServer.current().answer(detail, "{\"parent_order_sn\":\"PO7\",\"participate_no\":\"12\",\"nick_name\":\"小王\","
                + "\"receiver_name\":\"王五\",\"receiver_mobile\":\"13900000000\",\"receiver_address_city\":\"杭州\","
                + "\"receiver_address_detail\":\"西湖路1号\",\"buyer_memo\":\"\",\"sub_order_list\":["
                + "{\"goods_name\":\"苹果\",\"goods_specification\":\"大\",\"goods_number\":2}]}");
        // Saved choices: no order number, the buyer's note; goods and address are always chosen again.
        ApiServer.current().answer(getScene, "{\"result\":"
                + "\"{\\\"1\\\":true,\\\"2\\\":false,\\\"4\\\":true,\\\"5\\\":false,\\\"7\\\":true,\\\"10\\\":false}\"}");
        ApiServer.current().answer(setScene, "{}");
        Activity chat = customerChat();
        int scenes = ApiServer.current().requests(getScene).size();
        tapTipItem(chat, "TA的订单");
        DialogFragment picker = awaitFragment(chat, "select_order_dialog_1");
        List<View> rows = awaitRows(picker.requireView().findViewById(ResId.customerOrderList), 2);
        tapShown(rows.get(0).findViewById(com.valdanor.kuaituantuan.R.id.copy_order_btn));
        assertEquals("{\"parent_order_sn\":\"PO7\"}", ApiServer.current().await(detail).body);
        assertEquals("{\"scene\":7}", ApiServer.current().await(getScene, scenes + 1).get(scenes).body);
        DialogFragment copy = awaitFragment(chat, "copy_order_dlg");
        // Both answers are handled on other threads after they come back: the saved choices fill the
        // list of fields, the order is kept and shows nowhere until it is copied.
        awaitRows(copy.requireView().findViewById(com.valdanor.kuaituantuan.R.id.rv_copy_order_item), 10);
        eventually(() -> ReflectionHelpers.getField(copy, "orderItem") != null);
        tap(copy.requireView().findViewById(com.valdanor.kuaituantuan.R.id.btn_copy_order_info));
        assertToast("复制成功");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("跟团号：12\n下单人：小王\n商品：\n苹果(大) +2,\n收货信息：王五 13900000000 杭州西湖路1号\n团员备注：暂无",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        String saved = ApiServer.current().await(setScene).body;
        assertTrue(saved, saved.contains("\"scene\":7") && saved.contains("\\\"2\\\":false") && saved.contains("\\\"5\\\":true"));
    }

    /** An admin's group settings show the group; renaming sends the name and reloads the group. */
    @Test
    public void groupSettingsShowTheGroupAndAnAdminRenamesIt() {
        MainFrameActivity main = mainFrame();
        String self = "{\"role_type\":2,\"nick_name\":\"我\",\"uin\":\"" + LoginSession.getUin() + "\"}";
        ApiServer.current().answer("/api/ws/chat/group/detail_info", "{\"group_id\":\"G7\",\"group_name\":\"团购一群\","
                + "\"group_member_total_cnt\":12,\"admin_list\":[" + self + "],\"group_member_list\":[" + self + "]}");
        ApiServer.current().answer("/api/ws/chat/group/modify_name", "{\"is_approval\":true}");
        Router.build("chat_setting").with("key_chat_conversation_id", "G7|h1|2").with("params_is_group", true).go(main);
        Activity page = opened();
        assertTrue(ApiServer.current().await("/api/ws/chat/group/detail_info").body.contains("\"group_id\":\"G7\""));
        awaitText(page, "12人");
        View name = page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUPSETTING_NAME);
        awaitText(name, "团购一群");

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

    /** When the group's reload after a rename fails, the page keeps the group and its member list still opens. */
    @Test
    public void aFailedReloadKeepsTheGroupSoItsMemberListOpens() {
        MainFrameActivity main = mainFrame();
        String self = "{\"role_type\":2,\"nick_name\":\"我\",\"uin\":\"" + LoginSession.getUin() + "\"}";
        String detail = "/api/ws/chat/group/detail_info";
        ApiServer.current().answer(detail, "{\"group_id\":\"G7\",\"group_name\":\"团购一群\","
                + "\"group_member_total_cnt\":12,\"admin_list\":[" + self + "],\"group_member_list\":[" + self + "]}");
        ApiServer.current().answer("/api/ws/chat/group/modify_name", "{\"is_approval\":true}");
        Router.build("chat_setting").with("key_chat_conversation_id", "G7|h1|2").with("params_is_group", true).go(main);
        Activity page = opened();
        awaitText(page, "12人");
        View name = page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUPSETTING_NAME);
        awaitText(name, "团购一群");

        // The rename is accepted, but the reload that follows gets no group back.
        ApiServer.current().answer(detail, "null");
        tap(name);
        EditInfoDialog dialog = (EditInfoDialog) ShadowDialog.getLatestDialog();
        dialog.input.setText("团购二群");
        tap(dialog.confirmButton);
        ApiServer.current().await(detail, 2);
        settle();

        tapShown(page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUPSETTING_MEMBERTITLE));
        opened();
        assertTrue(ApiServer.current().await("/api/ws/chat/group_member/page_query").body.contains("\"group_id\":\"G7\""));
    }

    /** The message setting keeps its shown choice when the server does not confirm a change, and shows one it confirms. */
    @Test
    public void theMessageSettingChangesOnlyWhenTheServerConfirms() {
        MainFrameActivity main = mainFrame();
        String self = "{\"role_type\":2,\"nick_name\":\"我\",\"uin\":\"" + LoginSession.getUin() + "\"}";
        String notice = "/api/ws/chat/group_member/msg_notice_setting";
        ApiServer.current().answer("/api/ws/chat/group/detail_info", "{\"group_id\":\"G7\",\"group_name\":\"团购一群\","
                + "\"group_member_total_cnt\":12,\"admin_list\":[" + self + "],\"group_member_list\":[" + self + "]}");
        Router.build("chat_setting").with("key_chat_conversation_id", "G7|h1|2").with("params_is_group", true).go(main);
        Activity page = opened();
        awaitText(page, "12人");
        View msgType = page.findViewById(com.valdanor.kuaituantuan.chat.IdRes.ID_GROUP_MSG_TYPE);
        awaitText(msgType, "接收全部消息");

        // An empty answer: the change is not saved.
        ApiServer.current().answer(notice, "null");
        tapShown(msgType);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不接收消息");
        assertEquals("{\"group_id\":\"G7\",\"notice_type\":2}", ApiServer.current().await(notice).body);
        settle();
        assertTrue(StartApp.dump(msgType).contains("接收全部消息"));

        ApiServer.current().answer(notice, "{\"is_approval\":true}");
        settle();
        tapShown(msgType);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不接收消息");
        ApiServer.current().await(notice, 2);
        awaitText(msgType, "不接收消息");
    }

    /** The reminder switch, opened from a customer chat's "+" panel, shows the stored state; a refused change keeps it, an accepted one flips it. */
    @Test
    public void theReminderSwitchFlipsOnlyWhenTheServerAccepts() {
        String query = "/api/ktt_chat/switch/bis/batch_query/switch_status";
        String modify = "/api/ktt_chat/switch/bis/update/switch_status";
        ApiServer.current().answer(query, "{\"user_management_switch_status_volist\":[{\"switch_type\":1,\"is_opened\":false}]}");
        Activity chat = customerChat();
        tapPanelItem(chat, "提醒设置");
        Activity page = opened();
        assertEquals("{\"managed_uid\":\"u5\",\"switch_type_list\":[1]}", ApiServer.current().await(query).body);
        settle();
        PreferenceEntryView remind = page.findViewById(com.valdanor.im.chat.R.id.message_remind_setting);
        assertFalse(remind.getSwitcherEnable());

        // An empty answer: the change is not confirmed.
        ApiServer.current().answer(modify, "null");
        tap(remind);
        assertEquals("{\"managed_uid\":\"u5\",\"switch_type\":1,\"is_opened\":true}", ApiServer.current().await(modify).body);
        assertToast("操作失败，请重试");
        assertFalse(remind.getSwitcherEnable());

        ApiServer.current().answer(modify, "{\"server_time\":3}");
        tap(remind);
        assertTrue(ApiServer.current().await(modify, 2).get(1).body.contains("\"is_opened\":true"));
        assertToast("开启免打扰");
        assertTrue(eventually(remind::getSwitcherEnable));
    }

    /** A group manager adds members by their ids; the accepted join is counted and the member list reloads. */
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
        Activity page = opened();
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

    /** The auto-reply page shows each scene's state; the offline reply's new text is saved. */
    @Test
    public void autoReplyStatesAreShownAndTheOfflineReplyIsSaved() {
        ApiServer.current().answer("/api/ktt_chat/auto/reply/query", "{\"server_time\":1,\"scene_auto_reply_map\":{"
                + "\"1\":{\"reply_id\":\"r1\",\"reply_scene\":1,\"reply_status\":2,\"text_content\":\"稍后回复\"},"
                + "\"2\":{\"reply_id\":\"r2\",\"reply_scene\":2,\"reply_status\":1,\"text_content\":\"欢迎\"}}}");
        ApiServer.current().answer("/api/ktt_chat/auto/reply/update", "{\"server_time\":2}");
        Router.build("auto_reply_setting_page").go(mainFrame());
        Activity page = opened();
        TextView offline = page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status);
        awaitText(offline, "已开启");
        assertEquals("已开启", offline.getText().toString());
        assertEquals("未开启", ((TextView) page.findViewById(com.valdanor.im.chat.R.id.tv_welcome_status)).getText().toString());
        assertTrue(ApiServer.current().await("/api/ktt_chat/auto/reply/query").body
                .contains("\"host_user_no\":\"" + KttAppInfo.getProxyNo() + "\""));

        tapShown(page.findViewById(com.valdanor.im.chat.R.id.rl_offline));
        Activity setting = opened();
        EditText text = setting.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text);
        awaitText(text, "稍后回复");
        text.setText("店主不在，稍后回复");
        shown(setting.findViewById(com.valdanor.im.chat.R.id.ll_title_bar), "返回");
        tapShown(setting.findViewById(com.valdanor.im.chat.R.id.tv_save));
        String body = ApiServer.current().await("/api/ktt_chat/auto/reply/update").body;
        assertTrue(body, body.contains("\"reply_id\":\"r1\"") && body.contains("\"reply_status\":2")
                && body.contains("\"text_content\":\"店主不在，稍后回复\""));
        assertToast("保存成功");
    }

    /** An unset scene is created (not without text); disabling keeps the stored text. */
    @Test
    public void anUnsetAutoReplyIsCreatedAndDisablingKeepsTheStoredText() {
        ApiServer.current().answer("/api/ktt_chat/auto/reply/query", "{\"server_time\":1,\"scene_auto_reply_map\":{"
                + "\"1\":{\"reply_id\":\"r1\",\"reply_scene\":1,\"reply_status\":2,\"text_content\":\"稍后回复\"}}}");
        String create = "/api/ktt_chat/auto/reply/create";
        String update = "/api/ktt_chat/auto/reply/update";
        ApiServer.current().answer(create, "{\"server_time\":2}").answer(update, "{\"server_time\":2}");
        Router.build("auto_reply_setting_page").go(mainFrame());
        Activity page = opened();
        awaitText(page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status), "已开启");

        tapShown(page.findViewById(com.valdanor.im.chat.R.id.rl_welcome));
        Activity welcome = opened();
        EditText text = welcome.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text);
        assertEquals("", text.getText().toString());
        tapShown(welcome.findViewById(com.valdanor.im.chat.R.id.tv_save_enable));
        assertToast("请先完成设置");
        text.setText("欢迎光临");
        tap(welcome.findViewById(com.valdanor.im.chat.R.id.tv_save_enable));
        String created = ApiServer.current().await(create).body;
        assertTrue(created, created.contains("\"reply_scene\":2") && created.contains("\"text_content\":\"欢迎光临\"")
                && created.contains("\"host_user_no\":\"" + KttAppInfo.getProxyNo() + "\"") && !created.contains("reply_status"));
        assertEquals(1, ApiServer.current().requests(create).size());
        assertToast("创建成功");

        tapShown(page.findViewById(com.valdanor.im.chat.R.id.rl_offline));
        Activity offline = opened();
        ((EditText) offline.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text)).setText("不会保存");
        tapShown(offline.findViewById(com.valdanor.im.chat.R.id.tv_disable));
        String updated = ApiServer.current().await(update).body;
        assertTrue(updated, updated.contains("\"reply_id\":\"r1\"") && updated.contains("\"reply_status\":1")
                && updated.contains("\"text_content\":\"稍后回复\""));
    }

    /** FAQs picked on the FAQ page come back to the offline reply and are saved with it. */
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
        Activity page = opened();
        awaitText(page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status), "已开启");
        tapShown(page.findViewById(com.valdanor.im.chat.R.id.rl_offline));
        Activity offline = opened();
        TextView addFaq = offline.findViewById(com.valdanor.im.chat.R.id.tv_add_faq);
        awaitText(addFaq, "添加问题(1)");

        tap(addFaq);
        Activity faqs = opened();
        // Three FAQs and the row that adds one; the FAQ already chosen starts checked.
        List<View> rows = awaitRows(faqs.findViewById(com.valdanor.im.chat.R.id.rv_faq_list), 4);
        assertTrue(((CheckBox) rows.get(0).findViewById(com.valdanor.im.chat.R.id.cb_select_faq)).isChecked());
        tapShown(rows.get(1).findViewById(com.valdanor.im.chat.R.id.cb_select_faq));
        // The last row opens the FAQ editor, whose back and add controls are drawn with their words.
        tapShown(rows.get(3).findViewById(com.valdanor.im.chat.R.id.ll_add_item));
        Activity editor = opened();
        shown(editor.getWindow().getDecorView(), "返回");
        tapShown(editor.findViewById(com.valdanor.im.chat.R.id.tv_save_enable));
        assertToast("请输入问题");
        editor.finish();
        TextView save = faqs.findViewById(com.valdanor.im.chat.R.id.tv_save_enable);
        assertEquals("已选择2个", save.getText().toString());
        tap(save);
        assertTrue(eventually(faqs::isFinishing));
        awaitText(addFaq, "添加问题(2)");

        tap(offline.findViewById(com.valdanor.im.chat.R.id.tv_save));
        String body = ApiServer.current().await(update).body;
        assertTrue(body, body.contains("\"faq_ids\":[\"F1\",\"F2\"]") && body.contains("\"reply_status\":2"));
    }

    /** An activity picked for the offline reply is saved with it; removing its card saves none. */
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
        Activity page = opened();
        awaitText(page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status), "已开启");
        tapShown(page.findViewById(com.valdanor.im.chat.R.id.rl_offline));
        Activity offline = opened();
        View card = offline.findViewById(com.valdanor.im.chat.R.id.ll_activity_feeds);
        assertEquals(View.GONE, card.getVisibility());

        tap(offline.findViewById(com.valdanor.im.chat.R.id.tv_select_goods));
        Activity feeds = opened();
        List<View> rows = awaitRows(feeds.findViewById(com.valdanor.im.chat.R.id.rv_feeds_list), 1);
        assertTrue(StartApp.dump(rows.get(0)).contains("苹果团"));
        tapShown(rows.get(0).findViewById(com.valdanor.im.chat.R.id.tv_select_feeds));
        assertTrue(eventually(feeds::isFinishing));
        assertTrue(eventually(card::isShown));
        assertTrue(StartApp.dump(card).contains("苹果团"));
        tap(offline.findViewById(com.valdanor.im.chat.R.id.tv_save));
        assertTrue(ApiServer.current().await(update).body.contains("\"activity_no\":\"X1\""));

        tap(card.findViewById(com.valdanor.im.chat.R.id.tv_delete));
        assertEquals(View.GONE, card.getVisibility());
        tap(offline.findViewById(com.valdanor.im.chat.R.id.tv_save));
        assertTrue(ApiServer.current().await(update, 2).get(1).body.contains("\"activity_no\":\"\""));
    }

    /** The quick-reply page lists groups (not the recent one); editing a message saves it. */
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
        Activity page = opened();
        // Groups, then the row that manages them; the first group's messages, then the add row.
        List<View> groups = awaitRows(page.findViewById(com.valdanor.im.chat.R.id.rv_left_list), 3);
        assertTrue(StartApp.dump(groups.get(0)).contains("售后"));
        assertTrue(StartApp.dump(groups.get(1)).contains("售前"));
        List<View> messages = awaitRows(page.findViewById(com.valdanor.im.chat.R.id.rv_right_list), 2);
        assertTrue(StartApp.dump(messages.get(0)).contains("已发货"));

        tapShown(messages.get(0));
        Activity edit = opened();
        EditText text = edit.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text);
        awaitText(text, "已发货");
        text.setText("已发货，请查收");
        shown(edit.getWindow().getDecorView(), "返回");
        tapShown(edit.findViewById(com.valdanor.im.chat.R.id.tv_edit));
        String body = ApiServer.current().await("/api/ktt_chat/conversation/quick_reply/update_message").body;
        assertTrue(body, body.contains("\"group_id\":\"g1\"") && body.contains("\"message_id\":\"m1\"")
                && body.contains("\"message_content\":\"已发货，请查收\""));
    }

    /**
     * A customer chat's tip menu opens the quick-reply picker, recently used replies first
     * (only when there are any); the picked reply is sent and marked used.
     */
    @Test
    public void theTipMenusQuickReplyPickerPutsRecentRepliesFirstAndSendsThePick() {
        String query = "/api/ktt_chat/conversation/quick_reply/query";
        String send = "/api/prairie/chat/message/send_message";
        String recent = "{\"group_id\":\"g0\",\"group_name\":\"最近使用\",\"quick_reply_message_volist\":[%s]}";
        String others = "{\"group_id\":\"g1\",\"group_name\":\"售后\",\"quick_reply_message_volist\":["
                + "{\"message_id\":\"m1\",\"message_content\":\"已发货\"}]}";
        ApiServer.current().answer("/api/ktt_chat/conversation/quick_reply/update_message/latest_used", "{\"server_time\":1}");
        // An empty recent group is left out: the first group shown is 售后.
        ApiServer.current().answer(query, "{\"quick_reply_group_volist\":[" + String.format(recent, "") + "," + others + "]}");
        Activity chat = customerChat();
        tapTipItem(chat, "快捷回复");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> groups = awaitRows(sheet.findViewById(com.valdanor.im.chat.R.id.rv_above_list), 1);
        assertTrue(StartApp.dump(groups.get(0)).contains("售后"));
        tapShown(sheet.findViewById(com.valdanor.im.chat.R.id.v_outside_layout));
        assertTrue(eventually(() -> !ShadowDialog.getLatestDialog().isShowing()));

        ApiServer.current().answer(query, "{\"quick_reply_group_volist\":[" + String.format(recent,
                "{\"message_id\":\"m2\",\"message_content\":\"稍等\"}") + "," + others + "]}");
        tapTipItem(chat, "快捷回复");
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        groups = awaitRows(picker.findViewById(com.valdanor.im.chat.R.id.rv_above_list), 2);
        assertTrue(StartApp.dump(groups.get(0)).contains("最近使用"));
        List<View> messages = awaitRows(picker.findViewById(com.valdanor.im.chat.R.id.rv_below_list), 1);
        assertTrue(StartApp.dump(messages.get(0)).contains("稍等"));
        tapShown(messages.get(0).findViewById(com.valdanor.im.chat.R.id.tv_reply_send));
        assertTrue(eventually(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(ApiServer.current().await(send, 2).get(1).body.contains("\"content\":\"稍等\""));
        assertTrue(ApiServer.current().await("/api/ktt_chat/conversation/quick_reply/update_message/latest_used").body.contains("m2"));
        awaitText(chat, "稍等");
    }

    /** The list page's rows lead to creating a group (not a nameless one) and a message in the chosen group. */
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
        Activity page = opened();
        List<View> left = awaitRows(page.findViewById(com.valdanor.im.chat.R.id.rv_left_list), 2);

        tapShown(left.get(1));
        Activity manage = opened();
        // The recent group is not managed here: the add row and one group.
        List<View> groups = awaitRows(manage.findViewById(com.valdanor.im.chat.R.id.rv_group_list), 2);
        assertTrue(StartApp.dump(groups.get(1)).contains("售后"));
        int queries = ApiServer.current().requests(query).size();
        tapShown(groups.get(0).findViewById(com.valdanor.im.chat.R.id.tv_reply_group_add));
        EditInfoDialog dialog = (EditInfoDialog) ShadowDialog.getLatestDialog();
        tap(dialog.confirmButton);
        assertToast("分组名称不能为空");
        dialog.input.setText("新品");
        tap(dialog.confirmButton);
        assertEquals("{\"group_name\":\"新品\"}", ApiServer.current().await(createGroup).body);
        assertToast("分组添加成功");
        assertEquals(1, ApiServer.current().requests(createGroup).size());
        ApiServer.current().await(query, queries + 1);

        tapShown(awaitRows(page.findViewById(com.valdanor.im.chat.R.id.rv_right_list), 1).get(0));
        Activity add = opened();
        ((EditText) add.findViewById(com.valdanor.im.chat.R.id.et_reply_message_text)).setText("欢迎下单");
        tapShown(add.findViewById(com.valdanor.im.chat.R.id.tv_add));
        assertEquals("{\"group_id\":\"g1\",\"message_content\":\"欢迎下单\"}", ApiServer.current().await(createMessage).body);
    }

    /** The receiver page shows each scene's receivers; the offline staff list saves a new selection. */
    @Test
    public void messageReceiversAreShownAndANewOfflineSelectionIsSaved() {
        String ann = "{\"user_no\":\"u1\",\"avatar\":\"\",\"nickname\":\"安安\",\"role_type\":1,\"granted\":1}";
        String bo = "{\"user_no\":\"u2\",\"avatar\":\"\",\"nickname\":\"波波\",\"role_type\":1,\"granted\":0}";
        ApiServer.current().answer("/api/ktt_chat/cs_manager/granted/role/list", "{\"server_time\":1,"
                + "\"cs_manager_role_map\":{\"1\":[" + ann + "],\"2\":[]}}");
        ApiServer.current().answer("/api/ktt_chat/cs_manager/role/list",
                "{\"server_time\":1,\"cs_manager_roles\":[" + ann + "," + bo + "]}");
        ApiServer.current().answer("/api/ktt_chat/cs_manager/role/set", "{\"server_time\":2}");
        Router.build("message_receiver_setting_page").go(mainFrame());
        Activity page = opened();
        awaitText(page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status), "共1人");
        assertEquals("共0人", ((TextView) page.findViewById(com.valdanor.im.chat.R.id.tv_online_status)).getText().toString());
        assertTrue(StartApp.dump(awaitRows(page.findViewById(com.valdanor.im.chat.R.id.rv_offline_list), 1).get(0)).contains("安安"));

        tapShown(page.findViewById(com.valdanor.im.chat.R.id.rl_offline));
        Activity list = opened();
        assertTrue(ApiServer.current().await("/api/ktt_chat/cs_manager/role/list").body.contains("\"role_type\":1"));
        List<View> roles = awaitRows(list.findViewById(com.valdanor.im.chat.R.id.rv_role_list), 2);
        CheckBox second = roles.get(1).findViewById(com.valdanor.im.chat.R.id.cb_select_role);
        assertTrue(StartApp.dump(roles.get(1)).contains("波波"));
        assertFalse(second.isChecked());
        tapShown(second);
        assertEquals("确定(2)", ((TextView) list.findViewById(com.valdanor.im.chat.R.id.tv_select_count)).getText().toString());
        tapShown(list.findViewById(com.valdanor.im.chat.R.id.tv_ok));
        String body = ApiServer.current().await("/api/ktt_chat/cs_manager/role/set").body;
        assertEquals("{\"role_type\":1,\"checked_cs_list\":[\"u1\",\"u2\"]}", body);
        assertToast("更新成功");
    }

    /** A role map without the offline scene still shows the online scene's receivers. */
    @Test
    public void receiverPageShowsTheOnlineReceiversWhenTheOfflineSceneIsMissing() {
        String ann = "{\"user_no\":\"u1\",\"avatar\":\"\",\"nickname\":\"安安\",\"role_type\":2,\"granted\":1}";
        ApiServer.current().answer("/api/ktt_chat/cs_manager/granted/role/list",
                "{\"server_time\":1,\"cs_manager_role_map\":{\"2\":[" + ann + "]}}");
        Router.build("message_receiver_setting_page").go(mainFrame());
        Activity page = opened();
        awaitText(page.findViewById(com.valdanor.im.chat.R.id.tv_online_status), "共1人");
        assertEquals("共0人", ((TextView) page.findViewById(com.valdanor.im.chat.R.id.tv_offline_status)).getText().toString());
        assertTrue(StartApp.dump(awaitRows(page.findViewById(com.valdanor.im.chat.R.id.rv_online_list), 1).get(0)).contains("安安"));
    }

    /** The transfer page shows the stored preference and sends it back with the user's changes. */
    @Test
    public void transferPreferencesAreShownAndSavedWithTheChangedCount() {
        ApiServer.current().answer("/api/ktt_chat/conv_transfer/get_transfer_preference",
                "{\"transfer_mode\":1,\"transfer_size\":30,\"priority_type\":2}");
        String set = "/api/ktt_chat/conv_transfer/set_transfer_preference";
        ApiServer.current().answer(set, "{\"server_time\":2}");
        Router.build("transfer_setting_page").go(mainFrame());
        Activity page = opened();
        TextView count = page.findViewById(com.valdanor.im.chat.R.id.tv_transfer_count_tip);
        awaitText(count, "5人");
        assertEquals("5人", count.getText().toString());
        assertEquals("优先分配给最近接待过的客服",
                ((TextView) page.findViewById(com.valdanor.im.chat.R.id.tv_transfer_priority_tip)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(com.valdanor.im.chat.R.id.iv_manual_checked_img).getVisibility());

        shown(page.getWindow().getDecorView(), "返回");
        tapShown(page.findViewById(com.valdanor.im.chat.R.id.ll_transfer_auto));
        tapShown(page.findViewById(com.valdanor.im.chat.R.id.rl_transfer_count));
        PickTransferAutoConfigDialog pick = (PickTransferAutoConfigDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the close control shows nothing", ((ImageView) pick.findViewById(com.valdanor.im.chat.R.id.close_chosen_dlg)).getDrawable());
        List<View> choices = awaitRows(pick.findViewById(com.valdanor.im.chat.R.id.rv_item_list), 3);
        assertEquals(View.VISIBLE, choices.get(1).findViewById(com.valdanor.im.chat.R.id.iv_checked_img).getVisibility());
        tapShown(choices.get(2));
        assertEquals("10人", count.getText().toString());
        tapShown(page.findViewById(com.valdanor.im.chat.R.id.tv_confirm));
        assertEquals("{\"transfer_mode\":2,\"transfer_size\":50,\"priority_type\":2}", ApiServer.current().await(set).body);
        assertToast("更新成功");
    }

    /** Synced messages reach the group SDK's store; the SDK's HTTP service posts to the app host. */
    @Test
    public void syncedMessagesReachTheGroupSdkAndItsHttpCallsReachTheHost() throws Exception {
        mainFrame();
        ISDKOpenPointService openPoint = Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class);
        assertEquals(LoginSession.getUserId(), openPoint.getLoginUserId());
        syncGroupMessages(groupMessage("1001", "你好"));
        eventually(() -> PddImSdkUtils.getGroupConvService().getAllConversations().size(), 1);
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
        assertEquals("{\"result\":{\"messages\":[]}}", answer.get(30, TimeUnit.SECONDS).toString());
        assertEquals("{\"group_id\":\"G7\"}", ApiServer.current().await("/api/ktt_chat/message/sync_history").body);
    }

    /** Pinning a chat from its long-press menu marks it on the server and keeps it on top in the list. */
    @Test
    public void aChatPinnedFromItsLongPressMenuIsMarkedTop() {
        MainFrameActivity main = mainFrame();
        String markTop = "/api/prairie/chat/conv/mark_top";
        ApiServer.current().answer(markTop, "{\"success\":true}");
        syncGroupMessages(groupMessage("5001", "置顶我"));
        Router.build("chat").go(main);
        Activity page = opened();
        RecyclerView list = page.findViewById(ChatLayoutIds.conv_recycler_view);
        awaitRows(list, 1).get(0).performLongClick();
        PopupWindow menu = awaitPopup();
        tap(withText(menu.getContentView(), "置顶"));
        assertEquals("{\"convUid\":\"G7\",\"chatTypeId\":23,\"top\":true}", ApiServer.current().await(markTop).body);
        assertTrue(eventually(() -> PddImSdkUtils.getGroupConvService().getConversation("G7||20").isTop()));
        assertTrue(eventually(() -> !menu.isShowing()));
    }

    /** A group chat shows its messages, sends a text that is kept with the server's id, and shows one that arrives. */
    @Test
    public void aGroupChatShowsItsMessagesAndSendsAText() {
        MainFrameActivity main = mainFrame();
        syncGroupMessages(groupMessage("3001", "你好"));
        ApiServer.current().answer("/api/prairie/chat/message/send_message",
                "{\"success\":true,\"result\":{\"msgId\":\"3002\",\"ts\":1700000100}}");
        Activity chat = groupChat(main);
        awaitText(chat, "你好");

        sendText(chat, "明天发货");
        String body = ApiServer.current().await("/api/prairie/chat/message/send_message").body;
        assertTrue(body, body.contains("\"chatTypeId\":23") && body.contains("\"content\":\"明天发货\"")
                && body.contains("\"to\":{\"host_id\":\"\",\"uid\":\"G7\",\"user_type\":\"20\"}"));
        eventually(() -> PddImSdkUtils.getGroupMessageService().getMessageByMsgId("3002") != null);
        assertEquals("明天发货", PddImSdkUtils.getGroupConvService().getConversation("G7||20").getSummary());
        awaitText(chat, "明天发货");

        syncGroupMessages(groupMessage("3003", "收到，谢谢"));
        awaitText(chat, "收到，谢谢");
        shown(chat.findViewById(com.valdanor.im.chat.R.id.title_bar), "返回");

        // A picture message is drawn in its bubble, which opens the picture.
        syncGroupMessages("{\"chat_type_id\":23,\"type\":1,\"msg_id\":\"3004\",\"client_msg_id\":\"c3004\",\"ts\":\"1700000000\","
                + "\"from\":{\"uid\":\"u9\",\"host_id\":\"\",\"user_type\":\"9\"},\"to\":{\"uid\":\"G7\",\"host_id\":\"\",\"user_type\":\"20\"},"
                + "\"content\":\"\",\"info\":{\"image_url\":\"https://img.example/p1.png\",\"width\":300,\"height\":200}}");
        RecyclerView messages = chat.findViewById(com.valdanor.im.chat.R.id.chat_recycler_message_list);
        eventually(() -> messages.getAdapter().getItemCount() >= 4);
        View picture = null;
        for (View row : awaitRows(messages, messages.getAdapter().getItemCount())) {
            View image = row.findViewById(com.valdanor.im.chat.R.id.iv_image);
            picture = image != null && image.isShown() ? image : picture;
        }
        assertNotNull("no picture row", picture);
        tapShown((View) picture.getParent());
        assertEquals("com.valdanor.kuaituantuan.goods_publish.ui.activity.PublishPreviewActivity",
                started().getComponent().getClassName());

        // The "+" panel's 拍照 opens the sheet of its two ways, each drawn with its words; 取消 closes it.
        tapPanelItem(chat, "拍照");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(sheet, "拍照").getHeight() > 0 && shown(sheet, "从相册选择").getHeight() > 0);
        tapText(sheet, "取消");
        assertTrue(eventually(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** A message's long-press menu copies its text. */
    @Test
    public void aMessageIsCopiedFromItsLongPressMenu() {
        MainFrameActivity main = mainFrame();
        syncGroupMessages(groupMessage("6001", "请在群里接龙"));
        Activity chat = groupChat(main);
        awaitText(chat, "请在群里接龙");
        withText(chat.getWindow().getDecorView(), "请在群里接龙").performLongClick();
        PopupWindow menu = awaitPopup();
        tapText(menu.getContentView().findViewById(com.valdanor.im.chat.R.id.chat_recycler_pop_menu), "复制");
        assertToast("已复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请在群里接龙", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A plain member may not rename the group; quitting it sends the quit and closes the page. */
    @Test
    public void aMemberCannotRenameTheGroupButQuitsIt() {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws/chat/group/detail_info", "{\"group_id\":\"G8\",\"group_name\":\"团购三群\","
                + "\"admin_list\":[{\"role_type\":1,\"uin\":\"owner\"}],\"myself_quit_status\":0}");
        ApiServer.current().answer("/api/ws/chat/group_member/quit", "{\"is_approval\":true}");
        Router.build("chat_setting").with("key_chat_conversation_id", "G8|h1|2").with("params_is_group", true).go(main);
        Activity page = opened();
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
        assertTrue(eventually(page::isFinishing));
    }

    /** The group owner removes a manager from the managers' list; the list reloads without them. */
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
        Activity page = opened();
        View decor = page.getWindow().getDecorView();
        assertTrue(awaitText(decor, "小李").contains("群主、管理员(2)"));

        listItem(decor, "小李").performLongClick();
        PopupWindow menu = awaitPopup();
        tap(withText(menu.getContentView(), "移除管理员"));
        assertEquals("{\"group_id\":\"G27\",\"target_uin_list\":[\"m1\"]}", ApiServer.current().await(remove).body);
        awaitText(decor, "群主、管理员(1)");
        // The list drops the row on a later frame than the title's count changes.
        assertTrue(eventually(() -> !StartApp.dump(decor).contains("小李")));
    }

    /** A group manager removes a plain member from the member list. */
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
        Activity page = opened();
        View decor = page.getWindow().getDecorView();
        awaitText(decor, "小九");
        listItem(decor, "小九").performLongClick();
        PopupWindow menu = awaitPopup();
        tap(withText(menu.getContentView(), "移出群聊"));
        assertEquals("{\"group_id\":\"G37\",\"target_uin_list\":[\"u9\"]}", ApiServer.current().await(kick).body);
        assertToast("已移出群聊");
        // The accepted kick makes the page load the group again.
        ApiServer.current().await("/api/ws/chat/group/detail_info");
    }
}
