/*
 * Opens a GATT connection to one device and forwards each of its events to gattListener, which is
 * BleConnection's connection holder. handler runs on the main thread: a caller posts
 * connectTimeoutTask on it, and both prepareConnect and any state change remove that task again.
 * gatt is set once the link is up, and it is closed and cleared on a disconnect or a timeout.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import bleapi.BleManager;

/**
 * GATT client of one BLE device. The GATT events go to gattListener; a connection that does not
 * come up within the timeout that the caller posts (connectTimeoutTask) is dropped and reported
 * as failed.
 */
public class Ble4Manager extends BleManager {
    public BluetoothAdapter bluetooth4Adapter;
    public BleConnection.ConnectionHolder gattListener;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public Handler handler = new Handler(Looper.getMainLooper());

    public Ble4Manager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager service the adapter stays null.
        bluetooth4Adapter = manager != null ? manager.getAdapter() : null;
    }

    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.e("BLEManager", "connect timeout: " + device);
            // Closes any GATT object left from the pending attempt, then reports the failure with
            // status -1.
            if (gatt != null) gatt.close();
            gatt = null;
            if (gattListener != null) gattListener.onConnectFailure("connect timeout", -1);
        }
    };

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Any state change ends the wait, even a failed one, so the timeout cannot report a
            // second failure afterwards.
            handler.removeCallbacks(connectTimeoutTask);
            // Only a successful change to connected counts. A connected state with an error
            // status, or an intermediate state, does nothing beyond cancelling the timeout.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt = g;
                if (gattListener != null) gattListener.onConnected(g);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A dropped link is closed and forgotten before the listener hears of it, so
                // setMtu returns false from then on.
                g.close();
                gatt = null;
                if (gattListener != null) gattListener.onDisconnected(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (gattListener != null) gattListener.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (gattListener != null) gattListener.onDataReceived(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (gattListener != null) gattListener.onDataWritten(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (gattListener != null) gattListener.onMtuChanged(mtu, status == BluetoothGatt.GATT_SUCCESS);
        }
    };

    public void prepareConnect() {
        handler.removeCallbacks(connectTimeoutTask);
    }

    public boolean setMtu(int mtu) {
        // Returns false when there is no connection or the stack does not start the request; the
        // outcome arrives in onMtuChanged.
        return gatt != null && gatt.requestMtu(mtu);
    }

    /**
     * Asks the device to drop the link; the close follows in onConnectionStateChange. afterwards,
     * if given, runs on the handler.
     */
    public void disconnect(BluetoothGatt gatt, Runnable afterwards) {
        if (gatt != null) gatt.disconnect();
        // afterwards is posted at once, so it may run before the link has actually dropped.
        if (afterwards != null) handler.post(afterwards);
    }
}
