/*
 * Unwraps JSON envelopes from HTTP 200 responses and turns business failures into error responses
 * with side effects. A body with success true passes on its result object or array, or the whole
 * body when raw output is asked for. A body with success false becomes a response carrying the
 * server's error code and message, after an account reset, a toast or a verification page for
 * certain codes. Non-200 status and unparsable JSON pass the body on unchanged.
 */
package com.valdanor.kuaituantuan.network;

import android.text.TextUtils;

import app.info.KttAppInfo;
import app.info.SubAccountStore;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.user.SwitchAccountEvent;
import com.valdanor.router.Router;
import app.thread.HandlerManager;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import java.net.HttpURLConnection;

public class ResponseHandler extends BaseResponseHandler {

  /**
   * An empty body has nothing to unwrap, so the response goes on with it as it came.
   */
  public Response handleEmptyBody(Response response, String body) {
    // A null body is replaced with an empty string before it is wrapped.
    return withBody(response, body == null ? "" : body);
  }

  public Response handleResponse(Response response, String body, boolean isRaw) {
    if (response.code() == HttpURLConnection.HTTP_OK) {
      try {
        JSONObject json = new JSONObject(body);
        Object result = json.opt("result");
        if (json.has("success")) {
          if (json.getBoolean("success")) {
            // isRaw keeps the full envelope, so {"success":true,"result":{...}} is passed on whole
            // instead of being cut down to the result.
            if (isRaw) {
              return withBody(response, body);
            }
            // A primitive result such as 5 or "ok" keeps the whole envelope; a missing result
            // falls through to the unchanged body at the end.
            if (result != null) {
              if (result instanceof JSONArray || result instanceof JSONObject) {
                return withBody(response, result.toString());
              } else {
                return withBody(response, body);
              }
            }
          } else {
            // A missing code defaults to 400 and a missing message to the code's text, so
            // {"success":false} gives code 400 with message "400".
            int errorCode = extractErrorCode(json, 400);
            String errorMsg = extractErrorMsg(json, String.valueOf(errorCode));
            PLog.e("ResponseHandler", "request failed, path:%s, errorCode：%s, errorMsg:%s", response.request().url().encodedPath(), errorCode, body);
            // 35014 clears the proxy number and sub-account fields, then posts SwitchAccountEvent
            // with an empty string.
            if (errorCode == 35014) {
              KttAppInfo.setProxyNo("");
              SubAccountStore.setSubAccountUin("");
              SubAccountStore.setSubAccountNickname("");
              EventBus.getDefault().post(new SwitchAccountEvent(""));
            } else if (errorCode == 35013) {
              // 35013 shows the server message, or the resource string when the server gives none,
              // but only for paths outside the /api/ktt prefixes; toasts go through the dispatcher
              // handler rather than the calling thread.
              String toast = extractErrorMsg(json, ResourceUtils.getString(NetworkResIds.errorMessageResId));
              if (!HttpConfig.isKttPath(response.request().url().encodedPath())) {
                HandlerManager.getDispatcherHandler().post(() -> showToast(toast));
              }
            } else if (errorCode == 54001) { // 需要验证，跳转验证页
              // 54001 opens the verification page only when verify_auth_token is non-empty; the
              // token is appended to the route as it is.
              String verifyAuthToken = optStringOrDefault(json, "verify_auth_token", "");
              if (!TextUtils.isEmpty(verifyAuthToken)) {
                Router.build("psnl_verification.html?from=buy_album_native&VerifyAuthToken=" + verifyAuthToken)
                    .addFlags(335544320)
                    .go(AppContextHolder.getContext());

              }
            } else if (errorCode == 960002 || errorCode == 960301) {
              // 960002 and 960301 show the server message exactly as it was sent.
              HandlerManager.getDispatcherHandler().post(() -> showServerErrorToast(errorMsg));
            }
            return withError(response, body, errorCode, errorMsg);
          }
        } else {
          // When the body has no success field, only 54004 is acted on: the response takes that
          // code and keeps the body whole.
          int errorCode = parseErrorCodeDefault(body);
          if (errorCode == 54004) {
            HandlerManager.getDispatcherHandler().post(() -> showLoginFailedToast());
            return withBodyAndCode(response, body, errorCode);
          }
        }
      } catch (Exception e) {
        // Parse errors are logged and the body is passed on unchanged below.
        PLog.e("ResponseHandler", "resp analyze error: " + e);
      }
    } else {
      PLog.e("ResponseHandler", "request http error, http code: " + response.code());
    }
    return withBody(response, body);
  }

  public static void showToast(String toast) {
    ToastUtils.showToastMessage(toast);
  }

  public static void showServerErrorToast(String errorMsg) {
    ToastUtils.showToastMessage(errorMsg);
  }

  public static void showLoginFailedToast() {
    ToastUtils.showToastMessage("登录不成功，请稍后重试");
  }
}
