/*
 * Base for device-specific identifier suppliers: it holds the fetched identifier and a support
 * flag, and persists identifiers to the key-value module "identifier". saveIdentifier ignores
 * empty values. When RuntimeInfo reports isTitanProcess it only stores the value. Otherwise it
 * stores the value with a timestamp and broadcasts "message_oaid_complete", unless the value is
 * unchanged and was last stored on the same day. saveOaid routes through saveIdentifier under the
 * key "OAID".
 */
package oaid2;

import android.text.TextUtils;

import com.valdanor.pinduoduo.oaid.interfaces.message.Message0;
import com.valdanor.pinduoduo.oaid.interfaces.mmkv.IMMKV;
import com.valdanor.pinduoduo.oaid.proxy.DateUtils;
import com.valdanor.pinduoduo.oaid.proxy.Logger;
import com.valdanor.pinduoduo.oaid.proxy.MMKVCompat;
import com.valdanor.pinduoduo.oaid.proxy.MessageCenter;
import com.valdanor.pinduoduo.oaid.proxy.RuntimeInfo;
import com.valdanor.pinduoduo.oaid.proxy.TimeStamp;

public abstract class BaseOaidSupplier implements OaidSupplier {
    public String oaid;
    /**
     * Volatile, so a write on one thread is seen by isSupported on another.
     */
    public volatile boolean supported;

    public final void saveIdentifier(String identifierName, String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        IMMKV compat = MMKVCompat.module("identifier", true);
        if (RuntimeInfo.instance().isTitanProcess()) {
            // This branch writes neither the "_update" timestamp nor the completion message.
            compat.putString(identifierName, identifier);
            Logger.i("Identifier", "get oaid not from main， oaid: %s", identifier);
            return;
        }
        // The timestamp sits under the identifier name plus "_update" and reads 0 if it was never
        // written.
        long updateTime = compat.getLong(identifierName + "_update", 0L);
        long now = TimeStamp.instance().getRealLocalTimeV2();
        String saved = compat.getString(identifierName);
        // Notify only when the value changed or it was last updated on another day
        if (identifier.equals(saved) && DateUtils.instance().isSameDay(updateTime, now)) {
            Logger.i("Identifier", "skip notify %s, value: %s", identifierName, identifier);
        } else {
            compat.putString(identifierName, identifier);
            // Value and timestamp are written together, so the same value saved twice on one day
            // notifies only once.
            compat.putLong(identifierName + "_update", now);
            MessageCenter.instance().send(new Message0("message_oaid_complete"), true);
            Logger.i("Identifier", "notify %s complete, value: %s", identifierName, identifier);
        }
    }

    public void saveOaid(String oaid) {
        saveIdentifier("OAID", oaid);
    }

    public boolean isSupported() {
        return supported;
    }
}
