package imageedit;

import java.util.HashMap;
import java.util.Map;

public class ResourceErrorReporter {

    public static Boolean reportEnabled;

    // Collects the error values only; reporting stays off unless the flag is set.
    public static void reportResourceError(int type, String url, int code) {
        // Null means unset; it is fixed to false on the first call, so reporting stays off until
        // something assigns true.
        if (reportEnabled == null) {
            reportEnabled = false;
        }
        if (!reportEnabled) {
            return;
        }
        Map<String, Float> values = new HashMap<>();
        Map<String, String> tags = new HashMap<>();
        values.put("resource_type", (float) type);
        values.put("error_code", (float) code);
        tags.put("resource_url", url);
    }

}
