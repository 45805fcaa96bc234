/*
 * Serves the JSShare bridge module. Its handlers read fields from a page's BridgeRequest, reject
 * missing input with 60003, and pass the rest to the injected ShareService, JSShareHelper,
 * JsShareUtils, JsIxviLinUtils or the router. share runs handleShareInfo on an IO coroutine; that
 * method needs the WeChat app and picks a share kind from type. systemShare saves images with
 * ImageSaver, and shareImagesViaIntent sends the paths to one named activity once isShareReceiver
 * confirms it takes the send intent. Many handlers report 0 as soon as the work is handed off, not
 * when sharing finishes.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.callback.ShareService;
import app.abtest.NetworkConfig;
import app.info.KttAppInfo;
import app.callback2.ResultListener;
import app.util2.ActivityTracker;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.util.ContextUtils;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.CoroutineJavaUtil;
import com.valdanor.kuaituantuan.common.utils.ListUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.bean.KttShareImageReq;
import com.valdanor.kuaituantuan.saver.ImageSaver;
import com.valdanor.kuaituantuan.saver.SubDir;
import com.valdanor.kuaituantuan.webview.WebPageFragment;
import com.valdanor.kuaituantuan.webview.jsmodule.bean.CustomParams;
import com.valdanor.kuaituantuan.webview.jsmodule.bean.JsonMomentInfo;
import com.valdanor.pinduoduo.basekit.commonutil.AppUtils;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.pinduoduo.fastjs.annotation.JsThreadMode;
import com.valdanor.pinduoduo.tiny.share.utils.ImageHelper;
import com.valdanor.pinduoduo.tiny.share.utils.SystemShareUtils;
import com.valdanor.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import me.ele.lancet.base.annotations.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

@JsGlobalModule("JSShare")
public class JsShareModule {

    /**
     * Receives the mini program, picture, image-file and activity-dialog shares below, and
     * handlers call it without a null check.
     */
    @Inject
    public ShareService shareService;
    /**
     * Only consulted to check that the WeChat app is installed before handleShareInfo builds a
     * share.
     */
    @Inject
    public IWXAPI wxApi;

    public JsShareModule() {
        SessionInjector.injectSession(this);
    }

    /**
     * Runs inside the IO task scheduled by share and forwards straight to handleShareInfo, which
     * calls the listener itself.
     */
    private void handleShareAsync(BridgeRequest request, ResultListener resultListener) {
        handleShareInfo(request, resultListener);
    }

    /**
     * Returns Unit so it can serve as the body of the ImageSaver callback lambda in systemShare.
     */
    private Unit sendImagesToApp(BridgeRequest request, String desc, String packageName, String activityClassName, List<String> paths) {
        // Null entries in the saved path list are dropped; if none remain, no intent is sent and
        // the page is not told.
        List<String> filterPaths = ListUtils.filterNonNull(paths);
        if (!filterPaths.isEmpty()) {
            shareImagesViaIntent(request.getContext(), filterPaths, desc, packageName, activityClassName);
        }
        return Unit.INSTANCE;
    }

    /**
     * 将图片分享给应用(微信,QQ等)
     *
     * @param context    Context
     * @param path       图片路径
     * @param desc       分享的描述
     * @param pkgName    应用包名
     * @param activityCs 接收分享的类名
     */
    public final void shareImagesViaIntent(Context context, List<String> path, String desc,
                                      String pkgName, String activityCs) {
        // Any exception while building or launching the intent is only logged under JSShare, so
        // the caller gets no signal either way.
        try {
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (String imagePath : path) {
                Uri uri = null;
                // A path that fails to parse is logged and skipped, so the remaining images are
                // still attached.
                try {
                    uri = Uri.parse("file://" + imagePath);
                } catch (Exception e) {
                    PLog.e("JSShare", e.getMessage() == null ? "" : e.getMessage());
                }
                if (uri != null) {
                    imageUris.add(uri);
                }
            }

            ComponentName comp = new ComponentName(pkgName, activityCs);
            Intent intent = new Intent();
            // Grants the receiving app read access to the attached stream URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");

            // Exactly one uri goes as a single EXTRA_STREAM with ACTION_SEND; any other count,
            // such as three, goes as a list with ACTION_SEND_MULTIPLE.
            if (imageUris.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);//多张图片
            }
            // 通过 Kdescription 附带描述文本
            intent.putExtra("Kdescription", desc);

            // This runs before the component is set. If the package or class is empty, not
            // installed, or lacks a matching send filter, the share ends with only a log line.
            if (!isShareReceiver(context, intent, pkgName, activityCs)) {
                PLog.i("JSShare", "component does not accept share intent: " + pkgName + "/" + activityCs);
                return;
            }
            // Pins the intent to that one activity, so no system chooser appears.
            intent.setComponent(comp);

            SystemShareUtils.safeStartActivity(context, intent);
        } catch (Exception e) {
            PLog.i("JSShare", e.getMessage() != null ? e.getMessage() : "");
        }
    }

    /**
     * Returns true only when an exported activity in pkgName, whose class name equals activityCs,
     * resolves for the intent's action and image type. Empty names give false without querying.
     */
    private boolean isShareReceiver(Context context, Intent intent, String pkgName, String activityCs) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(activityCs)) {
            return false;
        }
        // A copy is queried so the package restriction stays off the intent that gets launched.
        // Clearing the component makes the lookup match by intent filter within the package.
        Intent query = new Intent(intent);
        query.setComponent(null);
        query.setPackage(pkgName);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(query, 0);
        if (infos == null) {
            return false;
        }
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null && info.activityInfo.exported
                    && TextUtils.equals(info.activityInfo.packageName, pkgName)
                    && TextUtils.equals(info.activityInfo.name, activityCs)) {
                return true;
            }
        }
        return false;
    }

    @JsInterface
    public void share(BridgeRequest request, ResultListener resultListener) {
        // handleShareInfo compresses thumbnail images and calls the share service, so the whole
        // request moves to an IO coroutine and the listener is called from there.
        CoroutineJavaUtil.scheduleIo(() -> handleShareAsync(request, resultListener));
    }

    @JsInterface
    public void systemShare(BridgeRequest request, ResultListener resultListener) {
        JSONObject shareInfo = request.optJSONObject("share_info");
        if (shareInfo == null) {
            resultListener.onResult(60003, null);
            return;
        }
        String desc = shareInfo.optString("description");
        JSONArray imageUrls = shareInfo.optJSONArray("image_urls");
        String pkgName = shareInfo.optString("package_name");
        String activityName = shareInfo.optString("class_name");
        // description, package_name and class_name may be absent, in which case optString gives
        // empty text. image_urls, however, must hold at least one entry or 60003 is returned.
        if (imageUrls == null || imageUrls.length() == 0) {
            resultListener.onResult(60003, null);
            return;
        }
        List<String> imageUrlList = new ArrayList<>();
        // optString turns non-string entries into their text and missing ones into empty text, so
        // the list keeps the array's length.
        for (int i = 0; i < imageUrls.length(); i++) {
            imageUrlList.add(imageUrls.optString(i));
        }
        // Images are first saved to the hidden temporary subdirectory, and the callback then sends
        // the local paths to the named activity. If the app is missing, only a toast is shown.
        if (AppUtils.isAppInstalled(request.getContext(), pkgName)) {
            //应用已安装
            ImageSaver.newBuilder(request.getContext())
                    .setRequestId("system_share_img")
                    .addUrls(imageUrlList)
                    .setSubDir(SubDir.TMP_HIDE)
                    .setCallback(paths -> sendImagesToApp(request, desc, pkgName, activityName, paths))
                    .start();
        } else {
            ToastUtils.showToastMessage("暂不支持分享,尝试其它方式分享吧~");
        }

        // Reached on both branches, so 0 means the request was accepted, not that the images were
        // saved or sent.
        resultListener.onResult(0, null);
    }

    public final void handleShareInfo(BridgeRequest request, ResultListener resultListener) {
        JSONObject shareInfo = request.optJSONObject("share_info");
        // type is read from the request root, not from share_info, and is only acted on after
        // share_info and the WeChat install have been checked.
        int type = request.optInt("type");
        if (shareInfo == null) {
            resultListener.onResult(60003, null);
            return;
        }
        // Returns 30000 when the WeChat app is absent, before any image is fetched or compressed.
        if (!wxApi.isWXAppInstalled()) {
            resultListener.onResult(30000, null);
            return;
        }

        String title = shareInfo.optString("title");
        String description = shareInfo.optString("description");
        String thumbImageUrl = shareInfo.optString("image_url");
        // Each branch compresses image_url to its own byte cap before calling the share service,
        // and passes both the URL and the bytes.
        switch (type) {
            //shareMiniProgram
            case 1:
                // The cap here is 128 * 1024 = 131072 bytes.
                byte[] minAppThumbData = ImageHelper.getCompressedBytes(thumbImageUrl, 128 * 1024);
                String path = shareInfo.optString("path");
                String userName = shareInfo.optString("user_name");
                boolean isKttMiniProgram = shareInfo.optBoolean("is_ktt_mini_program", false);
                // An explicit user_name wins. Only when it is empty does is_ktt_mini_program
                // choose between the main and secondary ids from KttAppInfo.
                if (TextUtils.isEmpty(userName)) {
                    if (isKttMiniProgram) {
                        userName = KttAppInfo.getMainMiniProgramId();
                    } else {
                        userName = KttAppInfo.getSecondaryMiniProgramId();
                    }
                }
                String webPageUrl = shareInfo.optString("web_page_url");
                if (TextUtils.isEmpty(webPageUrl)) {
                    webPageUrl = String.format("https://%s/wsa_index.html", NetworkConfig.getRemoteWebHost());
                }

                boolean withShareTicket = shareInfo.optBoolean("with_share_ticket");
                Context context = request.getContext();
                // Falls back to the context from ContextUtils when the bridge request carries
                // none.
                if (context == null) {
                    context = ContextUtils.getContext();
                }
                shareService.shareMiniProgramPath(context, title, description, thumbImageUrl, minAppThumbData, webPageUrl, userName, path, withShareTicket, isKttMiniProgram);
                break;
            //shareWebPage
            case 2:
                // The cap here is 64 * 1024 = 65536 bytes, half the type 1 cap.
                byte[] imgData = ImageHelper.getCompressedBytes(thumbImageUrl, 64 * 1024);
                String webpageUrl = shareInfo.optString("web_page_url");
                shareService.shareMiniProgramPicture(request.getContext(), title, description, thumbImageUrl, imgData, webpageUrl, false);
                break;
            //shareImage
            case 3:
                // The cap here is 500 * 1024 = 512000 bytes, the largest of the three.
                byte[] imgCard = ImageHelper.getCompressedBytes(thumbImageUrl, 500 * 1024);
                shareService.shareImageFile(request.getContext(), thumbImageUrl, imgCard, title, description, true);
                break;
            // Unknown types, including a missing type read as 0, return 60000 here and skip the
            // success call below.
            default:
                resultListener.onResult(60000, null);
                return;
        }

        resultListener.onResult(0, null);
    }

    /**
     * 分享单条动态
     *
     * @param jsonRequest jsonRequest
     * @param resultListener resultListener
     */
    @JsInterface
    public void shareMoment(BridgeRequest jsonRequest, ResultListener resultListener) {
        // moment_info arrives as JSON text, not as an object. Empty text and a parse that yields
        // null both give 60003.
        String data = jsonRequest.optString("moment_info", "");
        if (TextUtils.isEmpty(data)) {
            resultListener.onResult(60003, null);
            return;
        }
        JsonMomentInfo momentInfo = JsonUtils2.fromJson(data, JsonMomentInfo.class);
        if (momentInfo == null) {
            resultListener.onResult(60003, null);
            return;
        }
        JSShareHelper.shareMoment(jsonRequest.getContext(), momentInfo);
        resultListener.onResult(0, null);
    }

    /**
     * 批量分享
     *
     * @param jsonRequest jsonRequest
     * @param resultListener resultListener
     */
    @JsInterface
    public void batchShare(BridgeRequest jsonRequest, ResultListener resultListener) {
        // optString stores non-string ids as their text; an absent or empty array gives 60003.
        JSONArray arr = jsonRequest.optJSONArray("moments_id");
        if (arr == null || arr.length() == 0) {
            resultListener.onResult(60003, null);
            return;
        }
        ArrayList<String> momentIds = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            momentIds.add(arr.optString(i));
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("KEY_MOMENTS_LIST", momentIds);
        // Opens the batch share page with the ids under KEY_MOMENTS_LIST, using the context from
        // AppContextHolder rather than the request's context.
        Router.build("feeds_flow_batch_share")
                .with(bundle)
                .go(AppContextHolder.getContext());
        resultListener.onResult(0, null);
    }

    /**
     * 小程序分享海报
     */
    @JsInterface
    public void sharePoster(BridgeRequest jsonRequest, ResultListener resultListener) {
        // All three fields default to empty text. An unparseable params falls back to an empty
        // CustomParams, but shareImageReq may stay null and is passed on as it is.
        String shareImageParams = jsonRequest.optString("shareImageParams", "");
        String paramsString = jsonRequest.optString("params", "");
        String miniProgramCardType = jsonRequest.optString("miniProgramCardType", "");

        KttShareImageReq shareImageReq = JsonUtils2.fromJson(shareImageParams, KttShareImageReq.class);
        CustomParams customParams = JsonUtils2.fromJson(paramsString, CustomParams.class);
        if (customParams == null) {
            customParams = new CustomParams();
        }
        Context context = jsonRequest.getContext() == null ? ContextUtils.getContext() : jsonRequest.getContext();
        Log.i("JSShare", "sharePoster, kttShareImageReq, %s", shareImageReq);
        if (shareImageReq != null) {
            shareImageReq.checkNotNull();
        }

        // The share utilities need a LifecycleOwner; with any other context no share starts, and 0
        // is still reported.
        if (context instanceof LifecycleOwner) {
            // Only the exact value getImgApi selects shareKttPostImage; any other value, including
            // empty, uses shareForPostImageV2.
            if (TextUtils.equals(miniProgramCardType, "getImgApi")) {
                JsShareUtils.INSTANCE.shareKttPostImage(context, (LifecycleOwner) context, shareImageReq, customParams);
            } else {
                JsShareUtils.INSTANCE.shareForPostImageV2(context, (LifecycleOwner) context, shareImageReq, customParams);
            }
        }

        resultListener.onResult(0, null);
    }

    @JsInterface
    public void shareKttMiniProgramCard(BridgeRequest jsonRequest, ResultListener resultListener) {
        String title = jsonRequest.optString("title", "");
        String imageUrl = jsonRequest.optString("image_url", "");
        String path = jsonRequest.optString("path", "");
        String paramsString = jsonRequest.optString("params", "");
        // The parsed map becomes query parameters on path via appendParams; a null or empty result
        // leaves path unchanged.
        Map<String, Object> params = JsonUtils2.fromJson(paramsString, Map.class);
        Context context = jsonRequest.getContext() == null ? ContextUtils.getContext() : jsonRequest.getContext();
        String shareUrl = appendParams(path, params);
        // Uses the same argument order as the type 1 call in handleShareInfo: empty description
        // and web page url, no thumbnail bytes, the main mini program id, no share ticket, and the
        // last flag set.
        shareService.shareMiniProgramPath(context, title, "", imageUrl, null, "", KttAppInfo.getMainMiniProgramId(), shareUrl, false, true);
        resultListener.onResult(0, null);
    }

    /**
     * 分享小程序卡片到微信<br>
     * miniProgram = "kttMiniProgram" 表示分享到快团团小程序
     */
    @JsInterface
    public void shareMiniProgramCardToWechat(BridgeRequest jsonRequest, ResultListener resultListener) {
        String miniProgram = jsonRequest.optString("miniProgram", "");
        // Only the exact value kttMiniProgram sets the flag; anything else, including empty,
        // clears it.
        boolean isKttMiniProgram = TextUtils.equals(miniProgram, "kttMiniProgram");

        String miniProgramCardType = jsonRequest.optString("miniProgramCardType", "");
        boolean isGetImgApi = TextUtils.equals(miniProgramCardType, "getImgApi");

        String path = jsonRequest.optString("path", "");
        String paramsString = jsonRequest.optString("params", "");
        Map<String, Object> params = JsonUtils2.fromJson(paramsString, Map.class);

        String kttShareImageParams = jsonRequest.optString("shareImageParams", "");
        KttShareImageReq kttShareImageReq = JsonUtils2.fromJson(kttShareImageParams, KttShareImageReq.class);
        // shareImageParams is the one required field: without a parsed KttShareImageReq the call
        // ends with 60003 before any share.
        if (kttShareImageReq == null) {
            resultListener.onResult(60003, null);
            return;
        }

        Context context = jsonRequest.getContext() == null ? ContextUtils.getContext() : jsonRequest.getContext();
        String shareUrl = appendParams(path, params);

        Log.i("JSShare", "shareMiniProgramCardToWechat, miniProgram:%s, path:%s, kttShareImageReq:%s", miniProgram, shareUrl, kttShareImageReq);
        // ticketKey is taken from the parsed image request and passed alongside the whole request
        // object.
        shareService.shareMiniProgramCard(context, "share", "", "", kttShareImageReq, "", shareUrl, isKttMiniProgram, isGetImgApi, kttShareImageReq.ticketKey);
        resultListener.onResult(0, null);
    }

    /**
     * Adds each map entry as an encoded query parameter and keeps any query already on url. For
     * example, pages/a?x=1 with b mapped to "2" gives pages/a?x=1&b=2. Values go through
     * String.valueOf, so a null value becomes the text null, and a null or empty map returns url
     * untouched.
     */
    public String appendParams(String url, final Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        return builder.build().toString();
    }

    /**
     * 分享活动
     */
    @JsInterface
    public void shareMyActivity(BridgeRequest jsonRequest, ResultListener resultListener) {
        String activityNo = jsonRequest.optString("activity_no");
        // Absent prices read as 0. An empty activity_no gives 60003; otherwise JsIxviLinUtils
        // reports the result.
        Long maxPrice = jsonRequest.optLong("goods_max_price");
        Long minPrice = jsonRequest.optLong("goods_min_price");
        if (TextUtils.isEmpty(activityNo)) {
            resultListener.onResult(60003, null);
            return;
        }

        // Uses a static entry point, whereas the two handlers below reach JsIxviLinUtils through
        // its Companion instance.
        JsIxviLinUtils.startIxviLin(activityNo, maxPrice, minPrice, resultListener);
    }

    /**
     * 一键营销
     */
    @JsInterface
    public void kttOneKeyIxviLin(BridgeRequest jsonRequest, ResultListener resultListener) {
        String activityNo = jsonRequest.optString("activity_no");

        Long maxPrice = jsonRequest.optLong("goods_max_price");
        Long minPrice = jsonRequest.optLong("goods_min_price");
        if (TextUtils.isEmpty(activityNo)) {
            resultListener.onResult(60003, null);
            return;
        }
        JsIxviLinUtils.Companion.getInstance().kttOneKeyIxviLin(activityNo, maxPrice, minPrice, resultListener);
    }

    /**
     * 创建助卖链接
     */
    @JsInterface
    public void kttCreateChain(BridgeRequest jsonRequest, ResultListener resultListener) {
        String activityNo = jsonRequest.optString("activity_no");
        Long maxPrice = jsonRequest.optLong("goods_max_price");
        Long minPrice = jsonRequest.optLong("goods_min_price");
        // Only save_preview of exactly 1 sets the flag, and it is passed inverted: absent or 0
        // passes true, while 1 passes false.
        boolean isNeedCheckCreate = jsonRequest.optLong("save_preview", 0) == 1;
        long needReplace = jsonRequest.optLong("need_replace", 0L);
        if (TextUtils.isEmpty(activityNo)) {
            resultListener.onResult(60003, null);
            return;
        }
        JsIxviLinUtils.Companion.getInstance().kttCreateChain(activityNo, maxPrice, minPrice, !isNeedCheckCreate, resultListener);
    }

    /**
     * 服务分享 app分享到外部
     */
    @JsInterface
    public void kttActivityShare(BridgeRequest jsonRequest, ResultListener resultListener) {
        String activityNo = jsonRequest.optString("activity_no");
        String title = jsonRequest.optString("activity_title");
        if (TextUtils.isEmpty(activityNo)) {
            resultListener.onResult(60003, null);
            return;
        }
        Context context = jsonRequest.getContext();
        // A dialog needs an Activity context, so an Application context from the bridge is swapped
        // for the top activity tracked by ActivityTracker.
        Context shareContext = context instanceof Application ? ActivityTracker.getInstance().getTopActivity() : context;

        shareService.popKttGroupGalleryShareDialog(shareContext, activityNo, title, null, null);
        resultListener.onResult(0, null);
    }

    /**
     * 设置导航栏分享按钮
     */
    @JsInterface(threadMode = JsThreadMode.UI)
    public void setNavBarShareButton(BridgeRequest req, ResultListener resultListener) {
        // Runs on the UI thread because it reaches into the activity's fragments; op defaults to 0
        // and is passed through unchecked.
        int op = req.optInt("op", 0);
        String title = req.optString("title");
        String desc = req.optString("desc");
        String url = req.optString("url");
        String imgUrl = req.optString("image_url");

        // title, desc, url and image_url are all required, and any empty one gives 60003.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) ||
                TextUtils.isEmpty(url) || TextUtils.isEmpty(imgUrl)) {
            resultListener.onResult(60003, null);
            return;
        }
        // 如果是以/开头，需要解析移除
        int urlSize = url.length();
        String path = (url.indexOf('/') == 0 ? url.substring(1, urlSize) : url);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority(NetworkConfig.getRemoteWebHost());
        builder.appendEncodedPath(path);
        Uri uri = builder.build();
        setShareInfoOnWebPages(req.getContext(), op, title, desc, uri.toString(), imgUrl);

        resultListener.onResult(0, null);
    }


    /**
     * Does nothing unless the context is a FragmentActivity. Otherwise each WebPageFragment held
     * directly by its support fragment manager gets the same share info; fragments nested inside
     * other fragments are not reached.
     */
    public final void setShareInfoOnWebPages(Context context, int op, String title, String desc, String url, String imgUrl) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof WebPageFragment) {
                WebPageFragment webPageFragment = (WebPageFragment) fragment;
                webPageFragment.setShareInfo(op, title, desc, url, imgUrl);
            }
        }
    }
}
