/*
 * Adapts QuickCall to the CdnClient interface used by the CDN download layer. Asynchronous
 * downloads are handed to CdnRequests.downloadWith along with this client, and downloadResponse
 * runs QuickCall's execute3 and returns the raw OkHttp Response.
 */
package com.valdanor.pinduoduo.arch.config.logic;

import com.valdanor.pinduoduo.arch.quickcall.CallResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;

import cdn.FetchTask;

import app.cdn2.CdnClient;
import app.cdn2.CdnOptions;
import app.cdn2.CdnRequests;
import cdn.DataCallback;

import okhttp3.Response;

public class QuickCallFetcher implements CdnClient {
  @Override
  public byte[] downloadBytes(String url, CdnOptions opts) throws Exception {
    return new byte[0];
  }

  @Override
  public void cancel() {}

  @Override
  public void reset() {}

  @Override
  public void downloadAsync(String url, FetchTask.Attempt attempt, DataCallback callback) {
    CdnRequests.downloadWith(this, url, attempt, callback);
  }

  @Override
  public Response downloadResponse(String url, CdnOptions opts) throws Exception {
    CallResponse resp;
    // Extra headers are attached only when options exist and hold at least one header; null
    // options or an empty header map send a plain request.
    if (opts != null && opts.getExtraHeaders() != null && opts.getExtraHeaders().size() > 0) {
      resp =
          QuickCall.newBuilder(url)
              .headers(opts.getExtraHeaders())
              .build()
              .execute3(Response.class);
    } else {
      resp = QuickCall.newBuilder(url).build().execute3(Response.class);
    }
    // A null CallResponse yields null rather than an exception, so callers must handle a null
    // Response.
    return resp == null ? null : resp.getRawResponse();
  }
}
