package ota;

/**
 * Told whether a BLE connection to the base came up with its OTA service ready.
 */
public interface ConnectCallbacks {
    void onSuccess();

    void onFailure(String message, int status);
}
