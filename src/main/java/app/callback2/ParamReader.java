package app.callback2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the parameters of a bridge call; each opt method returns its fallback when the key is
 * absent.
 */
public interface ParamReader {

    Context getContext();

    boolean optBoolean(String key, boolean fallback);

    int optInt(String key, int fallback);

    String optString(String key, String fallback);

    JSONArray optJSONArray(String key);

    JSONObject optJSONObject(String key);

    <T> T getArguments(Class<T> kClass);
}
