/*
 * Holds one characteristic's UUID string and its PropertiesInfo flags, with a toString that nests
 * the properties' own string form.
 */
package com.valdanor.kuaituantuan.webview.jsmodule.bluetooth;

import androidx.annotation.Keep;

@Keep
public class CharacteristicInfo {

    private String uuid;
    private PropertiesInfo properties;

    public PropertiesInfo getProperties() {
        return properties;
    }

    public String getUuid() {
        return uuid;
    }

    public void setProperties(PropertiesInfo properties) {
        this.properties = properties;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "CharacteristicInfo{" +
                "uuid='" + uuid + '\'' +
                ", properties=" + properties +
                '}';
    }
}
