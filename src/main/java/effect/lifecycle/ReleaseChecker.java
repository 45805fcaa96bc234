package effect.lifecycle;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;

/**
 * Watches that an object is released (its release method named in watch) before it is collected;
 * one collected while still watched is logged with the place it was created.
 */
public class ReleaseChecker {

    private static final String TAG = "ReleaseChecker";

    private final Throwable createdAt = new Throwable("created here");
    private volatile String releaseMethod;

    private ReleaseChecker() {
    }

    @Nullable
    public static ReleaseChecker obtain() {
        return new ReleaseChecker();
    }

    public void watch(String releaseMethod) {
        this.releaseMethod = releaseMethod;
    }

    public void markReleased() {
        this.releaseMethod = null;
    }

    public void onFinalize() {
        String method = releaseMethod;
        if (method != null) {
            PLog.e(TAG, "collected without calling %s: %s", method, android.util.Log.getStackTraceString(createdAt));
        }
    }
}
