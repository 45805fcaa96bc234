package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.albumFeeds;
import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitText;
import static com.valdanor.kuaituantuan.LaunchFlowTest.deviceMedia;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.fragment;
import static com.valdanor.kuaituantuan.LaunchFlowTest.listItem;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.pick;
import static com.valdanor.kuaituantuan.LaunchFlowTest.receiver;
import static com.valdanor.kuaituantuan.LaunchFlowTest.settle;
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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.valdanor.kuaituantuan.baseview.KttDialog;
import com.valdanor.kuaituantuan.data.service.CategoryVo;
import com.valdanor.kuaituantuan.data.service.MomentInfo;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.talvivex.GroupPurchaseWindow;
import com.valdanor.kuaituantuan.talvivex.R;
import com.valdanor.kuaituantuan.talvivex.TalviVexDetailFragment;
import com.valdanor.router.Router;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.info.LoginSession;

import server.ApiServer;

/** Operations on moments and albums, each page opened by its route from the main frame. */
@RunWith(RobolectricTestRunner.class)
public class FeedsAndAlbumTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** The owner stops the sale of a moment from the detail's menu; the page tells its opener and closes. */
    @Test
    public void ownerStopsTheSaleFromTheDetailMenu() throws Exception {
        MainFrameActivity main = mainFrame();
        String offSale = "/api/ws_shop/moments/off_sale";
        ApiServer.current().answer("/api/moments/dtl", "{\"moments_info\":{\"moments_id\":\"m1\",\"post_uin\":\""
                + LoginSession.getUin() + "\",\"status\":1,\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"Spring bamboo shoots\"}},\"feeds_user\":{\"uin\":\""
                + LoginSession.getUin() + "\",\"name\":\"Me\"},\"moments_contact\":{\"is_owner\":true}}");
        ApiServer.current().answer(offSale, "{}");
        List<Bundle> results = new ArrayList<>();
        Router.build("moment_detail").with("moment_id", "m1").with("callback", receiver(results)).go(main);
        Activity page = next();
        awaitText(page, "Spring bamboo shoots");
        tap(ReflectionHelpers.getField(fragment(page, TalviVexDetailFragment.class).getToolbar(), "rightLayout"));
        Dialog menu = ShadowDialog.getLatestDialog();
        tap((View) withText(menu.getWindow().getDecorView(), "下架").getParent());
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(((KttDialog) confirm).positiveButton);
        assertEquals("{\"moments_id\":\"m1\"}", ApiServer.current().await(offSale).body);
        assertEquals(1, (int) eventually(results::size, 1));
        assertEquals(5, results.get(0).getInt("code"));
        assertTrue(eventually(page::isFinishing));
    }

    /** The owner puts a moment on top from the feeds flow's "more" options; the flow shows the moment anew. */
    @Test
    public void ownerPutsAMomentOnTopFromTheFeedsFlow() throws Exception {
        MainFrameActivity main = mainFrame();
        String putTop = "/api/ws_shop/moments/put_top";
        String me = LoginSession.getUin();
        String moment = "{\"moments_info\":{\"moments_id\":\"m2\",\"post_uin\":\"" + me + "\",\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"%s\"}},\"feeds_user\":{\"uin\":\"" + me + "\",\"name\":\"Me\"}}";
        ApiServer.current().answer("/api/feeds/query", "{\"feeds_moments_volist\":["
                + String.format(moment, "Winter melons") + "],\"has_more\":false}");
        ApiServer.current().answer(putTop, "{}");
        ApiServer.current().answer("/api/moments/dtl", String.format(moment, "Winter melons, on top"));
        View page = albumFeeds(main);
        awaitText(page, "Winter melons");
        tap(listItem(page, "Winter melons").findViewById(R.id.feeds_item_opt_more));
        tap(withText(lastWindow(), "置顶"));
        assertEquals("{\"moments_id\":\"m2\"}", ApiServer.current().await(putTop).body);
        awaitText(page, "Winter melons, on top");
    }

    /** In the own album, refreshing a moment from its menu republishes it and the album shows it anew. */
    @Test
    public void ownAlbumRepublishesAMomentFromItsMenu() throws Exception {
        MainFrameActivity main = mainFrame();
        String republish = "/api/ws_shop/moments/republish";
        String me = LoginSession.getUin();
        String moment = "{\"moments_info\":{\"moments_id\":\"m3\",\"post_uin\":\"" + me + "\",\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"%s\"}}}";
        ApiServer.current().answer("/api/ws/user/personal_home_page/query", "{\"uin\":\"" + me + "\",\"nickname\":\"My Pond\"}");
        ApiServer.current().answer("/api/ws_shop/shop_query/moments", "{\"moments_node_list\":["
                + String.format(moment, "Lotus roots") + "],\"total\":1,\"has_more\":false}");
        ApiServer.current().answer(republish, "{}");
        ApiServer.current().answer("/api/moments/dtl", String.format(moment, "Lotus roots, refreshed"));
        answerTheAlbumsOtherTabs();
        Router.build("album_main").go(main);
        Activity page = next();
        awaitText(page, "Lotus roots");
        assertNotNull("the more control shows nothing", ((ImageView) page.findViewById(R.id.moreButton)).getDrawable());
        tap(page.findViewById(R.id.moreButton));
        Dialog menu = ShadowDialog.getLatestDialog();
        tap((View) withText(menu.getWindow().getDecorView(), "刷新").getParent());
        assertEquals("{\"moments_id\":\"m3\"}", ApiServer.current().await(republish).body);
        awaitText(page, "Lotus roots, refreshed");
    }

    /** A moment in a group-buy offers joining the group with one piece, which opens the order page as a group buy. */
    @Test
    public void groupBuyFromTheViewerOrdersOnePieceAsAGroupBuy() throws Exception {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws/user/shopping_cart/query", "{\"shopping_cart_info_list\":[]}");
        MomentInfo moment = new Gson().fromJson("{\"moments_info\":{\"moments_id\":\"m5\",\"post_uin\":\"u5\","
                + "\"activity_info_list\":[{\"market_type\":1,\"market_name\":\"拼团\"}],"
                + "\"moments_resource_list\":[{\"url\":\"https://img.example/m5.jpg\",\"type\":0}],"
                + "\"moments_goods_info_list\":[{\"goods_id\":51,\"goods_name\":\"Hairy crabs\",\"sku_list\":[{"
                + "\"goods_id\":51,\"sku_id\":511,\"price_list\":[{\"price_amount\":8800}],\"quantity_type\":1}]}]},"
                + "\"feeds_user\":{\"uin\":\"u5\",\"name\":\"Lake Crabs\"}}", MomentInfo.class);
        Router.build("feeds_flow_image_viewer").with("KEY_MOMENT_INFO", moment).go(main);
        Activity page = next();
        tap(page.findViewById(R.id.purchase_btn));
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof GroupPurchaseWindow);
        assertNotNull("the + control shows nothing", ((ImageView) window.findViewById(R.id.increase_button)).getDrawable());
        assertNotNull("the - control shows nothing", ((ImageView) window.findViewById(R.id.decrease_button)).getDrawable());
        tap(window.findViewById(R.id.increase_button));
        tap(window.findViewById(R.id.group_buy_button));
        assertToast("未达到参团最低件数");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(window.findViewById(R.id.decrease_button));
        tap(window.findViewById(R.id.group_buy_button));
        Intent order = started();
        String url = Uri.decode(order.getStringExtra("url"));
        assertTrue(url, url.contains("/wsa_place_an_order.html?goods_list={\"goods_list\":[{\"goods_id\":51,"
                + "\"goods_number\":1,\"is_group_buy\":true,\"moments_id\":\"m5\",\"sku_id\":511}]}"));
        assertTrue(eventually(() -> !window.isShowing()));
    }

    /** The transfer records of a fan list the fan's transferred moments; one opens the moment's detail. */
    @Test
    public void transferRecordOpensTheTransferredMoment() throws Exception {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws_shop/shop_query/query_transfer_moments", "{\"moments_node_list\":["
                + "{\"moments_info\":{\"moments_id\":\"t1\",\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Pickled radish\"}}},"
                + "{\"moments_info\":{\"moments_id\":\"t2\",\"publish_at\":1764000000000,\"moments_desc\":{\"content\":\"Salted eggs\"}}}],"
                + "\"total\":2,\"has_more\":false}");
        Router.build("transfer_record").with("fans_uin", "fan7").go(main);
        Activity page = next();
        assertTrue(ApiServer.current().await("/api/ws_shop/shop_query/query_transfer_moments").body.contains("\"visit_uin\":\"fan7\""));
        awaitText(page, "Salted eggs");
        RecyclerView list = page.findViewById(R.id.rv);
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_click_target));
        Intent detail = started();
        assertEquals(TalviVexDetailFragment.class.getName(), detail.getStringExtra("target"));
        assertEquals("t2", detail.getStringExtra("moment_id"));
    }

    /** A label on a moment's detail opens that label's page, which lists the poster's moments under the label. */
    @Test
    public void momentLabelOpensTheLabelsMoments() throws Exception {
        MainFrameActivity main = mainFrame();
        String search = "/api/ws_shop/shop_query/moments_search";
        ApiServer.current().answer("/api/moments/dtl", "{\"moments_info\":{\"moments_id\":\"m9\",\"post_uin\":\"u9\","
                + "\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Blood oranges\"},"
                + "\"moments_label_list\":[{\"label_id\":\"l9\",\"text\":\"Citrus\"}]},"
                + "\"feeds_user\":{\"uin\":\"u9\",\"name\":\"Grove\"},\"moments_contact\":{\"is_owner\":false}}");
        ApiServer.current().answer(search, "{\"moments_node_list\":[{\"moments_info\":{\"moments_id\":\"m10\","
                + "\"publish_at\":1764000000000,\"moments_desc\":{\"content\":\"Kumquats\"}}}],\"total\":1,\"has_more\":false}");
        Router.build("moment_detail").with("moment_id", "m9").go(main);
        Activity detail = next();
        awaitText(detail, "Blood oranges");
        tap(withText(detail.findViewById(R.id.goods_labels), "Citrus"));
        Activity label = next();
        String body = ApiServer.current().await(search).body;
        assertTrue(body, body.contains("\"uin\":\"u9\"") && body.contains("\"label_ids\":[\"l9\"]"));
        String shown = awaitText(label, "Kumquats");
        assertTrue(shown, shown.contains("Citrus"));
    }

    /** On another's moment not yet transferred, the transfer button opens the publish page to transfer it. */
    @Test
    public void transferButtonOpensThePublishPageToTransfer() throws Exception {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/moments/dtl", "{\"moments_info\":{\"moments_id\":\"m14\",\"post_uin\":\"u14\","
                + "\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Tea eggs\"}},\"feeds_user\":{\"uin\":\"u14\","
                + "\"name\":\"Stall\"},\"moments_contact\":{\"is_owner\":false,\"has_trans\":false}}");
        Router.build("moment_detail").with("moment_id", "m14").go(main);
        Activity page = next();
        awaitText(page, "Tea eggs");
        TextView transfer = page.findViewById(R.id.right_button);
        assertEquals("转存", transfer.getText().toString());
        tap(transfer);
        Intent publish = started();
        assertTrue(publish.getStringExtra("target"), publish.getStringExtra("target").endsWith("PublishMomentFragment"));
        assertEquals("m14", publish.getSerializableExtra("moment_id"));
    }

    /** Deleting an own moment from the feeds flow asks first; cancelling keeps it, confirming deletes it and drops it from the flow. */
    @Test
    public void deletingFromTheFeedsFlowAsksThenDropsTheMoment() throws Exception {
        MainFrameActivity main = mainFrame();
        String delete = "/api/ws_shop/moments/delete";
        String me = LoginSession.getUin();
        String moment = "{\"moments_info\":{\"moments_id\":\"%s\",\"post_uin\":\"" + me + "\",\"publish_at\":%d,"
                + "\"moments_desc\":{\"content\":\"%s\"}},\"feeds_user\":{\"uin\":\"" + me + "\",\"name\":\"Me\"}}";
        ApiServer.current().answer("/api/feeds/query", "{\"feeds_moments_volist\":[" + String.format(moment, "d1", 1765000000000L, "Old pumpkins")
                + "," + String.format(moment, "d2", 1764000000000L, "Young gourds") + "],\"has_more\":false}");
        ApiServer.current().answer(delete, "{}");
        View page = albumFeeds(main);
        awaitText(page, "Young gourds");
        tap(page.findViewById(R.id.feeds_item_opt_more));
        tap(withText(lastWindow(), "删除"));
        tap(((KttDialog) ShadowDialog.getLatestDialog()).negativeButton);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(ApiServer.current().requests(delete).isEmpty());
        tap(page.findViewById(R.id.feeds_item_opt_more));
        tap(withText(lastWindow(), "删除"));
        tap(((KttDialog) ShadowDialog.getLatestDialog()).positiveButton);
        assertEquals("{\"moments_id\":\"d1\"}", ApiServer.current().await(delete).body);
        eventually(() -> !StartApp.dump(page).contains("Old pumpkins"));
        String shown = StartApp.dump(page);
        assertTrue(shown, !shown.contains("Old pumpkins") && shown.contains("Young gourds"));
    }

    /** The own album's filter refuses a price range whose top is below its bottom, and searches a valid one in fen. */
    @Test
    public void ownAlbumFilterSearchesAValidPriceRangeInFen() throws Exception {
        MainFrameActivity main = mainFrame();
        String me = LoginSession.getUin();
        String search = "/api/ws_shop/shop_query/moments_search";
        ApiServer.current().answer("/api/ws/user/personal_home_page/query", "{\"uin\":\"" + me + "\",\"nickname\":\"My Pond\"}");
        ApiServer.current().answer("/api/ws_shop/shop_query/moments", "{\"moments_node_list\":[{\"moments_info\":{"
                + "\"moments_id\":\"f1\",\"post_uin\":\"" + me + "\",\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"Cheap reeds\"}}}],\"total\":1,\"has_more\":false}");
        ApiServer.current().answer(search, "{\"moments_node_list\":[{\"moments_info\":{\"moments_id\":\"f2\",\"post_uin\":\""
                + me + "\",\"publish_at\":1764000000000,\"moments_desc\":{\"content\":\"Dear lotus seeds\"}}}],"
                + "\"total\":1,\"has_more\":false}");
        answerTheAlbumsOtherTabs();
        Router.build("album_main").go(main);
        Activity page = next();
        awaitText(page, "Cheap reeds");
        tap(page.findViewById(R.id.layout_time_line));
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.et_min_price)).setText("20");
        ((EditText) filter.findViewById(R.id.et_max_price)).setText("1.5");
        tap(filter.findViewById(R.id.tv_confirm));
        assertTrue(filter.isShowing());
        assertTrue(ApiServer.current().requests(search).isEmpty());
        ((EditText) filter.findViewById(R.id.et_max_price)).setText("35.5");
        tap(filter.findViewById(R.id.tv_confirm));
        String body = ApiServer.current().await(search).body;
        assertTrue(body, body.contains("\"min_price\":2000") && body.contains("\"max_price\":3550") && body.contains("\"uin\":\"" + me + "\""));
        assertTrue(eventually(() -> !filter.isShowing()));
        awaitText(page, "Dear lotus seeds");
    }

    /** The own album's filter offers the sale status in its own section and searches by it. */
    @Test
    public void ownAlbumFilterSearchesByTheSaleStatusPicked() throws Exception {
        MainFrameActivity main = mainFrame();
        String me = LoginSession.getUin();
        String search = "/api/ws_shop/shop_query/moments_search";
        ApiServer.current().answer("/api/ws/user/personal_home_page/query", "{\"uin\":\"" + me + "\",\"nickname\":\"My Pond\"}");
        ApiServer.current().answer("/api/ws_shop/shop_query/moments", "{\"moments_node_list\":[{\"moments_info\":{"
                + "\"moments_id\":\"s1\",\"post_uin\":\"" + me + "\",\"publish_at\":1765000000000,"
                + "\"moments_desc\":{\"content\":\"Water chestnuts\"}}}],\"total\":1,\"has_more\":false}");
        ApiServer.current().answer(search, "{\"moments_node_list\":[],\"total\":0,\"has_more\":false}");
        answerTheAlbumsOtherTabs();
        Router.build("album_main").go(main);
        Activity page = next();
        awaitText(page, "Water chestnuts");
        tap(page.findViewById(R.id.layout_time_line));
        Dialog filter = ShadowDialog.getLatestDialog();
        tap(shown(filter.findViewById(R.id.ll_sale_status_section), "在售"));
        tap(filter.findViewById(R.id.tv_confirm));
        String body = ApiServer.current().await(search).body;
        assertTrue(body, body.contains("\"on_sale_status\":2") && !body.contains("filter_price_type"));
    }

    /** The album's tabs share one load result: a failed label or picture load, answered later, would hide the list shown. */
    private static void answerTheAlbumsOtherTabs() {
        ApiServer.current().answer("/api/ws_shop/moments/label/category/list_for_query", "{\"category_volist\":[]}")
                .answer("/api/ws_shop/shop_query/image", "{\"moments_node_list\":[],\"has_more\":false}")
                .answer("/api/ws_shop/shop_query/video", "{\"moments_node_list\":[],\"has_more\":false}");
    }

    /** A label category's batch button sends the labels of the shown tab: to batch setting in the own album, to batch transfer in another's. */
    @Test
    public void labelBatchButtonSendsTheShownTabsLabels() throws Exception {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws_shop/shop_query/moments_search", "{\"moments_node_list\":[],\"total\":0,\"has_more\":false}");
        CategoryVo fruit = new Gson().fromJson("{\"category_id\":1,\"category_name\":\"Fruit\",\"label_volist\":["
                + "{\"label_id\":\"l1\",\"label_name\":\"Apples\"},{\"label_id\":\"l2\",\"label_name\":\"Pears\"}]}", CategoryVo.class);
        Router.build("label_detail_list").with("FEEDS_MOMENT_POST_UIN", LoginSession.getUin()).with("tags", fruit).go(main);
        Activity own = next();
        TextView batch = own.findViewById(R.id.batchBtn);
        assertEquals("批量管理", batch.getText().toString());
        tap(batch);
        String all = startedUrl();
        assertTrue(all, all.contains("wsa_shop_batch_setting.html?labels_id=[l1, l2]"));
        ((ViewPager2) own.findViewById(R.id.pager)).setCurrentItem(2, false);
        tap(batch);
        String pears = startedUrl();
        assertTrue(pears, pears.contains("wsa_shop_batch_setting.html?labels_id=[l2]"));

        Router.build("label_detail_list").with("FEEDS_MOMENT_POST_UIN", "u6").with("tags", fruit).go(main);
        Activity other = next();
        TextView transfer = other.findViewById(R.id.batchBtn);
        assertEquals("批量转存", transfer.getText().toString());
        tap(transfer);
        String url = startedUrl();
        assertTrue(url, url.contains("/wsa_shop_batch_setting.html?page=batch_save&uin=u6&labels_id=[l1, l2]"));
    }

    /**
     * The album feeds' photo search picks a photo from the device, uploads it, searches by the
     * uploaded picture's URL and shows the feeds found for it.
     */
    @Test
    public void imageSearchPicksAPhotoAndSearchesByIt() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/feeds/search";
        ApiServer.current().answer(path, "{\"feeds_moments_search_vos\":[{\"moments_info\":{\"moments_id\":\"m13\","
                + "\"publish_at\":1765000000000,\"moments_desc\":{\"content\":\"Same teapot\"}},"
                + "\"feeds_user\":{\"uin\":\"u13\",\"name\":\"Clay Works\"}}],\"hits_num\":1,\"has_more\":false}");
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "teapot.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        deviceMedia(new Object[] {1L, "image/jpeg", picture.getPath(), picture.length(), 0L});
        assertNotNull("the photo search shows nothing", ((ImageView) albumFeeds(main).findViewById(R.id.iv_search_photo)).getDrawable());
        tap(albumFeeds(main).findViewById(R.id.iv_search_photo));
        Activity page = next();
        settle();
        pick(0);
        ApiServer.current().await("/api/galerie/v1/store_image");
        String search = ApiServer.current().await(path).body;
        assertTrue(search, search.contains("\"img_url\":\"" + ApiServer.current().getBaseUrl() + "/"));
        String shown = awaitText(page, "Same teapot");
        assertTrue(shown, shown.contains("包含该图片的搜索结果"));
    }

    /** The url of the page started last, decoded. */
    private static String startedUrl() {
        return Uri.decode(started().getStringExtra("url"));
    }

    /** The root view of the window added last (a popup's content). */
    private static View lastWindow() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return views.get(views.size() - 1);
    }
}
