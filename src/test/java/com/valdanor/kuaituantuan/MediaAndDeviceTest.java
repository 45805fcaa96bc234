package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.assertToast;
import static com.valdanor.kuaituantuan.LaunchFlowTest.awaitText;
import static com.valdanor.kuaituantuan.LaunchFlowTest.deviceMedia;
import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static com.valdanor.kuaituantuan.LaunchFlowTest.find;
import static com.valdanor.kuaituantuan.LaunchFlowTest.fragment;
import static com.valdanor.kuaituantuan.LaunchFlowTest.mainFrame;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.pick;
import static com.valdanor.kuaituantuan.LaunchFlowTest.receiver;
import static com.valdanor.kuaituantuan.LaunchFlowTest.settle;
import static com.valdanor.kuaituantuan.LaunchFlowTest.started;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tapRow;
import static com.valdanor.kuaituantuan.LaunchFlowTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valdanor.ktt.ktt.KttInputGuideFragment;
import com.valdanor.ktt.ktt.KttInputGuideSettingFragment;
import com.valdanor.ktt.push.base.ChannelType;
import com.valdanor.ktt.push.base.UnifyPushService;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.image_edit.kit.ImageNewEditFragment;
import com.valdanor.kuaituantuan.image_edit.kit.ImagePreviewActivity;
import com.valdanor.kuaituantuan.permission.KtxPermissionFragment;
import com.valdanor.kuaituantuan.webview.KttWebView;
import com.valdanor.ktt.ime.core.ImeService;
import com.valdanor.router.Router;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.info.KttAppInfo;
import appinit.AppInitializer;

import javax.imageio.ImageIO;

import push.hub.EmptyPushListener;
import push.hub.PushHub;
import server.ApiServer;
import server.LoginServer;

/** Media tools, keyboard and the app's background and platform services. */
@RunWith(RobolectricTestRunner.class)
public class MediaAndDeviceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** With no patch coming, the safe mode's repair clears local data and ends the app. */
    @Test
    public void safeModeRepairClearsLocalDataAndEndsTheApp() throws Exception {
        MainFrameActivity main = mainFrame();
        File kept = new File(main.getFilesDir(), "kept.txt");
        assertTrue(kept.createNewFile());
        Router.build("safe_mode_page").go(main);
        Activity page = next();
        tap(page.findViewById(R.id.tv_start_fix));
        // No patch comes: five seconds on, the data goes; two more, the app ends.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertToast("数据已清除");
        assertFalse(kept.exists());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(eventually(() -> ShadowProcess.wasKilled(Process.myPid())));
    }

    /** Declining the repair opens the home, marked as from safe mode, with the start tasks turned off. */
    @Test
    public void declinedRepairOpensTheHomeWithoutTheStartTasks() {
        MainFrameActivity main = mainFrame();
        Router.build("safe_mode_page").go(main);
        Activity page = next();
        try {
            tap(page.findViewById(R.id.tv_ignore));
            assertFalse(AppInitializer.isEnabled());
            Intent home = started();
            assertEquals(MainFrameActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(home.getBooleanExtra("from_safe_mode_page", false));
        } finally {
            // The switch is process-wide: later tests' starts must run their tasks again.
            AppInitializer.setEnabled(true);
        }
    }

    /** The scan page asks for the camera with the camera tip; a refusal is told to the user. */
    @Test
    public void scanPageAsksForTheCameraAndTellsARefusal() throws Exception {
        MainFrameActivity main = mainFrame();
        // The page's scan line animates for ever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Router.build("scan_page").go(main);
        Activity page = next();
        eventually(() -> shadowOf(page).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        KtxPermissionFragment asking = fragment(page, KtxPermissionFragment.class);
        awaitText(asking.getView(), page.getString(R.string.core_permission_camera_title));

        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertToast("未获得相机权限，无法扫码");
        View tip = asking.getView().findViewById(R.id.permission_tip_layout);
        assertEquals(View.GONE, (int) eventually(tip::getVisibility, View.GONE));
    }

    /** The app's start launches the unified push service; each vendor channel reports to PushHub. */
    @Test
    public void startLaunchesThePushServiceWhoseChannelsReportToPushHub() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] start = new Intent[1];
        eventually(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (UnifyPushService.class.getName().equals(next.getComponent().getClassName())) {
                    start[0] = next;
                }
            }
            return start[0] != null;
        });
        assertNotNull("the push service was not started", start[0]);
        assertEquals("channel_new_message", start[0].getStringExtra("channel_id"));

        Map<ChannelType, String> failures = new EnumMap<>(ChannelType.class);
        PushHub.INSTANCE.addListener(new EmptyPushListener() {
            @Override
            public void onRegisterFailure(Context context, ChannelType channel, int errorCode, String errMsg) {
                failures.put(channel, errorCode + " " + errMsg);
            }

            @Override
            public void onRegisterSuccess(Context context, ChannelType channel, String token) {
                failures.put(channel, "token " + token);
            }

            @Override
            public void onNotificationReceived(Context context, ChannelType channel, String content) {
            }

            @Override
            public void onNotificationClicked(Context context, ChannelType channel, String content) {
            }

            @Override
            public void onMessageReceived(Context context, ChannelType channel, String content) {
            }
        });
        Robolectric.buildService(UnifyPushService.class, start[0]).create().startCommand(0, 1);
        // No vendor push runs on this device; Xiaomi, without an app id, does not try.
        String refused = "36001 not supported";
        eventually(() -> failures.size() == 4);
        assertEquals(Map.of(ChannelType.HUAWEI, refused, ChannelType.HONOR, refused, ChannelType.OPPO, refused,
                ChannelType.VIVO, refused), failures);
    }

    /** A keyword search on the map page lists the server's places; a tap hands one back. */
    @Test
    public void mapSearchListsNearbyPlacesAndHandsTheChosenOneBack() throws Exception {
        MainFrameActivity main = mainFrame();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ApiServer.current().answer("/api/ptolemeaus/poi_location/nearby/poi_location_list", "{\"success\":true,"
                + "\"result\":{\"cursor\":\"c2\",\"has_more\":false,\"data\":[{\"direction_desc\":\"300m\","
                + "\"location\":{\"lat\":\"31.2304\",\"lng\":\"121.4737\"},\"poi_info\":{\"title\":\"人民公园\","
                + "\"address\":\"南京西路231号\",\"province\":\"上海市\",\"city\":\"上海市\",\"district\":\"黄浦区\"}}]}}");
        List<Bundle> handed = new ArrayList<>();
        // The page's loading pin animates for ever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Router.build("map_search_page").with("callback", receiver(handed)).go(main);
        Activity page = next();
        settle();
        assertNotNull("the back control shows nothing", ((ImageView) page.findViewById(R.id.navigation_back_view)).getDrawable());
        ((EditText) page.findViewById(R.id.search_edit)).setText("人民公园");
        ApiServer.Request search = ApiServer.current().await("/api/ptolemeaus/poi_location/nearby/poi_location_list");
        assertTrue(search.body, search.body.contains("\"mix_word\":\"人民公园\""));
        RecyclerView list = page.findViewById(R.id.rv_poi_list);
        awaitText(list, "南京西路231号");
        eventually(() -> list.getLayoutManager().findViewByPosition(0) != null);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertTrue(StartApp.dump(row).contains("南京西路231号"));
        row.performClick();
        assertEquals(1, (int) eventually(handed::size, 1));
        assertEquals("南京西路231号", handed.get(0).getString("location_address"));
        assertEquals("31.2304", handed.get(0).getString("location_lat"));
        assertTrue(eventually(page::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("121.4737", shadowOf(page).getResultIntent().getStringExtra("lng"));
    }

    /** A tapped place that the server sent without its address details is handed back with its position. */
    @Test
    public void mapSearchHandsBackAPlaceWithoutAddressDetails() throws Exception {
        MainFrameActivity main = mainFrame();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ApiServer.current().answer("/api/ptolemeaus/poi_location/nearby/poi_location_list", "{\"success\":true,"
                + "\"result\":{\"cursor\":\"c2\",\"has_more\":false,\"data\":[{\"direction_desc\":\"120m\","
                + "\"location\":{\"lat\":\"31.2304\",\"lng\":\"121.4737\"}}]}}");
        List<Bundle> handed = new ArrayList<>();
        ShadowChoreographer.setPaused(true);
        Router.build("map_search_page").with("callback", receiver(handed)).go(main);
        Activity page = next();
        settle();
        ((EditText) page.findViewById(R.id.search_edit)).setText("公园");
        RecyclerView list = page.findViewById(R.id.rv_poi_list);
        awaitText(list, "120m");
        eventually(() -> list.getLayoutManager().findViewByPosition(0) != null);
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(1, (int) eventually(handed::size, 1));
        assertEquals("31.2304", handed.get(0).getString("location_lat"));
    }

    /** The keyboard's group-buy search asks the server for the logged-in user's group-buys with the typed word and shows each of them. */
    @Test
    public void keyboardSearchListsTheGroupBuysWithTheTypedWord() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/ktt_group/activity_feeds/query_for_personal_center";
        ApiServer.current().answer(path, "{\"success\":true,\"result\":{\"total\":2,\"activity_feeds\":["
                + "{\"activity_no\":\"A63\",\"activity_title\":\"Peach box\",\"participate_count\":3},"
                + "{\"activity_no\":\"A64\",\"activity_title\":\"Peach jam\",\"participate_count\":5}]}}");
        ImeService ime = Robolectric.buildService(ImeService.class).create().get();
        View input = ime.onCreateInputView();
        // The keyboard shows over an app: its views run their posted work once in a window.
        main.addContentView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ime.submitSearchText("peach");
        String body = ApiServer.current().await(path).body;
        assertTrue(body, body.contains("\"keyword\":\"peach\"") && body.contains("\"page_number\":1"));
        RecyclerView list = input.findViewById(R.id.detailList);
        // Both rows are laid out within the list's width.
        assertEquals(2, (int) eventually(list::getChildCount, 2));
        String rows = StartApp.dump(list);
        assertTrue(rows, rows.contains("Peach box") && rows.contains("3次跟团") && rows.contains("Peach jam"));
        View second = list.getChildAt(1);
        assertTrue(second.getLeft() + " " + list.getWidth(), second.getRight() <= list.getWidth() && second.getWidth() > 0);
    }

    /** The keyboard's introduction leads to its guide, whose first step opens the system's IME settings. */
    @Test
    public void keyboardIntroductionLeadsThroughTheGuideToTheImeSettings() {
        MainFrameActivity main = mainFrame();
        Router.build("input_method_introduce").go(main);
        Activity introduce = next();
        TextView enable = introduce.findViewById(R.id.enable_tv);
        awaitText(enable, introduce.getString(R.string.ime_input_method_disabled_text));
        tap(enable);
        assertTrue(eventually(introduce::isFinishing));
        Activity guide = next();
        assertNotNull(fragment(guide, KttInputGuideFragment.class));
        View stepOne = guide.findViewById(R.id.step_one);
        assertTrue(eventually(stepOne::isEnabled));
        tap(stepOne);
        List<Intent> started = new ArrayList<>();
        eventually(() -> {
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(intent);
            }
            return started.size() >= 2;
        });
        assertEquals(2, started.size());
        assertTrue(started.stream().anyMatch(i -> Settings.ACTION_INPUT_METHOD_SETTINGS.equals(i.getAction())));
        assertTrue(started.stream().anyMatch(i -> KttInputGuideSettingFragment.class.getName().equals(i.getStringExtra("target"))));
    }

    /** The gallery picker opened by the scan page lists the pictures and keeps to its caller's limit of one. */
    @Test
    public void galleryPickerListsThePicturesAndKeepsToTheCallersLimit() throws Exception {
        MainFrameActivity main = mainFrame();
        Application app = RuntimeEnvironment.getApplication();
        deviceMedia(picture(1, qrPicture(app, "one")), picture(2, qrPicture(app, "two")));
        ShadowChoreographer.setPaused(true);
        Router.build("scan_page").go(main);
        Activity page = next();
        settle();
        shadowOf(app).clearNextStartedActivities();
        tap(page.findViewById(R.id.rightText));
        settle();
        Activity picker = next();
        settle();
        RecyclerView list = picker.findViewById(R.id.picker_list);
        assertTrue(eventually(() -> list.getLayoutManager().findViewByPosition(1) != null));
        assertEquals(2, list.getAdapter().getItemCount());
        TextView done = picker.findViewById(R.id.picker_done);
        assertFalse(done.isEnabled());
        list.getLayoutManager().findViewByPosition(0).performClick();
        awaitText(done, "完成(1)");
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertToast("最多只能选择1个");
        assertEquals("完成(1)", done.getText().toString());
        tap(done);
        assertTrue(eventually(picker::isFinishing));
    }

    /** A QR code picked from the gallery is decoded (real pixels: native graphics) and its text handed back with code 1; the scan page closes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanPageDecodesAQrCodePickedFromTheGallery() throws Exception {
        MainFrameActivity main = mainFrame();
        Application app = RuntimeEnvironment.getApplication();
        deviceMedia(picture(1, qrPicture(app, "https://ktt.example/g/61")));
        List<Bundle> handed = new ArrayList<>();
        ShadowChoreographer.setPaused(true);
        Router.build("scan_page").with("callback", receiver(handed)).go(main);
        Activity page = next();
        settle();
        shadowOf(app).clearNextStartedActivities();
        tap(page.findViewById(R.id.rightText));
        pick(0);
        assertEquals(1, (int) eventually(handed::size, 1));
        assertEquals(1, handed.get(0).getInt("code"));
        assertEquals("https://ktt.example/g/61", handed.get(0).getString("key_scan_result_text"));
        assertTrue(eventually(page::isFinishing));
    }

    /** While logged in, each opened route reports a heartbeat with the page and the device token. */
    @Test
    public void openingAPageWhileLoggedInSendsAHeartbeat() throws Exception {
        MainFrameActivity main = mainFrame();
        String path = "/api/ktt_gateway/message/titan/connection/heartbeat";
        String page = "\"page\":\"input_method_introduce\"";
        // The host keeps the requests of the class's earlier tests.
        int before = beats(path, page).size();
        Router.build("input_method_introduce").go(main);
        eventually(() -> beats(path, page).size() > before);
        List<ApiServer.Request> beats = beats(path, page);
        assertTrue(beats.size() > before);
        String body = beats.get(beats.size() - 1).body;
        assertTrue(body, body.contains("\"device_token\":\"" + KttAppInfo.getDeviceToken() + "\""));
    }

    /** A tapped chat push opens the chat list, which goes to the chat through the chat API, whose start begins the IM client's heartbeat. */
    @Test
    public void aChatPushStartsTheImClientsHeartbeat() throws Exception {
        mainFrame();
        String path = "/api/ktt_gateway/message/titan/connection/heartbeat";
        String page = "\"page\":\"ImClient\"";
        int before = beats(path, page).size();
        Intent push = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("fromNotification", "true").putExtra("notification_type", "push")
                .putExtra("url", "ktt://x/chat?sid=s1&chattype=single");
        Robolectric.buildActivity(MainFrameActivity.class, push).setup();
        ShadowLooper.idleMainLooper();
        // The pushed chat list tries that chat two seconds after it opens; the client beats one
        // second after its start, then every 15 seconds.
        next();
        eventually(() -> beats(path, page).size() > before);
        List<ApiServer.Request> beats = beats(path, page);
        assertTrue(beats.size() > before);
        String body = beats.get(beats.size() - 1).body;
        assertTrue(body, body.contains("\"device_token\":\"" + KttAppInfo.getDeviceToken() + "\""));
    }

    private static List<ApiServer.Request> beats(String path, String page) {
        List<ApiServer.Request> found = new ArrayList<>();
        for (ApiServer.Request request : ApiServer.current().requests(path)) {
            if (request.body.contains(page)) {
                found.add(request);
            }
        }
        return found;
    }

    /** A web page's JSPhoto.save downloads the image, puts it into the gallery's pictures and answers the saved file. */
    @Test
    public void webPageSavesAnImageIntoTheGallery() throws Exception {
        MainFrameActivity main = mainFrame();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media store takes the saved picture: its row, then its bytes.
        ShadowContentResolver mediaStore = shadowOf(app.getContentResolver());
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        mediaStore.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), content);
        ApiServer.current().answer("/img/poster.png", "poster bytes");
        String url = System.getProperty(LoginServer.HOST_PROPERTY) + "/img/poster.png";
        Router.build("wsa_ktt_info_summary.html?info_type=privacy_policy_detail").go(main);
        Activity page = next();
        KttWebView web = find(page.getWindow().getDecorView(), KttWebView.class);
        int[] code = {-1};
        Object[] reply = new Object[1];
        // The answer comes on the saver's thread: its data is kept before the code that the test waits for.
        web.getHybrid().callNative("JSPhoto", "save", new JSONObject().put("image_url", url), (resultCode, data) -> {
            reply[0] = data;
            code[0] = resultCode;
        });
        eventually(() -> code[0] >= 0);
        assertEquals(0, code[0]);
        assertEquals(1, mediaStore.getInsertStatements().size());
        ContentValues saved = mediaStore.getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith(Environment.DIRECTORY_PICTURES + "/"));
        assertEquals("poster bytes", content.toString("UTF-8"));
        // The page gets the saved file, which JSPhoto.upload reads.
        String local = (String) ((Map<?, ?>) reply[0]).get("image_local_id");
        assertEquals("poster bytes", new String(Files.readAllBytes(Paths.get(local)), StandardCharsets.UTF_8));
    }

    /** A web page's JSPhoto.batchSaveMediaFile, called through the page's bridge, puts each picture into the gallery and answers the saved files' paths. */
    @Test
    public void webPageBatchSavesPicturesAndGetsTheirPaths() throws Exception {
        MainFrameActivity main = mainFrame();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver mediaStore = shadowOf(app.getContentResolver());
        for (int id = 1; id <= 2; id++) {
            mediaStore.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), new ByteArrayOutputStream());
        }
        ApiServer.current().answer("/img/a.png", "bytes of a");
        ApiServer.current().answer("/img/b.png", "bytes of b");
        String host = System.getProperty(LoginServer.HOST_PROPERTY);
        Router.build("wsa_ktt_info_summary.html?info_type=privacy_policy_detail").go(main);
        Activity page = next();
        KttWebView web = find(page.getWindow().getDecorView(), KttWebView.class);
        KttWebView.JsBridge bridge = (KttWebView.JsBridge) shadowOf(web).getJavascriptInterface("_fastJsN");
        bridge.callNative("JSPhoto", "batchSaveMediaFile", new JSONObject()
                .put("image_urls", new JSONArray().put(host + "/img/a.png").put(host + "/img/b.png")).toString(), 21);
        String prefix = "javascript:window._fastJs&&window._fastJs.callbackFromNative(21,0,";
        eventually(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(prefix));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith(prefix));
        assertEquals(2, mediaStore.getInsertStatements().size());
        JSONArray paths = new JSONObject(answer.substring(prefix.length(), answer.length() - 1)).getJSONArray("image_local_paths");
        assertEquals(2, paths.length());
        assertEquals("bytes of a", new String(Files.readAllBytes(Paths.get(paths.getString(0))), StandardCharsets.UTF_8));
        assertEquals("bytes of b", new String(Files.readAllBytes(Paths.get(paths.getString(1))), StandardCharsets.UTF_8));
    }

    /** Each tool of the image editor opens from its button; a crop turned a quarter and kept is saved as a new picture, handed back in order with the untouched one. */
    @Test
    public void imageEditorOpensEachToolAndSavesAnEdit() throws Exception {
        MainFrameActivity main = mainFrame();
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(
                qrPicture(app, "first").getPath(), qrPicture(app, "second").getPath()));
        List<Bundle> handed = new ArrayList<>();
        ShadowChoreographer.setPaused(true);
        Router.build("image_preview_page").with("image_edit_origin_paths", pictures)
                .with("image_edit_callback", receiver(handed)).go(main);
        Activity editor = next();
        awaitText(editor, "1/2");
        ImageNewEditFragment first = ((ImagePreviewActivity) editor).fragments.get(0);
        assertTrue(eventually(() -> first.getView() != null));
        View page = first.getView();
        View panel = page.findViewById(R.id.real_opt_layout);
        RecyclerView tools = editor.findViewById(R.id.toolList);
        assertTrue(eventually(() -> tools.findViewHolderForAdapterPosition(4) != null));
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            View button = tools.findViewHolderForAdapterPosition(i).itemView;
            String tool = ((TextView) button.findViewById(R.id.toolLabel)).getText().toString();
            tap(button);
            assertEquals(tool, View.VISIBLE, (int) eventually(panel::getVisibility, View.VISIBLE));
            assertEquals(tool, ((TextView) page.findViewById(R.id.mode_name)).getText().toString());
            tap(page.findViewById(R.id.cancel_btn));
            assertEquals(tool, View.GONE, (int) eventually(panel::getVisibility, View.GONE));
        }
        // The tool named 裁剪 crops; its first preset turns the picture.
        tapRow(withText(tools, "裁剪"));
        RecyclerView presets = page.findViewById(R.id.crop_recycler_view);
        assertTrue(eventually(() -> presets.findViewHolderForAdapterPosition(0) != null));
        tap(presets.findViewHolderForAdapterPosition(0).itemView);
        tap(page.findViewById(R.id.done_btn));
        assertEquals(View.GONE, (int) eventually(panel::getVisibility, View.GONE));
        tap(editor.findViewById(R.id.saveButton));
        assertEquals(1, (int) eventually(handed::size, 1));
        assertEquals(3, handed.get(0).getInt("code"));
        List<String> saved = handed.get(0).getStringArrayList("image_edit_final_paths");
        assertFalse(pictures.get(0).equals(saved.get(0)));
        assertTrue(saved.get(0), new File(saved.get(0)).length() > 0);
        assertEquals(pictures.get(1), saved.get(1));
        assertEquals(pictures, handed.get(0).getStringArrayList("image_edit_origin_paths"));
        assertTrue(eventually(editor::isFinishing));
    }

    /** A web page's JSScan.scanCode asks the scanner for a code and answers with its text; a cancel with "". */
    @Test
    public void webPageScanAnswersWithTheScannedText() throws Exception {
        MainFrameActivity main = mainFrame();
        Router.build("wsa_ktt_info_summary.html?info_type=privacy_policy_detail").go(main);
        Activity page = next();
        KttWebView web = find(page.getWindow().getDecorView(), KttWebView.class);
        List<Object> answers = new ArrayList<>();
        web.getHybrid().callNative("JSScan", "scanCode", new JSONObject(), (code, data) -> answers.add(code + " " + data));
        Intent scan = scanStarted(page);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertTrue(scan.getStringExtra("SCAN_FORMATS").contains("QR_CODE"));
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://ktt.example/g/42").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals(1, (int) eventually(answers::size, 1));
        assertEquals(Collections.singletonList("0 {result=https://ktt.example/g/42}"), answers);

        web.getHybrid().callNative("JSScan", "scanCode", new JSONObject(), (code, data) -> answers.add(code + " " + data));
        shadowOf(page).receiveResult(scanStarted(page), Activity.RESULT_CANCELED, null);
        assertEquals(2, (int) eventually(answers::size, 2));
        assertEquals("0 {result=}", answers.get(1));
    }

    /** Waits for the page to start the scanner for a result; its intent. */
    private static Intent scanStarted(Activity page) {
        ShadowActivity.IntentForResult[] scan = new ShadowActivity.IntentForResult[1];
        eventually(() -> (scan[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        assertNotNull("no scanner was started", scan[0]);
        return scan[0].intent;
    }

    /** A PNG file showing the text as a QR code. */
    private static File qrPicture(Context context, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(context.getCacheDir(), "qr-" + Integer.toHexString(text.hashCode()) + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The device's media store row of a PNG picture. */
    private static Object[] picture(long id, File file) {
        return new Object[]{id, "image/png", file.getPath(), file.length(), 0L};
    }
}
