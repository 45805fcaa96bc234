/*
 * Builds a JSON object from the parameter map, with an integer version 1 unless the map gives one.
 * It then adds the acc server list and running processes from the SecureInfo singleton, plus the
 * build fingerprint. A JSONException stops the filling and the partial object is returned.
 */
package app.secure.info;

import android.content.Context;
import android.os.Build;

import com.valdanor.pinduoduo.secure.SecureInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAppendProcess {
    public JSONObject buildProcessJson(Context context, Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();

        try {
            if (!params.containsKey("version")) {
                jsonObject.put("version", 1);
            }

            for (String name : params.keySet()) {
                jsonObject.put(name, params.get(name));
            }

            jsonObject.put("acc_server_list", SecureInfo.getInstance().getAccServerList(context));
            jsonObject.put("running_process", SecureInfo.getInstance().getRunningProcesses(context));
            jsonObject.put("fingerprint", Build.FINGERPRINT);
        } catch (JSONException e) {
        }

        return jsonObject;
    }
}
