/*
 * Carries device details and push tokens for a bind call, with Gson @SerializedName mapping each
 * field to its snake_case JSON key, for example pushEnabled to is_push_enabled and recordTime to
 * record_time.
 */
package app.bind;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class BindRequest {
    @SerializedName("platform")
    public String platform;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("device_model")
    public String deviceModel;

    @SerializedName("manufacturer")
    public String manufacturer;

    @SerializedName("system_version")
    public String systemVersion;

    @SerializedName("is_push_enabled")
    public boolean pushEnabled;

    @SerializedName("device_token_map")
    public HashMap<String, String> deviceTokenMap;

    @SerializedName("record_time")
    public long recordTime;

    /**
     * The token map starts empty rather than null, so callers can put entries without a null
     * check.
     */
    public BindRequest() {
        deviceTokenMap = new HashMap<>();
    }

    @Override
    public String toString() {
        // Labels here differ from the JSON keys: the output uses the name BindReq and camelCase
        // labels such as isPushEnabled, and prints the map through HashMap's own toString.
        return "BindReq{" +
            "appVersion=\'" + appVersion + '\'' +
            ", deviceModel=\'" + deviceModel + '\'' +
            ", isPushEnabled=" + pushEnabled +
            ", systemVersion=\'" + systemVersion + '\'' +
            ", deviceTokenMap=" + deviceTokenMap +
            ", recordTime=" + recordTime +
            ", platform=\'" + platform + '\'' +
            ", manufacturer=\'" + manufacturer + '\'' +
            '}';
    }

}
