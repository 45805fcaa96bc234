/*
 * Instantiates a class by name through its no-argument constructor, then passes the instance to
 * the callback along with a LoadInfo for the component.
 */
package classobject;

import androidx.annotation.NonNull;

import app.loader.LoadInfo;

import elmenex.ElmeNex;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.core.log.Logger;

import callback.ObjectCallback;

public class ReflectObjectGenerator {

    private static final String TAG = "d_framework.ReflectObjectService";


    public static void generateObjReflect(int serviceType, @NonNull String compId, @NonNull String className, @NonNull ObjectCallback callback) {
        // If loading or constructing throws an Exception, the error is printed and reported, and
        // the callback is not called.
        try {
            Class<?> clazz = Class.forName(className);
            Object instance = clazz.newInstance();
            Logger.i(TAG, "generateObjAsync=" + instance + ";compId=" + compId+";className="+className);
            if (null != callback) {
                // serviceType plays no part on this path. The LoadInfo carries the build's version
                // code.
                callback.onGenerated(instance, new LoadInfo(compId, className,"12", BuildInfo.getVersionCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ElmeNex.reportThrowable(e);
        }
    }
}
