/*
 * Holds a service's UUID string and whether it is primary. The boolean is false until setPrimary
 * is called.
 */
package com.valdanor.kuaituantuan.webview.jsmodule.bluetooth;

import androidx.annotation.Keep;

@Keep
public class ServiceInfo {

    private String uuid;
    private boolean isPrimary;

    public String getUuid() {
        return uuid;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    /**
     * This setter pairs with isPrimary(), so the bean property is named primary while the field
     * keeps the is prefix.
     */
    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "ServiceInfo{" +
                "uuid='" + uuid + '\'' +
                ", isPrimary=" + isPrimary +
                '}';
    }
}
