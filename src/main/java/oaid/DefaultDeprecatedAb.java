/*
 * isFlowControl ignores key and returns defaultValue, so each flag keeps whatever default its
 * caller passes.
 */
package oaid;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.oaid.interfaces.IDeprecatedAb;

/**
 * 空实现兼容流控
 */
public class DefaultDeprecatedAb implements IDeprecatedAb {
    @Override
    public boolean isFlowControl(@NonNull String key, boolean defaultValue) {
        return defaultValue;
    }
}
