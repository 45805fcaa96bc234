/*
 * Turns BLE scan results into SearchedBluetoothDevice records and reports each newly seen device.
 * A result is kept only when it has a device with a non-empty address that is not yet in
 * BleManager's device map. Its name, address, RSSI and advertised data are copied and the record
 * is stored under the address. If a scan listener is set, it gets a one-element devices list with
 * code 0. Batch results are not handled, and scan failures are only logged.
 */
package app.velvivik;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.webview.jsmodule.bluetooth.SearchedBluetoothDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleScanCallback extends ScanCallback {

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        //扫描失败
        PLog.i("BluetoothScanCallbackImpl", "onScanFailed  errorCode : " + errorCode);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        //搜索附近蓝牙设备
        BluetoothDevice device = result.getDevice();
        // The address check keeps one record per device, so later results for a known address are
        // dropped even when the RSSI has changed.
        if (device != null && !TextUtils.isEmpty(device.getAddress()) && !BleManager.getInstance().getDevices().containsKey(device.getAddress())) {
            SearchedBluetoothDevice searchedBluetoothDevice = new SearchedBluetoothDevice();
            ScanRecord scanRecord = result.getScanRecord();
            searchedBluetoothDevice.setName(device.getName());
            searchedBluetoothDevice.setDeviceId(device.getAddress());
            searchedBluetoothDevice.setRSSI(result.getRssi());
            if (scanRecord != null) {
                // The manufacturer data is stored as its toString text, not as bytes.
                searchedBluetoothDevice.setAdvertisData(scanRecord.getManufacturerSpecificData().toString());
            }
            List<ParcelUuid> parcelUuids = scanRecord != null ? scanRecord.getServiceUuids() : null;
            List<String> serviceUUIDs = new ArrayList<>();
            // Service UUIDs are set only when the advertisement lists them.
            if (parcelUuids != null) {
                for (ParcelUuid uuid : parcelUuids) {
                    serviceUUIDs.add(uuid.toString());
                }
                searchedBluetoothDevice.setAdvertisServiceUUIDs(serviceUUIDs);
            }
            // Local name and service data stay unset when the result has no scan record.
            if (scanRecord != null) {
                searchedBluetoothDevice.setLocalName(scanRecord.getDeviceName());
                searchedBluetoothDevice.setServiceData(scanRecord.getServiceData());
            }
            BleManager.getInstance().getDevices().put(device.getAddress(), searchedBluetoothDevice);

            if (BleManager.getInstance().getScanListener() != null) {
                Map<String, Object> deviceResult = new HashMap<>();
                // Each report carries a list holding just this device, so the listener sees
                // devices one at a time rather than the whole map.
                List<Object> devices = new ArrayList<>();
                devices.add(searchedBluetoothDevice);
                deviceResult.put("devices", devices);
                BleManager.getInstance().getScanListener().onResult(0, deviceResult);
            }

            PLog.i("BluetoothScanCallbackImpl", "new device : " + searchedBluetoothDevice);
        }
    }
}
