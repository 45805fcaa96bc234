/*
 * Fills in the component id and file name from the remote config key
 * mc_meco_vita_flat_component_exp, picking the arm64 or arm32 entry by process bitness. The
 * constructor runs the load, so a new instance is ready at once. loaded ends true only when
 * comp_id and vita_name are both present and parse.
 */
package app.fenvano;

import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

import com.melvetor.android.common.util.ProcessUtils2;

public class FlatCompLoader extends CompConfig {
    private static final String TAG = "Ktt.Meco.FlatCompRelease";

    public FlatCompLoader() {
        loadFlatExp();
    }

    public void loadFlatExp() {
        try {
            // Used when the remote value is absent; a remote value must have the same shape, with
            // comp_id and vita_name each an object keyed arm32 and arm64.
            String defaultValue = "{ " +
                    "\"comp_id\": { \"arm32\": \"com.valdanor.pinduoduo.meco.arm32flat\", \"arm64\": \"com.valdanor.pinduoduo.meco.arm64flat\" }, " +
                    "\"vita_name\": { \"arm32\": \"arm32flat\", \"arm64\": \"arm64flat\" }, " +
                    "\"enable_delete_old_component\": \"true\"" +
                    " }";
            String value = RemoteConfig.getInstance().getStringOrDefault("mc_meco_vita_flat_component_exp", defaultValue);
            PLog.i(TAG, "initFlatExp: value is %s", value);
            // Cleared first so that an early return or a parse error leaves loaded false; a field
            // set before the failure, such as compId, stays set.
            setLoaded(false);
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJson = new JSONObject(value);
                if (valueJson.has("comp_id")) {
                    // optString returns the nested object's JSON text, which is parsed again; a
                    // missing arm key gives an empty id rather than an exception.
                    JSONObject compIdJson = new JSONObject(valueJson.optString("comp_id"));
                    setCompId(ProcessUtils2.is64Bit() ? compIdJson.optString("arm64") : compIdJson.optString("arm32"));
                } else {
                    return;
                }

                if (valueJson.has("vita_name")) {
                    JSONObject vitaNameJson = new JSONObject(valueJson.optString("vita_name"));
                    setVitaName(ProcessUtils2.is64Bit() ? vitaNameJson.optString("arm64") : vitaNameJson.optString("arm32"));
                } else {
                    return;
                }

                setLoaded(true);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(TAG, "initFlatExp: exception ", e);
        }
    }

}
