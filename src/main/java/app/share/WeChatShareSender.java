/*
 * Builds WeChat share requests and sends them through the injected IWXAPI, choosing media type,
 * transaction prefix and target scene from an integer flag. share stores its arguments in instance
 * fields, then either uses the share data's raw image as the thumbnail at once or loads thumbnail
 * bytes from the thumbnail URL on an IO coroutine and continues on the main thread. shareByType
 * puts a webpage, text, image, mini-program or video object into mediaObject and calls
 * sendToWeChat, which trims title and description, sends the request and reports a result code to
 * callback. The constructor runs setupShare so wxApi and context are set before any share.
 */
package app.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.melvetor.android.common.util.IoUtils;
import com.xm.ktt.share.model.ShareData;
import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.utils.CoroutineJavaUtil;
import com.valdanor.pinduoduo.tiny.share.utils.BitmapUtils2;
import com.valdanor.pinduoduo.tiny.share.utils.ImageHelper;
import com.valdanor.pinduoduo.tiny.share.utils.WxUtils;

import app.callback.IndexedConsumer;
import app.info.KttAppInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import me.ele.lancet.base.annotations.Inject;

/**
 * 微信分享发送器
 */
public class WeChatShareSender {
    /**
     * Set through setWxApi during construction; sendToWeChat calls sendReq on it.
     */
    @Inject
    public IWXAPI wxApi;

    public int thumbMaxSize;
    /**
     * Written by shareByType or its helpers just before sendToWeChat wraps it in a WXMediaMessage,
     * so it must be set before that call.
     */
    public WXMediaMessage.IMediaObject mediaObject;
    /**
     * Receives a result code: 0 on success, 60000 when sendReq returns false, 60003 for invalid
     * messages, unsupported flags or missing images.
     */
    public IndexedConsumer<String> callback;
    public ShareData shareData;
    public int shareType;
    /**
     * Selects media type, transaction prefix and scene; shareType is only stored and logged.
     */
    public int flag;
    public Context context;

    /**
     * 创建实例并注入依赖
     */
    public WeChatShareSender(Context context) {
        // 初始化并注入依赖
        WeChatShareInitializer.setupShare(this, context);
    }

    /**
     * 创建微信分享器工厂方法
     */
    public static WeChatShareSender create(Context context) {
        return new WeChatShareSender(context);
    }

    /**
     * 分享内容到微信
     */
    public void share(int shareType, int flag, ShareData shareData, IndexedConsumer<String> callback) {
        this.shareData = shareData;
        this.shareType = shareType;
        this.flag = flag;
        this.callback = callback;

        // With a raw image present the share runs synchronously on the calling thread, using it as
        // the thumbnail and skipping both the log line and the thumbnail fetch.
        if (shareData.getRawImage() != null) {
            // 已有缩略图数据时直接分享
            shareByType(shareData.getRawImage());
            return;
        }

        PLog.i("TinyShare.MyWXShare", "share2wx type : " + shareType + " flag : " + flag + " " + shareData);

        // 异步获取缩略图数据后分享
        CoroutineJavaUtil.scheduleIo(() -> {
            // Runs on an IO thread; the lambda passes the shareData argument, while later steps
            // read the fields set above.
            prepareAndShare(shareData);
        });
    }

    /**
     * 准备并分享内容
     */
    private void prepareAndShare(ShareData shareData) {
        // Loads thumbnail bytes off the main thread; sending is then posted back to the main
        // thread.
        byte[] thumbBytes = ImageHelper.getThumbnailBytes(shareData.getThumbnailUrl());

        CoroutineJavaUtil.scheduleMain(() -> {
            shareWithBytes(thumbBytes);
        });
    }

    /**
     * 使用缩略图数据分享
     */
    private void shareWithBytes(byte[] thumbBytes) {
        shareByType(thumbBytes);
    }

    /**
     * 生成事务ID
     */
    public final String makeTransactionId(String type) {
        // A null type yields just the millisecond timestamp; otherwise the type is prefixed, e.g.
        // "img" at 1000 ms gives "img1000".
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    /**
     * 附加上下文
     */
    public final void attachContext(Context context) {
        // 32 * 1024 = 32768 bytes, the same limit isValidMessage applies to thumbData.
        this.thumbMaxSize = 32 * 1024;
        this.context = context;
    }

    /**
     * 验证消息是否有效
     */
    public final boolean isValidMessage(WXMediaMessage message) {
        // Checks run in order and the first failure wins; the last step defers to the media
        // object's own checkArgs. Limits: thumbnail up to 32768 bytes, title 512 chars,
        // description 1024, tag 64, action and ext 2048 each; type 8 also needs thumbnail bytes.
        if (message == null) {
            Logger.e("TinyShare.MyWXShare", "checkArgs fail, WXMediaMessage is null");
            return false;
        } else if (message.getType() == 8 && (message.thumbData == null || message.thumbData.length == 0)) {
            Logger.e("TinyShare.MyWXShare", "checkArgs fail, thumbData should not be null when send emoji");
            return false;
        } else if (message.thumbData != null && message.thumbData.length > 32768) {
            Logger.e("TinyShare.MyWXShare", "checkArgs fail, thumbData is invalid");
            return false;
        } else if (message.title != null && message.title.length() > 512) {
            Logger.e("TinyShare.MyWXShare", "checkArgs fail, title is invalid");
            return false;
        } else if (message.description != null && message.description.length() > 1024) {
            Logger.e("TinyShare.MyWXShare", "checkArgs fail, description is invalid");
            return false;
        } else if (message.mediaObject == null) {
            Logger.e("TinyShare.MyWXShare", "checkArgs fail, mediaObject is null");
            return false;
        } else if (message.mediaTagName != null && message.mediaTagName.length() > 64) {
            Logger.e("TinyShare.MyWXShare", "checkArgs fail, mediaTagName is too long");
            return false;
        } else if (message.messageAction != null && message.messageAction.length() > 2048) {
            Logger.e("TinyShare.MyWXShare", "checkArgs fail, messageAction is too long");
            return false;
        } else if (message.messageExt != null && message.messageExt.length() > 2048) {
            Logger.e("TinyShare.MyWXShare", "checkArgs fail, messageExt is too long");
            return false;
        } else if (message.mediaObject.checkArgs()) {
            return true;
        } else {
            Logger.e("TinyShare.MyWXShare", "mediaObject checkArgs fail, type = " + message.mediaObject.type());
            return false;
        }
    }

    /**
     * 记录微信版本信息
     */
    public void logWeChatVersion(Context context) {
        int wxVersionCode = 0;
        String wxVersionName = "";

        PackageManager pm = context.getPackageManager();
        try {
            // A missing WeChat package is logged and leaves version 0 and an empty name; these
            // values only feed the log.
            PackageInfo pi = pm.getPackageInfo("com.tencent.mm", 0);
            wxVersionCode = pi.versionCode;
            wxVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PLog.e("TinyShare.MyWXShare", e.getMessage() == null ? "" : e.getMessage());
        }

        PLog.i("TinyShare.MyWXShare", "wxVersionCode : " + wxVersionCode + " wxVersionName : " + wxVersionName);
    }

    /**
     * 根据分享类型处理并发送
     */
    public final void shareByType(byte[] thumbData) {
        // Flag groups: 10/20/16/26 webpage, 19/29 text, 12/24/22 image, 14/17 mini program, 15
        // video; any other flag reports 60003.
        if (flag == 10 || flag == 20 || flag == 16 || flag == 26) {

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareData.getShareUrl();
            mediaObject = webpageObject;

            sendToWeChat(context, flag, shareData.getTitle(), shareData.getDesc(), thumbData);

        } else if (flag == 19 || flag == 29) {

            WXTextObject textObject = new WXTextObject();
            textObject.text = shareData.getDesc();
            mediaObject = textObject;

            sendToWeChat(context, flag, shareData.getTitle(), shareData.getDesc(), thumbData);

        } else if (flag == 12 || flag == 24 || flag == 22) {

            // 检查是否有海报数据
            if (shareData.getPosterBytes() != null && shareData.getPosterBytes().length != 0) {
                // Poster bytes take precedence over imageUrl; an empty poster array falls through
                // to the path check.
                shareImageWithPostBytes(shareData);
                return;
            } else if (shareData.getImageUrl() != null && !shareData.getImageUrl().equals("")) {
                inlineShareImageWithPostBytes();
                return;
            }

            // Neither poster bytes nor a non-empty imageUrl: nothing is sent and 60003 is
            // reported.
            PLog.i("TinyShare.MyWXShare","imageUrl is null");
            if (callback != null) {
                callback.accept(60003, null);
            }

        } else if (flag == 14 || flag == 17) {
            shareMiniProgram(thumbData);

        } else if (flag == 15) {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = shareData.getVideoUrl();
            mediaObject = videoObject;

            sendToWeChat(context, flag, shareData.getTitle(), shareData.getDesc(), thumbData);

        } else {
            // Unknown flag: nothing is sent and 60003 is reported.
            callback.accept(60003, null);
        }
    }

    /**
     * 分享带有图片字节的内容
     */
    private void shareImageWithPostBytes(ShareData shareData) {
        WXImageObject imageObject = new WXImageObject();
        mediaObject = imageObject;
        // The poster bytes become the image, while the thumbnail passed on is shareData's raw
        // image rather than the thumbData given to shareByType.
        imageObject.imageData = shareData.getPosterBytes();

        sendToWeChat(context, flag, shareData.getTitle(), shareData.getDesc(), shareData.getRawImage());
    }

    /**
     * 按本地图片路径分享图片
     */
    private void inlineShareImageWithPostBytes() {
        String path = shareData.getImageUrl();
        PLog.i("TinyShare.MyWXShare","path = " + path);

        Bitmap bitmap;
        try {
            // imageUrl is read as a local file path. A missing file is logged and reported
            // through callback.
            FileInputStream input = new FileInputStream(shareData.getImageUrl());
            try {
                // The stream is closed in finally whether decoding succeeds or throws; a null
                // bitmap means the file did not decode as an image and is reported as 60003.
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                IoUtils.closeQuietly(input);
            }
            if (bitmap == null) {
                PLog.e("TinyShare.MyWXShare", "decode image failed");
                if (callback != null) {
                    callback.accept(60003, null);
                }
                return;
            }
            mediaObject = new WXImageObject();
            byte[] thumbBytes;

            // On Nougat or later with WeChat available, a shareable URI from WxUtils replaces the
            // plain file path.
            if (WxUtils.isNougatOrLater() && WxUtils.isWxAvailable(context)) {
                ((WXImageObject) this.mediaObject).imagePath = WxUtils.getShareFileUri(this.context, shareData.getImageUrl());
            } else {
                ((WXImageObject) this.mediaObject).imagePath = shareData.getImageUrl();
            }

            // The thumbnail is the bitmap scaled to a quarter in each dimension, then compressed
            // with a 32768-byte limit; e.g. 1200x800 scales to 300x200.
            thumbBytes = BitmapUtils2.compressToLimit(
                    Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true),
                    32768L);

            sendToWeChat(context, flag, shareData.getTitle(), shareData.getDesc(), thumbBytes);

        } catch (FileNotFoundException e) {
            PLog.e("TinyShare.MyWXShare", e.getMessage() != null ? e.getMessage() : "");
            if (callback != null) {
                callback.accept(60003, null);
            }
        }
    }

    /**
     * 分享微信小程序
     */
    private void shareMiniProgram(byte[] thumbData) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();

        // A test server or a ready bridge selects miniprogramType 2; otherwise 0 is used.
        if (KttAppInfo.isTestServer()) {
            miniProgramObject.miniprogramType = 2;
        } else if (KttAppInfo.isBridgeReady()) {
            miniProgramObject.miniprogramType = 2;
        } else {
            miniProgramObject.miniprogramType = 0;
        }

        miniProgramObject.webpageUrl = shareData.getShareUrl();
        miniProgramObject.withShareTicket = shareData.isShareable();

        String userName = shareData.getUserName();
        // An empty user name falls back by flag: 14 uses the main mini-program id, 17 the
        // secondary one.
        if (TextUtils.isEmpty(userName)) {
            userName = flag == 14
                ? KttAppInfo.getMainMiniProgramId()
                : KttAppInfo.getSecondaryMiniProgramId();
        }
        miniProgramObject.userName = userName;
        miniProgramObject.path = shareData.getMiniObjectPath();
        mediaObject = miniProgramObject;

        sendToWeChat(context, flag, shareData.getTitle(), shareData.getDesc(), thumbData);
    }

    /**
     * 发送消息到微信
     */
    public final void sendToWeChat(Context context, int flag, String title, String description, byte[] thumbnailData) {
        // 构建微信消息
        WXMediaMessage wxMessage = new WXMediaMessage(mediaObject);

        // 处理标题（确保不超过限制）
        if (!TextUtils.isEmpty(title) && title.length() > 512) {
            // Over-long text is cut to the limits isValidMessage enforces, 512 and 1024
            // characters, so title and description always pass those two checks.
            title = title.substring(0, 512);
        }
        wxMessage.title = title;

        // 处理描述（确保不超过限制）
        if (!TextUtils.isEmpty(description) && description.length() > 1024) {
            description = description.substring(0, 1024);
        }
        wxMessage.description = description;
        wxMessage.thumbData = thumbnailData;

        // 构建微信请求
        SendMessageToWX.Req sendRequest = new SendMessageToWX.Req();

        // 设置事务ID
        if (flag == 12 || flag == 22 || flag == 24) {
            // Transaction ids join a media prefix with the current milliseconds; flags 16, 17 and
            // 26 get a bare timestamp.
            sendRequest.transaction = makeTransactionId("img");
        } else if (flag == 14) {
            sendRequest.transaction = makeTransactionId("miniProgram");
        } else if (flag == 15) {
            sendRequest.transaction = makeTransactionId("video");
        } else if (flag == 10 || flag == 20) {
            sendRequest.transaction = makeTransactionId("webpage");
        } else if (flag == 19 || flag == 29) {
            sendRequest.transaction = makeTransactionId("text");
        } else {
            sendRequest.transaction = String.valueOf(System.currentTimeMillis());
        }

        sendRequest.message = wxMessage;

        // 设置分享场景
        if (flag == 10
                || flag == 16
                || flag == 12
                || flag == 14
                || flag == 17
                || flag == 15
                || flag == 19) {
            // Flags 10, 12, 14, 15, 16, 17 and 19 go to a chat session; 20, 22, 24, 26 and 29 go
            // to the timeline.
            sendRequest.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (flag == 20
                || flag == 26
                || flag == 24
                || flag == 22
                || flag == 29) {
            sendRequest.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // Logs the installed WeChat version on every send.
        logWeChatVersion(context);

        // 发送请求到微信
        boolean result = wxApi.sendReq(sendRequest);

        // 处理回调结果
        if (callback != null) {
            // Validation runs after sendReq, so an invalid message is still sent but reported as
            // 60003; otherwise 0 when sendReq returned true and 60000 when it returned false.
            if (!isValidMessage(wxMessage)) {
                callback.accept(60003, null);
            } else {
                callback.accept(result ? 0 : 60000, null);
            }
        }
    }

    // 注入IWXAPI实例
    public static void setWxApi(WeChatShareSender instance, IWXAPI wxApi) {
        // Called from WeChatShareInitializer.setupShare during construction.
        instance.wxApi = wxApi;
    }

    /**
     * 注入Context
     */
    public static void attachShareContext(WeChatShareSender instance, Context context) {
        // Also sets thumbMaxSize, through attachContext.
        instance.attachContext(context);
    }

}
