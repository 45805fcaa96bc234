/*
 * Prefixes log messages with the source location of the code that called one of the known logger
 * classes, found by walking the current thread's stack. This only happens when the flag is on and
 * the app is a debug build. The location, or the message itself for native callers, is passed to
 * FrequentMonitor as a key, and a frequent key is logged as an error with an exception carrying
 * the located message.
 */
package com.valdanor.pinduoduo.effect.foundation.utils;

import android.text.TextUtils;

import app.effect2.Foundations;

import com.valdanor.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class LineNumberTool {
    public static final String TAG = TagHelper.buildTag("LineNumberTool");
    public static final boolean enabled = Foundations.foundation().AB().isFlowControl("ab_effect_enable_line_number_65200", true);
    /**
     * Order matters: the first class in this list that has a caller frame on the stack decides the
     * location.
     */
    public static final List<String> loggerClassNames = new ArrayList<String>() {{
        add("com.valdanor.pinduoduo.effectservice.plgx.ELogger");
        add("com.valdanor.pdd_av_foundation.effect_common.NativeLogUtils");
        add("com.valdanor.effect.aipin_wrapper.CInterfaceEffectImpl");
        add("com.valdanor.pinduoduo.effect.foundation.impl.C_Logger");
    }};

    public static String withCallerLocation(String message) {
        if (!enabled || !Foundations.foundation().APP_TOOLS().isDebug()) {
            return message;
        }
        String callerInfo = formatLocation(loggerClassNames);
        if (TextUtils.isEmpty(callerInfo)) {
            return message;
        }
        // For example, "(Foo.java:42):hello".
        String located = callerInfo + ":" + message;

        // All native callers share the text "(Native)", so the message is used as the key instead;
        // otherwise unrelated native logs would be counted together.
        if (TextUtils.equals(callerInfo, "(Native)")) {
            if (FrequentMonitor.getInstance().isFrequentInvoke(message)) {
                Logger.e(TAG, new RuntimeException(located));
            }
        } else {
            if (FrequentMonitor.getInstance().isFrequentInvoke(callerInfo)) {
                Logger.e(TAG, new RuntimeException(located));
            }
        }
        return located;
    }

    // Returns the first stack frame that follows the frames of the given class
    public static StackTraceElement findCallerElement(String sourceClassName) {
        // Returns the first frame after the first run of frames of the class, or null if the class
        // is absent or its frames end the stack. A later run of the same class is ignored.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        boolean found = false;
        for (StackTraceElement element : elements) {
            boolean matches = element.getClassName().equals(sourceClassName);
            if (found && !matches) {
                return element;
            }
            found = matches;
        }
        return null;
    }

    /**
     * Builds the same location text as StackTraceElement.toString without the class and method.
     * Returns null when none of the classes is on the stack, and withCallerLocation then leaves
     * the message unchanged.
     */
    public static String formatLocation(List<String> sourceClassNames) {
        StackTraceElement element = null;
        for (String sourceClassName : sourceClassNames) {
            element = findCallerElement(sourceClassName);
            if (element != null) {
                break;
            }
        }
        if (element == null) {
            return null;
        }
        String fileName = element.getFileName();
        int lineNumber = element.getLineNumber();
        StringBuilder sb = new StringBuilder();
        if (element.isNativeMethod()) {
            sb.append("(Native)");
        } else if (fileName != null) {
            if (lineNumber >= 0) {
                sb.append("(").append(fileName).append(":").append(lineNumber).append(")");
            } else {
                sb.append("(").append(fileName).append(")");
            }
        } else if (lineNumber >= 0) {
            // Without a file name, a known line still appears, for example "(Unknown Source:12)".
            sb.append("(Unknown Source:").append(lineNumber).append(")");
        } else {
            sb.append("(Unknown Source)");
        }
        return sb.toString();
    }
}
