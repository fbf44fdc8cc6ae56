package callbacks;

/**
 * Marks an object that follows an OTA upgrade; it has no events of its own.
 */
public interface UpgradeCallback {
}
