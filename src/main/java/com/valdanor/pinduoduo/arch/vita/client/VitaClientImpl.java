/*
 * Sends component fetch and query requests to the configured server and reports each outcome
 * through a callback that takes an integer status and an optional response. Both operations build
 * a form body from the request plus device and configuration values: screen density, test or
 * production environment, cipher capabilities and the flat so experiment. They then post it
 * asynchronously with headers supplied by the provider. Both use the same status codes: 0 success,
 * -1 unparsable URL, -2 empty body, -3 transport failure or unsuccessful response, and -4 (fetch
 * only) for an empty component list.
 */
package com.valdanor.pinduoduo.arch.vita.client;

import android.app.PddActivityThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

import request.FormRequest;

import app.util2.EmptyChecks;

import diff.DiffTypeUtils;

public class VitaClientImpl implements VitaClient {
  private static final String LOG_TAG = "Vita.VitaClient";
  /**
   * Computed once at construction from the application's display density and truncated to an
   * integer, so 2.75 becomes "2". The application must already exist when this client is created.
   */
  private final String densityText = String.valueOf((int) PddActivityThread.currentApplication()
      .getApplicationContext()
      .getResources()
      .getDisplayMetrics().density);

  @Override
  public void fetch(@NonNull final FetchRequest request, @NonNull final Callback<FetchResp> callback) {
    final Env env = VitaContext.getVitaProvider().vitaClientEnv();
    Logger.i(LOG_TAG, "fetch, req hash: %s, req: %s, env: %s", request.hashCode(), request, env.value());
    if (EmptyChecks.isCollectionEmpty(request.getComponents())) {
      callback.onCallback(-4, null);
      return;
    }
    // The endpoint path comes from the provider and is appended to the provider host in buildUrl.
    HttpUrl url = buildUrl(VitaContext.getVitaProvider()
        .manualFetchApi());
    if (url == null) {
      callback.onCallback(-1, null);
      return;
    }

    final FormRequest.FormBuilder formBuilder = FormRequest.FormFactory.newBuilder()
        .add("components", request.getComponents())
        .add("virtual_versions", request.getVirtualVersions())
        .add("support_formats", VitaContext.getSupportImageFormat()
            .getSupportFormatsFlag())
        .add("density", densityText)
        .add("env", isTestEnv() ? "test" : "prod")
        .add("support_security_level", VitaContext.getVitaCipher()
            .getSupportSecurityLevel())
        .add("flat_so", isFlatSoEnabled())
        .add("security_version", VitaContext.getVitaCipher()
            .getSecurityVersion());


    // Diff types are sent only when the support_zip_diff_switch flow control is on; it defaults to
    // off.
    if (VitaContext.getConfigCenter().isFlowControl("support_zip_diff_switch", false)) {
      formBuilder.add("accept_diff_types", DiffTypeUtils.getAcceptDiffTypes());
    }

    final RequestBody requestBody = formBuilder.build();

    // callbackOnMain is passed false, so callers should not assume the response handlers run on
    // the main thread.
    QuickCall.newWebBuilder(url.toString())
        .headers(VitaContext.getVitaProvider()
            .assembleRequestHeader())
        .callbackOnMain(false)
        .post(requestBody).build()
        .enqueue(new QuickCall.Callback2<FetchResp>() {
          @Override
          public void onFailure(@Nullable IOException e) {
            callback.onCallback(-3, null);
          }

          @Override
          public void onResponse(@Nullable HttpResponse<FetchResp> response) {
            // A null response and an unsuccessful HTTP status are both reported as -3, the same
            // code as a network failure.
            if (response == null || !response.isSuccessful()) {
              callback.onCallback(-3, null);
              return;
            }
            FetchResp fetchResp = response.body();
            Logger.i(LOG_TAG, "fetch, req hash: %s, resp: %s", request.hashCode(), fetchResp);
            if (fetchResp == null) {
              callback.onCallback(-2, null);
              return;
            }
            callback.onCallback(0, fetchResp);
          }

        });
  }

  @Override
  public void query(@NonNull QueryRequest request, @NonNull Callback<QueryResp> callback) {
    final Env env = VitaContext.getVitaProvider().vitaClientEnv();
    Logger.i(LOG_TAG, "query, req hash: %s, req: %s, env: %s", request.hashCode(), request, env.value());
    String api = "/api/app/v1/component/query";
    HttpUrl url = buildUrl(api);
    if (url == null) {
      callback.onCallback(-1, null);
      return;
    }

    final FormRequest.FormBuilder formBuilder = FormRequest.FormFactory.newBuilder()
        .add("components", request.getComponents())
        .add("virtual_versions", request.getVirtualVersions())
        .add("indices", EmptyChecks.isCollectionEmpty(request.getIndices()) ? null : request.getIndices())
        .add("support_formats", VitaContext.getSupportImageFormat()
            .getSupportFormatsFlag())
        .add("density", densityText)
        .add("env", isTestEnv() ? "test" : "prod")
        .add("support_security_level", VitaContext.getVitaCipher()
            .getSupportSecurityLevel())
        .add("flat_so", isFlatSoEnabled())
        .add("security_version", VitaContext.getVitaCipher()
            .getSecurityVersion());

    if (VitaContext.getConfigCenter().isFlowControl("support_zip_diff_switch", false)) {
      formBuilder.add("accept_diff_types", DiffTypeUtils.getAcceptDiffTypes());
    }

    final RequestBody requestBody = formBuilder.build();

    QuickCall.newWebBuilder(url.toString())
        .headers(VitaContext.getVitaProvider()
            .assembleRequestHeader())
        .callbackOnMain(false)
        .post(requestBody).build()
        .enqueue(new QuickCall.Callback2<QueryResp>() {
          @Override
          public void onFailure(@Nullable IOException e) {
            callback.onCallback(-3, null);
          }

          @Override
          public void onResponse(@Nullable HttpResponse<QueryResp> response) {
            if (response == null || !response.isSuccessful()) {
              callback.onCallback(-3, null);
              return;
            }
            QueryResp queryResp = response.body();
            Logger.i(LOG_TAG, "query req hash: %s, resp: %s", request.hashCode(), queryResp);
            if (queryResp == null) {
              callback.onCallback(-2, null);
              return;
            }
            callback.onCallback(0, queryResp);
          }
        });
  }

  @Nullable
  private HttpUrl buildUrl(String api) {
    return HttpUrl.parse(VitaContext.getVitaProvider().providerHost() + api);
  }

  private boolean isTestEnv() {
    // Only HTJ_TEST and ONLINE_TEST count as test; every other Env value is reported as prod.
    Env env = VitaContext.getVitaProvider().vitaClientEnv();
    switch (env) {
      case HTJ_TEST:
      case ONLINE_TEST:
        return true;
    }

    return false;
  }

  private boolean isFlatSoEnabled() {
    // Reads the experiment value with a default of "true" and compares it ignoring case, so "TRUE"
    // enables flat so and any other value disables it.
    String enableFlatSo = VitaContext.getConfigCenter().getExpValue("ab_dynamic_so_enable_flat_so_6760", "true");
    Logger.i("Pdd.NorreVexTask", "enableFlatSo=" + enableFlatSo);
    return "true".equalsIgnoreCase(enableFlatSo);
  }
}
