/*
 * Collects network, Wi-Fi and cell details into a JSON body and posts it with login and device
 * headers to the host's locate path. A successful JSON answer becomes a Location handed to a
 * NetLocationListener. fetchNetLocationAsync moves the work onto an IO task through
 * CoroutineJavaUtil.scheduleIo, and fetchNetLocationSync only forwards to fetchNetLocation.
 * fetchNetLocation builds and enqueues the call, so every outcome arrives through the listener
 * rather than a return value.
 */
package app.location;

import android.location.Location;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.CoroutineJavaUtil;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import platform.adapters.SecureUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.info.KttAppInfo;
import app.info.LoginSession;

public class NetLocationProvider {
    private static String TAG = "LocationNetProvider";

    /**
     * A JSONException stops the remaining puts, so the body may be sent with only the keys added
     * before it.
     */
    public static void fillDeviceInfo(JSONObject requestBody, String scene) {
        try {
            requestBody.put("connected_station_type", LocationUtil.getNetworkType(AppContextHolder.getContext()));
            requestBody.put("connected_wifi", LocationUtil.getWifiConnectionInfo(AppContextHolder.getContext()));
            requestBody.put("connected_station", LocationUtil.getBaseStationInfo(AppContextHolder.getContext()));
            requestBody.put("near_wifis", LocationUtil.getWifiList(AppContextHolder.getApplication()));
            requestBody.put("near_stations", LocationUtil.getCellInfoList(AppContextHolder.getApplication()));
            requestBody.put("scene", scene);
        } catch (JSONException e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
    }

    public static void fetchNetLocation(NetLocationListener clientListener, String scene) {
        org.json.JSONObject requestBody = new org.json.JSONObject();
        String requestId;

        fillDeviceInfo(requestBody, scene);
        // The generated id serves only as the call's tag.
        requestId = com.valdanor.pinduoduo.basekit.util.StringUtil.get32UUID();

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Encoding", "gzip");
        headerMap.put("Connection", "Keep-Alive");
        headerMap.put("Referer", "Android");
        headerMap.put("ETag", KttAppInfo.getPddId());
        headerMap.put("User-Agent", KttAppInfo.getUserAgentString());
        headerMap.put("AccessToken", LoginSession.getAccessToken());
        headerMap.put("anti-token", SecureUtils.getDeviceInfo(AppContextHolder.getContext()));

        // Only header names are logged; the values carry tokens
        PLog.i(TAG, "headers : " + headerMap.keySet());
        PLog.i(TAG, "params : " + requestBody);
        // The full URL is the configured host plus getLocatePath. The body is the serialized JSON
        // from fillDeviceInfo.
        QuickCall call = QuickCall.newWebBuilder(HttpConfig.getHost() + getLocatePath())
                .returnOnMain(false)
                .tag(requestId)
                .headers(headerMap)
                .upload(false)
                .jsonBody(requestBody.toString())
                .build();

        // The listener hears onSuccess for a complete answer and onFailure2 for anything else.
        call.enqueue(new QuickCall.Callback2<String>() {
            @Override
            public void onFailure(IOException e) {
                PLog.i(TAG, "onFailure e : %s", e.toString());
                clientListener.onFailure2();
            }

            @Override
            public void onResponse(HttpResponse<String> response) {
                if (response.isSuccessful()) {
                    PLog.i(TAG, "onResponseSuccess : %s", response.getBody());

                    try {
                        JSONObject respJo = new JSONObject(response.getBody());
                        // getBoolean throws when success is missing or not readable as a boolean,
                        // and the catch below turns that into onFailure2. A false value falls
                        // through to onFailure2 as well.
                        if (respJo.getBoolean("success")) {
                            JSONObject result = respJo.optJSONObject("result");
                            if (result == null) {
                                clientListener.onFailure2();
                                return;
                            }
                            // optString gives an empty string for a missing provider, so the name
                            // becomes just net_. A provider of wifi becomes net_wifi.
                            String provider = prefixProvider(result.optString("provider"));
                            Location location = new Location(provider);
                            location.setTime(TimeStamp.getRealLocalTime());
                            // optInt truncates a fractional radius, so 35.7 becomes 35. A missing
                            // radius gives accuracy 0, which passes any non-negative accuracy
                            // limit set in LocationHelper.
                            location.setAccuracy(result.optInt("radius"));
                            JSONObject locationJo = result.optJSONObject("location");
                            if (locationJo != null) {
                                // A missing lng or lat becomes NaN through optDouble, yet the fix
                                // is still reported as success as long as the location object
                                // exists.
                                location.setLongitude(locationJo.optDouble("lng"));
                                location.setLatitude(locationJo.optDouble("lat"));
                                clientListener.onSuccess(location);
                                return;
                            }
                        }
                        // Reached when success is false or the location object is absent.
                        clientListener.onFailure2();
                    } catch (Exception e) {
                        PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
                        clientListener.onFailure2();
                    }
                } else {
                    // When response.isSuccessful() is false, a log line is written and onFailure2 is
                    // called.
                    PLog.i(TAG, "onResponseError code : %s  %s", response.getCode(), response.getMessage());
                    clientListener.onFailure2();
                }
            }
        });
    }

    /**
     * Marks network-derived fixes by prefixing the server's provider name.
     */
    public static String prefixProvider(String provider) {
        return "net_" + provider;
    }

    public static String getLocatePath() {
        return "/api/brahe/locate";
    }

    /**
     * Does not wait for an answer; it only calls fetchNetLocation, and the result still comes
     * through the listener.
     */
    public static void fetchNetLocationSync(NetLocationListener clientListener, String scene) {
        fetchNetLocation(clientListener, scene);
    }

    /**
     * Entry point used by LocationHelper. It schedules the request with
     * CoroutineJavaUtil.scheduleIo and returns without a result.
     */
    public static void fetchNetLocationAsync(@NonNull NetLocationListener clientListener, String scene) {
        CoroutineJavaUtil.scheduleIo(() -> fetchNetLocationSync(clientListener, scene));
    }

    public interface NetLocationListener {
        void onSuccess(@NonNull Location location);

        void onFailure2();
    }
}
