package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.albumFeeds;
import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitStart;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitText;
import static com.valdanor.kuaituantuan.LaunchFlowTest.deviceMedia;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.find;
import static com.valdanor.kuaituantuan.LaunchFlowTest.listItem;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.pick;
import static com.valdanor.kuaituantuan.LaunchFlowTest.receiver;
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
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.common.customview.Toolbar;
import com.valdanor.kuaituantuan.data.service.CategoryVo;
import com.valdanor.kuaituantuan.data.service.Label;
import com.valdanor.kuaituantuan.data.service.MomentInfo;
import com.valdanor.kuaituantuan.goods_publish.PublishMomentFragment;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.talvivex.FeedsHomeFragment;
import com.valdanor.kuaituantuan.talvivex.PersonalTagDetailFragment;
import com.valdanor.kuaituantuan.talvivex.R;
import com.valdanor.kuaituantuan.talvivex.TalviVexDetailFragment;
import com.valdanor.kuaituantuan.talvivex.TalviVexPersonalFragment;
import com.valdanor.router.Router;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.info.LoginSession;
import app.talvivex.ui.TalviVexTabBinding;

import server.ApiServer;

/** The feeds and album pages, each opened by its route from the main frame. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** With recommendations turned off, the flow leaves out moments of recommended albums. */
    @Test
    public void feedsFlowLeavesOutRecommendedAlbumsWhenTurnedOff() throws Exception {
        MainFrameActivity main = mainFrame();
        MMKV setting = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
        setting.encodeBoolean("open_recommend_status", false);
        try {
            String path = "/api/feeds/query";
            ApiServer.current().answer(path, "{\"feeds_moments_volist\":[{\"moments_info\":{\"moments_id\":\"r1\","
                    + "\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Recommended plums\"}},"
                    + "\"feeds_user\":{\"uin\":\"r\",\"name\":\"Stranger\",\"user_tag_list\":[{\"type\":100}]}},"
                    + "{\"moments_info\":{\"moments_id\":\"f1\",\"publish_at\":1764000000000,"
                    + "\"moments_desc\":{\"content\":\"Followed figs\"}},\"feeds_user\":{\"uin\":\"f\",\"name\":\"Friend\","
                    + "\"user_tag_list\":[{\"type\":1}]}}],\"has_more\":false}");
            View page = albumFeeds(main);
            String shown = awaitText(page, "Followed figs");
            assertFalse(shown, shown.contains("Recommended plums"));
        } finally {
            setting.encodeBoolean("open_recommend_status", true);
        }
    }

    /** When the flow stops at its end, it asks for the next page after the last key and adds that page. */
    @Test
    public void feedsFlowLoadsTheNextPageAtItsEnd() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/feeds/query";
        ApiServer.current().answer(path, "{\"feeds_moments_volist\":[{\"moments_info\":{\"moments_id\":\"p1\","
                + "\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"First page pears\"}},"
                + "\"feeds_user\":{\"uin\":\"u1\",\"name\":\"Pear Farm\"}}],\"has_more\":true,\"last_key\":\"key-1\"}");
        View page = albumFeeds(main);
        awaitText(page, "First page pears");
        ShadowLooper.idleMainLooper();
        int before = ApiServer.current().requests(path).size();
        ApiServer.current().answer(path, "{\"feeds_moments_volist\":[{\"moments_info\":{\"moments_id\":\"p2\","
                + "\"publish_at\":1764000000000,\"moments_desc\":{\"content\":\"Second page plums\"}},"
                + "\"feeds_user\":{\"uin\":\"u1\",\"name\":\"Pear Farm\"}}],\"has_more\":false}");
        RecyclerView list = (RecyclerView) listItem(page, "First page pears").getParent();
        // The list is dragged and comes to rest at its end.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, 1));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, 0));
        assertTrue(ApiServer.current().await(path, before + 1).get(before).body.contains("\"last_row_key\":\"key-1\""));
        String shown = awaitText(page, "Second page plums");
        assertTrue(shown, shown.contains("First page pears"));
    }

    /** A moment opened from the flow and deleted on its detail page is deleted and leaves the flow. */
    @Test
    public void momentDeletedOnItsDetailLeavesTheFlow() throws Exception {
        MainFrameActivity main = mainFrame();
        String delete = "/api/ws_shop/moments/delete";
        ApiServer.current().answer(delete, "{}");
        ApiServer.current().answer("/api/feeds/query", "{\"feeds_moments_volist\":[{\"moments_info\":{\"moments_id\":\"d1\","
                + "\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Old walnuts\"}},"
                + "\"feeds_user\":{\"uin\":\"u1\",\"name\":\"Nut Farm\"}},{\"moments_info\":{\"moments_id\":\"k1\","
                + "\"publish_at\":1764000000000,\"moments_desc\":{\"content\":\"New almonds\"}},"
                + "\"feeds_user\":{\"uin\":\"u1\",\"name\":\"Nut Farm\"}}],\"has_more\":false}");
        View page = albumFeeds(main);
        awaitText(page, "Old walnuts");
        tap(listItem(page, "Old walnuts"));
        Intent detail = started();
        assertEquals("d1", detail.getStringExtra("moment_id"));
        ((ResultReceiver) detail.getParcelableExtra("callback")).send(2, new Bundle());
        assertTrue(ApiServer.current().await(delete).body.contains("\"moments_id\":\"d1\""));
        eventually(() -> !StartApp.dump(page).contains("Old walnuts"));
        String shown = StartApp.dump(page);
        assertTrue(shown, !shown.contains("Old walnuts") && shown.contains("New almonds"));
    }

    /** The moment detail asks for its moment and shows the server's text and poster. */
    @Test
    public void momentDetailShowsTheServersMoment() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/moments/dtl";
        ApiServer.current().answer(path, "{\"moments_info\":{\"moments_id\":\"m8\",\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"Sweet cherries\"}},\"feeds_user\":{\"uin\":\"u8\",\"name\":\"Hill Farm\"},"
                + "\"moments_contact\":{\"is_owner\":false,\"has_trans\":false}}");
        Router.build("moment_detail").with("moment_id", "m8").go(main);
        Activity page = next();
        assertTrue(ApiServer.current().await(path).body.contains("\"moments_id\":\"m8\""));
        String shown = awaitText(page, "Sweet cherries");
        assertTrue(shown, shown.contains("Hill Farm"));
    }

    /** The home tab offers group-buys and album feeds; its feeds flow lists the followed albums' moments. */
    @Test
    public void homeTabSwitchesToTheFeedsFlow() throws Exception {
        ApiServer.current().answer("/api/feeds/query", "{\"feeds_moments_volist\":[{\"moments_info\":{"
                + "\"moments_id\":\"m9\",\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Juicy peaches\"}},"
                + "\"feeds_user\":{\"uin\":\"u9\",\"name\":\"Valley Shop\"}}],\"has_more\":false}");
        MainFrameActivity main = mainFrame();
        FeedsHomeFragment home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedsHomeFragment) {
                home = (FeedsHomeFragment) fragment;
            }
        }
        TalviVexTabBinding tabs = TalviVexTabBinding.bind(home.getView());
        assertEquals(2, tabs.tabLayout.getTabCount());
        assertEquals("团购", tabs.tabLayout.getTabAt(0).getText().toString());
        assertEquals("相册动态", tabs.tabLayout.getTabAt(1).getText().toString());
        tabs.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.viewPager.getCurrentItem());
        assertTrue(ApiServer.current().await("/api/feeds/query").body.contains("\"feeds_show_type\":0"));
        awaitText(main, "Juicy peaches");
    }

    /** A keyword search sends the word and lists the moments that the server found. */
    @Test
    public void searchSendsTheKeywordAndListsTheHits() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/feeds/search";
        ApiServer.current().answer(path, "{\"feeds_moments_search_vos\":[{\"moments_info\":{\"moments_id\":\"m3\","
                + "\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Green tea gift box\"}},"
                + "\"feeds_user\":{\"uin\":\"u3\",\"name\":\"Tea House\"}}],\"hits_num\":1,\"has_more\":false}");
        tap(albumFeeds(main).findViewById(R.id.default_hot_word));
        Activity page = next();
        ((EditText) page.findViewById(R.id.search_input)).setText("tea");
        tap(page.findViewById(R.id.search_btn));
        assertTrue(ApiServer.current().await(path).body.contains("\"key_word\":\"tea\""));
        String shown = awaitText(page, "Green tea gift box");
        assertTrue(shown, shown.contains("1条"));
    }

    /** A search inside one album asks the album search and shows the album owner on each hit and a capped count. */
    @Test
    public void albumSearchShowsTheOwnerAndACappedCount() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/ws_shop/shop_query/moments_search";
        ApiServer.current().answer(path, "{\"moments_node_list\":[{\"moments_info\":{\"moments_id\":\"m3\","
                + "\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Oolong tea\"}},"
                + "\"moments_user\":{\"uin\":\"u3\",\"name\":\"Tea House\"}}],\"total\":150,\"has_more\":true}");
        Router.build("feeds_flow_search").with("FEEDS_SEARCH_KEY_UIN", "u3").go(main);
        Activity page = next();
        ((EditText) page.findViewById(R.id.search_input)).setText("tea");
        tap(page.findViewById(R.id.search_btn));
        String body = ApiServer.current().await(path).body;
        assertTrue(body, body.contains("\"key_words\":\"tea\"") && body.contains("\"uin\":\"u3\""));
        assertTrue(ApiServer.current().requests("/api/feeds/search").isEmpty());
        String shown = awaitText(page, "Oolong tea");
        assertTrue(shown, shown.contains("Tea House") && shown.contains("99+条"));
    }

    /** Searched words are kept newest first without repeats, and a kept word searches again when tapped. */
    @Test
    public void searchHistoryKeepsWordsNewestFirstAndSearchesAgain() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/feeds/search";
        ApiServer.current().answer(path, "{\"feeds_moments_search_vos\":[],\"hits_num\":0,\"has_more\":false}");
        Router.build("feeds_flow_search").go(main);
        Activity page = next();
        List<List<String>> shownAfter = Arrays.asList(Arrays.asList("tea"), Arrays.asList("plum", "tea"), Arrays.asList("tea", "plum"));
        for (List<String> history : shownAfter) {
            ((EditText) page.findViewById(R.id.search_input)).setText(history.get(0));
            int before = ApiServer.current().requests(path).size();
            tap(page.findViewById(R.id.search_btn));
            ApiServer.current().await(path, before + 1);
            // The word is kept after the answer, on another thread: the next search waits for it.
            assertEquals(history, eventually(() -> historyWords(page), history));
        }
        // The loading dialog closes only once the last word is saved.
        assertTrue(eventually(() -> !(ShadowDialog.getLatestDialog() instanceof KttProgressDialog) || !ShadowDialog.getLatestDialog().isShowing()));
        Router.build("feeds_flow_search").go(main);
        Activity again = next();
        assertNotNull("the history's clear control shows nothing", ((ImageView) again.findViewById(R.id.clear_history)).getDrawable());
        assertEquals(Arrays.asList("tea", "plum"), historyWords(again));
        tap(((ViewGroup) again.findViewById(R.id.search_history_words)).getChildAt(1));
        List<ApiServer.Request> sent = ApiServer.current().await(path, 4);
        assertTrue(sent.get(3).body, sent.get(3).body.contains("\"key_word\":\"plum\""));
    }

    private static List<String> historyWords(Activity page) {
        ViewGroup words = page.findViewById(R.id.search_history_words);
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < words.getChildCount(); i++) {
            kept.add(((TextView) words.getChildAt(i)).getText().toString());
        }
        return kept;
    }

    /** Another user's album shows that user's header from the server and the moments of the album. */
    @Test
    public void albumPageShowsTheUsersHeaderAndMoments() throws Exception {
        MainFrameActivity main = mainFrame();
        String home = "/api/ws/user/personal_home_page/query";
        String moments = "/api/ws_shop/shop_query/moments";
        ApiServer.current().answer(home, "{\"uin\":\"u5\",\"avatar\":\"\",\"nickname\":\"Lake Fishery\","
                + "\"introduction\":\"Fresh fish daily\",\"is_follow\":false,\"goods_cnt\":\"12\","
                + "\"fuzzy_follow_cnt\":\"3\",\"fuzzy_fans_cnt\":\"40\"}");
        ApiServer.current().answer(moments, "{\"moments_node_list\":[{\"moments_info\":{\"moments_id\":\"m5\","
                + "\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Silver carp\"}}}],"
                + "\"total\":1,\"has_more\":false}");
        // The album's pages share one load result: a failed image or video list would hide this page too.
        for (String list : new String[] {"image", "video"}) {
            ApiServer.current().answer("/api/ws_shop/shop_query/" + list, "{\"moments_node_list\":[],\"total\":0,\"has_more\":false}");
        }
        Router.build("album_main").with("uin", "u5").go(main);
        Activity page = next();
        assertTrue(ApiServer.current().await(home).body.contains("\"target_uin\":\"u5\""));
        assertTrue(ApiServer.current().await(moments).body.contains("\"uin\":\"u5\""));
        // The header and the moments come from two answers, each handled on its own thread.
        awaitText(page, "Lake Fishery");
        String shown = awaitText(page, "Silver carp");
        assertTrue(shown, shown.contains("Lake Fishery") && shown.contains("商品 12  关注 3  粉丝 40"));
    }

    /** The album's label tab lists the album's labels, and a label opens its moments page. */
    @Test
    public void albumLabelTabOpensALabelsPage() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/ws_shop/moments/label/category/list_for_query";
        ApiServer.current().answer(path, "{\"category_volist\":[{\"category_id\":1,\"category_name\":\"Fruit\","
                + "\"label_volist\":[{\"label_id\":\"l1\",\"label_name\":\"Apples\"},"
                + "{\"label_id\":\"l2\",\"label_name\":\"Pears\"}]}],\"total\":1}");
        // The album's pages share one load result: a failed list would hide the label page.
        for (String list : new String[] {"moments", "image", "video"}) {
            ApiServer.current().answer("/api/ws_shop/shop_query/" + list, "{\"moments_node_list\":[],\"total\":0,\"has_more\":false}");
        }
        Router.build("album_main").with("uin", "u5").go(main);
        Activity page = next();
        TabLayout tabs = page.findViewById(R.id.personal_tabs);
        assertEquals(Arrays.asList("全部", "标签", "相册"), tabTexts(tabs));
        tabs.getTabAt(1).select();
        assertTrue(ApiServer.current().await(path).body.contains("\"uin\":\"u5\""));
        awaitText(page, "Pears");
        tap(withText(page.getWindow().getDecorView(), "Pears"));
        Intent label = started();
        assertEquals(PersonalTagDetailFragment.class.getName(), label.getStringExtra("target"));
        assertEquals("u5", label.getStringExtra("FEEDS_MOMENT_POST_UIN"));
        assertEquals("l2", ((Label) label.getSerializableExtra("label")).getLabelId());
    }

    /** The own album offers publishing and a group-buy tab that lists the user's group-buys; one opens its activity page. */
    @Test
    public void ownAlbumGroupBuyTabOpensTheActivity() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/ws_shop/ktt_group/query_activity_list_with_moments";
        ApiServer.current().answer(path, "{\"activity_feeds_list\":[{\"activity_no\":\"A100\","
                + "\"activity_title\":\"Dragon fruit week\",\"created_at\":\"1765000000000\"}]}");
        for (String list : new String[] {"moments", "image", "video"}) {
            ApiServer.current().answer("/api/ws_shop/shop_query/" + list, "{\"moments_node_list\":[],\"total\":0,\"has_more\":false}");
        }
        ApiServer.current().answer("/api/ws/user/personal_home_page/query", "{\"uin\":\"" + LoginSession.getUin() + "\",\"nickname\":\"My Orchard\"}");
        Router.build("album_main").go(main);
        Activity page = next();
        TabLayout tabs = page.findViewById(R.id.personal_tabs);
        assertEquals(Arrays.asList("全部", "团购", "标签", "相册"), tabTexts(tabs));
        awaitText(page, "My Orchard");
        assertEquals("发布", ((TextView) page.findViewById(R.id.personal_action)).getText().toString());
        tabs.getTabAt(1).select();
        assertTrue(ApiServer.current().await(path).body.contains("\"uin\":\"" + LoginSession.getUin() + "\""));
        awaitText(page, "Dragon fruit week");
        tap(listItem(page.getWindow().getDecorView(), "Dragon fruit week").findViewById(R.id.personal_group_buy_root_view));
        Intent activity = started();
        assertTrue(activity.getStringExtra("url"),
                activity.getStringExtra("url").contains("/wsa_chain_detail.html?collection_activity_no=A100"));
    }

    /** A label category opens a tab per label after an "all" tab that asks for every label; the owner's unclassified labels get no "all" tab. */
    @Test
    public void labelCategoryPagesHaveAnAllTabExceptOwnUnclassified() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/ws_shop/shop_query/moments_search";
        ApiServer.current().answer(path, "{\"moments_node_list\":[],\"total\":0,\"has_more\":false}");
        String labels = "\"label_volist\":[{\"label_id\":\"l1\",\"label_name\":\"Apples\"},"
                + "{\"label_id\":\"l2\",\"label_name\":\"Pears\"}]}";
        Router.build("label_detail_list").with("FEEDS_MOMENT_POST_UIN", "u6")
                .with("tags", new Gson().fromJson("{\"category_id\":1,\"category_name\":\"Fruit\"," + labels, CategoryVo.class))
                .go(main);
        Activity page = next();
        String body = ApiServer.current().await(path).body;
        assertTrue(body, body.contains("\"label_ids\":[\"l1\",\"l2\"]"));
        assertEquals(Arrays.asList("全部", "Apples", "Pears"), tabTexts(page.findViewById(R.id.tabLayout)));

        Router.build("label_detail_list").with("FEEDS_MOMENT_POST_UIN", LoginSession.getUin())
                .with("tags", new Gson().fromJson("{\"category_id\":-1,\"category_name\":\"未分类\"," + labels, CategoryVo.class))
                .go(main);
        Activity own = next();
        assertEquals(Arrays.asList("Apples", "Pears"), tabTexts(own.findViewById(R.id.tabLayout)));
    }

    private static List<String> tabTexts(TabLayout tabs) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return texts;
    }

    /** Buying from a moment's viewer adds the chosen quantity, plus what the cart holds, to the cart. */
    @Test
    public void purchaseWindowAddsTheChosenQuantityToTheCart() throws Exception {
        MainFrameActivity main = mainFrame();
        String cart = "/api/ws/user/shopping_cart/query";
        String upsert = "/api/ws/user/shopping_cart/batch_upsert_goods";
        ApiServer.current().answer(cart, "{\"shopping_cart_info_list\":[{\"goods_list\":[{\"goods_id\":41,"
                + "\"sku_list\":[{\"goods_id\":41,\"sku_id\":411,\"amount\":3}]}]}]}");
        ApiServer.current().answer(upsert, "{}");
        MomentInfo moment = momentOnSale();
        Router.build("feeds_flow_image_viewer").with("KEY_MOMENT_INFO", moment).go(main);
        Activity page = next();
        tap(page.findViewById(R.id.purchase_btn));
        Dialog window = ShadowDialog.getLatestDialog();
        ApiServer.current().await(cart);
        String shown = awaitText(window.getWindow().getDecorView(), "已加购3件");
        // The list of chosen packages stays folded away until the summary bar opens it.
        assertFalse(shown, shown.contains("暂无可选商品"));
        assertNotNull("the + control shows nothing", ((ImageView) window.findViewById(R.id.add_btn)).getDrawable());
        tap(window.findViewById(R.id.add_btn));
        tap(window.findViewById(R.id.add_cart));
        String body = ApiServer.current().await(upsert).body;
        assertEquals("{\"goods_list\":[{\"goods_id\":41,\"sku_id\":411,\"moments_id\":\"m4\",\"amount\":5}]}", body);
    }

    /** Following from another user's album sends the follow and shows the album as followed. */
    @Test
    public void followingFromAnAlbumShowsItFollowed() throws Exception {
        MainFrameActivity main = mainFrame();
        String home = "/api/ws/user/personal_home_page/query";
        String follow = "/api/ws/user/follow";
        String other = "{\"uin\":\"u5\",\"avatar\":\"\",\"nickname\":\"Lake Fishery\",\"is_follow\":%s}";
        ApiServer.current().answer(home, String.format(other, "false"));
        ApiServer.current().answer(follow, "{}");
        Router.build("album_main").with("uin", "u5").go(main);
        Activity page = next();
        awaitText(page, "Lake Fishery");
        TextView action = page.findViewById(R.id.personal_action);
        assertEquals("关注", action.getText().toString());
        ApiServer.current().answer(home, String.format(other, "true"));
        tap(action);
        assertTrue(ApiServer.current().await(follow).body.contains("\"owner_uin\":\"u5\""));
        awaitText(page, "已关注");
    }

    /** Buying now needs a quantity, then opens the order page with the chosen goods. */
    @Test
    public void buyNowOpensTheOrderPageWithTheChosenGoods() throws Exception {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws/user/shopping_cart/query", "{\"shopping_cart_info_list\":[]}");
        Router.build("feeds_flow_image_viewer").with("KEY_MOMENT_INFO", momentOnSale()).go(main);
        Activity page = next();
        assertNotNull("the viewer's back control shows nothing", ((ImageView) page.findViewById(R.id.image_menu)).getDrawable());
        tap(page.findViewById(R.id.purchase_btn));
        Dialog window = ShadowDialog.getLatestDialog();
        assertNotNull("the - control shows nothing", ((ImageView) window.findViewById(R.id.minus_btn)).getDrawable());
        tap(window.findViewById(R.id.minus_btn));
        tap(window.findViewById(R.id.pay_now));
        assertToast("请选择购买数量");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(window.findViewById(R.id.add_btn));
        tap(window.findViewById(R.id.add_btn));
        tap(window.findViewById(R.id.pay_now));
        Intent order = started();
        String url = Uri.decode(order.getStringExtra("url"));
        assertTrue(url, url.contains("/wsa_place_an_order.html?goods_list={\"goods_list\":[{\"goods_id\":41,"
                + "\"goods_number\":2,\"moments_id\":\"m4\",\"sku_id\":411}]}"));
        assertTrue(eventually(() -> !window.isShowing()));
    }

    /** The owner edits a moment on the publish page; its result reloads the moment and goes on to the opener. */
    @Test
    public void ownerEditsTheMomentAndTheResultGoesBackToTheOpener() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/moments/dtl";
        String update = "/api/ws_shop/moments/update";
        String moment = "{\"moments_info\":{\"moments_id\":\"m1\",\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"My own jam\"}},\"feeds_user\":{\"uin\":\"" + LoginSession.getUin()
                + "\",\"name\":\"Me\"},\"moments_contact\":{\"is_owner\":true}}";
        ApiServer.current().answer(path, moment);
        ApiServer.current().answer("/api/ws_shop/moments/query_detail", moment);
        ApiServer.current().answer(update, "{}");
        List<Bundle> results = new ArrayList<>();
        Router.build("moment_detail").with("moment_id", "m1").with("callback", receiver(results)).go(main);
        Activity page = next();
        awaitText(page, "My own jam");
        TextView edit = page.findViewById(R.id.left_button);
        assertEquals("编辑", edit.getText().toString());
        assertEquals("分享", ((TextView) page.findViewById(R.id.right_button)).getText().toString());
        tap(edit);
        Activity publish = next();
        assertEquals(PublishMomentFragment.class.getName(), publish.getIntent().getStringExtra("target"));
        EditText desc = publish.findViewById(R.id.publish_desc);
        assertEquals("My own jam", eventually(() -> desc.getText().toString(), "My own jam"));
        desc.setText("My own jam, less sugar");
        tap(publish.findViewById(R.id.submitBtn));
        String body = ApiServer.current().await(update).body;
        assertTrue(body, body.contains("\"moments_id\":\"m1\"") && body.contains("less sugar"));
        ApiServer.current().await(path, 2);
        assertEquals(1, (int) eventually(results::size, 1));
        assertEquals(3, results.get(0).getInt("code"));
    }

    /** The owner's edit of a moment whose stock is left alone sends no change of stock. */
    @Test
    public void ownersEditThatKeepsTheStockSendsNoStockChange() throws Exception {
        MainFrameActivity main = mainFrame();
        String update = "/api/ws_shop/moments/update";
        String moment = "{\"moments_info\":{\"moments_id\":\"m2\",\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"Plum jam\"},\"moments_goods_info_list\":[{\"goods_name\":\"Plum jam\","
                + "\"sku_list\":[{\"sku_id\":21,\"quantity\":20,\"quantity_type\":0}]}]},\"feeds_user\":{\"uin\":\""
                + LoginSession.getUin() + "\",\"name\":\"Me\"},\"moments_contact\":{\"is_owner\":true}}";
        ApiServer.current().answer("/api/moments/dtl", moment);
        ApiServer.current().answer("/api/ws_shop/moments/query_detail", moment);
        ApiServer.current().answer(update, "{}");
        Router.build("moment_detail").with("moment_id", "m2").go(main);
        Activity page = next();
        awaitText(page, "Plum jam");
        tap(page.findViewById(R.id.left_button));
        Activity publish = next();
        EditText desc = publish.findViewById(R.id.publish_desc);
        assertEquals("Plum jam", eventually(() -> desc.getText().toString(), "Plum jam"));
        tap(publish.findViewById(R.id.submitBtn));
        JSONObject sku = new JSONObject(ApiServer.current().await(update).body)
                .getJSONObject("goods_resource").getJSONArray("sku_list").getJSONObject(0);
        assertEquals(21, sku.getLong("sku_id"));
        assertEquals(0, sku.getLong("quantity_delta"));
    }

    /** "transferred" on another user's moment opens the user's own copy, and says so when the copy can't be found. */
    @Test
    public void transferredMomentOpensTheOwnCopy() throws Exception {
        MainFrameActivity main = mainFrame();
        String copy = "/api/moments/trans_dtl";
        ApiServer.current().answer("/api/moments/dtl", "{\"moments_info\":{\"moments_id\":\"t1\",\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"Rice noodles\"}},\"feeds_user\":{\"uin\":\"u9\",\"name\":\"Mill\"},"
                + "\"moments_contact\":{\"is_owner\":false,\"has_trans\":true}}");
        Router.build("moment_detail").with("moment_id", "t1").go(main);
        Activity page = next();
        awaitText(page, "Rice noodles");
        TextView transferred = page.findViewById(R.id.right_button);
        assertEquals("已转存", transferred.getText().toString());
        tap(transferred);
        assertTrue(ApiServer.current().await(copy).body.contains("\"moments_id\":\"t1\""));
        assertToast("获取转存信息失败");

        ApiServer.current().answer(copy, "{\"feeds_moments_volist\":[{\"moments_info\":{\"moments_id\":\"t2\"}}]}");
        tap(transferred);
        awaitStart();
        Intent own = started();
        assertEquals(TalviVexDetailFragment.class.getName(), own.getStringExtra("target"));
        assertEquals("t2", own.getStringExtra("moment_id"));
    }

    /** The owner puts an off-sale moment back on sale from the menu; the opener learns it and the page closes. */
    @Test
    public void ownerPutsTheMomentBackOnSaleFromTheMenu() throws Exception {
        MainFrameActivity main = mainFrame();
        String onSale = "/api/ws_shop/moments/on_sale";
        ApiServer.current().answer(onSale, "{}");
        ApiServer.current().answer("/api/moments/dtl", "{\"moments_info\":{\"moments_id\":\"s1\",\"post_uin\":\""
                + LoginSession.getUin() + "\",\"status\":2,\"publish_at\":1765000000000,\"moments_desc\":{\"content\":"
                + "\"Resting honey\"}},\"feeds_user\":{\"uin\":\"" + LoginSession.getUin() + "\",\"name\":\"Me\"},"
                + "\"moments_contact\":{\"is_owner\":true}}");
        List<Bundle> results = new ArrayList<>();
        Router.build("moment_detail").with("moment_id", "s1").with("callback", receiver(results)).go(main);
        Activity page = next();
        awaitText(page, "Resting honey");
        tap(find(page.getWindow().getDecorView(), Toolbar.class).rightLayout);
        tap(listItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上架"));
        assertTrue(ApiServer.current().await(onSale).body.contains("\"moments_id\":\"s1\""));
        assertEquals(1, (int) eventually(results::size, 1));
        assertEquals(6, results.get(0).getInt("code"));
        assertTrue(eventually(page::isFinishing));
    }

    /** A moment of an unfollowed album asks to follow its poster; following reloads the moment. */
    @Test
    public void hiddenMomentAsksToFollowThenShowsTheMoment() throws Exception {
        MainFrameActivity main = mainFrame();
        String detail = "/api/moments/dtl";
        String follow = "/api/ws/user/follow";
        ApiServer.current().answer("/api/feeds/query/user/entry", "{\"user_info\":{\"uin\":\"u2\",\"name\":\"Shy Seller\","
                + "\"fans_audit\":false},\"is_follow\":false}");
        ApiServer.current().answer(follow, "{}");
        Router.build("moment_detail").with("moment_id", "m2").go(main);
        Activity page = next();
        awaitText(page, "你还没有关注对方");
        ApiServer.current().answer(detail, "{\"moments_info\":{\"moments_id\":\"m2\",\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"Wild blueberries\"}},\"feeds_user\":{\"uin\":\"u2\",\"name\":\"Shy Seller\"},"
                + "\"moments_contact\":{\"is_owner\":false,\"has_trans\":false}}");
        tap(page.findViewById(R.id.relation_secondary_action));
        assertTrue(ApiServer.current().await(follow).body.contains("\"owner_uin\":\"u2\""));
        awaitText(page, "Wild blueberries");
    }

    /** With several skus, each chosen spec keeps its own quantity and all of them go to the cart. */
    @Test
    public void eachChosenSpecGoesToTheCartWithItsQuantity() throws Exception {
        MainFrameActivity main = mainFrame();
        String upsert = "/api/ws/user/shopping_cart/batch_upsert_goods";
        ApiServer.current().answer("/api/ws/user/shopping_cart/query", "{\"shopping_cart_info_list\":[]}");
        ApiServer.current().answer(upsert, "{}");
        String sku = "{\"goods_id\":42,\"sku_id\":%d,\"price_list\":[{\"price_amount\":%d}],\"quantity_type\":1,"
                + "\"spec_list\":[{\"name\":\"%s\",\"parent_name\":\"Size\",\"spec_id\":%d,\"parent_spec_id\":10}]}";
        MomentInfo moment = new Gson().fromJson("{\"moments_info\":{\"moments_id\":\"m42\",\"post_uin\":\"u4\","
                + "\"moments_resource_list\":[{\"url\":\"https://img.example/m42.jpg\",\"type\":0}],"
                + "\"moments_goods_info_list\":[{\"goods_id\":42,\"goods_name\":\"Walnuts\",\"sku_list\":["
                + String.format(sku, 421, 1000, "Small", 1) + "," + String.format(sku, 422, 1500, "Large", 2) + "]}]}}",
                MomentInfo.class);
        Router.build("feeds_flow_image_viewer").with("KEY_MOMENT_INFO", moment).go(main);
        Activity page = next();
        tap(page.findViewById(R.id.purchase_btn));
        Dialog window = ShadowDialog.getLatestDialog();
        View sheet = window.getWindow().getDecorView();
        tap(withText(sheet, "Large"));
        tap(window.findViewById(R.id.add_btn));
        tap(window.findViewById(R.id.add_btn));
        tap(withText(sheet, "Small"));
        tap(window.findViewById(R.id.add_btn));
        tap(window.findViewById(R.id.settle_layout));
        shown(sheet, "已选3件");
        tap(window.findViewById(R.id.back_iv));
        tap(window.findViewById(R.id.add_cart));
        assertEquals("{\"goods_list\":[{\"goods_id\":42,\"sku_id\":422,\"moments_id\":\"m42\",\"amount\":2},"
                + "{\"goods_id\":42,\"sku_id\":421,\"moments_id\":\"m42\",\"amount\":1}]}",
                ApiServer.current().await(upsert).body);
    }

    /** The strip of top followed albums opens a followed album and clears its red dot. */
    @Test
    public void topFollowStripOpensTheFollowedAlbum() throws Exception {
        MainFrameActivity main = mainFrame();
        String redDot = "/api/ws/user/setting/top_follow/save_red_head";
        ApiServer.current().answer(redDot, "{}");
        ApiServer.current().answer("/api/ws/user/setting/top_follow/entrance", "{\"top_follow_list\":[{\"nickname\":"
                + "\"Berry Farm\",\"uin\":\"u7\",\"has_red_point\":true}],\"has_more\":true}");
        View page = albumFeeds(main);
        awaitText(page, "Berry Farm");
        tap(listItem(page, "Berry Farm"));
        Intent album = started();
        assertEquals(TalviVexPersonalFragment.class.getName(), album.getStringExtra("target"));
        assertEquals("u7", album.getStringExtra("uin"));
        assertTrue(ApiServer.current().await(redDot).body.contains("\"target_uin\":\"u7\""));
    }

    /** The album filter shows seven rows of labels and a "more" item that opens the label picker; its choice comes back to the filter. */
    @Test
    public void filtersMoreItemOpensTheLabelPickerWhoseChoiceComesBack() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/ws_shop/moments/label/category/list_for_query";
        StringBuilder labels = new StringBuilder();
        for (int i = 1; i <= 22; i++) {
            labels.append(i == 1 ? "" : ",").append("{\"label_id\":\"l").append(i).append("\",\"label_name\":\"Fruit ").append(i).append("\"}");
        }
        ApiServer.current().answer(path, "{\"category_volist\":[{\"category_id\":1,\"category_name\":\"Fruit\","
                + "\"label_volist\":[" + labels + "]}],\"total\":1}");
        for (String list : new String[] {"moments", "image", "video"}) {
            ApiServer.current().answer("/api/ws_shop/shop_query/" + list, "{\"moments_node_list\":[],\"total\":0,\"has_more\":false}");
        }
        Router.build("album_main").with("uin", "u6").go(main);
        Activity page = next();
        tap(page.findViewById(R.id.layout_time_line));
        Dialog filter = ShadowDialog.getLatestDialog();
        View sheet = filter.getWindow().getDecorView();
        awaitText(sheet, "Fruit 21");
        assertNull(withText(sheet, "Fruit 22"));
        int asked = ApiServer.current().requests(path).size();
        tapRow(shown(sheet, "查看更多"));
        Activity picker = next();
        assertTrue(ApiServer.current().await(path, asked + 1).get(asked).body.contains("\"uin\":\"u6\""));
        tap(shown(picker.getWindow().getDecorView(), "Fruit 22"));
        TextView confirm = picker.findViewById(R.id.confirmContainer);
        assertEquals("确定(1)", confirm.getText().toString());
        tap(confirm);
        assertTrue(picker.isFinishing());
        TextView count = filter.findViewById(R.id.tv_tag_num);
        assertEquals("1", eventually(() -> count.getText().toString(), "1"));
    }

    /** Another user's moment that sells one goods with one sku at 12.50 (unlimited stock). */
    private static MomentInfo momentOnSale() {
        return new Gson().fromJson("{\"moments_info\":{\"moments_id\":\"m4\",\"post_uin\":\"u4\","
                + "\"moments_resource_list\":[{\"url\":\"https://img.example/m4.jpg\",\"type\":0}],"
                + "\"moments_goods_info_list\":[{\"goods_id\":41,\"goods_name\":\"Dried mango\",\"sku_list\":[{"
                + "\"goods_id\":41,\"sku_id\":411,\"price_list\":[{\"price_amount\":1250}],\"quantity_type\":1}]}]},"
                + "\"feeds_user\":{\"uin\":\"u4\",\"name\":\"Sun Dried\"}}", MomentInfo.class);
    }
}
