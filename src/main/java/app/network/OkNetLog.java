/*
 * Receives a cost value with each OkHttp request and its response.
 */
package app.network;

import okhttp3.Request;
import okhttp3.Response;

public interface OkNetLog {

    public void log(long cost, Request request, Response response);
}
