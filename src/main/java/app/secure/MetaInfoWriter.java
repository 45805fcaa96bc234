/*
 * Static helpers marked for worker threads that take a meta-info interface plus an integer flag, a
 * map or a range; all three methods have empty bodies, so calls have no effect.
 */
package app.secure;

import androidx.annotation.WorkerThread;

import com.valdanor.pinduoduo.secure_interface.IMetaInfoInterface;

import java.util.Map;

public final class MetaInfoWriter {
    @WorkerThread
    public static void writeMetaFlag(IMetaInfoInterface metaInfoInterface, int i) {

    }

    @WorkerThread
    public static void writeMetaMap(IMetaInfoInterface metaInfoInterface, int i, Map map) {

    }

    @WorkerThread
    public static void writeMetaRange(IMetaInfoInterface metaInfoInterface, int i, int i2) {

    }
}
