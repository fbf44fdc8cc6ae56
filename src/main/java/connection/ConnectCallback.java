package connection;

import ota.ConnectCallbacks;

/**
 * Connection events of the BLE link to the base: connected with the service ready, failed (with
 * the GATT status, 133 being the usual transient failure) and disconnected.
 */
public abstract class ConnectCallback implements ConnectCallbacks {
    public abstract void onConnectSuccess();

    public abstract void onConnectFailure(String message, int status);

    public abstract void onDisConnectSuccess(int status);

    @Override
    public void onSuccess() {
        onConnectSuccess();
    }

    @Override
    public void onFailure(String message, int status) {
        onConnectFailure(message, status);
    }
}
