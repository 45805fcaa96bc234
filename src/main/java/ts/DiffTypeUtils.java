package ts;

import com.google.gson.Gson;

import java.io.Closeable;

/**
 * Null-safe helpers of the patcher.
 */
public final class DiffTypeUtils {

    private DiffTypeUtils() {
    }

    public static boolean safeEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do
        }
    }

    /**
     * Null for empty or malformed json.
     */
    public static <T> T fromJson(Gson gson, String json, Class<T> clazz) {
        if (isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
