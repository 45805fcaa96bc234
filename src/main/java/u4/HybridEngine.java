package u4;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.mars.xlog.PLog;

/**
 * What hosts pages that call native modules (a web view, a Flutter channel): its context, its
 * HybridHandler, and a fresh HybridContext for each page session.
 */
public interface HybridEngine {

    Context getContext();

    HybridHandler getHybrid();

    @Nullable
    LifecycleOwner getViewLifecycleOwner();

    /**
     * The context of a new page session; old is the previous one (or null).
     */
    HybridContext createHybridContext(@Nullable HybridContext old);

    default void onCallNativeError(Throwable e, String msg) {
        PLog.e("Hybrid.Engine", msg + ": " + e);
    }
}
