package y4;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import u4.HybridEngine;

/**
 * A web view that hosts hybrid pages: it runs the scripts that carry native answers to the page.
 */
public interface HybridHost extends HybridEngine {

    boolean isDestroyed();

    void evaluateJavascript(String script, @Nullable ValueCallback<String> resultCallback);
}
