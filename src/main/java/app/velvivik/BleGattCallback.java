/*
 * Receives GATT events for BLE connections and reports them to two listeners. The callback set
 * here gets 0 on success and 60000 on failure for writes, failed state changes and service
 * discovery. BleManager's connection listener hears of every state change. A successful connect
 * starts service discovery, and a successful discovery stores the gatt in BleManager's
 * address-keyed map before reporting success. Disconnects and failed state changes close the gatt.
 */
package app.velvivik;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import app.callback2.ResultListener;

import com.tencent.mars.xlog.PLog;

import java.util.HashMap;
import java.util.Map;

public class BleGattCallback extends BluetoothGattCallback {

    /**
     * This is one listener, replaced by setCallback, and every event this instance handles goes to
     * whichever listener was set last.
     */
    public ResultListener callback = null;

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        //特征值写入完成的回调
        if (callback != null) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onResult(0, null);
            } else {
                callback.onResult(60000, null);
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // The connection listener is told before the status is checked, so failed changes reach it
        // too. Its connected flag is true only for STATE_CONNECTED.
        if (null != BleManager.getInstance().getConnectionListener()) {
            //蓝牙连接状态改变的回调
            if (null != gatt.getDevice() && !TextUtils.isEmpty(gatt.getDevice().getAddress())) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("deviceId", gatt.getDevice().getAddress());
                result.put("connected", newState == BluetoothProfile.STATE_CONNECTED);
                BleManager.getInstance().getConnectionListener().onResult(0, result);
            }
        }
        // Any other status counts as a failed connection: the callback gets 60000, and the gatt is
        // disconnected and closed.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            switch (newState) {
                // Success is not reported here; it waits until onServicesDiscovered runs.
                case BluetoothProfile.STATE_CONNECTED:
                    PLog.i("BluetoothGattCallbackImpl", "newState : BluetoothGatt.STATE_CONNECTED");
                    // 发现服务
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    PLog.i("BluetoothGattCallbackImpl", "newState : BluetoothGatt.STATE_CONNECTING");
                    break;
                // Closing releases the handle, so a later connection needs a new gatt.
                case BluetoothProfile.STATE_DISCONNECTED:
                    PLog.i("BluetoothGattCallbackImpl", "newState : BluetoothGatt.STATE_DISCONNECTED");
                    // 释放
                    gatt.close();
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    PLog.i("BluetoothGattCallbackImpl", "newState : BluetoothGatt.STATE_DISCONNECTING");
                    break;
                default:
                    break;
            }
        } else {
            PLog.i("BluetoothGattCallbackImpl", "status : " + status + " newState : " + newState);
            if (callback != null) {
                callback.onResult(60000, null);
            }
            // The link is dropped with disconnect before close releases the handle.
            gatt.disconnect();
            gatt.close();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        //MTU改变的回调
        super.onMtuChanged(gatt, mtu, status);
        PLog.i("BluetoothGattCallbackImpl", "mtu : " + mtu);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == BluetoothGatt.GATT_SUCCESS && null != gatt && null != gatt.getDevice()) {
            //成功发现设备所提供服务的回调
            PLog.i("BluetoothGattCallbackImpl", "onServicesDiscovered address : " + gatt.getDevice().getAddress());
            // This put replaces any earlier gatt stored for the same address.
            BleManager.getInstance().getGattMap().put(gatt.getDevice().getAddress(), gatt);
            // 回调连接成功
            if (callback != null) {
                callback.onResult(0, null);
            }
        } else if (callback != null) {
            callback.onResult(60000, null);
        }
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }
}
