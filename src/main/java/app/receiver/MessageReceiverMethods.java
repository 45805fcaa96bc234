/*
 * Finds once, by reflection, a public one-parameter method of MessageReceiver and caches it for
 * later calls.
 */
package app.receiver;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MessageReceiverMethods {

    public static volatile Method sMessageReceiverMethod = null;

    public static synchronized Method getMessageReceiverMethod() {
        if (sMessageReceiverMethod != null) {
            return sMessageReceiverMethod;
        }

        // getMethods lists public methods, inherited ones included, in no fixed order; a null
        // result is not cached, so the search repeats on the next call.
        for (Method method : MessageReceiver.class.getMethods()) {
            if ((method.getModifiers() & Modifier.PUBLIC) != 0 && method.getParameterTypes().length == 1) {
                sMessageReceiverMethod = method;
                break;
            }
        }

        if (sMessageReceiverMethod == null) {
            Logger.e("MethodFind", "getMessageReceiverMethod is null");
        }

        return sMessageReceiverMethod;
    }
}
