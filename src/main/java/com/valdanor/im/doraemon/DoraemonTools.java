/*
 * Static helpers that look up the EventButler in the Doraemon registry and pass callback and
 * handler creation to it. Each helper checks the butler with Preconditions before using it.
 */
package com.valdanor.im.doraemon;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.eventbutler.EventButler;

public class DoraemonTools {

    /**
     * Uses the object's own runtime class as the proxy type and casts the result unchecked.
     */
    @Deprecated
    public static <T> T newCallback(Object object, Activity activity) {
        EventButler butler = getEventButler();
        Preconditions.checkNotNull(butler);
        return (T) butler.newCallback(object, object.getClass(), activity);
    }

    public static <T> T newCallback(Object object, Class<T> clazz, Activity activity) {
        EventButler butler = getEventButler();
        Preconditions.checkNotNull(butler);
        return butler.newCallback(object, clazz, activity);
    }

    public static Handler newHandler(Handler.Callback callback, Activity activity, Looper looper) {
        EventButler butler = getEventButler();
        Preconditions.checkNotNull(butler);
        return butler.newHandler(callback, activity, looper);
    }

    public static EventButler getEventButler() {
        // The first call may instantiate the butler from manifest meta-data under the EVENTBUTLER
        // name.
        return (EventButler) Doraemon.getArtifact("EVENTBUTLER");
    }

}
