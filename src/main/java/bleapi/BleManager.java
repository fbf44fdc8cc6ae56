package bleapi;

/**
 * A manager of BLE links; Ble4Manager is the one for Android 4.3 and later.
 */
public abstract class BleManager {
}
