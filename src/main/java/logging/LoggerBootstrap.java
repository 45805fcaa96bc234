/*
 * Sets the LoggerFactory subclass that the shared Logger instance uses for its implementation.
 */
package logging;

import com.valdanor.core.log.Logger;

import app.log.LoggerFactory;

public class LoggerBootstrap {

    public static void setLoggerImpl(Class<? extends LoggerFactory> clazz) {
        Logger.getInstance().setImplClass(clazz);
    }

}
