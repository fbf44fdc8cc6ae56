/*
 * Reports the outcome of a BLE connection setup. It reads the first flag, records whether the
 * owning connection's service is ready, logs a warning, and then passes success or failure to the
 * connection's callback if one is set.
 */
package ble;

import android.util.Log;

import connection.ConnectCallback;

public class ConnectResultTask implements Runnable {
    public ConnectResultTask(BleConnection.ConnectionHolder owner, boolean[] successFlags) {
        this.owner = owner;
        this.successFlags = successFlags;
    }

    @Override
    public void run() {
        // Only index 0 is read, so the array must hold at least one element or this throws.
        if (successFlags[0]) {
            BleConnection.setServiceReady(owner.bleConnection, true);
            Log.w("BTBluetooth", "onBleConnectListener-->连接成功、发现服务，且自定义服务特征获取成功！");
            ConnectCallback callback = owner.bleConnection.connectCallback;
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            BleConnection.setServiceReady(owner.bleConnection, false);
            Log.w("BTBluetooth", "onBleConnectListener-->连接成功、发现服务，但自定义服务特征获取失败！");
            ConnectCallback callback = owner.bleConnection.connectCallback;
            if (callback != null) {
                // A failure carries a fixed message and the code -1.
                callback.onFailure("自定义服务特征获取失败！", -1);
            }
        }
    }

    public final BleConnection.ConnectionHolder owner;
    public final boolean[] successFlags;
}
