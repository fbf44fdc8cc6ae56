package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import bleapi.BleManager;
import connection.ConnectCallback;
import ota.GenOtaManager;
import protocol.OtaResponse;
import support.bluetooth.HexUtils;

import java.util.UUID;

/**
 * The Bluetooth link of an OTA upgrade, one for the app. After connecting, the service uuid1 must
 * offer the characteristics uuid2 (written to) and uuid3 (notifying); the outcome goes to
 * connectCallback. Each notification that is an OTA reply is handed to the running GenOtaManager,
 * which stops waiting for it.
 */
public class BleConnection {

    /** Gives a posted task the connection it reports for. */
    public static class ConnectionHolder {
        public final BleConnection bleConnection;

        public ConnectionHolder(BleConnection bleConnection) {
            this.bleConnection = bleConnection;
        }
    }

    private static BleConnection instance;

    public Context context;
    public boolean isBle;
    public boolean hasUuid;
    public String uuid1;
    public String uuid2;
    public String uuid3;
    public ConnectCallback connectCallback;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public BleManager bleManager;
    public BluetoothManager btManager;
    public boolean serviceReady;
    public BluetoothGattCharacteristic writeCharacteristic;

    public final Ble4Manager.GattListener gattListener = new Ble4Manager.GattListener() {
        @Override
        public void onServicesDiscovered(BluetoothGatt g, boolean discovered) {
            gatt = g;
            boolean found = false;
            BluetoothGattService service = discovered && hasUuid ? g.getService(UUID.fromString(uuid1)) : null;
            if (service != null) {
                writeCharacteristic = service.getCharacteristic(UUID.fromString(uuid2));
                BluetoothGattCharacteristic notify = service.getCharacteristic(UUID.fromString(uuid3));
                found = writeCharacteristic != null && notify != null && g.setCharacteristicNotification(notify, true);
                for (BluetoothGattDescriptor descriptor : found ? notify.getDescriptors() : java.util.Collections.<BluetoothGattDescriptor>emptyList()) {
                    if (TextMatcher.startsWithIgnoreCase(descriptor.getUuid().toString(), "00002902")) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        g.writeDescriptor(descriptor);
                    }
                }
            }
            ((Ble4Manager) bleManager).handler.post(new ConnectResultTask(new ConnectionHolder(BleConnection.this), new boolean[]{found}));
        }

        @Override
        public void onNotify(byte[] data) {
            String flag = LogSlicer.logAndSlice("onNotify: ", HexUtils.bytesToHexString(data), "BTBluetooth", 0, Math.min(4, data.length * 2));
            OtaResponse response = OtaResponse.parse(data);
            GenOtaManager ota = GenOtaManager.instance;
            if (response == null || ota == null || response.messageCode() < 0) {
                Log.w("BTBluetooth", "onNotify: not an OTA reply " + flag);
                return;
            }
            ota.messageHandler.removeCallbacks(ota.timeoutTask);
            GenOtaManager.sendMessage(ota, response.messageCode(), response);
        }

        @Override
        public void onConnectFailed(int status) {
            setServiceReady(BleConnection.this, false);
            if (connectCallback != null) connectCallback.onConnectFailure("connect failed", status);
        }

        @Override
        public void onDisconnected(int status) {
            setServiceReady(BleConnection.this, false);
            gatt = null;
            if (connectCallback != null) connectCallback.onDisConnectSuccess(status);
        }
    };

    public static synchronized BleConnection getInstance() {
        if (instance == null) instance = new BleConnection();
        return instance;
    }

    public void init(Context context, boolean isBle) {
        this.context = context;
        this.isBle = isBle;
    }

    /** Makes the link manager for the kind of link; renew drops the one there was. */
    public void prepare(Context context, boolean renew) {
        if (renew) {
            bleManager = null;
            btManager = null;
        }
        if (isBle && bleManager == null) bleManager = new Ble4Manager(context);
        if (!isBle && btManager == null) btManager = context.getSystemService(BluetoothManager.class);
    }

    /** Writes to the device; false when the link is not ready or the write is refused. */
    public boolean writeData(byte[] data) {
        if (!serviceReady || gatt == null || writeCharacteristic == null || data == null) return false;
        writeCharacteristic.setValue(data);
        return gatt.writeCharacteristic(writeCharacteristic);
    }

    public static void setServiceReady(BleConnection connection, boolean ready) {
        connection.serviceReady = ready;
    }
}
