/*
 * Keeps the long-link routing inherited from LongLinkInterceptor but replaces its body handling.
 */
package app.net.retrofit;

import android.text.TextUtils;

import com.valdanor.im.logger.Log;

import java.io.IOException;

import okhttp3.Response;

public class WebLongLinkInterceptor extends LongLinkInterceptor {

    /**
     * Unlike the parent, never logs the full body; it reports oversized bodies through
     * ErrorReporter2 and passes true to handleResponse.
     */
    @Override
    public Response proceedWithBody(Response response, String msg) throws IOException {
        String body = response.body().string();
        if (body == null) {
            body = "";
        }

        Log.i("WebLongLinkInterceptor", "%s, request url:%s, body.length:%s", msg,
                response.request().url().toString(),
                body.length());

        // The threshold is MAX_BODY_SIZE times 1024 string characters, not bytes; an oversized
        // body is only reported and still processed as usual.
        if (body.length() > LongLinkHelper.MAX_BODY_SIZE * 1024) {
            ErrorReporter2.reportError("WebLongLinkInterceptor", "WebLongLinkInterceptor, body.length:" + body.length());
        }

        // 处理空body的情况
        if (TextUtils.isEmpty(body)) {
            return this.retrofitManager.handleEmptyBody(response, body);
        }

        return this.retrofitManager.handleResponse(response, body, true);
    }
}
