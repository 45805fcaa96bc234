package event.util;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import eventmodel.EventMessage;

/**
 * Form encoding (key=value&...) of event payloads and of their signature params.
 */
public class EventJsonUtils {

    public static String encodeParams(@Nullable Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public static String encodeSignedParams(@Nullable Map<String, String> signature) {
        return encodeParams(signature);
    }

    private static String encode(@Nullable String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The batch body: a JSON array of the events' own JSON data, "" when there is nothing to send.
     */
    public static String buildPayload(@Nullable List<? extends EventMessage> events) {
        if (events == null || events.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("[");
        for (EventMessage event : events) {
            if (event == null || event.getData() == null || event.getData().isEmpty()) {
                continue;
            }
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(event.getData());
        }
        if (sb.length() == 1) {
            return "";
        }
        return sb.append(']').toString();
    }

    public static List<String> collectLogIds(@Nullable List<? extends EventMessage> events) {
        List<String> ids = new ArrayList<>();
        if (events != null) {
            for (EventMessage event : events) {
                if (event != null) {
                    ids.add(event.getLogId());
                }
            }
        }
        return ids;
    }

    public static String formatLogIds(@Nullable List<String> logIds) {
        return logIds == null ? "[]" : logIds.toString();
    }
}
