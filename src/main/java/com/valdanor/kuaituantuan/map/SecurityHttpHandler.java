/*
 * Prepares and sends map-tile and other HTTP requests for a caller's Callback2, turning each
 * outcome into onResponse with bytes, onCancel or onFailure. For secure tile URLs, buildUrl swaps
 * the secondary host for the configured one, maps the source name, and replaces the coordinate
 * query with one AES-encrypted param. That param comes from buildEncryptedUrl, which calls md5 for
 * the key and IV, extractParam for the coordinates, and encryptUrl for the URL-safe ciphertext.
 * execute and executeWithParams both add session and device headers through buildHeaders and
 * enqueue the request asynchronously. The mutable source field is shared across calls, so a mapped
 * value persists on the instance.
 */
package com.valdanor.kuaituantuan.map;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.basekit.commonutil.Base64Utils;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import app.info.KttAppInfo;
import app.info.LoginSession;
import app.info.SubAccountStore;
import app.net.retrofit.HeaderInterceptor;
import app.thread.HandlerManager;
import network.request.NetworkRequest;
import platform.adapters.SecureUtils;
import request.RequestHeaders;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

public class SecurityHttpHandler extends NetworkRequest {

    private static final String TAG = "SecurityHttpHandler";

    /**
     * Request origin tag. buildUrl may overwrite it in place (for example "CARD" becomes
     * "MMXC_SHOP_ADDRESS"), feeds it into the AES key derivation, and appends it as the source
     * query parameter.
     */
    public String source;

    public SecurityHttpHandler(@NonNull String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public String buildUrl(@NonNull String url, boolean isSecurity) {
        if (isSecurity) {
            if (url.startsWith("https://apiv2.secondary.example/")) {
                url = url.replace("https://apiv2.secondary.example", HttpConfig.getHost());
                PLog.i(TAG, "new url:" + url);
            }
            // Only URLs containing "tile3" are encrypted. Source is mapped first because
            // buildEncryptedUrl hashes it into the key, so the mapped name decides the key.
            if (url.contains("tile3")) {
                if (source.equals("CARD")){
                    source = "MMXC_SHOP_ADDRESS";
                }
                if (source.equals("LOGISTICS")){
                    source = "AD_ORI_EXPRESS";
                }
                if (source.equals("MC")){
                    source = "BUY_VEGETABLE_NAVI";
                }
                url = buildEncryptedUrl(url, source);
                PLog.i(TAG, "enableUrlParamEncrypt：" + url);
            }
            // Appended after encryption so the source stays readable, joined with "&" when the URL
            // already has a query and with "?" otherwise, e.g.
            // "...tile3?param=abc&source=AD_ORI_EXPRESS".
            if (!TextUtils.isEmpty(source)) {
                if (url.contains("?")) {
                    url += "&source=" + source;
                } else {
                    url += "?source=" + source;
                }
            }
        }
        PLog.i(TAG, "request url：" + url);
        return url;
    }

    @Override
    public Object execute(@NonNull String url, @NonNull final Callback2 callback, boolean isSecurity) {
        // Secure path: the body is JSON whose result.mvt holds Base64 tile data. The handle
        // returned is a fresh tag object, not the call.
        if(isSecurity) {
            HashMap<String, String> headers = RequestHeaders.getDefaultHeaders();
            headers = buildHeaders(url, headers);
            final Object object = new Object();
                QuickCall.newWebBuilder(url).returnOnMain(false).tag(object).headers(headers).build().enqueue(new QuickCall.Callback2<String>() {
                    @Override
                    public void onResponse(HttpResponse<String> psResponse) {
                        if (psResponse.isSuccessful()) {
                            SecurityMapResponse secretResponse = JsonUtils.fromJson(psResponse.getBody(), SecurityMapResponse.class);
                            PLog.i(TAG, "startRequest : onResponseSuccess  content = " + psResponse.getBody());
                            // If the body has no result.mvt, or fails to parse, the request is
                            // reported as cancelled.
                            if (secretResponse != null && secretResponse.result != null && secretResponse.result.mvt != null) {
                                PLog.i(TAG, "mvtContent : " + secretResponse.result.mvt);
                                // Decodes the Base64 mvt text to raw bytes before handing them
                                // over with the HTTP status code.
                                byte[] mvtData = Base64Utils.decode(secretResponse.result.mvt);
                                callback.onResponse(psResponse.getCode(), mvtData);
                            } else {
                                callback.onCancel();
                            }
                        } else {
                            PLog.e(TAG, "startRequest : errorCode = " + psResponse.getCode());
                            if (psResponse.getMessage() != null) {
                                // When a message is present, HTTP 429 also shows a "network busy"
                                // toast before the cancel.
                                if (psResponse.getCode() == 429) {
                                    ToastUtils.showToastMessage("手机网络繁忙，请稍后再试");
                                }
                                PLog.e(TAG, "onResponseError : " + psResponse.getCode() + " " + psResponse.getMessage());
                                callback.onCancel();
                            }
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // The IOException is not passed on; callers receive null.
                        callback.onFailure(null);
                        PLog.e(TAG, "acquire code failed.");
                    }
                });
                PLog.i(TAG, "Tile url: " + url);
            return object;
        }else {
            // Plain path: the body is delivered as raw bytes, not JSON, and the QuickCall itself
            // is returned as the handle.
            HashMap<String, String> headers = RequestHeaders.getDefaultHeaders();
            headers = buildHeaders(url, headers);
            QuickCall currentCall = QuickCall.newWebBuilder(url).headers(headers).build();
                currentCall.enqueue(new QuickCall.Callback2<ResponseBody>() {
                    @Override
                    public void onResponse(HttpResponse<ResponseBody> httpResponse) {
                        if (httpResponse != null) {
                            ResponseBody body = httpResponse.getBody();
                            if (body != null) {
                                try {
                                    final int code = httpResponse.getCode();
                                    // Reads the whole body into memory before the finally block
                                    // closes the response. Code and bytes are captured as finals
                                    // so the posted Runnable can use them afterwards.
                                    final byte[] bytes = body.bytes();
                                    // 投递到 Handler 中执行回调
                                    HandlerManager.getInstance().post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onResponse(code,bytes);
                                                    return;
                                                }
                                            }
                                    );
                                } catch (IOException e) {
                                    callback.onCancel();
                                    PLog.e(TAG, "Error reading bytes from response body:" + e.getMessage());
                                } finally {
                                    // Runs whether the read succeeded or threw, so the raw
                                    // response is closed on both paths.
                                    httpResponse.getRawResponse().close();
                                }
                            } else {
                                callback.onCancel();
                            }
                        } else {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        callback.onFailure(null);
                        PLog.e("ContentValues", "acquire code failed.");
                    }
                });
            PLog.i(TAG, "png url: " + url);
            return currentCall;
        }
    }

    /**
     * @param url                  请求路径
     * @param headers              请求头
     * @param params               请求参数
     * @param onRequestDataHandler 回调
     * @return 请求标识
     */
    @Override
    public Object executeWithParams(@NonNull String url, @Nullable HashMap<String, String> params, @Nullable HashMap<String, String> headers, @NonNull Callback2 onRequestDataHandler) {
        // The params map is sent as a JSON body only when it is non-null. A successful non-empty
        // body reaches the handler as bytes in the platform default charset, and an empty body
        // leads to onCancel.
        final Object requestTag = new Object();
            // headers is nullable; buildHeaders then starts from an empty map.
            headers = buildHeaders(url, headers);
            QuickCall.Builder builder = QuickCall.newWebBuilder(url).returnOnMain(false).tag(requestTag).headers(headers);
            if (params != null) {
                builder.jsonBody(params);
            }
            builder.build().enqueue(
                    new QuickCall.Callback2<String>() {
                        @Override
                        public void onResponse(HttpResponse<String> response) {
                            if (response.isSuccessful()) {
                                String content = response.getBody();
                                PLog.i(TAG, "startYmlRequest : onResponseSuccess  content = " + response.getBody());
                                if (!TextUtils.isEmpty(content)) {
                                    onRequestDataHandler.onResponse(response.getCode(),content.getBytes(Charset.defaultCharset()));
                                } else {
                                    onRequestDataHandler.onCancel();
                                }
                            } else {
                                PLog.e(TAG, "startYmlRequest : onResponseError, " + response.getCode());
                                if (response.getMessage() != null) {
                                    PLog.e(TAG, "onResponseError, " + response.getMessage());
                                    onRequestDataHandler.onCancel();
                                }
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {
                            onRequestDataHandler.onFailure(null);
                            PLog.e(TAG, "acquire code failed.");
                        }
                    });
            PLog.i(TAG, "Tile url: " + url);
        return requestTag;
    }

    @Override
    public void deliver(Object result) {

    }

    /**
     * Turns standard Base64 into a URL-safe form: "+" becomes "-", "/" becomes "_" and "=" padding
     * is dropped, so "ab+/cw==" becomes "ab-_cw".
     */
    public final String encryptUrl(String ori, String aesKey, String aesIv) throws Exception {
        String va = encodeBase64(aesEncrypt(ori, aesKey, aesIv));
        return va.replace("+", "-").replace("/", "_").replaceAll("=","");
    }

    /**
     * AES in CBC mode with PKCS5 padding. Key and IV are the raw bytes of the given strings, so
     * each must encode to 16 bytes for AES-128; buildEncryptedUrl passes 16 hex characters each.
     * The ciphertext is the UTF-8 length rounded up to the next multiple of 16, so a 12-byte input
     * gives 16 bytes and a 16-byte input gives 32.
     */
    public final byte[] aesEncrypt(String ori, String aesKey, String aesIv) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // 偏移
        IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes());
        SecretKeySpec know = new SecretKeySpec(aesKey.getBytes(), "AES");
        //使用CBC模式，需要一个向量iv，可增加加密算法的强度
        cipher.init(Cipher.ENCRYPT_MODE, know, iv);
        byte[] result = cipher.doFinal(ori.getBytes(StandardCharsets.UTF_8));
        return result;
    }

    public final String encodeBase64(byte[] byteArray) {
        return Base64Utils.encode(byteArray);
    }

    /**
     * 提取url中参数
     *
     * @param url        地址
     * @param startParam 参数前缀
     * @return 参数值，未找到时为空串
     */
    public final String extractParam(String url, String startParam) {
        // Finds the first place where the prefix is followed by one or more digits. For
        // ".../tile3?x=12&y=34&z=5" and "x=" this gives "12". A value such as "x=-5" has no digits
        // right after the prefix and yields "".
        String regex = startParam + "[0-9]{1,}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String paramMatch = matcher.group();
            // The match begins with the prefix, so this drops exactly the prefix and keeps the
            // digits.
            return paramMatch.substring(paramMatch.indexOf(startParam) + startParam.length());
        }
        return "";
    }

    /**
     * md5加密，生成16进制
     *
     * @param src 原文
     * @return 16进制摘要，出错时为空串
     */
    public final String md5(String src) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            // src.getBytes() uses the platform default charset.
            md5.update(src.getBytes());

            byte[] bs = md5.digest();

            StringBuffer sbuff = new StringBuffer();
            for (int i = 0; i < bs.length; i++) {
                // "& 0xFF" maps the signed byte to 0–255, so -1 becomes "ff" rather than
                // "ffffffff". The loop pads 0x0a to "0a", so the 16-byte digest always gives 32
                // lowercase hex characters.
                String hex = Integer.toHexString(bs[i] & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sbuff.append(hex);
            }
            return sbuff.toString();
        } catch (NoSuchAlgorithmException e) {
            PLog.e(TAG, "loadYamlAsync caculate md5 error ", e);
        }
        return "";
    }

    /**
     * Copies caller headers into a new map, so the caller's map is left unchanged. The fixed
     * headers below then overwrite any caller value with the same name. Null or empty input starts
     * from an empty map.
     */
    public final HashMap<String, String> buildHeaders(String url, HashMap<String, String> headers) {
        final HashMap<String, String> eventHeaders = new HashMap<>();
        if (headers != null && headers.size() > 0) {
            eventHeaders.putAll(headers);
        }
        eventHeaders.put("AccessToken", LoginSession.getAccessToken());
        eventHeaders.put("anti-token", SecureUtils.getDeviceInfo(AppContextHolder.getContext()));
        eventHeaders.put("p-appname", "mmxc");
        eventHeaders.put("Referer", "Android");
        eventHeaders.put("ETag", KttAppInfo.getPddId());
        eventHeaders.put("User-Agent", KttAppInfo.getUserAgentString());
        eventHeaders.put("anti-token", SecureUtils.getDeviceInfo(AppContextHolder.getContext()));
        //设置安全host直接在header中插入token
        Uri parse = Uri.parse(url);
        if (HeaderInterceptor.isSafeHost(parse.getAuthority())) {
            eventHeaders.put("anti-token", SecureUtils.getDeviceInfo(AppContextHolder.getContext()));
            eventHeaders.put("AccessToken", LoginSession.getAccessToken());
        }
        // When the bridge is ready, requests also carry the staging header.
        if (KttAppInfo.isBridgeReady()) {
            eventHeaders.put("X-Canary-Staging", "staging");
        }
        // When a sub-account UIN is stored and the current UIN differs from the stored one, the
        // current UIN is sent as Ws-Proxy-Uin.
        if (!SubAccountStore.getSubAccountUin().equals("") && !LoginSession.getUin().equals(LoginSession.getUinFromStore())){
            eventHeaders.put("Ws-Proxy-Uin", LoginSession.getUin());
            PLog.i(TAG,"currentUin : "+ LoginSession.getUin() +" mainUin : "+LoginSession.getUinFromStore());
        }
        return eventHeaders;
    }

    /**
     * 对url中按规则取使用aes对url中参数加密
     *
     * @return 加密后的地址
     */
    public String buildEncryptedUrl(String url, String source) {
        // The 32-character MD5 hex of userId + source + salt is split in half: characters 0–15
        // form the AES key and 16–31 the IV.
        String key = LoginSession.getUserId() + source + "<KEY_SALT>";
        String keyAndIv = md5(key);
        String aesKey = keyAndIv.substring(0, 16);
        String aesKeyToLower = aesKey.toLowerCase();
        String aesIv = keyAndIv.substring(16);
        String aesIvToLower = aesIv.toLowerCase();
        // Plaintext is "time,z,x,y", plus ",v" only when v is present. For z=5, x=12, y=34 and no
        // v it is "<time>,5,12,34"; a missing coordinate leaves an empty field.
        String ori = TimeStamp.getRealLocalTime() + "," + extractParam(url, "z=") + "," + extractParam(url, "x=") + "," + extractParam(url, "y=") + (extractParam(url, "v=").isEmpty() ? "" : ("," + extractParam(url, "v=")));
        String encryptUrl = "";
        try {
            encryptUrl = encryptUrl(ori, aesKeyToLower, aesIvToLower);
            PLog.i(TAG, "ori:" + ori + " ,encrypt:" + encryptUrl);
        } catch (Exception e) {
            // If encryption throws, encryptUrl stays "" and the URL ends up with an empty param.
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
        String newUrl = "";
        if (url.indexOf("?") + 1 <= url.length()) {
            String substring = url.substring(0, url.indexOf("?") + 1);
            newUrl = substring;
        }
        newUrl += "param=" + encryptUrl;
        return newUrl;
    }

    public static final List<String> TRUSTED_HOSTS = Arrays.asList(
            "api.primary.example",
            "apiv2.secondary.example"
    );

}
