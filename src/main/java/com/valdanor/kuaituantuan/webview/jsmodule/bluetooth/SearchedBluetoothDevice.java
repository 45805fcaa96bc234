/*
 * Carries one device found by a scan: its name, id, signal strength, advertised data string,
 * advertised service UUID list, local name and a map of service data keyed by ParcelUuid. It only
 * stores what callers set. The getters return the same list and map references, so changes made
 * through them are seen by this holder.
 */
package com.valdanor.kuaituantuan.webview.jsmodule.bluetooth;

import android.os.ParcelUuid;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class SearchedBluetoothDevice {

    private String name;
    private String deviceId;
    /**
     * Stays 0 until setRSSI is called, as the int field default.
     */
    private int RSSI;
    private String advertisData;
    private List<String> advertisServiceUUIDs;
    private String localName;

    /**
     * Values are raw byte arrays, so toString prints each array's type and hash, not its bytes.
     */
    private Map<ParcelUuid, byte[]> serviceData;

    public String getAdvertisData() {
        return advertisData;
    }

    public List<String> getAdvertisServiceUUIDs() {
        return advertisServiceUUIDs;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocalName() {
        return localName;
    }

    public String getName() {
        return name;
    }

    public int getRSSI() {
        return RSSI;
    }

    public Map<ParcelUuid, byte[]> getServiceData() {
        return serviceData;
    }

    public void setAdvertisData(String advertisData) {
        this.advertisData = advertisData;
    }

    public void setAdvertisServiceUUIDs(List<String> advertisServiceUUIDs) {
        this.advertisServiceUUIDs = advertisServiceUUIDs;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public void setServiceData(Map<ParcelUuid, byte[]> serviceData) {
        this.serviceData = serviceData;
    }

    /**
     * Null fields print as the text null, quoted for string fields, e.g. name='null'.
     */
    @Override
    public String toString() {
        return "SearchedBluetoothDevice{" +
                "name='" + name + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", RSSI=" + RSSI +
                ", advertisData='" + advertisData + '\'' +
                ", advertisServiceUUIDs=" + advertisServiceUUIDs +
                ", localName='" + localName + '\'' +
                ", serviceData=" + serviceData +
                '}';
    }
}
