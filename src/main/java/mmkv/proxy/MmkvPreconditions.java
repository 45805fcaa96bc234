/*
 * Argument checks whose outcome depends on MMKVCompat.strictMode. In strict mode a failed check
 * throws NullPointerException with the given message. Otherwise it logs the message under the tag
 * PreConditions and returns false, so callers must test the result. A passing check returns true.
 */
package mmkv.proxy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

public class MmkvPreconditions {

    public static <T> boolean checkNotEmpty(String value, @NonNull String message) {
        // TextUtils.isEmpty is true for both null and "", so an empty string fails the check the
        // same way null does.
        if (TextUtils.isEmpty(value)) {
            if (MMKVCompat.strictMode) {
                // A NullPointerException is thrown here even when the value is a non-null empty
                // string.
                throw new NullPointerException(message);
            } else {
                Logger.e("PreConditions", message);
                return false;
            }
        }
        return true;
    }

    public static <T> boolean checkNotNull(T reference, @NonNull String message) {
        if (reference == null) {
            if (MMKVCompat.strictMode) {
                throw new NullPointerException(message);
            } else {
                Logger.e("PreConditions", message);
                return false;
            }
        }
        return true;
    }
}
