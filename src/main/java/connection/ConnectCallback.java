package connection;

/**
 * Reports the Bluetooth link of an OTA upgrade: connected with its services ready, failed (with
 * the GATT status), or disconnected.
 */
public interface ConnectCallback {
    void onConnectSuccess();

    void onConnectFailure(String message, int status);

    void onDisConnectSuccess(int status);
}
