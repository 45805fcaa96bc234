/*
 * Creates an object from a class name and hands it to a callback: debuggable builds build it here
 * by reflection, while other builds ask a global service, looked up through the router, to create
 * it asynchronously.
 */
package classobject;

import androidx.annotation.NonNull;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.di_framework.interfaces.IClassObjectServiceV2;
import com.valdanor.router.Router;

import callback.ObjectCallback;

public class ObjectGenerator {

    public static void generateObj(int serviceType, @NonNull String compId, @NonNull String className, @NonNull ObjectCallback callback) {
        if (BuildInfo.isDebuggable) {
            ReflectObjectGenerator.generateObjReflect(serviceType, compId, className, callback);
        } else {
            Router.build("class_object_callback_v2").getGlobalService(IClassObjectServiceV2.class).generateObjAsync(serviceType, compId, className, callback);
        }
    }

    /**
     * 不传递service类型
     */
    public static void generateObjAsync2(@NonNull String compId, @NonNull String className, @NonNull ObjectCallback callback) {
        // The service type is passed on as -1 to whichever path generateObj takes.
        generateObj(-1, compId, className, callback);
    }
}
