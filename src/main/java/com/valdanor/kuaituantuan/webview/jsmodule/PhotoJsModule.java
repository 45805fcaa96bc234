/*
 * Connects a web page to device media: shooting or picking photos and videos, saving remote images
 * and videos, uploading local or remote images and videos, previewing lists and reading the newest
 * gallery photo. Entry points on the UI thread open the camera or picker, and their callbacks move
 * the work to an IO coroutine. There buildMediaMap reads each item, or a video's first frame, into
 * a base64 data URL shrunk toward a byte limit, and returns it with its URI as image_local_id.
 * upload takes such an id back and sends the file to the storage service, optionally with
 * square-crop processing. Replies use 0 for success, 60003 for bad input, 60011 when the context
 * cannot host the UI and 60000 for failures.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.kuaituantuan.camera.CameraOpener;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.BitmapUtils2;
import com.valdanor.kuaituantuan.common.utils.CoroutineJavaUtil;
import com.valdanor.kuaituantuan.common.utils.FileUtils2;
import com.valdanor.kuaituantuan.common.utils.ListUtils;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.kuaituantuan.picker.ImagePickerFactory;
import com.valdanor.kuaituantuan.picker.MediaType;
import com.valdanor.kuaituantuan.saver.ImageSaver;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.pinduoduo.fastjs.annotation.JsThreadMode;
import com.valdanor.pinduoduo.tiny.share.utils.ImageHelper;
import com.valdanor.router.Router;

import apm.file.SensitiveApiGuard;
import app.callback2.ResultListener;
import app.info.KttAppInfo;
import app.info.LoginSession;
import kotlin.Unit;
import upload2.DownloadListener2;
import okio.Okio;
import upload.ImageProcessParams;
import upload.ImageUploadResponse;
import upload.ImageUploadTask;
import upload.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@JsGlobalModule(value = "JSPhoto")
public class PhotoJsModule {

  private static final String TAG = "JSPhoto";
  private static final String KEY_IMAGE_LOCAL_ID = "image_local_id";
  private static final String OPTION_MEDIA_TYPE = "media_type";


  private static final String KEY_LIMIT = "limit";
  private static final String KEY_OPTIONS = "options";
  private static final String KEY_OPTION = "option";
  private static final String SOURCE = "source";

  private static final String KEY_MEDIA_LIST = "media_list";
  private static final String KEY_DEFAULT_INDEX = "default_index";
  private static final String KEY_MAX_IMAGE_SIZE = "max_image_size";
  /**
   * Default byte threshold of 307,200 bytes; encodeDataUrl recompresses an image of at least this
   * size before encoding it.
   */
  private static final int MAX_IMAGE_SIZE = 300 * 1024;
  private static final String KEY_BUCKET = "bucket";

  private static final String KEY_IMAGE_URL = "image_url";
  private static final String KEY_VIDEO_URL = "video_url";

  private static final String KEY_URL = "url";
  private static final String KEY_E_TAG = "e_tag";
  /**
   * Request fields upload reads as crop bounds; the default 0 means no upper cap for the first and
   * no lower bound for the second.
   */
  private static final String KEY_KTT_PHOTO_UPLOAD_MAX_CDN_IMAGE_LENGTH = "KTTPhotoUploadOptionMaxCDNImageLength";
  private static final String KEY_KTT_PHOTO_UPLOAD_MIN_CDN_IMAGE_LENGTH = "KTTPhotoUploadOptionMinCDNImageLength";

  private static final String KEY_KTT_PHOTO_UPLOAD_CROP_TO_SQUARE = "KTTPhotoUploadOptionCropToSquare";

  private static final String KEY_IMAGE_LOCAL_PATHS = "image_local_paths";
  private static final String KEY_VIDEO_LOCAL_ID = "video_local_id";

  private static final String IMAGE_URLS = "image_urls";

  /**
   * Handed to ImageSaver as its constraint when anti_compress_img is true; otherwise the
   * constraint is 0.
   */
  private static final int COMPRESS_WIDTH = 1080;


  /**
   * 选取逻辑：
   * 1.如果不传 source，则默认用相机打开
   * 2.source 为 1 时相机打开，直接拍摄
   * 3.source 为 2 时从相册选取
   **/
  @JsInterface(threadMode = JsThreadMode.UI)
  public void get(final BridgeRequest request, final ResultListener callback) {

    // The context is cast to Activity; a null one replies 60011, and so does an Activity that is
    // not a LifecycleOwner, since the picker is given one.
    Activity activity = (Activity) request.getContext();

    if (activity == null) {
      callback.onResult(60011, null);
      return;
    }
    activity.getFragmentManager();
    if (!(activity instanceof LifecycleOwner)) {
      callback.onResult(60011, null);
      return;
    }
    LifecycleOwner lifecycleOwner = LifecycleOwner.class.cast(activity);


    // source defaults to 1, the camera; only the values 1 and 2 open anything.
    final int source = request.optInt(SOURCE, 1);
    final JSONObject options = request.optJSONObject(KEY_OPTIONS);
    final JSONObject option = request.optJSONObject(KEY_OPTION);
    // Video mode needs option.media_type equal to 2, while the separate options object only
    // supplies max_image_size; for example options {max_image_size: 102400} makes 102400 bytes the
    // threshold for the returned data URL.
    final boolean isVideo = option != null && option.optInt(OPTION_MEDIA_TYPE, 1) == 2;
    int maxLength = MAX_IMAGE_SIZE;
    if (options != null) {
      maxLength = options.optInt(KEY_MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
    }
    final int maxImageLength = maxLength;
    // The camera reports a path through its callback; handleCameraImage or handleCameraVideo
    // checks the file and encodes it on an IO coroutine.
    if (source == 1) {
      if (isVideo) {
        new CameraOpener(activity, (path, isCropped) -> {
          handleCameraVideo(maxImageLength, callback, path, isCropped);
        })
        .setVideoOnly(true).open();
      } else {
        new CameraOpener(activity, (path, isCropped) -> {
          handleCameraImage(maxImageLength, callback, path, isCropped);
        }).setImageOnly(true).open();

      }
    } else if (source == 2) {
      // The gallery picker allows one item, and handlePickedMedia replies with the first URI of
      // the selection.
      MediaType mediaType = isVideo ? MediaType.VIDEO : MediaType.IMAGE;
      ImagePickerFactory.ofActivity(activity)
      .withMaxSelectable(1)
      .withLifecycleOwner(lifecycleOwner)
      .withMediaType(mediaType)
      .withSelectionCallback((uris, isCropped) -> handlePickedMedia(callback, maxImageLength, isVideo, uris, isCropped))
      .requestPermissionAndStart();
    }
  }

  @JsInterface
  public void save(final BridgeRequest request, final ResultListener callback) {
    // An empty image_url replies 60003; otherwise ImageSaver handles the URL and replySavedImage
    // answers with the first non-null id it reports.
    String url = request.optString(KEY_IMAGE_URL);
    if (url.isEmpty()) {
      callback.onResult(60003, null);
    } else {
      ImageSaver.newBuilder(request.getContext())
      .setRequestId("mmxc_group")
      .addUrl(url)
      .setCallback(localIds -> replySavedImage(callback, localIds))
      .start();
    }
  }


  @JsInterface
  public void saveVideo(final BridgeRequest request, final ResultListener callback) {
    // Same flow as save, but the id comes back under video_local_id.
    String url = request.optString(KEY_VIDEO_URL);
    if (url.isEmpty()) {
      callback.onResult(60003, null);
    } else {
      ImageSaver.newBuilder(request.getContext())
      .setRequestId("mmxc_group")
      .addUrl(url)
      .setCallback(localIds -> replySavedVideo(callback, localIds))
      .start();
    }
  }

  @JsInterface
  public void upload(final BridgeRequest request, final ResultListener callback) {

    // The id may be a js_photo_ cache name, a content URI, an http URL or a file path; uploadImage
    // tells these apart. An empty id replies 60003.
    String imageId = request.optString(KEY_IMAGE_LOCAL_ID);
    if (TextUtils.isEmpty(imageId)) {
      callback.onResult(60003, null);
      return;
    }

    // media_type is read at the top level of the request here, unlike get, which reads it inside
    // option.
    final boolean isVideo = request.optInt(OPTION_MEDIA_TYPE, 1) == 2;

    final int maxWidth = request.optInt(KEY_KTT_PHOTO_UPLOAD_MAX_CDN_IMAGE_LENGTH, 0);

    final int minWidth = request.optInt(KEY_KTT_PHOTO_UPLOAD_MIN_CDN_IMAGE_LENGTH, 0);

    final boolean cropToSquare = request.optBoolean(KEY_KTT_PHOTO_UPLOAD_CROP_TO_SQUARE, false);
    Log.i(TAG, "upload, maxWidth:%s, minWidth:%s, cropToSquare:%s, imageId:%s", maxWidth, minWidth, cropToSquare, imageId);

    if (isVideo) {
      String filePath = Uri.parse(imageId).getPath();
      if (filePath == null || !isOnSharedStorage(new File(filePath))) {
        callback.onResult(60003, null);
        return;
      }
      String accesstoken = LoginSession.getAccessToken();

      // The bucket defaults to the video cache path, and the MIME type falls back to video/mp4
      // when FileUtils2 cannot tell it.
      String bucket = request.optString(KEY_BUCKET, KttAppInfo.getVideoCachePath());
      String mimeType = FileUtils2.getMimeType(filePath, "video/mp4");

      UploadTask uploadTaskVideo = UploadTask.UploadTaskBuilder.builder()
      .filePath(filePath)
      .accessToken(accesstoken)
      .bucketTag(bucket)
      .mediaType(mimeType)
      .extraInfo2(new DownloadListener2() {
        @Override
        public void onFinish(int resultCode, String resultMsg, UploadTask uploadTask, String videoUrl) {
          Log.i(TAG, " resultCode: %s, resultMsg:%s, responseUrl: %s", resultCode, resultMsg, videoUrl);

          // Success is judged only by a non-empty returned URL, not by resultCode.
          if (!TextUtils.isEmpty(videoUrl)) {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put(KEY_URL, videoUrl);
            callback.onResult(0, resultMap);
          } else {
            String msg;
            // Code 13 or a message containing 48013 selects the chat_video_overflow_tip string;
            // any other failure passes the raw message. Both reply 60000.
            if (resultCode == 13 || resultMsg.indexOf("48013") >= 0) {
              msg = ResourceUtils.getString(R.string.chat_video_overflow_tip);
            } else {
              msg = "uploadVideoFileV2 error:" + resultMsg;
            }
            callback.onResult(60000, msg);
          }
        }

        @Override
        public void onStart(@NonNull UploadTask uploadTask) {
          Log.i(TAG, "uploadVideoFileV2, onStart");

        }

        @Override
        public void onProgressChange(long progress, long total, @NonNull UploadTask uploadTask) {
          Log.i(TAG, "uploadVideoFileV2, onProgressChange, l:" + progress);
        }
      }).build();
      // asyncUpload returns at once, and the page is answered later from onFinish.
      GalerieService.getInstance().asyncUpload(uploadTaskVideo);

    } else {
      // Images default to the activity image path bucket.
      final String bucket = request.optString(KEY_BUCKET, KttAppInfo.getActivityImagePath());

      // The options only read bounds, so a decode in uploadImage fills outWidth, outHeight and
      // outMimeType without allocating pixels.
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // uploadImage reads files and uploads synchronously, so it runs on the IO coroutine, not the
      // bridge thread.
      CoroutineJavaUtil.scheduleIo(() -> uploadImage(imageId, cropToSquare, options, callback, request, bucket, maxWidth, minWidth));
    }
  }


  @JsInterface(threadMode = JsThreadMode.UI)
  public void getMultiple(final BridgeRequest request, final ResultListener callback) {
    // Same context checks as get, with the same 60011 replies.
    Activity activity = (Activity) request.getContext();

    if (activity == null) {
      callback.onResult(60011, null);
      return;
    }
    activity.getFragmentManager();
    if (!(activity instanceof LifecycleOwner)) {
      callback.onResult(60011, null);
      return;
    }
    LifecycleOwner lifecycleOwner = LifecycleOwner.class.cast(activity);

    // limit defaults to 1 and caps the picker selection. maxWidth holds max_image_size from the
    // top level, not from options, and is the byte threshold for each returned data URL.
    int limit = request.optInt(KEY_LIMIT, 1);
    int maxWidth = request.optInt(KEY_MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);

    final boolean isVideo = request.optInt(OPTION_MEDIA_TYPE, 1) == 2;
    MediaType mediaType = isVideo ? MediaType.VIDEO : MediaType.IMAGE;

    ImagePickerFactory.ofActivity(activity)
    .withMaxSelectable(limit)
    .withLifecycleOwner(lifecycleOwner)
    .withMediaType(mediaType)
    .withSelectionCallback((uris, isOriginal) -> handleMultiPickResult(callback, maxWidth, isVideo, uris, isOriginal))
    .requestPermissionAndStart();
  }

  @JsInterface
  public void batchSaveMediaFile(final BridgeRequest request, final ResultListener callback) {
    // image_urls must be a non-empty array or the call replies 60003; each entry is taken with
    // optString, so non-string items arrive as their text.
    JSONArray array = request.optJSONArray(IMAGE_URLS);
    boolean antiCompressImg = request.optBoolean("anti_compress_img", false);

    if (array == null || array.length() == 0) {
      callback.onResult(60003, null);
      return;
    }
    List<String> lists = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      lists.add(array.optString(i));
    }
    // With anti_compress_img the saver gets COMPRESS_WIDTH, 1080, as its constraint, otherwise 0;
    // replyExistingPaths then keeps only non-null results that are regular files.
    ImageSaver
    .newBuilder(request.getContext())
    .setConstraint(antiCompressImg ? COMPRESS_WIDTH : 0)
    .setRequestId("mmxc_batch_share")
    .addUrls(lists)
    .setCallback(localPaths -> replyExistingPaths(callback, localPaths))
    .start();
  }

  @JsInterface
  public void previewMedia(final BridgeRequest request, final ResultListener callback) {
    Log.d(TAG, "previewMedia called");
    // A missing or empty media_list replies 60003, and default_index is passed to the preview page
    // as given.
    JSONArray array = request.optJSONArray(KEY_MEDIA_LIST);
    int defaultIndex = request.optInt(KEY_DEFAULT_INDEX, 0);
    ArrayList<String> mediaList = new ArrayList<>();
    for (int i = 0; array != null && i < array.length(); i++) {
      mediaList.add(array.optString(i));
    }
    if (mediaList.isEmpty()) {
      callback.onResult(60003, null);
      return;
    }

    Bundle bundle = new Bundle();
    bundle.putStringArrayList("EXTRA_IMAGE_LIST", mediaList);
    bundle.putInt("EXTRA_IMAGE_ENTER_INDEX", defaultIndex);
    bundle.putBoolean("EXTRA_ENABLE_VIDEO_CONTROLLER", true);
    // The route goods_publish_preview opens the preview, and the reply 0 is sent as soon as go
    // returns, not when the preview closes.
    Router.build("goods_publish_preview").with(bundle).go(request.getContext());

    callback.onResult(0, null);
  }

  @JsInterface
  public void getLatestPhoto(final BridgeRequest request, final ResultListener callback) {
    // The MediaStore query runs off the UI thread on the IO coroutine.
    CoroutineJavaUtil.scheduleIo(() -> loadLatestImage(callback, request));
  }

  private void handleCameraImage(int maxLength,final ResultListener callback, String path, boolean cropped) {
    // An empty path or a missing file replies 0 with no data, so the page sees success without
    // media rather than an error.
    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
      callback.onResult(0, null);
    } else {
      CoroutineJavaUtil.scheduleIo(() -> handleImageUrl(path,maxLength, callback));
    }
  }

  /**
   * Camera paths are plain file paths, so Uri.parse gives a URI without a scheme whose getPath is
   * the same path, and buildMediaMap opens it as a file.
   */
  private void handleImageUrl(final String path, int maxLength, final ResultListener callback) {
    Uri uri = Uri.parse(path);
    replyWithUri(uri, maxLength, callback);
  }

  private void handleCameraVideo(int maxLength,final ResultListener callback, String path, boolean cropped) {
    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
      callback.onResult(0, null);
    } else {
      CoroutineJavaUtil.scheduleIo(() -> handleVideoUrl(path, maxLength, callback));
    }
  }

  /**
   * Same as handleImageUrl, but flagged as video, so the reply carries the first frame as
   * image_data.
   */
  private void handleVideoUrl(final String path, final int maxLength, final ResultListener callback) {
    Uri uri = Uri.parse(path);
    replyWithMedia(uri, maxLength, callback, true);
  }

  private Unit handlePickedMedia(final ResultListener callback,int maxLength, boolean isVideo,
                                            List<String> paths, Boolean isCropped) {
    // An empty selection replies 0 with no data; otherwise the strings are parsed here and encoded
    // on the IO coroutine.
    if (paths.isEmpty()) {
      callback.onResult(0, null);
    } else {
      List<Uri> uris = new ArrayList<>();
      for (String path : paths) {
        uris.add(Uri.parse(path));
      }
      CoroutineJavaUtil.scheduleIo(() -> handleSingleUri(uris, maxLength, callback, isVideo));
    }

    return null;
  }

  private void handleSingleUri(final List<Uri> uris, final int maxLength, final ResultListener callback, final boolean isVideo) {
    // Only the first URI is used, since the picker in get allows one item.
    Uri uri = uris.get(0);
    replyWithMedia(uri, maxLength, callback, isVideo);
  }

  private Unit handleMultiPickResult(final ResultListener callback, int maxLength, boolean isVideo,
                                                List<String> paths, Boolean isOriginal) {
    if (paths.isEmpty()) {
      callback.onResult(0, null);
    } else {
      List<Uri> uris = new ArrayList<>();
      for (String path : paths) {
        uris.add(Uri.parse(path));
      }
      CoroutineJavaUtil.scheduleIo(() -> handleMultipleUris(uris, maxLength, callback, isVideo));
    }

    return null;
  }

  /**
   * One failing item fails the whole batch, as replyWithMediaList stops at the first null map.
   */
  private void handleMultipleUris(List<Uri> uris, int maxLength, ResultListener callback, boolean isVideo) {
    replyWithMediaList(uris, maxLength, callback, isVideo);
  }

  public static Unit replySavedImage(final ResultListener callback, List<String> localIds) {
    // Null ids are dropped first. With none left, for example [null], the reply is 60000;
    // otherwise it is 0 with the first id only, even if several were saved.
    List<String> filterLocalIds = ListUtils.filterNonNull(localIds);
    if (!filterLocalIds.isEmpty()) {
      Map<String, Object> resultMap = new HashMap<>();
      resultMap.put(KEY_IMAGE_LOCAL_ID, filterLocalIds.get(0));
      callback.onResult(0, resultMap);
    } else {
      callback.onResult(60000, null);
    }
    return Unit.INSTANCE;
  }

  public static Unit replySavedVideo(final ResultListener callback, List<String> localIds) {
    // Same rule as replySavedImage, with the id under video_local_id.
    List<String> filterLocalIds = ListUtils.filterNonNull(localIds);
    if (!filterLocalIds.isEmpty()) {
      Map<String, Object> resultMap = new HashMap<>();
      resultMap.put(KEY_VIDEO_LOCAL_ID, filterLocalIds.get(0));
      callback.onResult(0, resultMap);
    } else {
      callback.onResult(60000, null);
    }
    return Unit.INSTANCE;
  }

  public static Unit replyExistingPaths(final ResultListener callback, List<String> paths) {
    // Every surviving path is kept, unlike the single-id replies, but only regular files; if all
    // non-null paths fail that check the reply is still 0 with an empty list, while an empty or
    // all-null input gives 60000.
    List<String> filterPaths = ListUtils.filterNonNull(paths);
    if (!filterPaths.isEmpty()) {
      List<String> validPaths = new ArrayList<>();
      for (String path: filterPaths) {
        if (FileUtils2.isRegularFile(path)) {
          validPaths.add(path);
        }
      }
      Map<String, Object> resultMap = new HashMap<>();
      resultMap.put(KEY_IMAGE_LOCAL_PATHS, validPaths);
      callback.onResult(0, resultMap);
    } else {
      callback.onResult(60000, null);
    }
    return Unit.INSTANCE;
  }

  /**
   * Runs on an IO thread. It fills one ImageUploadTask from the kind of url given, uploads
   * synchronously and replies with the original or processed URL, ETag and size. options must only
   * read bounds, since its sizes and MIME type drive cropping.
   */
  public static void uploadImage(String url, boolean cropToSquare, BitmapFactory.Options options, ResultListener callback, BridgeRequest request,
                                 String bucket, int maxWidth, int minWidth) {
    String filePath = null;
    byte[] fileByte = null;

    ImageUploadTask.ImageUploadTaskBuilder imageUploadTaskBuilder = ImageUploadTask.ImageUploadTaskBuilder.builder();

    // js_photo_ names are resolved inside the app cache dir, and the canonical-path check rejects
    // a name such as js_photo_/../x that would resolve outside it.
    if (url.startsWith("js_photo_")) {
      File cacheDir = AppContextHolder.getContext().getCacheDir();
      File cacheFile = new File(cacheDir, url);
      if (!isInsideDirectory(cacheDir, cacheFile)) {
        callback.onResult(60003, null);
        return;
      }
      filePath = cacheFile.getAbsolutePath();
      // Bounds are decoded only when cropping needs them, and local files are always sent as
      // image/jpeg.
      if (cropToSquare) {
        BitmapFactory.decodeFile(filePath, options);
      }
      imageUploadTaskBuilder.filePath(filePath).mediaType("image/jpeg");
    } else if (url.startsWith("content://")) {
      // Content is read fully into memory, and decoding its bounds gives the MIME type sent with
      // it; any read failure replies 60000.
      try (InputStream is = AppContextHolder.getContext().getContentResolver().openInputStream(Uri.parse(url))){
        fileByte = Okio.buffer(Okio.source(is)).readByteArray();
        BitmapFactory.decodeByteArray(fileByte, 0, fileByte.length, options);

        imageUploadTaskBuilder.imageBytes(fileByte).mediaType(options.outMimeType);
      } catch (Exception e) {
        PLog.e(TAG, e);
        callback.onResult(60000, null);
        return;
      }
    } else if (HttpConfig.isHttpUrl(url)) {
      // An http URL is first downloaded to a file by BitmapUtils2 and then read the same way.
      try (InputStream downloadStream = new FileInputStream(BitmapUtils2.downloadImageFile(request.getContext(), url))) {
        fileByte = Okio.buffer(Okio.source(downloadStream)).readByteArray();
        BitmapFactory.decodeByteArray(fileByte, 0, fileByte.length, options);

        imageUploadTaskBuilder.imageBytes(fileByte).mediaType(options.outMimeType);
      } catch (Exception e) {
        PLog.e(TAG, e);
        callback.onResult(60000, null);
        return;
      }
    } else {
      // Anything else is taken as a file path and must lie on a shared storage volume, else the
      // reply is 60003.
      filePath = new File(url).getAbsolutePath();
      if (!isOnSharedStorage(new File(filePath))) {
        callback.onResult(60003, null);
        return;
      }
      if (cropToSquare) {
        BitmapFactory.decodeFile(filePath, options);
      }
      imageUploadTaskBuilder.filePath(filePath).mediaType("image/jpeg");
    }
    // Access token, bucket and uploadType 2 apply to every source.
    imageUploadTaskBuilder.accessToken(LoginSession.getAccessToken()).bucketTag(bucket).uploadType(2);
    // The square side is the shorter edge, capped by maxWidth when positive; for example 3000x4000
    // with maxWidth 1080 gives 1080.
    if (cropToSquare) {
      int width = options.outWidth;
      int height = options.outHeight;
      int cropWidth = Math.min(width, height);
      if (maxWidth > 0) {
        cropWidth = Math.min(cropWidth, maxWidth);
      }
      ImageProcessParams.ImageProcessBuilder builder = new ImageProcessParams.ImageProcessBuilder();
      // A side below minWidth gets a thumbnail step that scales the shorter edge up to minWidth,
      // keeping the ratio, and the crop becomes minWidth. For 400x600 with minWidth 800: 400 is
      // below 800, so the thumbnail is 800 wide and (int)(600*800/400) = 1200 high, passed height
      // first, and the crop is 800x800.
      if (cropWidth < minWidth) {
          Log.i(TAG, "upload-2, cropWidth:%s, minWidth:%s", cropWidth, minWidth);
          int thumbnailWidth;
          int thumbnailHeight;
          if (width < height) {
              thumbnailHeight = (int) ((double) height * ((double) minWidth / width));
              thumbnailWidth = minWidth;
          } else {
              thumbnailWidth = (int) ((double) width * ((double) minWidth / height));
              thumbnailHeight = minWidth;
          }
          builder.thumbnail(thumbnailHeight, thumbnailWidth);
          cropWidth = minWidth;
      }
      builder.crop(cropWidth, cropWidth);
      builder.suffix("suffix").keepFormat(true);
      ImageProcessParams params = builder.build();
      imageUploadTaskBuilder.splitInfo(params);
    }

    // syncUpload blocks this IO thread; a null response replies 60000.
    ImageUploadResponse response = GalerieService.getInstance().syncUpload(imageUploadTaskBuilder.build());
    if (response == null) {
      callback.onResult(60000, null);
      return;
    }
    Map<String, Object> resultMap = new HashMap<>();
    Log.i(TAG, "upload-3, res:%s", response);
    // With cropping, the processed URL, width and height are returned instead of the original
    // ones; the ETag comes from getETag either way.
    if (cropToSquare) {
      resultMap.put(KEY_URL, response.getProcessedUrl());
      resultMap.put(KEY_E_TAG, response.getETag());
      resultMap.put("width", response.getProcessedWidth());
      resultMap.put("height", response.getProcessedHeight());
    } else {
      resultMap.put(KEY_URL, response.getUrl());
      resultMap.put(KEY_E_TAG, response.getETag());
      resultMap.put("width", response.getWidth());
      resultMap.put("height", response.getHeight());
    }
    callback.onResult(0, resultMap);
  }

  /**
   * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
   * separator means the directory itself does not count and a sibling sharing the prefix, such as
   * /cache2 for /cache, is rejected. A failure resolving either path gives false.
   */
  private static boolean isInsideDirectory(File dir, File file) {
    try {
      String base = dir.getCanonicalPath();
      String target = file.getCanonicalPath();
      return target.startsWith(base + File.separator);
    } catch (IOException e) {
      PLog.e(TAG, e);
      return false;
    }
  }

  /**
   * Whether the file lies on a shared storage volume, where picked, shot and saved media are kept:
   * each volume is the one that holds an external files dir of the app (VOLUME/Android/data/...).
   */
  private static boolean isOnSharedStorage(File file) {
    for (File dir : SensitiveApiGuard.getExternalFilesDirs(AppContextHolder.getContext(), null)) {
      // The volume root is the path before /Android/data/; for example
      // /storage/emulated/0/Android/data/<pkg>/files gives /storage/emulated/0. A null entry, or a
      // path where the marker is absent or at index 0, is skipped.
      int end = dir == null ? -1 : dir.getPath().indexOf("/Android/data/");
      if (end > 0 && isInsideDirectory(new File(dir.getPath().substring(0, end)), file)) {
        return true;
      }
    }
    return false;
  }

  private void loadLatestImage(final ResultListener callback, BridgeRequest request) {
    // Sorting by _ID descending puts the most recently inserted row first, and only that row is
    // checked; a null cursor or any failure reaches the catch and replies 60000.
    try (Cursor cursor = AppContextHolder.getContext().getContentResolver().query(
    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    null, null, null, MediaStore.Images.ImageColumns._ID + " desc")) {
      if (cursor.moveToNext()) {
        // DATE_ADDED is stored in seconds, hence currentTimeMillis divided by 1000 below.
        int timeColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
        int dateTime = cursor.getInt(timeColumn);
        long curTime = System.currentTimeMillis() / 1000;
        // only photos added within the last five minutes count as latest
        if (curTime - dateTime > 5 * 60) {
          // An older photo still replies 0, with no data.
          callback.onResult(0, null);
        } else {
          int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
          int id = cursor.getInt(idColumn);
          // The content URI is built from EXTERNAL_CONTENT_URI plus the row id, and that URI
          // becomes image_local_id.
          Uri uri = ContentUris.appendId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(), id).build();
          int maxLength = request.optInt(KEY_MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
          replyWithUri(uri, maxLength, callback);
        }
      } else {
        callback.onResult(0, null);
      }
    } catch (Exception e) {
      PLog.e(TAG, e);
      callback.onResult(60000, null);
    }
  }

  public final void replyWithUri(Uri uri, int maxLength, ResultListener callback) {
    replyWithMedia(uri, maxLength, callback, false);
  }

  public final void replyWithMedia(Uri uri, int maxLength, ResultListener callback, boolean isVideo) {
    // buildMediaMap returns null on any read or encoding failure, which becomes 60000.
    Map<String, Object> resultMap = buildMediaMap(uri, maxLength, isVideo);
    if (resultMap == null) {
      callback.onResult(60000, null);
    } else {
      callback.onResult(0, resultMap);
    }
  }

  public final void replyWithMediaList(List<? extends Uri> uris, int maxLength, ResultListener callback, boolean isVideo) {
    // Items are encoded in selection order, and the first failure replies 60000 and drops the
    // rest; on success the maps go under image_list.
    List<Map<String, Object>> imageList = new ArrayList<>(uris.size());
    for (Uri uri : uris) {
      Map<String, Object> resultMap = buildMediaMap(uri, maxLength, isVideo);
      if (resultMap == null) {
        callback.onResult(60000, null);
        return;
      }
      imageList.add(resultMap);
    }
    Map<String, Object> resultMap = new HashMap<>();
    resultMap.put("image_list", imageList);
    callback.onResult(0, resultMap);
  }

  public final Map<String, Object> buildMediaMap(Uri uri, int maxLength, boolean isVideo) {
    Map<String, Object> resultMap = new HashMap<>();
    // The URI string is returned under image_local_id, the same key upload reads.
    resultMap.put(KEY_IMAGE_LOCAL_ID, uri.toString());
    if (isVideo) {
      // A video is represented by its first frame, which AndTools saves to a file that is then
      // read back and encoded; an unusable cover file makes the result null.
      Bitmap bitmap = AndTools.getFirstFrameByVideo(uri);
      File coverFile = AndTools.saveCoverBitmapToFile(bitmap);
      if (coverFile != null && coverFile.isFile() && coverFile.exists()) {
        try (InputStream coverStream = new FileInputStream(coverFile)) {
          byte[] coverBytes = Okio.buffer(Okio.source(coverStream)).readByteArray();
          String dataUrl = encodeDataUrl(coverBytes, maxLength);
          resultMap.put("image_data", dataUrl);
        } catch (Exception e) {
          PLog.e(TAG, e);
          return null;
        }
      } else {
        Log.i(TAG, "handleUriImage, uri:%s, saveCoverBitmapToFile coverFile is invalid:%s", uri.toString(), coverFile);
        return null;
      }
    } else {
      try {
        InputStream inputStream = null;
        // Content URIs open through the ContentResolver, and any other URI is read as a file from
        // its path part, so a camera path without a scheme works too.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
          ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
          inputStream = contentResolver.openInputStream(uri);
        } else {
          inputStream = new FileInputStream(new File(uri.getPath()));
        }

        // The inner try closes the stream, and failures in opening or reading reach the outer
        // catch, which returns null.
        try (InputStream is = inputStream) {
          byte[] fileBytes = Okio.buffer(Okio.source(is)).readByteArray();
          String dataUrl = encodeDataUrl(fileBytes, maxLength);
          resultMap.put("image_data", dataUrl);
        }
      } catch (Exception e) {
        PLog.e(TAG, e);
        return null;
      }
    }
    return resultMap;
  }

  /**
   * Decodes bounds only to learn the MIME type. It recompresses to JPEG through ImageHelper when
   * maxLength is positive and the byte count reaches it; for example a 500,000-byte PNG with
   * maxLength 307,200 becomes a JPEG data URL, while a 100,000-byte one stays PNG. A null
   * compression result keeps the original bytes and type.
   */
  public final String encodeDataUrl(byte[] fileBytes, int maxLength) throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length, options);
    String mime = options.outMimeType;

    if (maxLength > 0 && fileBytes.length >= maxLength) {
      BitmapFactory.Options compressOptions = new BitmapFactory.Options();
      Bitmap bitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length, compressOptions);
      byte[] compressed = ImageHelper.compressBitmap(bitmap, maxLength, Bitmap.CompressFormat.JPEG);
      if (compressed != null) {
        fileBytes = compressed;
        mime = "image/jpeg";
      }
    }
    // Base64.DEFAULT inserts a line break every 76 output characters, and these breaks appear
    // inside the returned data URL.
    String encoded = Base64.encodeToString(fileBytes, android.util.Base64.DEFAULT);
    return "data:" + mime + ";base64," + encoded;
  }



}
