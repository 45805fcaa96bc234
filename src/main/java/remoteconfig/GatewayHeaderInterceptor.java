/*
 * Adds a gateway header to outgoing OkHttp requests and passes the response header of the same
 * name to the remote config instance. The header value is built once from the provider's snapshot
 * and a padded version, then cached in gatewayHeader for later requests. When DummyConfigProvider
 * is the provider, the value is empty and no header is sent. Errors while handling the response
 * header are reported and logged, and the response is returned either way.
 */
package remoteconfig;

import android.text.TextUtils;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;

import java.io.IOException;

import app.remoteconfig.ConfigUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GatewayHeaderInterceptor implements Interceptor {

    private static final String KEY_HERDA_GATEWAY_HEADER = "PDD-CONFIG";

    public String gatewayHeader = null;

    public final String getGatewayHeader() {
        String ret;
        // A cached non-empty value is reused, so later snapshot changes do not alter the header
        // while gatewayHeader stays set.
        if (!TextUtils.isEmpty(gatewayHeader)) {
            return gatewayHeader;
        }
        // Returns an empty string without caching it, so this check repeats on each call while the
        // dummy provider is active.
        if (RemoteConfig.getProvider() instanceof DummyConfigProvider) {
            Logger.e("PinRC.PddConfigInterceptor", "DummyRcProvider, get empty header value");
            return "";
        }
        // The format is "V4:", then the trimmed second snapshot field, a dot and the padded
        // version. For example, second " abc " and padded version P give "V4:abc.P".
        ret = "V4:"
                + RemoteConfig.getProvider().getSnapshot().second.trim()
                + "." + ConfigUtils.getPaddedVersion();
        gatewayHeader = ret;
        return ret;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String headerValue = getGatewayHeader();
        // The header is set only when its value is non-empty. OkHttp's header() replaces any
        // existing value with the same name.
        if (!TextUtils.isEmpty(KEY_HERDA_GATEWAY_HEADER) && !TextUtils.isEmpty(headerValue)) {
            request = request.newBuilder()
                    .header(KEY_HERDA_GATEWAY_HEADER, headerValue)
                    .build();
        }
        // proceed is outside the try, so an IOException from the chain reaches the caller.
        Response response = chain.proceed(request);
        try {
            if (!TextUtils.isEmpty(KEY_HERDA_GATEWAY_HEADER)) {
                // response.header returns null when the header is absent, and that value, possibly
                // null, is passed to setBoolean together with false.
                String resVer = response.header(KEY_HERDA_GATEWAY_HEADER);
                RemoteConfig.getInstance().setBoolean(resVer, false);
            }
        } catch (Throwable e) {
            // Any Throwable from reading the header or from setBoolean is reported with the
            // gateway error code and logged, and is never rethrown.
            UpgradeReporter.reportErrorMsg(ErrorCode.GateWayRequestException.code, "process gateway Error: " + e.getMessage());
            Logger.e("PinRC.PddConfigInterceptor", "process gateway Error: " + e.getMessage());
        }
        return response;
    }
}
