/*
 * Checks a remote config endpoint for a new config version (cv) and hands any version it finds to
 * ConfigFetcher through a dedicated handler thread. checkUpdate requests a lazily formatted URL,
 * verifies the response signature, parses the JSON body into FetchCvResp, and passes the cv to
 * processCv. processCv goes through postCv and sendCvMessage to post message 1001 on the processor
 * handler. That handler, created on first use, unpacks the (cv, source) pair and the force flag
 * from arg1 and enqueues them in ConfigFetcher. Request, read, signature or parse failures end in
 * a "check_failure" stat dispatched through ConfigDispatcher.
 */
package com.valdanor.pinduoduo.arch.config.logic;

import remoteconfig.UpgradeReporter;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.remoteconfig.ConfigUtils;
import app.remoteconfig.SignatureVerifier2;
import app.functional.Functions;
import app.gardetro.ConfigDispatcher;
import apm.functional.Supplier;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.exception.FrozenUpgradeException;
import com.valdanor.pinduoduo.arch.config.internal.util.EnvConfigValues;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class MTrigger {

  /**
   * Shape of the JSON body the endpoint returns; only the cv field is read, and a missing or null
   * cv counts as a failed check.
   */
  public static class FetchCvResp implements Serializable {
    @SerializedName("cv")
    @Nullable
    String cv;
  }

  private static final String TAG = "PinRC.MTrigger";
  /**
   * Volatile so the double-checked locking in getInstance never hands a partly constructed
   * instance to another thread.
   */
  public static volatile MTrigger instance;
  /**
   * Computed once on the first get and then cached, so the host choice and path values stay fixed
   * for the process even if RemoteConfig's host or state changes later.
   */
  public final Supplier<String> url =
      Functions.onceSupplier(
          new Supplier<String>() {
            @Override
            public String get() {
              String baseUrl;
              boolean isInitialized = RemoteConfig.getInstance().isInitialized();
              String customHost = RemoteConfig.getHost(true);
              // A non-empty custom host from RemoteConfig wins; otherwise one of two fixed hosts
              // is picked by whether RemoteConfig reports itself initialized at the moment of the
              // first call.
              if (!TextUtils.isEmpty(customHost)) {
                baseUrl = "https://" + customHost + "/mobile-config-api/app_config/%s/%s/%s/%s";
              } else if (isInitialized) {
                baseUrl = "https://config-test.example/mobile-config-api/app_config/%s/%s/%s/%s";
              } else {
                baseUrl = "https://config.example/mobile-config-api/app_config/%s/%s/%s/%s";
              }
              // Fills the four path segments in order: the secondary env value, the env name, the
              // dashed app version and the literal "1".
              return String.format(
                  baseUrl,
                  EnvConfigValues.secondaryValue.get(),
                  EnvConfigValues.envName.get(),
                  ConfigUtils.getDashedVersion(),
                  "1");
            }
          });

  /**
   * Only installs the lazy processor supplier; no handler thread exists until the first cv message
   * is sent.
   */
  public MTrigger() {
    initProcessor();
  }

  public static MTrigger getInstance() {
    if (instance == null) {
      synchronized (MTrigger.class) {
        if (instance == null) {
          instance = new MTrigger();
        }
      }
    }
    return instance;
  }

  /**
   * Continues only when ConfigUtils.isUpgradeFrozen() returns true; otherwise it returns before
   * logging or sending anything. The request is enqueued, so results arrive later through the
   * callback.
   */
  public void checkUpdate(final String source) {
    if (!ConfigUtils.isUpgradeFrozen()) {
      return;
    }

    Logger.i(TAG, "start checkUpdate. url: " + url.get());
    QuickCall.Callback2<ResponseBody> callback =
        new QuickCall.Callback2<ResponseBody>() {
          @Override
          public void onFailure(IOException e) {
            Logger.e(TAG, "MTrigger checkUpdate fail. " + e.getMessage());
            // Only a signature verification failure is reported as an upgrade error, yet every
            // failure, that one included, still dispatches the check_failure stat.
            if (e instanceof FrozenUpgradeException
                && ((FrozenUpgradeException) e).errorCode == ErrorCode.SignVerifyFailure) {
              UpgradeReporter.reportErrorMsg(
                  ErrorCode.CheckUpdateFailure.code, "Sign verify failure");
            }
            ConfigDispatcher.getInstance()
                .dispatchUpdateStat("check_failure", null);
          }

          @Override
          public void onResponse(HttpResponse<ResponseBody> response) {
            boolean isParsed = false;
            if (response != null && response.isSuccessful()) {
              Response resp = response.getRawResponse();
              ResponseBody body = response.getBody();
              if (body != null) {
                byte[] bodyBytes;
                try {
                  // The body is read into bytes once so the same bytes serve both the signature
                  // check and the JSON parse, since an OkHttp ResponseBody can be consumed only
                  // once.
                  bodyBytes = body.bytes();
                  Pair<Response, byte[]> resPair = Pair.create(resp, bodyBytes);
                  // Any IOException from reading or verifying goes to onFailure and returns, so an
                  // unverified body is never parsed.
                  SignatureVerifier2.verifyResponseSign(resPair);
                } catch (IOException e) {
                  // reading the body or verifying its sign failed
                  onFailure(e);
                  return;
                }
                FetchCvResp cvResp =
                    GsonUtil2.fromJson(new String(bodyBytes), FetchCvResp.class);
                // Example: a body of {"cv":"abc"} sets isParsed and posts cv "abc" with the given
                // source; a body of {} leaves cv null and isParsed false.
                if (cvResp != null && cvResp.cv != null) {
                  isParsed = true;
                  Logger.i(TAG, "checkUpdate result: " + cvResp.cv);
                  processCv(cvResp.cv, source);
                }
              }
            }
            // Reached for a null or unsuccessful response, a null body, or a body without cv; the
            // read and signature failure path already returned after onFailure.
            if (!isParsed) {
              Logger.i(
                  TAG,
                  "checkUpdate fail. "
                      + ((response != null && response.getRawResponse() != null)
                          ? response.getRawResponse().toString()
                          : " empty response"));
              // no usable response or no cv in it
              ConfigDispatcher.getInstance()
                  .dispatchUpdateStat("check_failure", null);
            }
          }
        };

    // url.get() here returns the same cached string that was logged above.
    QuickCall request = QuickCall.newBuilder(url.get()).returnOnMain(false).build();
    request.enqueue(callback);
  }

  /**
   * Lazily creates the handler on the first get; initProcessor assigns it from the constructor.
   * All cv messages go through this one handler, so they are handled one at a time in send order.
   */
  public Supplier<BizHandler> processor;

  public void sendCvMessage(@NonNull String newCv, boolean forceUpdate, String source) {
    // 1001 is the only what code the handler acts on; obj carries (cv, source) and arg1 carries
    // forceUpdate as 1 or 0.
    Message message = processor.get().obtainMessageWhat("RemoteConfig#processIncomingCv", 1001);
    message.obj = Pair.create(newCv, source);
    message.arg1 = forceUpdate ? 1 : 0;
    processor.get().sendMessage("RemoteConfig#processIncomingCvNew", message);
  }

  /**
   * Being final, it cannot be overridden, so the constructor always installs this supplier.
   */
  public final void initProcessor() {
    processor =
        Functions.onceSupplier(
            new Supplier<BizHandler>() {
              @Override
              public BizHandler get() {
                // The named handler thread is created only inside the once supplier, so one thread
                // serves this MTrigger.
                Looper looper =
                    ThreadPoolProxy.getInstance()
                        .createNamedHandlerThread(ThreadBiz.BS, "BS#CvPreProcessor")
                        .getLooper();
                return ThreadPoolProxy.getInstance()
                    .createHandlerForLooper(
                        ThreadBiz.BS,
                        looper,
                        new BizHandler.MessageCallback() {
                          @Override
                          public void handleMessage(@NonNull Message message) {
                            switch (message.what) {
                              case 1001:
                                Object o = message.obj;
                                // Messages whose obj is not a Pair of two Strings are dropped
                                // silently; a null source also fails the instanceof check and is
                                // dropped.
                                if (!(o instanceof Pair)) {
                                  break;
                                }
                                if (!(((Pair) o).first instanceof String)
                                    || !(((Pair) o).second instanceof String)) {
                                  break;
                                }
                                String cv = (String) ((Pair) o).first;
                                String source = (String) ((Pair) o).second;
                                // arg1 == 1 marks a forced update
                                ConfigFetcher.getInstance()
                                    .enqueue(Pair.<String, String>create(cv, source), message.arg1 == 1);
                                break;
                            }
                          }
                        });
              }
            });
  }

  /**
   * The normal path from checkUpdate, which never forces an update.
   */
  public void processCv(@NonNull String newCv, String source) {
    postCv(newCv, false, source);
  }

  /**
   * Lets callers choose forceUpdate; it posts to the handler thread and returns without waiting
   * for the fetch.
   */
  public void postCv(@NonNull String newCv, boolean forceUpdate, String source) {
    sendCvMessage(newCv, forceUpdate, source);
  }
}
