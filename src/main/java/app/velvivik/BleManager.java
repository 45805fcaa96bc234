/*
 * Holds Bluetooth state for the whole process behind a lazily created singleton. The state covers
 * the local adapter, the scan and connection listeners, one scan callback and one GATT callback,
 * and address-keyed maps of scanned devices, connected gatt handles and connecting gatts.
 * BleScanCallback and BleGattCallback reach it through getInstance to record devices and handles
 * and to find the listeners they notify.
 */
package app.velvivik;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import app.callback2.ResultListener;

import com.valdanor.kuaituantuan.webview.jsmodule.bluetooth.SearchedBluetoothDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {

    /**
     * Being volatile, together with the second null check in getInstance, lets every thread see a
     * fully built instance. The lock is taken only while the instance is still null.
     */
    public static volatile BleManager instance;
    public BleManager() {
    }

    public static BleManager getInstance() {
        if(instance == null) {
            synchronized (BleManager.class) {
                if(instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    public final int timeoutMs = 600;

    public BluetoothAdapter adapter = null;

    // 连接回调句柄
    public final Map<String, BluetoothGatt> gattMap = new ConcurrentHashMap<>();

    /**
     * These address-keyed maps are ConcurrentHashMaps, which the Bluetooth callbacks write while
     * other code reads them. They reject null keys and values, so an address must be non-null
     * before a put.
     */
    public final Map<String, BluetoothGatt> connectingGatts = new ConcurrentHashMap<>();

    // 扫描周边的设备列表
    public final Map<String, SearchedBluetoothDevice> devices = new ConcurrentHashMap<>();

    // 扫描周边设备时的回调
    public ResultListener scanListener = null;

    // 连接状态改变时的回调
    public ResultListener connectionListener = null;

    // 蓝牙扫描回调
    public final BleScanCallback scanCallback = new BleScanCallback();

    // 蓝牙GATT连接回调
    public final BleGattCallback gattCallback = new BleGattCallback();

    // 获取连接中的状态
    public Map<String, BluetoothGatt> getConnectingGatts() { return connectingGatts; }

    // 获取本机蓝牙
    public BluetoothAdapter getAdapter() { return adapter; }

    // 连接时的回调
    public ResultListener getConnectionListener() { return connectionListener; }

    // 连接成功的句柄
    public Map<String, BluetoothGatt> getGattMap() { return gattMap; }

    // 建立连接的回调
    public BleGattCallback getGattCallback() { return gattCallback; }

    // 扫描BLE蓝牙的回调
    public ResultListener getScanListener() { return scanListener; }

    // 扫描BLE设备的回调
    public BleScanCallback getScanCallback() { return scanCallback; }

    // 扫描到的设备
    public Map<String, SearchedBluetoothDevice> getDevices() { return devices; }

    // 设置本机蓝牙
    public void setAdapter(BluetoothAdapter adapter) { this.adapter = adapter; }

    // 设置蓝牙连接时的回调
    public void setConnectionListener(ResultListener connectionListener) { this.connectionListener = connectionListener; }

    // 设置扫描周边设备时的回调
    public void setScanListener(ResultListener scanListener) { this.scanListener = scanListener; }
}
