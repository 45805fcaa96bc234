/*
 * Reads and writes booleans and ints in the MMKV store named render_engine_sdk. A missing boolean
 * reads as false, and getIntWithDefault lets the caller choose the fallback.
 */
package renderengine;

import app.effect2.Foundations;

public class RenderEngineSpHelper {

    public static boolean getBoolean2(String key) {
        return Foundations.foundation().MMKV("render_engine_sdk").getBoolean(key, false);
    }

    public static int getInt2(String key){
        // Uses the one-argument getInt, so a missing key gets that store's own default rather than
        // one set here.
        return Foundations.foundation().MMKV("render_engine_sdk").getInt(key);
    }

    public static int getIntWithDefault(String key, int defaultValue) {
       return Foundations.foundation().MMKV("render_engine_sdk").getInt(key, defaultValue);
    }

    public static void putBoolean2(String key, boolean value) {
        Foundations.foundation().MMKV("render_engine_sdk").putBoolean(key, value);
    }

    public static void putInt2(String key, int value) {
        Foundations.foundation().MMKV("render_engine_sdk").putInt(key, value);
    }

}
