/*
 * Loads JSON text bundled in the app's assets and parses it into lists through JsonUtils. Read
 * failures become an empty string and syntax failures an empty list, logged instead of thrown.
 */
package com.valdanor.im.uikit.utils;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.valdanor.im.common.utils.IOUtils;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.im.logger.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class AssetUtils {
    private static final String TAG = "AssetUtils";
    /**
     * Only JsonSyntaxException is caught; it yields Collections.emptyList(), which is immutable,
     * so callers cannot add to that result.
     */
    public static <T> List<T> fromJsonList(String json, Type type) {
        try {
            return JsonUtils.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
        }
        return Collections.emptyList();
    }

    /**
     * Joins lines with their line breaks dropped, which JSON tolerates since raw line breaks
     * appear only as whitespace between tokens; returns "" when the asset cannot be opened or
     * read.
     */
    public static String readJsonFileFromAssets(Context context, String jsonFileStorePath) {
        String strReturn = "";
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        try {
            inputStreamReader = new InputStreamReader(
                    context.getAssets().open(jsonFileStorePath));
            bufReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuffer result = new StringBuffer();
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            strReturn = result.toString();
        } catch (IOException e){
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(inputStreamReader);
            IOUtils.closeQuietly(bufReader);
        }
        return strReturn;
    }

}
