/*
 * Parses a decimal int and falls back to a default when parsing fails.
 */
package oaid;

import com.valdanor.pinduoduo.oaid.interfaces.INumberUtils;

/**
 * 空实现数字工具，保留最基础解析能力。
 */
public class DefaultNumberUtils implements INumberUtils {
    @Override
    public int parseInt(String value, int defaultValue) {
        int result = defaultValue;
        try {
            // A null or malformed value such as "12a" throws, leaving result at defaultValue;
            // parseInt("42", 0) gives 42.
            result = Integer.parseInt(value);
        } catch (Exception e) {
            new StringBuilder()
                    .append("parse int fail: ")
                    .append(e);
        }

        return result;
    }
}
