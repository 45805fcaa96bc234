package filter;

import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

/**
 * Accepts the background-mode value of an opaque Flutter page ("opaque"); any other value is
 * rejected.
 */
public final class ValueFilter {

    public static final ValueFilter INSTANCE = new ValueFilter();

    private ValueFilter() {
    }

    public boolean accept(@Nullable String value) {
        return FlutterActivityLaunchConfigs.BackgroundMode.opaque.name().equals(value);
    }
}
