package bleapi;

/**
 * A Bluetooth link manager, as a BleConnection holds it.
 */
public abstract class BleManager {
}
