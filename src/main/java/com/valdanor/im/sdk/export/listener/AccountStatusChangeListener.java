/*
 * Callback for account status changes; TOKEN_EXPIRE is the only change type declared.
 */
package com.valdanor.im.sdk.export.listener;

public interface AccountStatusChangeListener {
    enum Type {
        TOKEN_EXPIRE(),
        ;
    }

    void onChange(Type t);
}
