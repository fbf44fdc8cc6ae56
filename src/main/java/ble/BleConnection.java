/*
 * Holds the state of one BLE link to the base and turns its GATT events into upgrade progress. A
 * connection comes up through ConnectionHolder: onConnected starts service discovery, then
 * onServicesDiscovered looks up the write and notify characteristics, turns notifications on and
 * posts the outcome to ConnectResultTask. writeData sends packets only while serviceReady is set.
 * Write results, MTU changes and parsed replies go to GenOtaManager's message handler; failures
 * and drops go to connectCallback.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

import bleapi.BleManager;
import connection.ConnectCallback;
import ota.GenOtaManager;
import protocol.OtaResponse;

/**
 * The BLE link to the base used by the firmware upgrade: service uuid1 with the write
 * characteristic uuid2 and the notify characteristic uuid3. Replies that the base notifies go to
 * GenOtaManager.instance as OtaResponse messages.
 */
public class BleConnection {
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static BleConnection instance;
    /**
     * The standard Client Characteristic Configuration descriptor; writing it lets the base send
     * notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public Context context;
    public boolean isBle;
    public boolean hasUuid;
    public String uuid1;
    public String uuid2;
    public String uuid3;
    public ConnectCallback connectCallback;
    public BluetoothDevice device;
    public BleManager bleManager;
    public Object btManager;
    public BluetoothGatt gatt;
    public boolean serviceReady;
    public BluetoothGattCharacteristic writeCharacteristic;
    public ConnectionHolder gattListener = new ConnectionHolder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BleConnection getInstance() {
        if (instance == null) instance = new BleConnection();
        return instance;
    }

    public static void setServiceReady(BleConnection connection, boolean ready) {
        connection.serviceReady = ready;
    }

    /**
     * Keeps the application context. A Ble4Manager is made only for BLE and only once, so repeated
     * calls reuse it.
     */
    public void init(Context context, boolean isBle) {
        this.context = context.getApplicationContext();
        this.isBle = isBle;
        if (isBle && bleManager == null) bleManager = new Ble4Manager(this.context);
    }

    /**
     * Forgets readiness and the write characteristic, so writeData returns false until a new
     * service discovery has finished.
     */
    public void prepare(Context context, boolean reset) {
        this.context = context;
        serviceReady = false;
        writeCharacteristic = null;
    }

    public boolean writeData(byte[] data) {
        if (!serviceReady || gatt == null || writeCharacteristic == null || data == null) return false;
        writeCharacteristic.setValue(data);
        // True means the write was started; its result arrives later in onDataWritten.
        return gatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * Receives the GATT events of Ble4Manager for this connection.
     */
    public class ConnectionHolder {
        public final BleConnection bleConnection = BleConnection.this;

        public void onConnected(BluetoothGatt g) {
            gatt = g;
            // If discovery cannot even start, it is reported as a connect failure with status -1.
            if (!g.discoverServices()) onConnectFailure("discoverServices failed", -1);
        }

        public void onServicesDiscovered(BluetoothGatt g, int status) {
            boolean found = false;
            // Without hasUuid no service is looked up, so the result is not found.
            BluetoothGattService service = hasUuid ? g.getService(UUID.fromString(uuid1)) : null;
            if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
                writeCharacteristic = service.getCharacteristic(UUID.fromString(uuid2));
                BluetoothGattCharacteristic notify = service.getCharacteristic(UUID.fromString(uuid3));
                // Both characteristics are required. A missing descriptor still counts as found,
                // with only local notification turned on.
                if (writeCharacteristic != null && notify != null && g.setCharacteristicNotification(notify, true)) {
                    BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
                    if (config != null) {
                        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        g.writeDescriptor(config);
                    }
                    found = true;
                }
            }
            // The outcome is handed over on the main thread; serviceReady is not set here.
            handler.post(new ConnectResultTask(this, new boolean[]{found}));
        }

        public void onDataReceived(byte[] data) {
            OtaResponse response = OtaResponse.parse(data);
            GenOtaManager manager = GenOtaManager.instance;
            Log.d("BTBluetooth", "received " + response);
            // Replies with what 0 are dropped and leave the upgrade's timeout running.
            if (manager == null || response.what == 0) return;
            // The pending timeout is removed before the reply is dispatched, so a step that has
            // been answered does not also time out.
            manager.messageHandler.removeCallbacks(manager.timeoutTask);
            GenOtaManager.sendMessage(manager, response.what, response);
        }

        public void onDataWritten(boolean success) {
            GenOtaManager manager = GenOtaManager.instance;
            // Packets inside a buck get no reply: the next one follows their write.
            if (manager != null && success && manager.state == 64) manager.messageHandler.sendEmptyMessage(263);
        }

        public void onMtuChanged(int mtu, boolean success) {
            GenOtaManager manager = GenOtaManager.instance;
            if (manager == null) return;
            // A refused MTU is reported as an upgrade error instead of sending message 262.
            if (success) manager.messageHandler.sendEmptyMessage(262);
            else manager.reportError("Failed to apply for MTU - request refused!");
        }

        public void onConnectFailure(String message, int status) {
            if (connectCallback != null) connectCallback.onConnectFailure(message, status);
        }

        /**
         * A link that drops before its service was ready, with an error status (such as 133),
         * counts as a failed connection.
         */
        public void onDisconnected(int status) {
            // Readiness is read before it is cleared. A drop with status 8 after the service was
            // ready goes to onDisConnectSuccess, while the same drop before it goes to
            // onConnectFailure.
            boolean wasReady = serviceReady;
            serviceReady = false;
            if (connectCallback == null) return;
            if (!wasReady && status != BluetoothGatt.GATT_SUCCESS) connectCallback.onConnectFailure("connect failed", status);
            else connectCallback.onDisConnectSuccess(status);
        }
    }
}
