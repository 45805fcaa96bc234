/*
 * Network interceptor that records, for each request URL, the string form of the connection used.
 * It then wraps the body of each successful response in ReadMonitorBody along with the URL and
 * status code.
 */
package app.image2;

import java.io.IOException;

import app.cdn.monitor.ConnectionInfoCache;

import okhttp3.Connection;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestRecordInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // 记录请求url对应的连接信息
        try {
            HttpUrl cdnUrl = request.url();
            if (cdnUrl != null) {
                Connection connection = chain.connection();
                if (connection != null) {
                    String connectionInfo = connection.toString();
                    ConnectionInfoCache.connectionInfos.put(cdnUrl.toString(), connectionInfo);
                }
            }
        } catch (Exception e) {
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }
        // When response.isSuccessful() is false the response is returned untouched. Otherwise its body is
        // wrapped in ReadMonitorBody.
        if (!response.isSuccessful())
            return response;

        return response.newBuilder().body(new ReadMonitorBody(request.url(), response.body(), response.code())).build();
    }

}
