package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitStart;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitText;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.listItem;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.receiver;
import static com.valdanor.kuaituantuan.LaunchFlowTest.settle;
import static com.valdanor.kuaituantuan.LaunchFlowTest.shown;
import static com.valdanor.kuaituantuan.LaunchFlowTest.started;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static com.valdanor.kuaituantuan.LaunchFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.valdanor.kuaituantuan.baseview.IdRes2;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.webview.WebPageFragment;
import com.valdanor.router.Router;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.help_sell.IxviLinViewModel;
import com.xm.kuaituantuan.help_sell.RedPacketInfo;
import com.xm.kuaituantuan.help_sell.bean.IxviLinSettingInfo;
import com.xm.kuaituantuan.help_sell.bean.IxviLinSettingResultInfo;
import com.xm.kuaituantuan.purchase.ActivityInfoNodesItem;
import com.xm.kuaituantuan.purchase.activity.ActivityItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Group-buys, help-sell, promotions and suppliers, from the main frame. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** The help-sell square lists a leader's group-buy; one tap help-sells it and shows the result. */
    @Test
    public void oneTapHelpSellsAGroupBuyFromTheSquare() {
        ApiServer api = ApiServer.current();
        api.answer(FEEDS, "{\"feed_list\":[{\"activity_feeds\":{\"activity_no\":\"A1\",\"title\":\"Fresh peaches\","
                + "\"owner_nick_name\":\"Leader Li\",\"can_one_create_help_sell\":true,"
                + "\"help_sell_copy_activity\":{\"status\":1}}}],\"request_id\":\"r1\"}");
        answerHelpSell(api, "H1");
        Router.build("group_buy_list_v2").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertTrue(api.await(FEEDS).body.contains("\"page_size\":10"));
        View root = page.getWindow().getDecorView();
        awaitText(root, "Fresh peaches");

        tap(withText(root, "一键帮卖"));
        assertTrue(api.await(ONE_CLICK).body.contains("\"supply_activity_no\":\"A1\""));
        assertTrue(api.await(DISPLAY).body.contains("H1"));
        assertTrue(eventually(() -> page.getSupportFragmentManager().findFragmentByTag("GroupBuyListFragmentV2") != null));
        DialogFragment shown = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("GroupBuyListFragmentV2");
        awaitText(shown.getDialog().getWindow().getDecorView(), "Helped H1");
        awaitText(root, "分享我的帮卖团");
    }

    /** The ranking page opens on the asked list type and help-sells a ranked group-buy. */
    @Test
    public void rankingListOpensOnTheAskedTypeAndHelpSellsARankedGroupBuy() {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_rec/rec_feeds/query_help_sell_ranking_list_type",
                "{\"ranking_list_type_list\":[{\"type\":3,\"title\":\"Hot\"},{\"type\":5,\"title\":\"New\"}]}");
        api.answer(RANKING, "{\"ranking_list\":[{\"activity_no\":\"A7\",\"title\":\"Ranked cherries\","
                + "\"can_one_create_help_sell\":true,\"help_sell_copy_activity\":{\"status\":1}}],\"has_more\":false}");
        answerHelpSell(api, "H7");
        Router.build("group_buy_ranking_list").with("ranking_list_type", 5).go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        ViewPager2 pager = page.findViewById(GroupBuyIds.view_pager);
        assertEquals(1, (int) eventually(pager::getCurrentItem, 1));
        awaitRequestWith(api, RANKING, "\"ranking_list_type\":5");
        View root = page.getWindow().getDecorView();
        awaitText(root, "Ranked cherries");

        tap(withText(root, "一键帮卖"));
        assertTrue(api.await(ONE_CLICK).body.contains("\"supply_activity_no\":\"A7\""));
        assertTrue(api.await(DISPLAY).body.contains("H7"));
    }

    /** The ranking's next page goes on counting after the places of the first page. */
    @Test
    public void rankingsNextPageGoesOnCountingAfterTheFirstPage() {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_rec/rec_feeds/query_help_sell_ranking_list_type",
                "{\"ranking_list_type_list\":[{\"type\":3,\"title\":\"Hot\"}]}");
        StringBuilder page1 = new StringBuilder("{\"list_id\":\"L1\",\"request_id\":\"r1\",\"has_more\":true,\"ranking_list\":[");
        for (int i = 0; i < 10; i++) {
            page1.append(i == 0 ? "" : ",").append("{\"activity_no\":\"R").append(i).append("\",\"title\":\"Ranked ").append(i).append("\"}");
        }
        api.answer(RANKING, page1.append("]}").toString());
        Router.build("group_buy_ranking_list").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        View root = page.getWindow().getDecorView();
        awaitText(root, "Ranked 0");
        RecyclerView list = (RecyclerView) listItem(root, "Ranked 0").getParent();

        api.answer(RANKING, "{\"list_id\":\"L2\",\"request_id\":\"r2\",\"has_more\":false,"
                + "\"ranking_list\":[{\"activity_no\":\"R10\",\"title\":\"Ranked 10\"}]}");
        // The list is scrolled to its end and stops there: its scroll listener loads the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrollStateChanged",
                ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        awaitRequestWith(api, RANKING, "\"list_id\":\"L1\"");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        awaitText(root, "Ranked 10");
        TextView place = listItem(root, "Ranked 10").findViewById(com.xm.kuaituantuan.groupbuy.R.id.gb_row_rank);
        assertEquals("11", place.getText().toString());
    }

    private static final String RANKING = "/api/ktt_rec/rec_feeds/query_can_help_sell_ranking_list";
    private static final String ONE_CLICK = "/api/ktt_group/activity_operate/one_click_create_help_sell";
    private static final String DISPLAY = "/api/ktt_group/group_query/query_display_page_for_business";

    /** Answers the help-sell of a group-buy: the user has a mall, the copy gets number helped. */
    private static void answerHelpSell(ApiServer api, String helped) {
        api.answer("/api/ktt_gateway/business/mall/check_create_mall", "{\"success\":true,\"result\":true}");
        api.answer(ONE_CLICK, "{\"activity_no\":\"" + helped + "\"}");
        api.answer(DISPLAY, "{\"collection_activity_no\":\"" + helped + "\",\"title\":\"Helped " + helped + "\"}");
    }

    /** My group-buys list my activities; ending one from its menu asks the server and marks the row ended. */
    @Test
    public void endingMyGroupBuyFromItsMenuStopsItOnTheServer() {
        ApiServer api = ApiServer.current();
        api.answer(MINE, "{\"activity_feeds\":[{\"activity_no\":\"M1\",\"title\":\"My plums\",\"status\":1,"
                + "\"is_show\":true}],\"total\":1}");
        api.answer("/api/ktt_group/activity_operate/stop", "{\"success\":true,\"result\":true}");
        Router.build("my_ktt_group_management_page").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertTrue(api.await(MINE).body.contains("\"page_number\":1"));
        View root = page.getWindow().getDecorView();
        String shown = awaitText(root, "My plums\n");
        assertTrue(shown.contains("正在跟团中"));
        // The list is the refresh layout's content, below the sub-tabs; a pull asks for the list again.
        RecyclerView list = page.findViewById(GroupBuyIds.recycler_view);
        SmartRefreshLayout refresh = page.findViewById(GroupBuyIds.refresh_layout);
        assertSame(refresh, list.getParent());
        assertFalse(shown.contains("SmartRefreshLayout is empty"));
        assertTrue(top(page.findViewById(GroupBuyIds.list_tab_layout)) < top(list));
        int asked = api.requests(MINE).size();
        pull(refresh);
        assertTrue(eventually(() -> api.requests(MINE).size() > asked));
        // The pulled list comes back on another thread and redraws the row: it must be in before the row is ended.
        assertTrue(eventually(() -> refresh.getState() == RefreshState.None));

        tap(page.findViewById(GroupBuyIds.groupBuyMoreAction));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束团"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(api.await("/api/ktt_group/activity_operate/stop").body.contains("M1"));
        assertTrue(eventually(() -> StartApp.dump(root).matches("(?s).*My plums\n\\s*AppCompatTextView: 已结束\n.*")));
        assertFalse(StartApp.dump(root).contains("正在跟团中"));
    }

    /** A stop answered with the whole envelope, its error text empty, ends my group-buy and marks the row ended. */
    @Test
    public void stopAnsweredWithItsErrorTextEndsMyGroupBuy() {
        ApiServer api = ApiServer.current();
        api.answer(MINE, "{\"activity_feeds\":[{\"activity_no\":\"M1\",\"title\":\"My plums\",\"status\":1,"
                + "\"is_show\":true}],\"total\":1}");
        api.answer("/api/ktt_group/activity_operate/stop",
                "{\"success\":true,\"error_code\":0,\"error_msg\":\"\",\"result\":true}");
        Router.build("my_ktt_group_management_page").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        View root = page.getWindow().getDecorView();
        awaitText(root, "My plums\n");

        tap(page.findViewById(GroupBuyIds.groupBuyMoreAction));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束团"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(api.await("/api/ktt_group/activity_operate/stop").body.contains("M1"));
        assertToast("已结束团购");
        assertTrue(eventually(() -> StartApp.dump(root).matches("(?s).*My plums\n\\s*AppCompatTextView: 已结束\n.*")));
    }

    /** A pull that rebinds my group-buy's row to a free one shared only by me shows none of the old row's tags. */
    @Test
    public void pulledRowOfAFreeGroupBuyKeepsNoTagOfTheRowBefore() {
        ApiServer api = ApiServer.current();
        api.answer(MINE, "{\"activity_feeds\":[{\"activity_no\":\"M1\",\"title\":\"My plums\",\"status\":1,"
                + "\"is_show\":true,\"activity_type\":2,\"goods_min_price\":500,\"goods_max_price\":500}],\"total\":1}");
        Router.build("my_ktt_group_management_page").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        awaitText(page.getWindow().getDecorView(), "已开启帮卖");
        RecyclerView list = page.findViewById(GroupBuyIds.recycler_view);

        api.answer(MINE, "{\"activity_feeds\":[{\"activity_no\":\"M2\",\"title\":\"Free seeds\",\"status\":1,"
                + "\"is_show\":true,\"is_share\":0,\"goods_min_price\":0,\"goods_max_price\":0}],\"total\":1}");
        pull(page.findViewById(GroupBuyIds.refresh_layout));
        String shown = awaitText(list, "Free seeds\n");
        assertFalse(shown, shown.contains("已开启帮卖"));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** Drags a finger down the view by half its height and lets go. */
    private static void pull(View view) {
        float x = view.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x,
                    10 + i * view.getHeight() / 40f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 400, MotionEvent.ACTION_UP, x,
                10 + view.getHeight() / 2f, 0));
    }

    private static final String MINE = "/api/ktt_group/activity_feeds/query_for_personal_center_old";

    /** A leader's page shows the profile and the leader's group-buys to help sell, then those helped. */
    @Test
    public void leadersPageShowsTheProfileAndTheGroupBuysToHelpSell() {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_gateway/user/info/personal_home_page",
                "{\"nick_name\":\"Leader Wang\",\"is_help_sell\":true,\"follower_count\":12}");
        api.answer(CAN_HELP_SELL, "{\"activity_feeds\":[{\"activity_no\":\"W1\",\"title\":\"Wang's melons\"}],"
                + "\"has_more\":false}");
        Router.build("ixviLinPage").with("user_no", "U9").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertEquals("{\"user_no\":\"U9\"}", api.await("/api/ktt_gateway/user/info/personal_home_page").body);
        assertTrue(api.await(CAN_HELP_SELL).body.contains("\"supply_owner_user_no\":\"U9\""));
        View root = page.getWindow().getDecorView();
        awaitText(root, "Leader Wang");
        awaitText(root, "Wang's melons");

        tap((View) withText(root, "已帮卖").getParent());
        assertTrue(request(api, CAN_HELP_SELL, 2).contains("\"sort_type\":0,\"supply_owner_user_no\":\"U9\""));
        assertEquals(2, api.requests(CAN_HELP_SELL).size());
    }

    private static final String CAN_HELP_SELL = "/api/ktt_rec/rec_feeds/query_can_help_sell_and_help_sold_activity";

    /** A supplier's home page shows the supplier and the group-buys to help sell, and shares the supplier's album card. */
    @Test
    public void supplierHomeShowsTheSupplierAndItsGroupBuysAndSharesItsAlbumCard() {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_gateway/square/capt_home_page", "{\"nick_name\":\"Supplier Zhao\",\"follower_count\":3}");
        api.answer(SUPPLIER_GROUP_BUYS, "{\"activity_feeds\":[{\"activity_no\":\"Z1\",\"title\":\"Zhao's pears\","
                + "\"participate_count\":7,\"visit_count\":30}],\"has_more\":false}");
        api.answer(SHARE_IMAGE, "{\"ws_share_image_result_map\":{\"album\":{\"image_url\":\"https://x/album.png\"}}}");
        Router.build("helpSellPageV2").with("user_no", "S5").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertEquals("{\"user_no\":\"S5\"}", api.await("/api/ktt_gateway/square/capt_home_page").body);
        assertTrue(api.await(SUPPLIER_GROUP_BUYS).body.contains("\"supply_owner_user_no\":\"S5\""));
        View root = page.getWindow().getDecorView();
        awaitText(root, "Supplier Zhao");
        awaitText(root, "Zhao's pears");

        tap(withText(root, "分享相册"));
        assertTrue(api.await(SHARE_IMAGE).body.contains("\"custom_params_map\":{\"ktt_user_no\":\"S5\"}"));
        assertEquals("KttPersonalPageAlbumDialog", eventually(() -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().getClass().getSimpleName(), "KttPersonalPageAlbumDialog"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static final String SUPPLIER_GROUP_BUYS = "/api/ktt_rec/rec_feeds/query_personal_can_help_sell_activity_by_rec";
    private static final String SHARE_IMAGE = "/api/ws/share/generate/ws/share/image";

    /** Help-sell share settings: a tip and a batch commission go back to the caller on confirm. */
    @Test
    public void shareHelpSellSettingsHandBackTheTipAndTheBatchCommission() {
        IxviLinSettingInfo settings = new Gson().fromJson("{\"goodsInfoWithSkuVoList\":[{\"goods_id\":11,"
                + "\"goods_name\":\"Peach box\",\"min_on_sale_normal_price\":1000,\"min_on_sale_group_price\":500}]}",
                IxviLinSettingInfo.class);
        List<Bundle> results = new ArrayList<>();
        Bundle args = new Bundle();
        args.putSerializable("share_help_sell_setting_info", settings);
        args.putParcelable("help_sell_setting_callback", receiver(results));
        Router.build("share_help_sell_setting_page").with(args).go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        awaitText(page, "Peach box");

        ViewGroup tips = page.findViewById(GroupBuyIds.tags_layout);
        String tip = ((TextView) tips.getChildAt(0)).getText().toString();
        tap(tips.getChildAt(0));
        tap(page.findViewById(R.id.panel_batch_set_button));
        Dialog batch = ShadowDialog.getLatestDialog();
        ((EditText) batch.findViewById(R.id.batchSetInput)).setText("101");
        tap(batch.findViewById(R.id.batchSetSubmit));
        assertToast(": 佣金比例不能超过100%\n");
        ((EditText) batch.findViewById(R.id.batchSetInput)).setText("20");
        tap(batch.findViewById(R.id.batchSetSubmit));
        assertFalse(batch.isShowing());
        tap(page.findViewById(R.id.panel_confirm_button));

        Bundle result = firstResult(results);
        assertEquals(4, result.getInt("code"));
        IxviLinSettingResultInfo info = (IxviLinSettingResultInfo) result.getSerializable("help_sell_setting_result_info");
        assertEquals(tip, info.getSupplyTips());
        assertEquals(1, info.getMultiLevelIxviLinGoodsConfigList().size());
        assertEquals(Long.valueOf(11), info.getMultiLevelIxviLinGoodsConfigList().get(0).getGoods_id());
        assertEquals(Integer.valueOf(20000), info.getMultiLevelIxviLinGoodsConfigList().get(0).getCommission_rate());
        assertTrue(eventually(page::isFinishing));
    }

    /** A tip typed by hand goes back on confirm, and a commission that is no number is refused. */
    @Test
    public void shareHelpSellSettingsHandBackATypedTipAndRefuseACommissionThatIsNoNumber() {
        IxviLinSettingInfo settings = new Gson().fromJson("{\"goodsInfoWithSkuVoList\":[{\"goods_id\":11,"
                + "\"goods_name\":\"Peach box\",\"min_on_sale_normal_price\":1000,\"min_on_sale_group_price\":500}]}",
                IxviLinSettingInfo.class);
        List<Bundle> results = new ArrayList<>();
        Bundle args = new Bundle();
        args.putSerializable("share_help_sell_setting_info", settings);
        args.putParcelable("help_sell_setting_callback", receiver(results));
        Router.build("share_help_sell_setting_page").with(args).go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        awaitText(page, "Peach box");

        ((EditText) page.findViewById(GroupBuyIds.search_input)).setText("Ship on Monday");
        tap(page.findViewById(R.id.panel_batch_set_button));
        Dialog batch = ShadowDialog.getLatestDialog();
        ((EditText) batch.findViewById(R.id.batchSetInput)).setText(".");
        tap(batch.findViewById(R.id.batchSetSubmit));
        assertToast("请输入佣金比例");
        assertTrue(batch.isShowing());
        tap(batch.findViewById(R.id.batchSetClose));
        tap(page.findViewById(R.id.panel_confirm_button));

        IxviLinSettingResultInfo info = (IxviLinSettingResultInfo) firstResult(results)
                .getSerializable("help_sell_setting_result_info");
        assertEquals("Ship on Monday", info.getSupplyTips());
    }

    /** Help-selling with my own title and price creates the help-sell activity and opens its detail. */
    @Test
    public void editedHelpSellIsCreatedWithMyTitleAndPriceAndItsDetailOpens() {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_group/group_query/weak_auth/query_group_info_for_customer",
                "{\"collectionActivityNo\":\"A9\",\"title\":\"Lychees\",\"supplyTypeList\":[2]}");
        api.answer("/api/ktt_group/group_query/weak_auth/query_group_goods_for_customer_edit",
                "{\"goods_info_with_sku_vo_list\":[{\"goods_id\":31,\"goods_name\":\"Lychee 1kg\","
                + "\"min_on_sale_normal_price\":2000,\"max_on_sale_normal_price\":2000,\"sku_list\":[{\"sku_id\":301,\"price\":2000}]}]}");
        api.answer("/api/ktt_group/activity_operate/generate_activity_no", "{\"success\":true,\"result\":\"N1\"}");
        api.answer(CREATE_HELP_SELL, "{\"activity_no\":\"N1\"}");
        Router.build("edit_ixvilin").with("ixviLinActivityNo", "A9").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertTrue(api.await("/api/ktt_group/group_query/weak_auth/query_group_info_for_customer").body.contains("A9"));
        api.await("/api/ktt_group/activity_operate/generate_activity_no");
        // The generated number is kept when its answer comes back, on another thread: the creation sends it.
        assertTrue(eventually(() -> new ViewModelProvider(page).get(IxviLinViewModel.class).getGenerateActivityNo().getValue() != null));
        View root = page.getWindow().getDecorView();
        ((EditText) shown(root, "Lychees")).setText("My lychees");
        ((EditText) shown(root, "20")).setText("25.5");

        tap(page.findViewById(R.id.ll_bottom_bar));
        String created = api.await(CREATE_HELP_SELL).body;
        assertTrue(created.contains("\"supply_activity_no\":\"A9\""));
        assertTrue(created.contains("\"collection_activity_no\":\"N1\""));
        assertTrue(created.contains("\"title\":\"My lychees\""));
        assertTrue(created.contains("\"help_sell_goods_price_list\":[{\"goods_id\":31,\"help_sell_sku_price_list\":[{\"sku_id\":301,\"selling_price\":2550}]}]"));
        awaitStart();
        Intent detail = started();
        assertEquals(WebPageFragment.class.getName(), detail.getStringExtra("target"));
        assertTrue(detail.getStringExtra("url").contains("/wsa_chain_detail.html?is_immersive=1&collection_activity_no=N1"));
    }

    private static final String CREATE_HELP_SELL = "/api/ktt_group/activity_operate/create_help_sell_activity_from_mmp";

    /** First-order coupons list the running and ended ones; ending the running one stops it and reloads. */
    @Test
    public void endingARunningFirstOrderCouponStopsItAndReloadsTheList() {
        ApiServer api = ApiServer.current();
        api.answer(COUPONS, "{\"coupon_received_num\":8,\"coupon_used_num\":3,\"mall_coupon_event_volist\":["
                + "{\"event_no\":\"E1\",\"status\":0,\"coupon_amount_desc\":\"5\",\"duration\":7,\"usable_range\":1},"
                + "{\"event_no\":\"E0\",\"status\":1,\"coupon_amount_desc\":\"3\",\"duration\":7}]}");
        api.answer("/api/ktt_group/mall_coupon/event/stop", "{}");
        Router.build("new_member_first_order_coupon_page").with("activity_no", "X1").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertEquals("{\"activity_no\":\"X1\"}", api.await(COUPONS).body);
        View root = page.getWindow().getDecorView();
        String shown = awaitText(root, "有效期7天，仅限本团购使用");
        assertTrue(shown.contains(": 8\n") && shown.contains(": 3\n"));

        tap(withText(root, "结束"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("{\"event_no\":\"E1\"}", api.await("/api/ktt_group/mall_coupon/event/stop").body);
        assertToast("结束优惠券成功");
        assertEquals(2, (int) eventually(() -> api.requests(COUPONS).size(), 2));
    }

    private static final String COUPONS = "/api/ktt_group/mall_coupon/event/list";

    /** Purchase orders list each order's supplier and amount; the to-purchase tab asks for those still to purchase. */
    @Test
    public void purchaseOrdersListBySupplierAndFilterToThoseToPurchase() {
        ApiServer api = ApiServer.current();
        api.answer(PURCHASE_ORDERS, "{\"total\":1,\"parent_item_order_list\":[{\"parent_order_sn\":\"PO1\","
                + "\"supplier_user_info\":{\"nick_name\":\"Orchard Sun\",\"user_no\":\"SU1\"},\"total_goods_amount\":1200,"
                + "\"total_goods_number\":3}]}");
        api.answer("/api/activity/purchase/order/parent_item_list/data", "{\"wait_purchase_num\":4}");
        Router.build("purchase_order_list").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertTrue(api.await(PURCHASE_ORDERS).body.startsWith("{\"page_no\":1,\"page_size\":10,"));
        View root = page.getWindow().getDecorView();
        String shown = awaitText(root, "Orchard Sun");
        assertTrue(shown.contains("共3件") && shown.contains("12.00元"));

        tap((View) shown(root, "待采购(4)").getParent());
        assertTrue(request(api, PURCHASE_ORDERS, 2).contains("\"purchase_status\":0"));
        assertEquals(2, api.requests(PURCHASE_ORDERS).size());
    }

    /** An order still to pay in the settle list opens its payment details from its pay button. */
    @Test
    public void anOrderToPayOpensItsPaymentDetailsFromThePayButton() {
        ApiServer api = ApiServer.current();
        api.answer("/api/activity/purchase/order/list", "{\"total\":1,\"purchase_list\":[{\"purchase_order_base_info\":"
                + "{\"pur_order_sn\":\"PO7\",\"pur_pay_status\":0},\"supplier_user_info\":{\"nick_name\":\"Orchard Sun\"}}]}");
        Router.build("purchase_settle_order_list").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        View root = page.getWindow().getDecorView();
        awaitText(root, "Orchard Sun");

        tap(listItem(root, "Orchard Sun").findViewById(GroupBuyIds.tv_go_pay));
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details != null && details.isShowing());
        awaitText(details.getWindow().getDecorView(), "采购单 PO7 的付款明细");
    }

    private static final String PURCHASE_ORDERS = "/api/activity/purchase/order/parent_item_list";
    private static final String RELATE = "/api/purchase/activity/query_relate_activity";

    /** From a supplier's linked group-buys, an automatic purchase rule is set for the chosen ones. */
    @Test
    public void autoPurchaseRuleIsSetForTheChosenLinkedGroupBuys() {
        ApiServer api = ApiServer.current();
        api.answer(RELATE, "{\"total\":1,\"has_more\":false,\"group_info_node_list\":"
                + "[{\"activity_no\":\"R1\",\"title\":\"Linked apples\",\"is_bind\":true,"
                + "\"auto_purchase_rule_dto\":{\"hour\":9,\"daily_schedule\":3}}]}");
        api.answer(SET_RULE, "{}");
        Router.build("urge_order_detail").with("key_supplier_user_no", "SU1").with("key_supplier_name", "Orchard Sun")
                .go(mainFrame());
        FragmentActivity detail = (FragmentActivity) next();
        assertEquals("{\"page_no\":1,\"page_size\":50,\"supplier_user_no\":\"SU1\"}",
                api.await(RELATE).body);
        awaitText(detail, "Linked apples");
        tap(detail.findViewById(GroupBuyIds.detail_second_layout));
        awaitText(detail, "已选1个");
        tap(detail.findViewById(GroupBuyIds.detail_subtitle_view));

        FragmentActivity settings = (FragmentActivity) next();
        EditText count = settings.findViewById(GroupBuyIds.options_name_input);
        assertEquals("3", count.getText().toString());
        count.setText("5");
        tap(settings.findViewById(GroupBuyIds.options_second_layout));
        tap(settings.findViewById(GroupBuyIds.options_label_text));
        assertEquals("{\"supplier_user_no\":\"SU1\",\"activity_no_list\":[\"R1\"],\"auto_purchase_rule_dto\":"
                + "{\"hour\":9,\"exclude_sunday\":false,\"exclude_saturday\":true,\"daily_schedule\":5}}",
                api.await(SET_RULE).body);
        assertTrue(eventually(settings::isFinishing));
    }

    private static final String SET_RULE = "/api/purchase/activity/auto_purchase_rule/set";

    /** A supplier's linked group-buys end in a footer that shows its progress while more can load, and 没有更多了 after the last page. */
    @Test
    public void linkedGroupBuysShowTheirProgressUntilTheLastPage() {
        ApiServer api = ApiServer.current();
        StringBuilder nodes = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            nodes.append(i == 0 ? "" : ",").append("{\"activity_no\":\"R").append(i).append("\",\"title\":\"Linked ").append(i).append("\"}");
        }
        api.answer(RELATE, "{\"total\":51,\"has_more\":true,\"group_info_node_list\":[" + nodes + "]}");
        Router.build("urge_order_detail").with("key_supplier_user_no", "SU1").with("key_supplier_name", "Orchard Sun")
                .go(mainFrame());
        FragmentActivity detail = (FragmentActivity) next();
        awaitText(detail, "Linked 0");
        RecyclerView list = detail.findViewById(GroupBuyIds.detail_recycler_view);
        list.scrollToPosition(50);
        assertTrue(eventually(() -> footerShows(list, IdRes2.loading_progress)));
        assertFalse(footerShows(list, IdRes2.loading_message));

        api.answer(RELATE, "{\"total\":51,\"has_more\":false,\"group_info_node_list\":[{\"activity_no\":\"R50\",\"title\":\"Linked 50\"}]}");
        list.smoothScrollBy(0, 1);
        assertTrue(api.await(RELATE, 2).get(1).body.contains("\"page_no\":2"));
        // The second page comes back on another thread: only then is there a footer at 51 to scroll to.
        assertEquals(52, (int) eventually(() -> list.getAdapter().getItemCount(), 52));
        list.scrollToPosition(51);
        assertTrue(eventually(() -> footerShows(list, IdRes2.loading_message)));
        assertEquals("没有更多了", ((TextView) list.findViewHolderForAdapterPosition(51).itemView.findViewById(IdRes2.loading_message)).getText().toString());
        assertFalse(footerShows(list, IdRes2.loading_progress));
    }

    /** Whether the list's last row, its footer, is laid out and shows the view. */
    private static boolean footerShows(RecyclerView list, int id) {
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return footer != null && footer.itemView.findViewById(id).isShown();
    }

    /** My group-buys are asked for by the chosen status tab and by the searched title. */
    @Test
    public void myGroupBuysAreFilteredByStatusTabAndSearchedTitle() {
        ApiServer api = ApiServer.current();
        api.answer(MINE, "{\"activity_feeds\":[],\"total\":0}");
        Router.build("my_ktt_group_management_page").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertTrue(api.await(MINE).body.contains("\"query_type\":-1"));
        View root = page.getWindow().getDecorView();

        tap((View) shown(root, "跟团中").getParent());
        awaitRequestWith(api, MINE, "\"keyword\":\"\",\"query_type\":1");
        // The next tab's page, laid out by the switch, asks for its list on another thread too: the search is found by its keyword.
        ((EditText) page.findViewById(GroupBuyIds.row_input)).setText(" plums ");
        tap(page.findViewById(GroupBuyIds.row_title));
        awaitRequestWith(api, MINE, "\"keyword\":\"plums\",\"query_type\":1");
    }

    /** Copy help-sell settings cap a batch commission at 100% and leave low-margin goods at their own rate. */
    @Test
    public void copyHelpSellSettingsCapTheBatchCommissionAndSkipLowMarginGoods() {
        IxviLinSettingInfo settings = new Gson().fromJson("{\"goodsInfoWithSkuVoList\":["
                + "{\"goods_id\":11,\"goods_name\":\"Peach box\",\"min_on_sale_normal_price\":1000,\"min_on_sale_group_price\":500},"
                + "{\"goods_id\":12,\"goods_name\":\"Thin margin\",\"min_on_sale_normal_price\":1000,\"min_on_sale_group_price\":950}]}",
                IxviLinSettingInfo.class);
        List<Bundle> results = new ArrayList<>();
        Bundle args = new Bundle();
        args.putSerializable("copy_help_sell_setting_info", settings);
        args.putParcelable("help_sell_setting_callback", receiver(results));
        Router.build("copy_help_sell_setting_page").with(args).go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        awaitText(page, "Peach box");

        tap(page.findViewById(R.id.panel_batch_set_button));
        Dialog batch = ShadowDialog.getLatestDialog();
        ((EditText) batch.findViewById(R.id.batchSetInput)).setText("150");
        tap(batch.findViewById(R.id.batchSetSubmit));
        assertToast(": 佣金比例不能超过100%\n");
        assertTrue(batch.isShowing());
        tap(batch.findViewById(R.id.batchSetClose));
        tap(page.findViewById(R.id.panel_confirm_button));

        Bundle result = firstResult(results);
        assertEquals(5, result.getInt("code"));
        IxviLinSettingResultInfo info = (IxviLinSettingResultInfo) result.getSerializable("help_sell_setting_result_info");
        assertEquals(1, info.getMultiLevelIxviLinGoodsConfigList().size());
        assertEquals(Long.valueOf(11), info.getMultiLevelIxviLinGoodsConfigList().get(0).getGoods_id());
        assertEquals(Integer.valueOf(100000), info.getMultiLevelIxviLinGoodsConfigList().get(0).getCommission_rate());
    }

    /** A daily count out of 1 to 30 is refused without a request; removing the rule asks the server and closes. */
    @Test
    public void autoPurchaseRuleRefusesAnOutOfRangeCountAndCanBeRemoved() {
        ApiServer api = ApiServer.current();
        api.answer("/api/purchase/activity/auto_purchase_rule/remove", "{}");
        ArrayList<ActivityItem> items = new ArrayList<>();
        items.add(new ActivityItem(new Gson().fromJson("{\"activity_no\":\"R2\",\"title\":\"Linked pears\","
                + "\"auto_purchase_rule_dto\":{\"hour\":14,\"daily_schedule\":2}}", ActivityInfoNodesItem.class), true, null, null));
        Bundle args = new Bundle();
        args.putString("key_supplier_user_no", "SU2");
        args.putSerializable("key_activity_item_list", items);
        Router.build("setting_auto_urge_order").with(args).go(mainFrame());
        FragmentActivity settings = (FragmentActivity) next();
        awaitText(settings, "14:00");

        ((EditText) settings.findViewById(GroupBuyIds.options_name_input)).setText("31");
        tap(settings.findViewById(GroupBuyIds.options_label_text));
        assertToast("每日提醒次数超出范围");
        assertTrue(api.requests(SET_RULE).isEmpty());
        assertFalse(settings.isFinishing());

        tap(settings.findViewById(GroupBuyIds.options_first_layout));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("{\"supplier_user_no\":\"SU2\",\"activity_no_list\":[\"R2\"]}",
                api.await("/api/purchase/activity/auto_purchase_rule/remove").body);
        assertToast("已关闭自动催单");
        assertTrue(eventually(settings::isFinishing));
    }

    /** A refused help-sell creation shows the server's reason and opens no detail page. */
    @Test
    public void refusedHelpSellCreationShowsTheReasonAndOpensNothing() {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_group/group_query/weak_auth/query_group_info_for_customer",
                "{\"collectionActivityNo\":\"A8\",\"title\":\"Grapes\"}");
        api.answer("/api/ktt_group/activity_operate/generate_activity_no", "{\"success\":true,\"result\":\"N8\"}");
        api.answer(CREATE_HELP_SELL, "{\"activity_no\":\"\",\"error_msg\":\"供货团已结束\"}");
        Router.build("edit_ixvilin").with("ixviLinActivityNo", "A8").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        api.await("/api/ktt_group/activity_operate/generate_activity_no");
        // The supplying group-buy, whose number the creation sends, shows once its answer is in.
        shown(page.getWindow().getDecorView(), "Grapes");

        tap(page.findViewById(R.id.ll_bottom_bar));
        assertTrue(api.await(CREATE_HELP_SELL).body.contains("\"supply_activity_no\":\"A8\""));
        assertToast("供货团已结束");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    /** The square's next page carries the last page's list and request ids, is added below and ends the list. */
    @Test
    public void squareLoadsTheNextPageWithTheLastPagesCursor() {
        ApiServer api = ApiServer.current();
        StringBuilder page1 = new StringBuilder("{\"list_id\":\"L1\",\"request_id\":\"r1\",\"feed_list\":[");
        for (int i = 0; i < 10; i++) {
            page1.append(i == 0 ? "" : ",").append("{\"activity_feeds\":{\"activity_no\":\"P").append(i)
                    .append("\",\"title\":\"Item ").append(i).append("\"}}");
        }
        api.answer(FEEDS, page1.append("]}").toString());
        Router.build("group_buy_list_v2").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        api.await(FEEDS);
        RecyclerView list = page.findViewById(GroupBuyIds.groupBuyRecycler);
        assertEquals(10, (int) eventually(() -> list.getAdapter().getItemCount(), 10));

        api.answer(FEEDS, "{\"list_id\":\"L2\",\"request_id\":\"r2\",\"feed_list\":[{\"activity_feeds\":"
                + "{\"activity_no\":\"P10\",\"title\":\"Item 10\"}}]}");
        // The list was pulled up to its end: the refresh layout calls the page's load-more listener.
        SmartRefreshLayout refresh = page.findViewById(GroupBuyIds.groupBuyRefresh);
        ReflectionHelpers.<OnLoadMoreListener>getField(refresh, "mLoadMoreListener").onLoadMore(refresh);
        // The main frame's own square tabs ask for their first pages too, whenever their tabs come: only a next page carries a cursor.
        awaitRequestWith(api, FEEDS, "\"page_size\":10,\"list_id\":\"L1\",\"previous_request_id\":\"r1\"");
        assertEquals(1, api.requests(FEEDS).stream().filter(r -> r.body.contains("\"list_id\"")).count());
        assertEquals(11, (int) eventually(() -> list.getAdapter().getItemCount(), 11));
        // A page shorter than the page size was the last one.
        assertTrue(eventually(() -> ReflectionHelpers.<Boolean>getField(refresh, "mFooterNoMoreData")));
    }

    /** Ending a running surprise red packet stops it on the server; confirm hands the list back with it ended. */
    @Test
    @SuppressWarnings("unchecked")
    public void endingASurpriseRedPacketStopsItAndHandsBackTheEndedList() {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_group/platform_subsidy/v2/red_packet/stop", "{}");
        ArrayList<RedPacketInfo> packets = new ArrayList<>();
        packets.add(new Gson().fromJson("{\"event_no\":\"E5\",\"status\":0,\"total_budget_amount_desc\":\"50元\",\"total_num\":10}",
                RedPacketInfo.class));
        List<Bundle> results = new ArrayList<>();
        Bundle args = new Bundle();
        args.putSerializable("red_packet_list", packets);
        args.putParcelable("red_packet_callback", receiver(results));
        Router.build("surprise_red_packet_info_page").with(args).go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        View root = page.getWindow().getDecorView();
        awaitText(root, "50元");

        tap(withText(root, "结束"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束"));
        assertEquals("{\"event_no\":\"E5\"}", api.await("/api/ktt_group/platform_subsidy/v2/red_packet/stop").body);
        awaitText(root, "已结束(1)");
        tap(page.findViewById(GroupBuyIds.top_text));
        Bundle result = firstResult(results);
        assertEquals(4, result.getInt("code"));
        List<RedPacketInfo> handed = (List<RedPacketInfo>) result.getSerializable("red_packet_list");
        assertEquals(1, handed.size());
        assertEquals("E5", handed.get(0).getEvent_no());
        assertEquals(Integer.valueOf(1), handed.get(0).getStatus());
        assertTrue(eventually(page::isFinishing));
    }

    /** From the goods square, applying to help sell a leader sends my note and locks the button. */
    @Test
    public void applyingToHelpSellALeaderSendsTheNoteAndLocksTheButton() {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_gateway/square/capt_home_page",
                "{\"nick_name\":\"Leader Chen\",\"is_help_sell\":false,\"show_apply_help_sell\":true}");
        api.answer("/api/ktt_gateway/square/apply_for_ixvilin", "{}");
        Router.build("ixviLinPage").with("user_no", "U7").with("is_from_goods_square", "1").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertEquals("{\"user_no\":\"U7\"}", api.await("/api/ktt_gateway/square/capt_home_page").body);
        View root = page.getWindow().getDecorView();
        TextView apply = (TextView) shown(root, "申请帮卖");

        tap((View) apply.getParent());
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(IdRes2.et_input)).setText(" I sell fruit in Pudong ");
        tap(note.findViewById(IdRes2.btn_confirm));
        assertEquals("{\"target_user_no\":\"U7\",\"remark\":\"I sell fruit in Pudong\"}",
                api.await("/api/ktt_gateway/square/apply_for_ixvilin").body);
        assertTrue(eventually(() -> !((View) apply.getParent()).isEnabled()));
        assertFalse("申请帮卖".contentEquals(apply.getText()));
    }

    /** A keyword search asks the square for that keyword, shows the hits and keeps the word in the history. */
    @Test
    public void searchingTheSquareAsksForTheKeywordAndKeepsItInTheHistory() {
        ApiServer api = ApiServer.current();
        api.answer(FEEDS, "{\"feed_list\":[{\"activity_feeds\":{\"activity_no\":\"S9\",\"title\":\"Flat peaches\"}}],"
                + "\"request_id\":\"r9\"}");
        Router.build("group_buy_search").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        settle();
        ((EditText) page.findViewById(GroupBuyIds.edit_input)).setText(" peach ");
        tap(page.findViewById(GroupBuyIds.edit_label));
        awaitRequestWith(api, FEEDS, "\"keyword\":\"peach\"");
        View root = page.getWindow().getDecorView();
        awaitText(root, "Flat peaches");

        tap(page.findViewById(GroupBuyIds.edit_clear_button));
        assertEquals("", ((EditText) page.findViewById(GroupBuyIds.edit_input)).getText().toString());
        shown(root, "peach");
    }

    /** What a user keeps is theirs: the next user to log in sees none of their searches and is asked about their own mall. */
    @Test
    public void theNextUserToLogInGetsNoneOfTheLastUsersSearchesOrMallAnswer() {
        String check = "/api/ktt_gateway/business/mall/check_create_mall";
        ApiServer api = ApiServer.current();
        api.answer(FEEDS, "{\"feed_list\":[{\"activity_feeds\":{\"activity_no\":\"A2\",\"title\":\"Sweet apricots\","
                + "\"can_one_create_help_sell\":true,\"help_sell_copy_activity\":{\"status\":1}}}],\"request_id\":\"r8\"}");
        answerHelpSell(api, "H2");
        api.answer("/api/ws/ant/user/logout", "{\"success\":true}");
        MainFrameActivity main = mainFrame();
        Router.build("group_buy_search").go(main);
        FragmentActivity search = (FragmentActivity) next();
        settle();
        ((EditText) search.findViewById(GroupBuyIds.edit_input)).setText("plum");
        tap(search.findViewById(GroupBuyIds.edit_label));
        awaitRequestWith(api, FEEDS, "\"keyword\":\"plum\"");
        Router.build("group_buy_list_v2").go(main);
        View square = next().getWindow().getDecorView();
        awaitText(square, "Sweet apricots");
        tap(withText(square, "一键帮卖"));
        api.await(ONE_CLICK);
        settle();
        OrdersAndMineTest.drainStarted();

        Router.build("photo_album_setting").go(main);
        View album = next().findViewById(android.R.id.content);
        OrdersAndMineTest.drainStarted();
        tap(album.findViewById(com.valdanor.kuaituantuan.user_center.R.id.exit_account));
        api.await("/api/ws/ant/user/logout");
        started();
        OrdersAndMineTest.drainStarted();
        api.answer(check, "{\"success\":true,\"result\":false}");
        int checked = api.requests(check).size();
        int created = api.requests(ONE_CLICK).size();
        MainFrameActivity other = mainFrame();
        Router.build("group_buy_search").go(other);
        FragmentActivity again = (FragmentActivity) next();
        settle();
        assertFalse(StartApp.dump(again.getWindow().getDecorView()).contains("plum"));
        Router.build("group_buy_list_v2").go(other);
        View otherSquare = next().getWindow().getDecorView();
        awaitText(otherSquare, "Sweet apricots");
        tap(withText(otherSquare, "一键帮卖"));
        api.await(check, checked + 1);
        settle();
        assertEquals(created, api.requests(ONE_CLICK).size());
    }

    /** Banning a leader from the square's more menu asks the server to ban that owner and reloads the list. */
    @Test
    public void banningALeaderFromTheMoreMenuBansTheOwnerAndReloads() {
        ApiServer api = ApiServer.current();
        api.answer(FEEDS, "{\"feed_list\":[{\"activity_feeds\":{\"activity_no\":\"B1\",\"title\":\"Cheap melons\","
                + "\"owner_user_no\":\"OW1\"}}],\"request_id\":\"rb\"}");
        api.answer("/api/ktt_gateway/help_sell/ban_activity", "{}");
        Router.build("group_buy_list_v2").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        api.await(FEEDS);
        awaitText(page, "Cheap melons");
        settle();
        int asked = api.requests(FEEDS).size();

        tap(page.findViewById(GroupBuyIds.item_more));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(withText(menu.getContentView(), "不看TA的团购"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("{\"op\":1,\"owner_user_no\":\"OW1\"}", api.await("/api/ktt_gateway/help_sell/ban_activity").body);
        assertTrue(request(api, FEEDS, asked + 1).startsWith("{\"sort_type\":0,\"keyword\":\"\",\"page_size\":10}"));
        assertEquals(asked + 1, api.requests(FEEDS).size());
    }

    /** A multi-SKU goods item is priced per SKU on its own page; the prices go into the created help-sell. */
    @Test
    public void multiSkuPricesSetOnTheirPageGoIntoTheCreatedHelpSell() {
        ApiServer api = ApiServer.current();
        api.answer("/api/ktt_group/group_query/weak_auth/query_group_info_for_customer",
                "{\"collectionActivityNo\":\"A6\",\"title\":\"Tea\",\"supplyTypeList\":[2]}");
        api.answer("/api/ktt_group/group_query/weak_auth/query_group_goods_for_customer_edit",
                "{\"goods_info_with_sku_vo_list\":[{\"goods_id\":61,\"goods_name\":\"Green tea\",\"min_on_sale_normal_price\":1000,"
                + "\"max_on_sale_normal_price\":2000,\"sku_list\":[{\"sku_id\":611,\"price\":1000},{\"sku_id\":612,\"price\":2000}]}]}");
        api.answer("/api/ktt_group/activity_operate/generate_activity_no", "{\"success\":true,\"result\":\"N6\"}");
        api.answer(CREATE_HELP_SELL, "{\"activity_no\":\"N6\"}");
        Router.build("edit_ixvilin").with("ixviLinActivityNo", "A6").go(mainFrame());
        FragmentActivity edit = (FragmentActivity) next();
        api.await("/api/ktt_group/activity_operate/generate_activity_no");
        tap(shown(edit.getWindow().getDecorView(), "10-20"));

        FragmentActivity skus = (FragmentActivity) next();
        RecyclerView rows = skus.findViewById(R.id.rv_sku_list);
        assertEquals(2, (int) eventually(rows::getChildCount, 2));
        ((EditText) rows.getChildAt(0).findViewById(GroupBuyIds.et_sku_price)).setText("12");
        ((EditText) rows.getChildAt(1).findViewById(GroupBuyIds.et_sku_price)).setText("22.5");
        tap(skus.findViewById(R.id.tv_done));
        assertTrue(eventually(skus::isFinishing));
        shown(edit.getWindow().getDecorView(), "12-22.5");

        tap(edit.findViewById(R.id.ll_bottom_bar));
        assertTrue(api.await(CREATE_HELP_SELL).body.contains("\"help_sell_goods_price_list\":[{\"goods_id\":61,"
                + "\"help_sell_sku_price_list\":[{\"sku_id\":611,\"selling_price\":1200},{\"sku_id\":612,\"selling_price\":2250}]}]"));
    }

    /** Pinning my group-buy asks the server to top it and reloads; deleting it asks the server and drops the row. */
    @Test
    public void pinningAndDeletingMyGroupBuyGoToTheServer() {
        ApiServer api = ApiServer.current();
        api.answer(MINE, "{\"activity_feeds\":[{\"activity_no\":\"M2\",\"title\":\"My figs\",\"status\":1,\"sort\":0}],\"total\":1}");
        api.answer("/api/ktt_group/activity_operate/top", "{\"success\":true,\"result\":true}");
        api.answer("/api/ktt_group/activity/group/delete", "{\"success\":true,\"result\":true}");
        Router.build("my_ktt_group_management_page").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        api.await(MINE);
        View root = page.getWindow().getDecorView();
        awaitText(root, "My figs");
        settle();
        int asked = api.requests(MINE).size();
        api.answer(MINE, "{\"activity_feeds\":[{\"activity_no\":\"M2\",\"title\":\"My figs\",\"status\":1,\"sort\":1}],\"total\":1}");

        tap(page.findViewById(GroupBuyIds.groupBuyMoreAction));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "置顶"));
        assertEquals("{\"activity_no\":\"M2\",\"is_top\":1}", api.await("/api/ktt_group/activity_operate/top").body);
        request(api, MINE, asked + 1);
        // The reloaded list comes back on another thread and would bring the row back after the delete: it shows the pin first.
        assertTrue(eventually(() -> page.findViewById(GroupBuyIds.groupBuyItemTitleTag1).isShown()));
        settle();
        assertEquals(asked + 1, api.requests(MINE).size());

        tap(page.findViewById(GroupBuyIds.groupBuyMoreAction));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除团"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("{\"activity_no\":\"M2\"}", api.await("/api/ktt_group/activity/group/delete").body);
        assertTrue(eventually(() -> !StartApp.dump(root).contains("My figs")));
    }

    /** My suppliers list each supplier; changing one's pay type tells the server and shows the new type. */
    @Test
    public void changingASuppliersPayTypeUpdatesItOnTheServer() {
        ApiServer api = ApiServer.current();
        api.answer("/api/supplier/user/query_my_supplier", "{\"total\":1,\"has_more\":false,\"my_supplier_volist\":"
                + "[{\"user_no\":\"SU1\",\"nickname\":\"Orchard Sun\",\"pay_type\":0}]}");
        api.answer("/api/ktt_gateway/supplier/update_pay_type", "{}");
        Router.build("my_supplier_list").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        assertEquals("{\"page_no\":1,\"page_size\":10,\"keyword\":\"\"}",
                api.await("/api/supplier/user/query_my_supplier").body);
        View root = page.getWindow().getDecorView();
        assertTrue(awaitText(root, "Orchard Sun").contains("先发货后付款"));

        tap(page.findViewById(GroupBuyIds.tv_pay_type));
        tap((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "先付款后发货").getParent().getParent());
        assertEquals("{\"target_user_no\":\"SU1\",\"pay_type\":1}", api.await("/api/ktt_gateway/supplier/update_pay_type").body);
        assertTrue(eventually(() -> !StartApp.dump(root).contains("先发货后付款")));
        assertTrue(StartApp.dump(root).contains("先付款后发货"));
    }

    /** Orders of chosen linked group-buys are pushed to the supplier by participant range; progress is polled to the end. */
    @Test
    public void pushingOrdersToASupplierSendsTheRangesAndPollsTheProgress() {
        ApiServer api = ApiServer.current();
        api.answer(RELATE, "{\"total\":1,\"has_more\":false,\"group_info_node_list\":"
                + "[{\"activity_no\":\"R1\",\"title\":\"Linked apples\",\"is_bind\":true,\"start_participate_no\":5}]}");
        api.answer("/api/purchase/order/push", "{\"ticket_id\":\"T1\",\"act_num\":1}");
        api.answer("/api/purchase/order/push/push_progress", "{\"ticket_id\":\"T1\",\"status\":1}");
        Router.build("urge_order_detail").with("key_supplier_user_no", "SU1").with("key_supplier_name", "Orchard Sun")
                .go(mainFrame());
        FragmentActivity detail = (FragmentActivity) next();
        api.await(RELATE);
        awaitText(detail, "Linked apples");
        tap(detail.findViewById(GroupBuyIds.detail_second_layout));
        tap(detail.findViewById(GroupBuyIds.detail_title_text));

        FragmentActivity push = (FragmentActivity) next();
        awaitText(push, "Orchard Sun");
        EditText start = push.findViewById(GroupBuyIds.et_start_no);
        assertEquals("5", start.getText().toString());
        start.setText("8");
        ((EditText) push.findViewById(GroupBuyIds.et_end_no)).setText("20");
        tap(push.findViewById(GroupBuyIds.tv_push_order));
        assertEquals("{\"purchase_pay_info_supplier_request\":{\"supplier_user_no\":\"SU1\",\"activity_node_request_list\":"
                + "[{\"activity_no\":\"R1\",\"supply_participate_no_high\":20,\"supply_participate_no_low\":8}]},"
                + "\"supplier_user_no\":\"SU1\"}", api.await("/api/purchase/order/push").body);
        assertEquals("{\"ticket_id\":\"T1\"}", api.await("/api/purchase/order/push/push_progress").body);
        assertToast("推单完成");
    }

    /** An end number typed in one row is not pushed for a later row whose holder the list recycles. */
    @Test
    public void anEndNumberTypedInOneRowIsPushedForThatRowOnly() {
        ApiServer api = ApiServer.current();
        StringBuilder nodes = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            nodes.append(i == 0 ? "" : ",").append("{\"activity_no\":\"R").append(i).append("\",\"title\":\"Linked ").append(i).append("\"}");
        }
        api.answer(RELATE, "{\"total\":20,\"has_more\":false,\"group_info_node_list\":[" + nodes + "]}");
        api.answer("/api/purchase/order/push", "{\"ticket_id\":\"T1\",\"act_num\":20}");
        api.answer("/api/purchase/order/push/push_progress", "{\"ticket_id\":\"T1\",\"status\":1}");
        Router.build("urge_order_detail").with("key_supplier_user_no", "SU1").with("key_supplier_name", "Orchard Sun")
                .go(mainFrame());
        FragmentActivity detail = (FragmentActivity) next();
        awaitText(detail, "Linked 0");
        tap(detail.findViewById(GroupBuyIds.detail_second_layout));
        tap(detail.findViewById(GroupBuyIds.detail_title_text));

        FragmentActivity push = (FragmentActivity) next();
        awaitText(push, "Linked 0");
        ((EditText) push.findViewById(GroupBuyIds.et_end_no)).setText("20");
        RecyclerView list = push.findViewById(GroupBuyIds.rv_push_order_list);
        list.scrollBy(0, 100000);
        awaitText(push, "Linked 19");
        tap(push.findViewById(GroupBuyIds.tv_push_order));
        String body = api.await("/api/purchase/order/push").body;
        assertTrue(body, body.contains("{\"activity_no\":\"R0\",\"supply_participate_no_high\":20,"));
        assertEquals(body, 1, body.split("supply_participate_no_high").length - 1);
    }

    /** Picking the to-ship status in the purchase orders' ship filter asks for orders still to ship. */
    @Test
    public void purchaseOrdersFilteredByShipStatusAskForThoseToShip() {
        ApiServer api = ApiServer.current();
        api.answer(PURCHASE_ORDERS, "{\"total\":0,\"parent_item_order_list\":[]}");
        Router.build("purchase_order_list").go(mainFrame());
        FragmentActivity page = (FragmentActivity) next();
        api.await(PURCHASE_ORDERS);
        settle();
        View root = page.getWindow().getDecorView();
        int asked = api.requests(PURCHASE_ORDERS).size();
        tap((View) shown(root, "全部物流状态").getParent());
        Dialog ship = ShadowDialog.getLatestDialog();
        tap((View) withText(ship.getWindow().getDecorView(), "待发货").getParent().getParent());
        tap(ship.findViewById(GroupBuyIds.confirm));
        assertTrue(request(api, PURCHASE_ORDERS, asked + 1).contains("\"pur_parent_item_order_status\":1"));
        awaitText(root, "待发货");
    }

    private static final String FEEDS = "/api/ktt_rec/mai_mai_photo/query_home_page_help_sell_feed_list";

    /** Waits up to thirty seconds for a request to the path whose body holds the text. */
    private static void awaitRequestWith(ApiServer api, String path, String text) {
        assertTrue("no request to " + path + " with " + text,
                eventually(() -> api.requests(path).stream().anyMatch(r -> r.body.contains(text))));
    }

    /** Waits up to thirty seconds for the path's number-th request; returns its body. */
    private static String request(ApiServer api, String path, int number) {
        assertTrue(number + " requests to " + path, eventually(() -> api.requests(path).size() >= number));
        return api.requests(path).get(number - 1).body;
    }

    /** Waits up to thirty seconds for the first result handed back to the receiver. */
    private static Bundle firstResult(List<Bundle> results) {
        assertTrue("no result was handed back", eventually(() -> !results.isEmpty()));
        return results.get(0);
    }
}
