/*
 * Checks whether a url is served by the expected host by fetching it synchronously and comparing
 * the whole body text, ignoring case, with a fixed marker. Every failure path returns false,
 * whether there is no response, no body or any exception. The response is closed in all cases.
 */
package app.image2;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

import image.business.BusinessFacade;
import app.imageutil.TimeUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DomainDetector {

    public static boolean isOwnDomain(@NonNull String url) {
        long beginTime = TimeUtils.now();
        Response response = null;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            builder.header("User-Agent", BusinessFacade.getCacheKey());
            Request request =
                    builder.build();
            // execute blocks the calling thread until the response arrives.
            response = OkHttpProvider.getInstance().getDefaultClient().newCall(request).execute();
            if (response == null) {
                Logger.w("Image.OkHttpDomainDetect", "cdn detect response null, cost:%d, url:%s", TimeUtils.elapsedSince(beginTime), url);
                return false;
            }
            ResponseBody body = response.body();
            if (body == null) {
                Logger.w("Image.OkHttpDomainDetect", "cdn detect response.body() null, cost:%d, url:%s", TimeUtils.elapsedSince(beginTime), url);
                return false;
            }
            String msg = body.string();
            Logger.d("Image.OkHttpDomainDetect", "detect result:%s, cost:%d, url:%s", msg, TimeUtils.elapsedSince(beginTime), url);
            // Any other body, including extra whitespace or an HTTP error page, yields false; the
            // status code itself is never checked.
            return "pdd".equalsIgnoreCase(msg);
        } catch (Exception e) {
            Logger.e("Image.OkHttpDomainDetect", "detect host has e:%s, url:%s", e.toString(), url);
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

}
