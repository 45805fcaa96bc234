/*
 * Carries the extra data for one CmtWrapper report: an error code and message, which are used only
 * for fail status, and three maps that are merged into the report's tags, strings and floats.
 */
package cmt;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个eventbuilder 对应一个具体的cmt的 事件
 */
@Domain(author = "张三")
public class EventBuilder {


    /**
     * The getters hand back these same map objects. Entries added through them, or through the
     * public fields, after a report call may still be read when the queued report runs.
     */
    public Map<String, String> tags = new HashMap<>();
    public Map<String, String> strings = new HashMap<>();
    public Map<String, Float> floats = new HashMap<>();
    public int errorCode;
    public String errorMessage;

    public EventBuilder(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;

    }

    public static EventBuilder create(int errorCode, String errorMessage) {
        return new EventBuilder(errorCode, errorMessage);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, String> getTagsMap() {
        return tags;
    }

    public Map<String, String> getStringMap() {
        return strings;
    }

    public Map<String, Float> getFloatMap() {
        return floats;
    }


    @Override
    public String toString() {
        return "EventBuilder{" +
                "tagsMap=" + tags +
                ", strStringMap=" + strings +
                ", floatMap=" + floats +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMessage + '\'' +
                '}';
    }
}
