package com.valdanor.kuaituantuan;

import androidx.lifecycle.ViewModelProvider;
import com.valdanor.kuaituantuan.goods_publish.viewModel.MomentsIdViewModel;
import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitStart;
import static com.valdanor.kuaituantuan.LaunchFlowTest.deviceMedia;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.fragment;
import static com.valdanor.kuaituantuan.LaunchFlowTest.launch;
import static com.valdanor.kuaituantuan.LaunchFlowTest.logInAs;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.pick;
import static com.valdanor.kuaituantuan.LaunchFlowTest.receiver;
import static com.valdanor.kuaituantuan.LaunchFlowTest.showTab;
import static com.valdanor.kuaituantuan.LaunchFlowTest.shown;
import static com.valdanor.kuaituantuan.LaunchFlowTest.started;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tapRow;
import static com.valdanor.kuaituantuan.LaunchFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import javax.imageio.ImageIO;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;
import com.valdanor.kuaituantuan.data.bean.MediaSelectedInfo;
import com.valdanor.kuaituantuan.data.bean.VisibleGroup;
import com.valdanor.kuaituantuan.gallery.view.KttVideoView;
import com.valdanor.kuaituantuan.gallery.view.PlayerHolder;
import com.valdanor.kuaituantuan.goods_publish.ChainHomeFragment;
import com.valdanor.kuaituantuan.goods_publish.PublishMomentFragment;
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds;
import com.valdanor.kuaituantuan.goods_publish.R;
import com.valdanor.kuaituantuan.goods_publish.ui.PublishBottomDialog;
import com.valdanor.kuaituantuan.goods_publish.ui.activity.PublishPreviewActivity;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.login.IdRes;
import com.valdanor.kuaituantuan.login.LogOffFragment;
import com.valdanor.kuaituantuan.login.LoginActivity;
import com.valdanor.kuaituantuan.login.LoginInitTask;
import com.valdanor.kuaituantuan.user.UserSession;
import com.valdanor.kuaituantuan.user.info.api.ILoginUserService;
import com.valdanor.kuaituantuan.webview.jsmodule.NotificationBridge;
import com.valdanor.pinduoduo.tiny.share.ui.activity.ShareEmptyPageActivity;
import com.valdanor.router.Router;
import com.xm.ktt.share.ShareInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.info.KttAppInfo;
import app.info.LoginSession;
import app.registry.ServiceLocator;
import notice.NoticeDataSource;
import notice.UserProfile;
import scene.store.SceneStore;
import server.AccountStore;
import server.ApiServer;
import server.LoginServer;

/** Log off, the user services, the group-buy chain tab and publishing goods. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndPublishTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** When the app's start finds the account deleted, the log-off page clears the session, back to login. */
    @Test
    public void aDeletedAccountIsLoggedOffBackToLogin() {
        mainFrame();
        ApiServer.current().answer("/api/ws/user/auto_login", "{\"user_no\":\"u1\",\"is_del_account\":true}");
        // The auto-login that the app's start sends for a stored user.
        new LoginInitTask().onAppInit(RuntimeEnvironment.getApplication());
        awaitStart();
        assertTrue(LoginSession.isDelAccount());
        NewPageActivity page = (NewPageActivity) next();
        assertEquals(LogOffFragment.class.getName(), page.target);
        tap(page.findViewById(IdRes.logOffButton));
        assertEquals("", eventually(LoginSession::getUserId, ""));
        assertEquals("", eventually(LoginSession::getAccessToken, ""));
        assertTrue(eventually(page::isFinishing));
        assertTrue(next() instanceof LoginActivity);
    }

    /** After a login the services name the user, fetch its user number, keep scene values, look up chat users. */
    @Test
    public void theUserServicesAnswerForTheLoggedInUser() throws Exception {
        logInAs("13900010006");
        next();
        AccountStore.Account account = LoginServer.current().getStore().accountByMobile("13900010006");
        ILoginUserService user = ServiceLocator.getLoginService();
        assertEquals(String.valueOf(account.uid), user.getUserId());
        assertEquals(account.userNo, eventually(user::getKttUserNo, account.userNo));

        ApiServer.current().answer("/api/ws/common/cloud_storage/scene_value/set", "{\"success\":true}");
        SceneStore scenes = ServiceLocator.getCloudStorage();
        scenes.putSceneValue(12, "on", true);
        JSONObject set = new JSONObject(ApiServer.current().await("/api/ws/common/cloud_storage/scene_value/set").body);
        assertEquals(12, set.getInt("scene"));
        assertEquals("on", set.getString("value"));
        assertEquals("on", eventually(() -> scenes.getSceneValue(12, ""), "on"));

        ApiServer.current().answer("/api/ws/chat/user/query_user_info",
                "{\"user_basic_info_list\":[{\"uin\":\"777\",\"nick_name\":\"Ann\",\"avatar\":\"https://img.example/ann.png\"}]}");
        NoticeDataSource users = ServiceLocator.getUserInfoService();
        LiveData<UserProfile> ann = users.observeUser("777");
        assertEquals("Ann", eventually(() -> ann.getValue() == null ? null : ann.getValue().getNickname(), "Ann"));
        assertTrue(ApiServer.current().await("/api/ws/chat/user/query_user_info").body.contains("777"));
    }

    /** A sub account has only the permissions that the server ticked for it; the main account has all. */
    @Test
    public void aSubAccountHasOnlyItsTickedPermissions() throws Exception {
        mainFrame();
        ApiServer.current().answer("/api/ktt_gateway/user_permission/query_permission_after_proxy", "{\"permission_volist\":["
                + "{\"permission_code\":\"order_manage\",\"selected\":1},{\"permission_code\":\"refund\",\"selected\":0}]}");
        UserSession session = ServiceLocator.getUserService();
        assertTrue(session.hasPermission("refund"));
        // Acting for another seller's shop, as the keyboard's sub-account list switches it.
        KttAppInfo.setProxyNo("ktt-shop-of-another");
        try {
            assertFalse(session.hasPermission("order_manage"));
            ApiServer.current().await("/api/ktt_gateway/user_permission/query_permission_after_proxy");
            assertTrue(eventually(() -> session.hasPermission("order_manage"), true));
            assertFalse(session.hasPermission("refund"));
            assertFalse(session.hasPermission("unknown"));
        } finally {
            KttAppInfo.setProxyNo("");
        }
    }

    /** The chain tab's media card picks a picture and a video and opens the publish page with both. */
    @Test
    public void theChainTabPicksMediaAndOpensThePublishPage() throws Exception {
        MainFrameActivity main = mainFrame();
        deviceMedia(new Object[] {1L, "image/jpeg", "/sdcard/DCIM/a.jpg", 1000L, 0L},
                new Object[] {2L, "video/mp4", "/sdcard/DCIM/b.mp4", 9000L, 5000L});
        ChainHomeFragment chain = showTab(main, ChainHomeFragment.class);
        tap(chain.requireView().findViewById(PublishViewIds.thirdItemLayout));

        pick(0, 1);
        awaitStart();
        Intent publish = started();
        assertEquals(PublishMomentFragment.class.getName(), publish.getStringExtra("target"));
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"), publish.getStringArrayListExtra("IMAGE_LIST"));
        assertEquals(Arrays.asList("/sdcard/DCIM/b.mp4"), publish.getStringArrayListExtra("VIDEO_LIST"));
        assertTrue(publish.getBooleanExtra("KEY_MOMENT_SINGLE_PIC", false));
    }

    /** Without WeChat the create cards only say so; the guide and rules links open their H5 pages. */
    @Test
    public void theChainTabsCardsNeedWeChatAndItsLinksOpenTheirPages() throws Exception {
        MainFrameActivity main = mainFrame();
        ChainHomeFragment chain = showTab(main, ChainHomeFragment.class);
        int toasts = ShadowToast.shownToastCount();
        tap(chain.requireView().findViewById(PublishViewIds.firstItemLayout));
        tap(chain.requireView().findViewById(PublishViewIds.secondItemLayout));
        assertEquals(toasts + 2, (int) eventually(ShadowToast::shownToastCount, toasts + 2));
        assertToast("请下载微信");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        tap(chain.requireView().findViewById(PublishViewIds.firstDrawableTextView));
        Intent guide = started();
        assertTrue(guide.getStringExtra("url").matches("https://[^/]+/ktt_chain_create_guide\\.html.*"));
        tap(chain.requireView().findViewById(PublishViewIds.itemTextView));
        Intent rules = started();
        assertTrue(rules.getStringExtra("url").matches("https://[^/]+/ktt_create_chain_ban_rule\\.html.*"));
    }

    /**
     * The centre tab's panel picks a picture; the publish page uploads it, posts the URL that
     * the upload answered with the text, and closes; the tab goes on to share the published moment.
     */
    @Test
    public void theCentreTabPublishesAGoodsPost() throws Exception {
        MainFrameActivity main = mainFrame();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        deviceMedia(new Object[] {1L, "image/jpeg", picture.getPath(), picture.length(), 0L});
        ApiServer.current().answer("/api/ws_shop/moments/get_moments_id", "{\"moments_id\":\"m-42\"}");
        ApiServer.current().answer("/api/ws_shop/moments/create", "{}");
        // The centre "+" tab is the one whose own view takes the tap.
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) {
            View tab = main.tabLayout.getTabAt(i).getCustomView();
            if (tab.isClickable()) {
                tap(tab);
            }
        }
        assertTrue(eventually(() -> ShadowDialog.getLatestDialog() instanceof PublishBottomDialog));
        tap(ShadowDialog.getLatestDialog().findViewById(PublishViewIds.publishItem));
        pick(0);

        NewPageActivity page = (NewPageActivity) next();
        assertEquals(PublishMomentFragment.class.getName(), page.target);
        awaitMomentsId(page, "m-42");
        ((EditText) page.findViewById(R.id.publish_desc)).setText("Fresh peaches, 5 kg");
        tap(page.findViewById(R.id.submitBtn));
        JSONObject post = new JSONObject(ApiServer.current().await("/api/ws_shop/moments/create").body);
        assertEquals("m-42", post.getString("moments_id"));
        assertEquals("Fresh peaches, 5 kg", post.getString("description"));
        ApiServer.current().await("/api/galerie/v1/store_image");
        String url = post.getJSONArray("file_resource_list").getJSONObject(0).getString("url");
        assertTrue(url, url.startsWith(ApiServer.current().getBaseUrl() + "/"));
        // The host serves the uploaded picture from that URL.
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("image/jpeg", served.getContentType());
        assertTrue(eventually(page::isFinishing));
        assertToast("发布成功");
        // The centre tab goes on to share the published moment with its picture.
        Intent share = started();
        assertEquals(ShareEmptyPageActivity.class.getName(), share.getComponent().getClassName());
        ShareInfo info = share.getParcelableExtra("share_info");
        assertEquals("m-42", info.getMomentId());
        assertEquals("Fresh peaches, 5 kg", info.getDesc());
        assertEquals(Collections.singletonList(picture.getPath()), info.getImagePaths());
    }

    /** An H5 page's moment model opens the publish page filled with it; publishing updates that moment. */
    @Test
    public void anH5MomentModelOpensThePublishPageThatUpdatesIt() throws Exception {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws_shop/moments/update", "{}");
        Router.build("publish").with("h5_model", "{\"page_type\":1,\"moments_id\":\"m-h5\","
                + "\"description\":\"Green apples\",\"file_resource_list\":[{\"type\":0,\"url\":\"https://img.example/g.jpg\"}],"
                + "\"goods_resource\":{\"goods_name\":\"Apple box\",\"sku_list\":[{\"price_list\":[{\"price_type\":0,\"price_amount\":990}],"
                + "\"quantity_type\":0,\"quantity_delta\":5}]}}").go(main);
        next();
        awaitStart();
        NewPageActivity page = (NewPageActivity) next();
        assertEquals(PublishMomentFragment.class.getName(), page.target);
        assertShows(page.findViewById(R.id.publish_desc), "Green apples");

        tap(page.findViewById(R.id.submitBtn));
        JSONObject post = new JSONObject(ApiServer.current().await("/api/ws_shop/moments/update").body);
        assertEquals("m-h5", post.getString("moments_id"));
        assertEquals("Green apples", post.getString("description"));
        assertEquals("https://img.example/g.jpg", post.getJSONArray("file_resource_list").getJSONObject(0).getString("url"));
        JSONObject goods = post.getJSONObject("goods_resource");
        assertEquals("Apple box", goods.getString("goods_name"));
        assertEquals(990, goods.getJSONArray("sku_list").getJSONObject(0).getJSONArray("price_list").getJSONObject(0).getLong("price_amount"));
    }

    /** When the page could not get a moment id, the id fetched again on the first tap publishes on the next. */
    @Test
    public void aMomentIdFetchedAgainAfterAFailureIsUsedOnTheNextTap() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("publish_page")
                .with("IMAGE_LIST", new ArrayList<>(Arrays.asList("https://img.example/a.jpg")))
                .go(main);
        NewPageActivity page = (NewPageActivity) next();
        // Unanswered, the id request fails: the page asks twice more, then gives up.
        assertEquals(3, (int) eventually(() -> ApiServer.current().requests("/api/ws_shop/moments/get_moments_id").size(), 3));
        ApiServer.current().answer("/api/ws_shop/moments/get_moments_id", "{\"moments_id\":\"m-7\"}");
        ApiServer.current().answer("/api/ws_shop/moments/create", "{}");
        ((EditText) page.findViewById(R.id.publish_desc)).setText("Cherries");

        tap(page.findViewById(R.id.submitBtn));
        assertToast("网络错误");
        assertEquals(4, (int) eventually(() -> ApiServer.current().requests("/api/ws_shop/moments/get_moments_id").size(), 4));
        assertTrue(ApiServer.current().requests("/api/ws_shop/moments/create").isEmpty());
        // The answer to the id request comes on another thread: the next tap waits for it.
        Fragment publish = page.getSupportFragmentManager().getFragments().stream()
                .filter(PublishMomentFragment.class::isInstance).findFirst().get();
        MomentsIdViewModel ids = new ViewModelProvider(publish).get(MomentsIdViewModel.class);
        assertEquals("m-7", eventually(() -> ids.getRetriedMomentsId().getValue(), "m-7"));

        tap(page.findViewById(R.id.submitBtn));
        JSONObject post = new JSONObject(ApiServer.current().await("/api/ws_shop/moments/create").body);
        assertEquals("m-7", post.getString("moments_id"));
        assertEquals("https://img.example/a.jpg", post.getJSONArray("file_resource_list").getJSONObject(0).getString("url"));
    }

    /** An empty post is stopped on the page; a post that the server refuses shows its message, the page stays. */
    @Test
    public void thePublishPageStopsEmptyPostsAndShowsTheServersRefusal() throws Exception {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws_shop/moments/get_moments_id", "{\"moments_id\":\"m-8\"}");
        List<Bundle> results = new ArrayList<>();
        Router.build("publish_page").with("callback", receiver(results)).go(main);
        NewPageActivity page = (NewPageActivity) next();
        awaitMomentsId(page, "m-8");
        tap(page.findViewById(R.id.submitBtn));
        assertToast("请添加图片或描述");

        // Unanswered, the create request gets the host's refusal: 404, "no such api: ...".
        ((EditText) page.findViewById(R.id.publish_desc)).setText("Plums");
        tap(page.findViewById(R.id.submitBtn));
        ApiServer.current().await("/api/ws_shop/moments/create");
        assertToast("no such api");
        assertFalse(page.isFinishing());
        assertTrue(results.isEmpty());
    }

    /** Specs chosen on the publish page's spec page, priced and stocked in one go, reach the post. */
    @Test
    public void specsPricedOnTheSpecPageArePublishedAsSkus() throws Exception {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws_shop/goods/query_custom_spec",
                "{\"custom_spec_dtolist\":[{\"spec_id\":1,\"spec_name\":\"颜色\",\"sub_spec_name_list\":[\"红\",\"蓝\"]}]}");
        ApiServer.current().answer("/api/ws_shop/moments/get_moments_id", "{\"moments_id\":\"m-9\"}");
        ApiServer.current().answer("/api/ws_shop/moments/create", "{}");
        Router.build("publish_page").with("IMAGE_LIST", new ArrayList<>(Arrays.asList("https://img.example/a.jpg"))).go(main);
        NewPageActivity page = (NewPageActivity) next();
        View root = page.getWindow().getDecorView();
        tapRow(shown(root, "设置价格"));
        Dialog price = latestDialogWith(R.id.et_input);
        ((EditText) price.findViewById(R.id.et_input)).setText("12");
        tap(price.findViewById(R.id.tv_ok));

        tap(shown(root, "添加更多规格"));
        ApiServer.current().await("/api/ws_shop/goods/query_custom_spec");
        tap(shown(root, "颜色"));
        shown(root, "批量设置价格和库存");
        tap(page.findViewById(PublishViewIds.tv_setting));
        Dialog batch = latestDialogWith(R.id.et_price);
        ((EditText) batch.findViewById(R.id.et_price)).setText("15.5");
        ((EditText) batch.findViewById(R.id.et_stock)).setText("30");
        tap(batch.findViewById(R.id.tv_confirm));
        tap(shown(root, "完成"));
        // Done leaves the spec page for the publish page, which stays open.
        assertTrue(eventually(() -> withText(root, "多规格设置") == null));
        assertFalse(page.isFinishing());

        awaitMomentsId(page, "m-9");
        tap(page.findViewById(R.id.submitBtn));
        JSONArray skus = new JSONObject(ApiServer.current().await("/api/ws_shop/moments/create").body)
                .getJSONObject("goods_resource").getJSONArray("sku_list");
        assertEquals(2, skus.length());
        for (int i = 0; i < 2; i++) {
            JSONObject sku = skus.getJSONObject(i);
            assertEquals(i == 0 ? "红" : "蓝", sku.getJSONArray("spec_list").getJSONObject(0).getString("name"));
            assertEquals(1550, sku.getJSONArray("price_list").getJSONObject(0).getLong("price_amount"));
            assertEquals(30, sku.getLong("quantity_delta"));
        }
    }

    /** The remark page takes the text and the groups that the H5 picker chose, and hands both back. */
    @Test
    public void theRemarkPageHandsBackItsTextAndTheChosenGroups() throws Exception {
        MainFrameActivity main = launch();
        List<Bundle> results = new ArrayList<>();
        Router.build("remark_edit")
                .with("REMARK_CONTENT", "old remark")
                .with("callback", receiver(results))
                .go(main);
        NewPageActivity page = (NewPageActivity) next();
        EditText input = page.findViewById(R.id.remarkInput);
        assertEquals("old remark", input.getText().toString());
        input.setText("ships on Monday");
        assertEquals("15/500", ((TextView) page.findViewById(R.id.remarkLengthLimit)).getText().toString());

        tap(page.findViewById(R.id.remarkVisibleEntry));
        Intent picker = started();
        assertTrue(picker.getStringExtra("url").contains("wsa_visible_group.html?type=1&members=null"));
        // The H5 group picker answers through JSNotification.send.
        new NotificationBridge().sendMessage("ON_VISIBLE_GROUP_CHANGE", new JSONObject()
                .put("visibleType", 2)
                .put("selectedList", "[{\"groupId\":\"g1\",\"groupName\":\"VIP\",\"memberCnt\":3},"
                        + "{\"groupId\":\"g2\",\"groupName\":\"Neighbours\",\"memberCnt\":5}]"));
        assertShows(page.findViewById(R.id.remarkVisibilityText), "VIP, Neighbours");

        tap(page.findViewById(R.id.remarkDone));
        assertTrue(eventually(page::isFinishing));
        assertEquals(1, (int) eventually(results::size, 1));
        assertEquals(1, results.get(0).getInt("code"));
        assertEquals("ships on Monday", results.get(0).getString("REMARK_CONTENT"));
        VisibleGroup group = (VisibleGroup) results.get(0).getSerializable("REMARK_VISIBILITY");
        assertEquals(2, group.getVisibleType());
        assertEquals(Arrays.asList("g1", "g2"), group.getVisibleGroupList());
    }

    /** A remark written on the remark page from the publish page goes out with the post. */
    @Test
    public void aRemarkAddedOnThePublishPageGoesOutWithThePost() throws Exception {
        MainFrameActivity main = mainFrame();
        ApiServer.current().answer("/api/ws_shop/moments/get_moments_id", "{\"moments_id\":\"m-19\"}");
        ApiServer.current().answer("/api/ws_shop/moments/create", "{}");
        Router.build("publish_page").with("IMAGE_LIST", new ArrayList<>(Arrays.asList("https://img.example/a.jpg"))).go(main);
        NewPageActivity publish = (NewPageActivity) next();
        awaitMomentsId(publish, "m-19");
        tapRow(shown(publish.getWindow().getDecorView(), "添加备注"));
        NewPageActivity remark = (NewPageActivity) next();
        ((EditText) remark.findViewById(R.id.remarkInput)).setText("Pick up after 6 pm");
        tap(remark.findViewById(R.id.remarkDone));
        assertNotNull(shown(publish.getWindow().getDecorView(), "Pick up after 6 pm"));

        tap(publish.findViewById(R.id.submitBtn));
        JSONObject post = new JSONObject(ApiServer.current().await("/api/ws_shop/moments/create").body);
        JSONObject sent = post.getJSONArray("remark_list").getJSONObject(0);
        assertEquals("Pick up after 6 pm", sent.getString("remark_text"));
        assertEquals(1, sent.getJSONObject("visible_group").getInt("visible_type"));
    }

    /** The preview pages to the chosen picture and ticks it, handing back its number and url. */
    @Test
    public void thePreviewTicksThePictureItShowsAndHandsBackItsNumber() {
        MainFrameActivity main = launch();
        List<Bundle> results = new ArrayList<>();
        HashMap<String, Integer> checked = new HashMap<>();
        checked.put("https://img.example/a.jpg", 1);
        Router.build("goods_publish_preview")
                .with("EXTRA_IMAGE_LIST", new ArrayList<>(Arrays.asList(
                        "https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg")))
                .with("EXTRA_IMAGE_ENTER_INDEX", 1)
                .with("EXTRA_IMAGE_SELECTED_INFO", new MediaSelectedInfo(true, 2, checked))
                .with("EXTRA_IMAGE_SELECTED_CALLBACK", receiver(results))
                .go(main);
        PublishPreviewActivity preview = (PublishPreviewActivity) next();
        assertShows(preview.findViewById(R.id.tv_preview_indicator), "2/3");
        TextView number = preview.findViewById(R.id.tv_image_preview_selected_index);
        assertEquals("", number.getText().toString());

        tap(preview.findViewById(R.id.layout_image_preview_selected_index));
        assertShows(number, "2");
        assertEquals(1, (int) eventually(results::size, 1));
        assertEquals(6, results.get(0).getInt("code"));
        assertTrue(results.get(0).getBoolean("UPDATE_ITEM_STATUS"));
        assertEquals(2, results.get(0).getInt("ITEM_SELECTED_INDEX"));
        assertEquals("https://img.example/b.jpg", results.get(0).getString("UPDATED_ITEM_URL"));
    }

    /** Unticking a picture frees its number for the later ones; a seventh picture is refused. */
    @Test
    public void thePreviewRenumbersOnUntickAndStopsAtSixPictures() {
        MainFrameActivity main = launch();
        List<Bundle> results = new ArrayList<>();
        HashMap<String, Integer> checked = new HashMap<>();
        checked.put("https://img.example/a.jpg", 1);
        checked.put("https://img.example/b.jpg", 2);
        checked.put("https://img.example/c.jpg", 3);
        Router.build("goods_publish_preview")
                .with("EXTRA_IMAGE_LIST", new ArrayList<>(Arrays.asList("https://img.example/a.jpg",
                        "https://img.example/b.jpg", "https://img.example/c.jpg", "https://img.example/d.jpg")))
                .with("EXTRA_IMAGE_ENTER_INDEX", 1)
                .with("EXTRA_IMAGE_SELECTED_INFO", new MediaSelectedInfo(true, 4, checked))
                .with("EXTRA_IMAGE_SELECTED_CALLBACK", receiver(results))
                .go(main);
        PublishPreviewActivity preview = (PublishPreviewActivity) next();
        TextView number = preview.findViewById(R.id.tv_image_preview_selected_index);
        assertShows(number, "2");
        tap(preview.findViewById(R.id.layout_image_preview_selected_index));
        assertShows(number, "");
        assertEquals(1, (int) eventually(results::size, 1));
        assertFalse(results.get(0).getBoolean("UPDATE_ITEM_STATUS"));
        assertEquals("https://img.example/b.jpg", results.get(0).getString("UPDATED_ITEM_URL"));
        ViewPager2 pages = preview.findViewById(R.id.vp_preview);
        pages.setCurrentItem(2, false);
        assertShows(number, "2");

        // With six ticked, the next is refused and nothing is handed back.
        checked.clear();
        for (int i = 1; i <= 6; i++) {
            checked.put("https://img.example/" + i + ".jpg", i);
        }
        Router.build("goods_publish_preview")
                .with("EXTRA_IMAGE_LIST", new ArrayList<>(Arrays.asList("https://img.example/7.jpg")))
                .with("EXTRA_IMAGE_SELECTED_INFO", new MediaSelectedInfo(true, 7, checked))
                .with("EXTRA_IMAGE_SELECTED_CALLBACK", receiver(results))
                .go(main);
        PublishPreviewActivity full = (PublishPreviewActivity) next();
        tap(full.findViewById(R.id.layout_image_preview_selected_index));
        assertToast("最多添加6张图片");
        assertEquals("", ((TextView) full.findViewById(R.id.tv_image_preview_selected_index)).getText().toString());
        assertEquals(1, results.size());
    }

    /** Swiping on from a video takes its view off the page's shared player, so only the video shown listens to it. */
    @Test
    public void thePreviewLeavesOnlyTheShownVideoOnThePlayer() {
        MainFrameActivity main = launch();
        Router.build("goods_publish_preview")
                .with("EXTRA_IMAGE_LIST", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.mp4", "/sdcard/DCIM/b.mp4")))
                .go(main);
        PublishPreviewActivity preview = (PublishPreviewActivity) next();
        ViewPager2 pages = preview.findViewById(R.id.vp_preview);
        RecyclerView rows = (RecyclerView) pages.getChildAt(0);
        // The page keeps the next video bound beside the one shown.
        assertTrue(eventually(() -> rows.findViewHolderForAdapterPosition(1) != null));
        pages.beginFakeDrag();
        pages.fakeDragBy(-pages.getWidth() * 0.6f);
        pages.endFakeDrag();
        assertEquals(1, (int) eventually(pages::getCurrentItem, 1));
        assertEquals(1L, (long) eventually(() -> videoViewsOnPlayer(preview), 1L));
    }

    /** Counts the video views that listen to the page's player (its listener set, read by reflection). */
    private static long videoViewsOnPlayer(PublishPreviewActivity page) {
        Object player = ReflectionHelpers.getField(PlayerHolder.INSTANCE.getPlayer(page), "player");
        Set<?> holders = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "listeners"), "listeners");
        return holders.stream().filter(holder -> ReflectionHelpers.getField(holder, "listener").getClass().getName()
                .startsWith(KttVideoView.class.getName() + "$")).count();
    }

    /** Waits up to thirty seconds for the view to show this text. */
    private static void assertShows(TextView view, String text) {
        assertEquals(text, eventually(() -> view.getText().toString(), text));
    }

    /** Waits up to thirty seconds for the publish page's moment id, which it keeps after the answer comes on another thread. */
    private static void awaitMomentsId(NewPageActivity page, String id) {
        MomentsIdViewModel ids = new ViewModelProvider(fragment(page, PublishMomentFragment.class)).get(MomentsIdViewModel.class);
        // Java cannot tell the property's getter from the fetch getMomentsId(): the field is read.
        LiveData<String> kept = ReflectionHelpers.getField(ids, "momentsId");
        assertEquals(id, eventually(kept::getValue, id));
    }

    /** Waits up to thirty seconds for a shown dialog that holds the view; returns it. */
    private static Dialog latestDialogWith(int viewId) {
        assertTrue(eventually(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null));
        return ShadowDialog.getLatestDialog();
    }
}
