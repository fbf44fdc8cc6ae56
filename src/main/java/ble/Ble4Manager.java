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

import bleapi.BleManager;

/**
 * The Bluetooth LE (GATT) link to one device. The connection is opened by the caller with
 * gattCallback; a connection that does not come up within the timeout the caller posts is closed
 * and reported as failed. Link events go to gattListener.
 */
public class Ble4Manager extends BleManager {

    /** Receives the events of the GATT link. */
    public interface GattListener {
        void onServicesDiscovered(BluetoothGatt gatt, boolean discovered);

        void onNotify(byte[] data);

        void onConnectFailed(int status);

        void onDisconnected(int status);
    }

    public BluetoothAdapter bluetooth4Adapter;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public GattListener gattListener;
    public final Handler handler;
    public boolean connected;

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                handler.removeCallbacks(connectTimeoutTask);
                connected = true;
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.removeCallbacks(connectTimeoutTask);
                boolean wasConnected = connected;
                connected = false;
                g.close();
                if (gattListener == null) return;
                if (wasConnected) gattListener.onDisconnected(status);
                else gattListener.onConnectFailed(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (gattListener != null) gattListener.onServicesDiscovered(g, status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (gattListener != null) gattListener.onNotify(characteristic.getValue());
        }
    };

    public final Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (connected) return;
            if (gatt != null) gatt.close();
            if (gattListener != null) gattListener.onConnectFailed(-1);
        }
    };

    public Ble4Manager(Context context) {
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        bluetooth4Adapter = manager == null ? null : manager.getAdapter();
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /** Drops what is left of an earlier connection attempt. */
    public void prepareConnect() {
        handler.removeCallbacks(connectTimeoutTask);
        connected = false;
    }

    public boolean setMtu(int mtu) {
        return gatt != null && gatt.requestMtu(mtu);
    }

    /** Disconnects the link; then, when given, runs after the request. */
    public void disconnect(BluetoothGatt gatt, Runnable then) {
        if (gatt != null) gatt.disconnect();
        if (then != null) then.run();
    }
}
