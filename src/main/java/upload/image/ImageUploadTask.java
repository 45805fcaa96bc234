/*
 * Uploads one image for an upload task, either from a file path or from an in-memory byte array,
 * and reports the outcome through the inherited finish and progress hooks. uploadImage copies
 * remote config flags into the task, runs the cache check, picks signed or unsigned mode,
 * optionally resolves a multi-point host, then repeats buildMultipartRequest or buildAvaTarRequest
 * until one yields a response or the task's retry budget runs out. buildMultipartRequest assembles
 * headers, form fields and the file part and hands the request to executeUpload.
 * buildAvaTarRequest sends the bytes base64-encoded inside a JSON body and runs its own copy of
 * the execute-and-parse steps. Both return a pair of response and error entity, update the task
 * between attempts (sign, host, token, caller, file name), and scan EXIF data after a successful
 * upload.
 */
package upload.image;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.network3.GlobalNetworkFactory;
import app.util2.EmptyChecks;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common.upload.constants.UploadFileConstant.ImageOperationType;
import com.valdanor.pinduoduo.common.upload.constants.UploadFileConstant.UploadTaskType;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;
import com.valdanor.pinduoduo.common.upload.utils.ExifUtils;
import com.valdanor.pinduoduo.common.upload.utils.UploadErrorUtils;
import com.valdanor.pinduoduo.common.upload.utils.UploadNetUtils;
import com.valdanor.pinduoduo.common.upload.utils.UploadPathUtils;
import com.valdanor.pinduoduo.pdddiinterface.network.NetworkCall;
import com.valdanor.pinduoduo.pdddiinterface.network.NetworkCallback;

import galerie.upload.UploadConfig;

import logging.UploadLogUtils;

import upload.ImageUploadInfo;
import upload.ImageUploadResponse;
import upload.UploadErrorEntity;
import upload.UploadInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import upload3.UploadRequest;
import upload3.UploadResponse;

/**
 * Sets the inherited upload type to image on construction, and each helper that receives
 * uploadType sees that value. The class keeps no fields of its own, so all per-upload state lives
 * on the ImageUploadInfo passed into each method.
 */
public class ImageUploadTask extends UploadTask {

    /**
     * Returns the instance created by the holder class; because the constructor is public, callers
     * can still create separate instances.
     */
    public static ImageUploadTask getInstance(){
        return InstanceHolder2.getInstance();
    }

    public ImageUploadTask() {
        initUploadType();
    }

    /**
     * Called from the constructor, so uploadType is already set before any build method reads it.
     */
    public void initUploadType() {
        this.uploadType = UploadTaskType.IMAGE_UPLOAD;
    }

    /**
     * 上传图片
     */
    public ImageUploadResponse uploadImage(@NonNull final ImageUploadInfo task) {
        // Runs the whole upload on the calling thread and returns the parsed response, or null on
        // failure. On every return path onUploadFinished is called exactly once, either with the
        // success entity and response or with the last error. Forced prefix mode applies when the
        // remote flag is on, or when the task's non-empty upload path appears in the force-upload
        // prefix list; a null list counts as not listed.
        boolean isAbEnableUploadApiPrefix = UploadConfig.getInstance().isUploadApiPrefixEnabled();
        List<String> forceUploadList = UploadConfig.getInstance().getForceUploadPrefixes();
        boolean isForceUploadPrefix = false;
        if (forceUploadList != null && !TextUtils.isEmpty(task.getUploadPath()) && forceUploadList.contains(task.getUploadPath())) {
            isForceUploadPrefix = true;
        }
        task.setForceUpload(isAbEnableUploadApiPrefix || isForceUploadPrefix);
        boolean isMogrOperation = UploadConfig.getInstance().getAbEnableUseMogrOperation();
        // The same remote flag later decides the split-info format: a parallel task sends its
        // image operations as one pic_operations JSON field instead of flat form fields.
        task.setParallel(isMogrOperation);
        Logger.i("Galerie.Upload.UploadImageTask",
                "syncImageUpload start: %s, isAbEnableUploadApiPrefix:%b, isForceUploadPrefix:%b, isMogrOperation:%b",
                task.toString(), isAbEnableUploadApiPrefix, isForceUploadPrefix, isMogrOperation);
        //set the request timestamp
        task.setLastAccessTime(System.currentTimeMillis());
        //called after the request timestamp is set
        prepareUpload(task);

        // byte array upload or file upload
        boolean isByteArrayUpload = task.getImageBytes() != null && task.getImageBytes().length > 0;
        //异常处理 & cache
        if (!isByteArrayUpload) {
            // A file upload is one whose byte array is null or empty, so an empty array falls back
            // to the file path. Each branch runs the cache check with a flag telling which source
            // is used, and a non-null entity ends the upload before any network call.
            UploadErrorEntity cacheErrorEntity = checkCacheResult(task, true);
            if (cacheErrorEntity != null) {
                UploadErrorUtils.attachError(task, cacheErrorEntity);
                onUploadFinished(cacheErrorEntity, task, null);
                return null;
            }
            String filePath = task.getFilePath();
            File videoFile = new File(filePath);
            // File.length() gives 0 for a file that does not exist, so the recorded size can be 0.
            // This size is the total passed to every progress callback.
            long imageFileSize = videoFile.length();
            Logger.i("Galerie.Upload.UploadImageTask", "image file size:%d", imageFileSize);
            task.setUploadSize(imageFileSize);
        } else {
            UploadErrorEntity cacheErrorEntity = checkCacheResult(task, false);
            if (cacheErrorEntity != null) {
                UploadErrorUtils.attachError(task, cacheErrorEntity);
                onUploadFinished(cacheErrorEntity, task, null);
                return null;
            }
            // For byte uploads the array length becomes the progress total in the same way.
            long imageByteSize = task.getImageBytes().length;
            Logger.i("Galerie.Upload.UploadImageTask", "image file byte size:%d", imageByteSize);
            task.setUploadSize(imageByteSize);
        }

        // Unsigned mode is chosen only when all four conditions hold: upload type "3", a non-empty
        // access token, hasToken() false, and no image type, so avatar uploads always take the
        // other branch. The flag is set in both branches, so any earlier value on the task is
        // overwritten.
        if (TextUtils.equals(task.getUploadType(), "3") && !TextUtils.isEmpty(task.getAccessToken()) && !task.hasToken() && task.getImageType() == null) {
            task.setPaused3(true);
            Logger.i("Galerie.Upload.UploadImageTask", "upload no signature");
        } else {
            task.setPaused3(false);
            Logger.i("Galerie.Upload.UploadImageTask", "upload need signature");
        }

        // test the capability of server ab
        boolean serverSupportMultiPoint = false;
        // Server support stays off unless the getAbConfig map exists and carries an
        // exclude_multi_point list that does not contain the task's bucket tag; a config without
        // that list leaves it off.
        if (getAbConfig() != null) {
            List<String> blackList = (List<String>) getAbConfig().get("exclude_multi_point");
            if (blackList != null && !blackList.contains(task.getBucketTag())) {
                serverSupportMultiPoint = true;
            }
        }

        //multi-upload point
        boolean isMultiPoint = isMultiPointEnabled();

        // A multi-point host is resolved only when the local switch, the server support and the
        // task all allow it, and only when the task has no explicit upload path.
        if (isMultiPoint && serverSupportMultiPoint && task.getSupportMultiSet()) {
            if (TextUtils.isEmpty(task.getUploadPath())) {
                Pair<String, UploadErrorEntity> apiPair = resolveUploadEndpoint(task);
                // Endpoint retries share the task's retry counter with the request loop below, so
                // each endpoint retry uses up one request retry. The loop ends on a non-empty
                // host. It also ends, without a host, when the resolver returns an empty host and
                // no error; the upload then carries on without a multi-point host.
                while (TextUtils.isEmpty(apiPair.first) && apiPair.second != null) {
                    UploadErrorUtils.attachError(task, apiPair.second);
                    if (task.getRetryTimes() >= task.getMaxRetryCount() || task.isCanceled()) {
                        onUploadFinished(apiPair.second, task, null);
                        return null;
                    }
                    task.incrementRetry();
                    Logger.i("Galerie.Upload.UploadImageTask", "endpoint Retry Time: %s", task.getRetryTimes());
                    apiPair = resolveUploadEndpoint(task);
                }
                // On success the task's upload options are marked multi-point and the resolved
                // host is stored on the task.
                if (!TextUtils.isEmpty(apiPair.first)) {
                    UploadInfo.UploadOptions uploadOptions = task.getUploadOptions();
                    if (uploadOptions != null) {
                        uploadOptions.isMultiPoint = true;
                    }
                    task.setUploadHost(apiPair.first);
                }
            }

        }

        //API request branch
        Pair<ImageUploadResponse, UploadErrorEntity> valuePair;
        // A null image type selects the multipart form upload; any image type selects the JSON
        // body builder.
        if (task.getImageType() == null) {
            valuePair = buildMultipartRequest(task);
        } else {
            valuePair = buildAvaTarRequest(task);
        }

        // Retries while an attempt returns no response together with an error. For example, with
        // the retry count starting at 0 and a maximum of 2, attempts run at counts 0, 1 and 2, and
        // the third failure ends the upload, so the request is sent at most max plus one times.
        // Retrying stops as soon as a failed attempt finds the task cancelled or dedup enabled.
        // Each attempt rebuilds the request and, in signed mode, fetches a new sign, so changes
        // such as a refreshed token take effect.
        while (valuePair.first == null && valuePair.second != null) {//TaskError
            UploadErrorUtils.attachError(task, valuePair.second);
            if (task.getRetryTimes() >= task.getMaxRetryCount() || task.isCanceled() || task.isDedupEnabled()) {
                //called when upload fails or is cancelled
                onUploadFinished(valuePair.second, task, null);
                return null;
            }
            task.incrementRetry();
            Logger.i("Galerie.Upload.UploadImageTask", "image upload Retry Time: %s", task.getRetryTimes());

            if (task.getImageType() == null) {
                valuePair = buildMultipartRequest(task);
            } else {
                valuePair = buildAvaTarRequest(task);
            }
        }
        // A pair with neither a response nor an error leaves the loop at once and ends here with
        // the inherited defaultErrorEntity. A response is returned together with the success
        // entity built by that attempt.
        if (valuePair.first != null) {
            onUploadFinished(valuePair.second == null ? defaultErrorEntity : valuePair.second, task, valuePair.first);
            return valuePair.first;
        } else {
            onUploadFinished(valuePair.second == null ? defaultErrorEntity : valuePair.second, task, null);
            return null;
        }
    }


    /**
     * Builds one multipart form request for the current attempt and passes it to executeUpload. It
     * never returns null, but either side of the pair may be null. In signed mode it first fetches
     * an upload sign and stops with that call's error when the sign is empty.
     */
    @NonNull
    public final Pair<ImageUploadResponse, UploadErrorEntity> buildMultipartRequest(@NonNull ImageUploadInfo task) {

        //get uploadSign
        if (!task.isAccessTokenMode()) {
            Pair<String, UploadErrorEntity> apiPair = requestUploadSign(task);
            if (TextUtils.isEmpty(apiPair.first)) {
                return new Pair<ImageUploadResponse, UploadErrorEntity>(null, apiPair.second);
            }
            task.setApiSign(apiPair.first);
        }

        String filePath = task.getFilePath();
        String mediaType = task.getMediaType();
        String uploadApi = task.getUploadPath();
        // The resolved path is used twice: as the host source for the base-URL form and as the key
        // of the fallback host map below.
        uploadApi = UploadPathUtils.resolveHost(task, uploadApi);
        Map<String, String> opHeaders = task.getHeaders();

        // http headers
        final HashMap<String, String> headerMap = new HashMap<>();
        // The fixed Content-Type goes in first, so a caller header with the same key replaces it.
        // The AccessToken, anti-token and User-Agent headers added later replace any caller value
        // with those keys.
        headerMap.put("Content-Type", "multipart/form-data; boundary=---011000010111000001101001");
        if (opHeaders != null && !opHeaders.isEmpty()) {
            for (String key : opHeaders.keySet()) {
                headerMap.put(key, opHeaders.get(key));
            }
        }


        // body key-values
        final HashMap<String, String> bodyMap = new HashMap<>();
        // Adds one form field whose name and value come from the task and this class's upload
        // type; a null pair adds nothing.
        Pair<String, String> typePair = UploadNetUtils.getUploadPair(task, uploadType);
        if (typePair != null) {
            bodyMap.put(typePair.first, typePair.second);
        }
        // Extra info is sent as a single ext_info field holding a JSON object of its entries. A
        // failure while building it ends the attempt with a JSON error entity, so no partial body
        // is sent.
        if (!EmptyChecks.isMapEmpty(task.getExtraInfo())) {
            JSONObject extendInfoObject = new JSONObject();
            try {
                for (String key : task.getExtraInfo().keySet()) {
                    extendInfoObject.put(key, task.getExtraInfo().get(key));
                }
            } catch (JSONException e) {
                Logger.e("Galerie.Upload.UploadImageTask", "ImageUpload JsonException: %s , return.", e.getMessage());
                UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create().errorCode(8).errorMsg("Image JSONException").exception(e).build();
                return new Pair<ImageUploadResponse, UploadErrorEntity>(null, errorEntity);
            }
            bodyMap.put("ext_info", extendInfoObject.toString());
        }
        // Token mode authenticates with the AccessToken header plus a bucket_tag field. The token
        // is read from the task on each attempt, so a token replaced after an earlier reply is the
        // one sent. Signed mode sends the sign fetched above as upload_sign.
        if (task.isAccessTokenMode()) {
            headerMap.put("AccessToken", task.getAccessToken());
            bodyMap.put("bucket_tag", task.getBucketTag());
        } else {
            bodyMap.put("upload_sign", task.getApiSign());
        }
        bodyMap.put("url_width_height", String.valueOf(task.isFinished()));
        // Split info is sent in one of two forms. Signed, non-parallel tasks get flat
        // image_op_params and image_op_file_suffix fields, each only when non-empty, plus the base
        // operation file name.
        if (task.getSplitInfo() != null) {
            if (!task.isAccessTokenMode() && !task.isParallel()) {
                String imageOperationStr = task.getSplitInfo().getOperationParams();
                if (!TextUtils.isEmpty(imageOperationStr)) {
                    bodyMap.put("image_op_params", imageOperationStr);
                }
                String suffixStr = task.getSplitInfo().getSuffix();
                if (!TextUtils.isEmpty(suffixStr)) {
                    bodyMap.put("image_op_file_suffix", suffixStr);
                }
                task.setFileName(ImageOperationType.BASE_TYPE.getImageOperationType());
            } else {
                // Token-mode or parallel tasks get one pic_operations field. For example, rule R,
                // suffix webp and original needed true give a value such as
                // {"rules":[{"rule":"R","suffix":"webp"}],"original_needed":true}; an empty suffix
                // leaves the suffix key out.
                try {
                    JSONObject ruleJson = new JSONObject();
                    ruleJson.put("rule", task.getSplitInfo().getRule());
                    String suffixStr = task.getSplitInfo().getSuffix();
                    if (!TextUtils.isEmpty(suffixStr)) {
                        ruleJson.put("suffix", suffixStr);
                    }
                    JSONArray rulesArray = new JSONArray();
                    rulesArray.put(ruleJson);
                    JSONObject picOpJson = new JSONObject();
                    picOpJson.put("rules", rulesArray);
                    picOpJson.put("original_needed", task.getSplitInfo().isOriginalNeeded());

                    bodyMap.put("pic_operations", picOpJson.toString());
                    // The file name set in either split branch becomes the part name for byte
                    // uploads, because a non-empty task file name skips the random name built
                    // below.
                    task.setFileName(ImageOperationType.MOGR_TYPE.getImageOperationType());
                } catch (JSONException e) {
                    Logger.e("Galerie.Upload.UploadImageTask", "ImageUpload MOGJsonException: %s , return.", e.getMessage());
                    UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create().errorCode(8).errorMsg("Image JSONException").exception(e).build();
                    return new Pair<ImageUploadResponse, UploadErrorEntity>(null, errorEntity);
                }
            }
        }

        task.prepareBody();
        Logger.i("Galerie.Upload.UploadImageTask", "ImageUpload BodyMap : %s", bodyMap);

        final String urlPath = UploadPathUtils.buildUploadPath(task, uploadType);
        final String realUploadUrl = UploadPathUtils.buildFileUrl(getBaseUrl(), uploadApi);
        // A fallback host map is built only when shouldRetryWithPrefix approves the current retry
        // count, verification is off, and the base-URL form differs from the resolved path with
        // both non-empty. It maps the resolved path to a one-item list holding the base-URL form;
        // otherwise it stays null. The same map goes into the request and into every error entity
        // of this attempt.
        HashMap<String, List<String>> downgradeHostMap = null;
        if (shouldRetryWithPrefix(task.getRetryTimes()) && !TextUtils.equals(realUploadUrl, uploadApi) && !task.isVerifyEnabled() && !TextUtils.isEmpty(realUploadUrl) && !TextUtils.isEmpty(uploadApi)) {
            List<String> urlList = new ArrayList<String>();
            urlList.add(realUploadUrl);
            downgradeHostMap = new HashMap<String, List<String>>(1);
            downgradeHostMap.put(uploadApi, urlList);
        }
        // The final URL is the path with task parameters appended, then passed through
        // buildUploadUrl. The anti-token takes this finished URL as input, so any change to the
        // URL has to happen before it.
        String uploadUrl = UploadNetUtils.buildUploadUrl(UploadNetUtils.appendTaskParams(urlPath, task), task);

        String antiToken = UploadNetUtils.buildAntiToken(task, uploadUrl);
        if (!TextUtils.isEmpty(antiToken)) {
            headerMap.put("anti-token", antiToken);
        }
        headerMap.put("User-Agent", UploadNetUtils.getUserAgent());

        Logger.i("Galerie.Upload.UploadImageTask",
                "Image uploadUrl: %s, uploadHeaders: %s",
                uploadUrl, UploadLogUtils.formatHeaders(headerMap));

        UploadRequest uploadRequest;
        // Byte uploads name the part from the task's file name or from a random one. For media
        // type image/png the random name is 32 hex characters plus _image.png. A media type with
        // no slash is used whole, since indexOf returns -1 and substring starts at 0. The bytes go
        // in as the file body with an empty path.
        if (task.getImageBytes() != null && task.getImageBytes().length > 0) {
            String imageFileName = task.getFileName();
            if (TextUtils.isEmpty(imageFileName)) {
                String imageName = UUID.randomUUID().toString().replaceAll("-", "");
                imageFileName = imageName + "_image.";
                imageFileName = imageFileName + mediaType.substring(mediaType.indexOf("/") + 1);
            }
            Logger.i("Galerie.Upload.UploadImageTask", "image file name: %s", imageFileName);
            UploadRequest.UploadRequestBuilder requestBuilder = UploadRequest.UploadRequestBuilder.create();
            uploadRequest = requestBuilder
                    .headers(headerMap)
                    .params(bodyMap)
                    .filePart("image", imageFileName)
                    .mediaType(mediaType)
                    .downgradeHostMap(downgradeHostMap)
                    .url(uploadUrl)
                    .file("", task.getImageBytes())
                    .build();
        } else {
            // File uploads use the file path both as the part name and as the file the request
            // reads, and pass the byte array as null.
            UploadRequest.UploadRequestBuilder requestBuilder = UploadRequest.UploadRequestBuilder.create();
            uploadRequest = requestBuilder
                    .headers(headerMap)
                    .params(bodyMap)
                    .filePart("image", filePath)
                    .mediaType(mediaType)
                    .downgradeHostMap(downgradeHostMap)
                    .url(uploadUrl)
                    .file(filePath, null)
                    .build();
        }

        return executeUpload(task, uploadRequest, uploadUrl, downgradeHostMap);
    }

    /**
     * Sends the built request once, parses the reply and turns it into a response or an error
     * entity. The pair carries a response only when the reply holds a non-empty url. A speed limit
     * is forwarded only when it is positive; zero or less passes a null limit map.
     */
    public final Pair<ImageUploadResponse, UploadErrorEntity> executeUpload(final ImageUploadInfo task,
                                                                       UploadRequest uploadRequest, String uploadUrl, HashMap<String, List<String>> downgradeHostMap) {
        Map<String, String> limitMap = new HashMap<>();
        if (task.getSpeedLimit() > 0) {
            limitMap.put("speedLimit", String.valueOf(task.getSpeedLimit()));
        } else {
            limitMap = null;
        }

        // The upload options record this attempt's URL, which is overwritten on each retry.
        UploadInfo.UploadOptions uploadOptions = task.getUploadOptions();
        if (uploadOptions != null) {
            uploadOptions.uploadUrl = uploadUrl;
        }

        NetworkCall<UploadResponse> caller = null;
        // Verified calls get a host rule built from a fixed wildcard pattern, and they never carry
        // a fallback host map (see the condition in the builder). Both kinds of call use the
        // shared service's DNS.
        if (task.isVerifyEnabled()) {
            caller = GlobalNetworkFactory.getUploadFactory().createVerifiedCall(uploadRequest, UploadNetUtils.getVerifyHostRule("*.pinduoduo.com"), GalerieService.getInstance().getDns(), limitMap);
        } else {
            caller = GlobalNetworkFactory.getUploadFactory().createCall(uploadRequest, GalerieService.getInstance().getDns(), limitMap);
        }
        // The call is stored on the task before the cancel check and cleared right after execute
        // returns, so it stays attached to the task while the request runs.
        task.setCaller(caller);

        Logger.i("Galerie.Upload.UploadImageTask", "current call type is:" + task.state + " current taskCanceled is:" + task.isCanceled());
        // A task cancelled while the request was being built ends here without any network
        // traffic. uploadImage then stops retrying, because the task reports cancelled.
        if (task.isCanceled()) {//已经取消
            Logger.e("Galerie.Upload.UploadImageTask", "Task Is Canceled");
            UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create()
                    .errorCode(18)
                    .errorMsg("Task Is Canceled")
                    .url(uploadUrl)
                    .downgradeHostMap(downgradeHostMap)
                    .build();

            return new Pair<ImageUploadResponse, UploadErrorEntity>(null, errorEntity);
        }

        // execute blocks until the reply arrives. Each progress event is mapped by
        // calcRealProgress from the network's position and total onto the task's upload size, and
        // is reported as not final.
        final UploadResponse CMNUploadtResponse = caller.execute(new NetworkCallback() {
            @Override
            public void onProgress(long totalContentPosition, long totalContentSize) {
                long finalCallback = UploadNetUtils.calcRealProgress(totalContentPosition, totalContentSize, task.getUploadSize());
                Logger.d("Galerie.Upload.UploadImageTask", "upload file origin progress/total: "
                        + totalContentPosition + "/" + totalContentSize + " realCallback progress/total: " + finalCallback + "/" + task.getUploadSize());
                notifyProgress(finalCallback, task.getUploadSize(), task, false);
            }
        });
        task.clearCaller();
        // refresh the access token when the server rejects it
        if (CMNUploadtResponse.getErrorCode() == 424) {
            String token = GalerieService.getInstance().getGalerieInnerImpl().getRefreshedToken();
            if (!TextUtils.isEmpty(token) && !TextUtils.equals(task.getAccessToken(), token)) {
                Logger.i("Galerie.Upload.UploadImageTask", "response code 424, fresh new token:" + UploadLogUtils.maskToken(token));
                task.setAccessToken(token);
            }
        }


        String statusString = CMNUploadtResponse.toString();
        String bodyString = "";
        String tempUrl = "";
        // A null body is treated as empty. That skips parsing and leads to the empty-url error
        // below.
        if (CMNUploadtResponse.getBodyString() != null) {
            bodyString = CMNUploadtResponse.getBodyString();
        }
        Logger.i("Galerie.Upload.UploadImageTask", "get image upload response string is: %s, response body string is: %s", statusString, bodyString);
        ImageUploadResponse uploadResponse = null;
        try {
            if (!TextUtils.isEmpty(bodyString)) {
                JSONObject bodyJSONObject = new JSONObject(bodyString);
                // Token-mode replies nest image data under image_info and list processed variants
                // in processed_urls. Absent fields default to 0 or an empty string through the opt
                // getters.
                if (task.isAccessTokenMode()) {
                    String url = bodyJSONObject.optString("url");

                    long width = 0;
                    long height = 0;
                    String etag = "";
                    long size = 0;


                    JSONObject imageInfoJSON = bodyJSONObject.optJSONObject("image_info");
                    if (imageInfoJSON != null) {
                        width = imageInfoJSON.optLong("width");
                    }
                    if (imageInfoJSON != null) {
                        height = imageInfoJSON.optLong("height");
                    }
                    if (imageInfoJSON != null) {
                        etag = imageInfoJSON.optString("etag");
                    }
                    if (imageInfoJSON != null) {
                        size = imageInfoJSON.optLong("size");
                    }

                    long sizeNew = 0;
                    long heightNew = 0;
                    long widthNew = 0;
                    JSONArray processedUrlsJSON = bodyJSONObject.optJSONArray("processed_urls");

                    // Only the first processed entry is read. Its text is parsed again as an
                    // object, so a malformed entry raises JSONException and ends the attempt with
                    // a JSON error.
                    if (processedUrlsJSON != null && processedUrlsJSON.length() != 0) {
                        JSONObject itemBodyJSONObject = new JSONObject(processedUrlsJSON.getString(0));
                        tempUrl = itemBodyJSONObject.optString("url", "");

                        JSONObject imageInfoNewJSON = itemBodyJSONObject.optJSONObject("image_info");

                        if (imageInfoNewJSON != null) {
                            sizeNew = imageInfoNewJSON.optLong("size");
                        }
                        if (imageInfoNewJSON != null) {
                            widthNew = imageInfoNewJSON.optLong("width");
                        }
                        if (imageInfoNewJSON != null) {
                            heightNew = imageInfoNewJSON.optLong("height");
                        }
                    }
                    ImageUploadResponse.ImageUploadResponseBuilder responseBuilder = ImageUploadResponse.ImageUploadResponseBuilder.create();
                    uploadResponse = responseBuilder
                            .url(url)
                            .width(width)
                            .height(height)
                            .etag(etag)
                            .size(size)
                            .processedHeight(heightNew)
                            .processedWidth(widthNew)
                            .processedSize(sizeNew)
                            .processedUrl(tempUrl)
                            .build();
                    // Until here tempUrl held the processed url; it is now reset to the top-level
                    // url, so the success check below tests only the top-level url. A reply with a
                    // processed url but no url still fails.
                    tempUrl = url;
                } else {
                    // Signed-mode replies carry flat width, height, etag, url and processed_url
                    // fields.
                    long width = bodyJSONObject.optLong("width");
                    long height = bodyJSONObject.optLong("height");
                    String etag = bodyJSONObject.optString("etag");
                    tempUrl = bodyJSONObject.optString("url");
                    String processedUrl = bodyJSONObject.optString("processed_url");
                    ImageUploadResponse.ImageUploadResponseBuilder responseBuilder = ImageUploadResponse.ImageUploadResponseBuilder.create();
                    uploadResponse = responseBuilder
                            .url(tempUrl)
                            .width(width)
                            .height(height)
                            .etag(etag)
                            .processedUrl(processedUrl)
                            .build();
                }
            }
        } catch (JSONException e) {
            Logger.e("Galerie.Upload.UploadImageTask", "ImageUpload JsonException && response string is:" + statusString);
            // A body that is not valid JSON gives a JSON error that carries the reply's status
            // code, body and any transport exception.
            UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create()
                    .errorCode(8)
                    .errorMsg("Image JSONException")
                    .statusCode(CMNUploadtResponse.getStatusCode())
                    .responseBody(CMNUploadtResponse.getBodyString())
                    .exception(CMNUploadtResponse.getException())
                    .url(uploadUrl)
                    .downgradeHostMap(downgradeHostMap)
                    .build();

            return new Pair<ImageUploadResponse, UploadErrorEntity>(null, errorEntity);
        }

        // An empty url marks failure, whether the body was null, empty or lacked the field. A
        // transport IOException gets its own error code and message; any other case gets the
        // generic failure code.
        if (TextUtils.isEmpty(tempUrl)) {
            int errCode;
            String errDesc;
            if (CMNUploadtResponse.getException() instanceof IOException) {
                errCode = 7;
                errDesc = "Image IOException";
            } else {
                errCode = 13;
                errDesc = "Image Fail";

            }
            Logger.i("Galerie.Upload.UploadImageTask", "ImageUpload responseBody url is null && response string is:" + statusString);
            UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create()
                    .errorCode(errCode)
                    .errorMsg(errDesc)
                    .statusCode(CMNUploadtResponse.getStatusCode())
                    .responseBody(CMNUploadtResponse.getBodyString())
                    .exception(CMNUploadtResponse.getException())
                    .url(uploadUrl)
                    .downgradeHostMap(downgradeHostMap)
                    .build();

            return new Pair<ImageUploadResponse, UploadErrorEntity>(null, errorEntity);
        }

        // The EXIF scan runs only after a successful upload and never turns it into a failure. The
        // exclusion list comes from the exif config's exclude_exif entry, which may be null when
        // that entry is absent.
        if (isExifCheckEnabled()) {
            List<String> excludeExifList = new ArrayList<>();
            if (getExifConfig() != null) {
                excludeExifList = (List<String>) getExifConfig().get("exclude_exif");
            }
            // A null scan result leaves the task unchanged. A non-null result marks the task
            // checked, and a non-empty one also flags the task cancelled and stores the map text
            // through setUploadPath. The response is still returned below.
            if (task.getImageBytes() != null && task.getImageBytes().length > 0) {
                Map<String, String> exifInfo = ExifUtils.readExifFromBytes(task.getImageBytes(), excludeExifList);
                if (exifInfo != null) {
                    task.setExifChecked(true);
                    if (exifInfo.size() > 0) {
                        task.setCancelled(true);
                        String exifStr = exifInfo.toString();
                        Logger.i("Galerie.Upload.UploadImageTask", "sensitive exifStr:%s", exifStr);
                        task.setUploadPath(exifStr);
                    }
                }
            } else {
                Map<String, String> exifInfo2 = ExifUtils.readExifFromFile(task.getFilePath(), excludeExifList);
                if (exifInfo2 != null) {
                    task.setExifChecked(true);
                    if (exifInfo2.size() > 0) {
                        task.setCancelled(true);
                        String exifStr = exifInfo2.toString();
                        Logger.i("Galerie.Upload.UploadImageTask", "sensitive exifStr:%s", exifStr);
                        task.setUploadPath(exifStr);
                    }
                }
            }
        }


        // The full size is reported as complete exactly once, and only on this success path.
        notifyProgress(task.getUploadSize(), task.getUploadSize(), task, true);
        // Success also yields an entity, with code 0 and the reply's status code, which
        // uploadImage passes to onUploadFinished.
        UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create()
                .errorCode(0)
                .errorMsg("Image Upload Success")
                .statusCode(CMNUploadtResponse.getStatusCode())
                .url(uploadUrl)
                .downgradeHostMap(downgradeHostMap)
                .build();

        return new Pair<ImageUploadResponse, UploadErrorEntity>(uploadResponse, errorEntity);

    }

    /**
     * Sends an image-type upload as a JSON body and handles the reply itself, without calling
     * executeUpload; only AVA_TAR_IMAGE is built and parsed. uploadImage calls it only when the
     * image type is non-null, and the switch statements below rely on that. The signing step
     * matches the multipart builder.
     */
    @NonNull
    public final Pair<ImageUploadResponse, UploadErrorEntity> buildAvaTarRequest(@NonNull ImageUploadInfo task) {
        //get uploadSign
        if (!task.isAccessTokenMode()) {
            Pair<String, UploadErrorEntity> apiPair = requestUploadSign(task);
            if (TextUtils.isEmpty(apiPair.first)) {
                return new Pair<ImageUploadResponse, UploadErrorEntity>(null, apiPair.second);
            }
            task.setApiSign(apiPair.first);
        }

        String mediaType = task.getMediaType();
        String uploadApi = task.getUploadPath();
        uploadApi = UploadPathUtils.resolveHost(task, uploadApi);
        Map<String, String> opHeaders = task.getHeaders();

        // http headers
        final HashMap<String, String> headerMap = new HashMap<>();
        // Unlike the multipart path, no Content-Type header is added here; the request's media
        // type is set to JSON in the builder below.
        if (opHeaders != null && !opHeaders.isEmpty()) {
            for (String key : opHeaders.keySet()) {
                headerMap.put(key, opHeaders.get(key));
            }
        }

        final String urlPath = UploadPathUtils.buildUploadPath(task, uploadType);
        final String realUploadUrl = UploadPathUtils.buildFileUrl(getBaseUrl(), uploadApi);
        // The fallback host map and the final URL are built exactly as in the multipart builder.
        HashMap<String, List<String>> downgradeHostMap = null;
        if (shouldRetryWithPrefix(task.getRetryTimes()) && !TextUtils.equals(realUploadUrl, uploadApi) && !task.isVerifyEnabled() && !TextUtils.isEmpty(realUploadUrl) && !TextUtils.isEmpty(uploadApi)) {
            List<String> urlList = new ArrayList<String>();
            urlList.add(realUploadUrl);
            downgradeHostMap = new HashMap<String, List<String>>(1);
            downgradeHostMap.put(uploadApi, urlList);
        }
        String uploadUrl = UploadNetUtils.buildUploadUrl(UploadNetUtils.appendTaskParams(urlPath, task), task);

        String antiToken = UploadNetUtils.buildAntiToken(task, uploadUrl);
        if (!TextUtils.isEmpty(antiToken)) {
            headerMap.put("anti-token", antiToken);
        }
        headerMap.put("User-Agent", UploadNetUtils.getUserAgent());

        Logger.i("Galerie.Upload.UploadImageTask",
                "Image uploadUrl: %s, uploadHeaders: %s",
                uploadUrl, UploadLogUtils.formatHeaders(headerMap));

        // For other image types this default request stays in place and the reply parse below
        // reads nothing, so the attempt ends with the empty-url error.
        UploadRequest uploadRequest = UploadRequest.UploadRequestBuilder.create().build();
        switch (task.getImageType()) {
            case AVA_TAR_IMAGE:
                Logger.i("Galerie.Upload.UploadImageTask", "ava tar image");
                String jsonInfoStr;
                try {
                    JSONObject jsonInfoObject = new JSONObject();
                    String base64 = "";
                    // The bytes are encoded with Base64.DEFAULT, which inserts line breaks into
                    // long output. Any encoding failure is rethrown as JSONException so that one
                    // catch builds the error entity. The image field is a data URI, for example
                    // data:image/png;base64, followed by the encoded text.
                    try {
                        base64 = Base64.encodeToString(task.getImageBytes(), Base64.DEFAULT);
                    } catch (Exception e) {
                        Logger.e("Galerie.Upload.UploadImageTask", "encode failed:%s", e.toString());
                        throw new JSONException("encode failed: " + e);
                    }
                    jsonInfoObject.put("image", "data:" + mediaType + ";base64," + base64);
                    jsonInfoObject.put("upload_sign", task.getApiSign());

                    jsonInfoStr = jsonInfoObject.toString();
                    Logger.d("Galerie.Upload.UploadImageTask", "ImageUpload jsonInfoStr : %s", jsonInfoStr);
                } catch (JSONException e) {
                    Logger.e("Galerie.Upload.UploadImageTask", "ImageUpload AVA_TAR_IMAGE Exception:%s", e.toString());
                    // This error entity carries an empty URL, because no request was sent.
                    UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create()
                            .errorCode(8)
                            .errorMsg("Image JSONException")
                            .url("")
                            .downgradeHostMap(downgradeHostMap)
                            .build();

                    return new Pair<ImageUploadResponse, UploadErrorEntity>(null, errorEntity);
                }

                // The part name follows the same rule as byte uploads in the multipart builder,
                // even though the bytes themselves travel inside the JSON body.
                String imageFileName = task.getFileName();
                if (TextUtils.isEmpty(imageFileName)) {
                    String imageName = UUID.randomUUID().toString().replaceAll("-", "");
                    imageFileName = imageName + "_image.";
                    imageFileName = imageFileName + mediaType.substring(mediaType.indexOf("/") + 1);
                }
                Logger.i("Galerie.Upload.UploadImageTask", "image file name: %s", imageFileName);
                UploadRequest.UploadRequestBuilder requestBuilder = UploadRequest.UploadRequestBuilder.create();
                uploadRequest = requestBuilder
                        .headers(headerMap)
                        .jsonBody(jsonInfoStr)
                        .filePart("image", imageFileName)
                        .url(uploadUrl)
                        .downgradeHostMap(downgradeHostMap)
                        .mediaType("application/json;charset=utf-8")
                        .jsonRequest(true)
                        .build();
                break;
            default:
                break;
        }

        UploadInfo.UploadOptions uploadOptions = task.getUploadOptions();
        if (uploadOptions != null) {
            uploadOptions.uploadUrl = uploadUrl;
        }

        // No speed limit is applied on this path; both kinds of call get a null limit map.
        NetworkCall<UploadResponse> caller = null;
        if (task.isVerifyEnabled()) {
            caller = GlobalNetworkFactory.getUploadFactory().createVerifiedCall(uploadRequest, UploadNetUtils.getVerifyHostRule("*.pinduoduo.com"), GalerieService.getInstance().getDns(), null);
        } else {
            caller = GlobalNetworkFactory.getUploadFactory().createCall(uploadRequest, GalerieService.getInstance().getDns(), null);
        }
        // As in executeUpload, the call is attached to the task only while it runs, and a task
        // that is already cancelled stops here before sending.
        task.setCaller(caller);

        Logger.i("Galerie.Upload.UploadImageTask", "current call type is:" + task.state + " current taskCanceled is:" + task.isCanceled());
        if (task.isCanceled()) {//已经取消
            Logger.e("Galerie.Upload.UploadImageTask", "Task Is Canceled");
            UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create()
                    .errorCode(18)
                    .errorMsg("Task Is Canceled")
                    .url(uploadUrl)
                    .downgradeHostMap(downgradeHostMap)
                    .build();

            return new Pair<ImageUploadResponse, UploadErrorEntity>(null, errorEntity);
        }

        // Progress is mapped onto the upload size, which for this path is the byte count recorded
        // by uploadImage.
        final UploadResponse CMNUploadtResponse = caller.execute(new NetworkCallback() {
            @Override
            public void onProgress(long totalContentPosition, long totalContentSize) {
                long finalCallback = UploadNetUtils.calcRealProgress(totalContentPosition, totalContentSize, task.getUploadSize());
                Logger.d("Galerie.Upload.UploadImageTask", "upload file origin progress/total: "
                        + totalContentPosition + "/" + totalContentSize + " realCallback progress/total: " + finalCallback + "/" + task.getUploadSize());
                notifyProgress(finalCallback, task.getUploadSize(), task, false);
            }
        });
        task.clearCaller();
        // refresh the access token when the server rejects it
        if (CMNUploadtResponse.getErrorCode() == 424) {
            String token = GalerieService.getInstance().getGalerieInnerImpl().getRefreshedToken();
            if (!TextUtils.isEmpty(token) && !TextUtils.equals(task.getAccessToken(), token)) {
                Logger.i("Galerie.Upload.UploadImageTask", "response code 424, fresh new token:" + UploadLogUtils.maskToken(token));
                task.setAccessToken(token);
            }
        }


        String statusString = CMNUploadtResponse.toString();
        String bodyString = "";
        String tempUrl = "";
        if (CMNUploadtResponse.getBodyString() != null) {
            bodyString = CMNUploadtResponse.getBodyString();
        }
        Logger.i("Galerie.Upload.UploadImageTask", "get image upload response string is: %s, response body string is: %s", statusString, bodyString);
        ImageUploadResponse uploadResponse = null;
        try {
            if (!TextUtils.isEmpty(bodyString)) {
                JSONObject bodyJSONObject = new JSONObject(bodyString);
                // Only AVA_TAR_IMAGE replies are read, and only width, height and url; no etag or
                // processed url is taken.
                switch (task.getImageType()) {
                    case AVA_TAR_IMAGE:
                        long width = bodyJSONObject.optLong("width");
                        long height = bodyJSONObject.optLong("height");
                        tempUrl = bodyJSONObject.optString("url");
                        ImageUploadResponse.ImageUploadResponseBuilder responseBuilder = ImageUploadResponse.ImageUploadResponseBuilder.create();
                        uploadResponse = responseBuilder
                                .url(tempUrl)
                                .width(width)
                                .height(height)
                                .build();
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.e("Galerie.Upload.UploadImageTask", "ImageUpload JsonException && response string is:" + statusString);
            UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create()
                    .errorCode(8)
                    .errorMsg("Image JSONException")
                    .statusCode(CMNUploadtResponse.getStatusCode())
                    .responseBody(CMNUploadtResponse.getBodyString())
                    .exception(CMNUploadtResponse.getException())
                    .url(uploadUrl)
                    .downgradeHostMap(downgradeHostMap)
                    .build();

            return new Pair<ImageUploadResponse, UploadErrorEntity>(null, errorEntity);
        }

        // Same success test as executeUpload: an empty url fails, with the IOException code for a
        // transport IOException and the generic failure code otherwise.
        if (TextUtils.isEmpty(tempUrl)) {
            int errCode;
            String errDesc;
            if (CMNUploadtResponse.getException() instanceof IOException) {
                errCode = 7;
                errDesc = "Image IOException";
            } else {
                errCode = 13;
                errDesc = "Image Fail";

            }
            Logger.i("Galerie.Upload.UploadImageTask", "ImageUpload responseBody url is null && response string is:" + statusString);
            UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create()
                    .errorCode(errCode)
                    .errorMsg(errDesc)
                    .statusCode(CMNUploadtResponse.getStatusCode())
                    .responseBody(CMNUploadtResponse.getBodyString())
                    .exception(CMNUploadtResponse.getException())
                    .url(uploadUrl)
                    .downgradeHostMap(downgradeHostMap)
                    .build();

            return new Pair<ImageUploadResponse, UploadErrorEntity>(null, errorEntity);
        }

        // The EXIF scan matches executeUpload. Its source is the byte array when that array is
        // non-empty, and the file path otherwise.
        if (isExifCheckEnabled()) {
            List<String> excludeExifList = new ArrayList<>();
            if (getExifConfig() != null) {
                excludeExifList = (List<String>) getExifConfig().get("exclude_exif");
            }
            boolean isByteArrayUpload = task.getImageBytes() != null && task.getImageBytes().length > 0;
            if (isByteArrayUpload) {
                Map<String, String> exifInfo = ExifUtils.readExifFromBytes(task.getImageBytes(), excludeExifList);
                if (exifInfo != null) {
                    task.setExifChecked(true);
                    if (exifInfo.size() > 0) {
                        task.setCancelled(true);
                        String exifStr = exifInfo.toString();
                        Logger.i("Galerie.Upload.UploadImageTask", "sensitive exifStr:%s", exifStr);
                        task.setUploadPath(exifStr);
                    }
                }
            } else {
                Map<String, String> exifInfo2 = ExifUtils.readExifFromFile(task.getFilePath(), excludeExifList);
                if (exifInfo2 != null) {
                    task.setExifChecked(true);
                    if (exifInfo2.size() > 0) {
                        task.setCancelled(true);
                        String exifStr = exifInfo2.toString();
                        Logger.i("Galerie.Upload.UploadImageTask", "sensitive exifStr:%s", exifStr);
                        task.setUploadPath(exifStr);
                    }
                }
            }
        }


        // Full progress and the success entity follow only on success, as in executeUpload.
        notifyProgress(task.getUploadSize(), task.getUploadSize(), task, true);
        UploadErrorEntity errorEntity = UploadErrorEntity.ImageUploadErrorBuilder.create()
                .errorCode(0)
                .errorMsg("Image Upload Success")
                .statusCode(CMNUploadtResponse.getStatusCode())
                .url(uploadUrl)
                .downgradeHostMap(downgradeHostMap)
                .build();

        return new Pair<ImageUploadResponse, UploadErrorEntity>(uploadResponse, errorEntity);
    }


    /**
     * Holds the shared instance. The JVM creates it when the holder class is first initialized, on
     * the first getInstance call or the first access to INSTANCE. Class initialization runs only
     * once, so every caller gets the same object.
     */
    public static class InstanceHolder2 {
        public static final ImageUploadTask INSTANCE = new ImageUploadTask();

        public static ImageUploadTask getInstance() {
            return INSTANCE;
        }
    }

}
