/*
 * Logs an info line whose tag is a fixed prefix plus the message argument.
 */
package app.dorlatix;

import com.valdanor.core.log.Logger;

public class DorlaTix {

    public static void info(String message, String errMsg) {
        Logger.i("Upgrade.CommonLog." + message, errMsg);
    }

}
