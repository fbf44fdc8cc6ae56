package callbacks;

/**
 * Upgrade events of GenOtaManager beyond its OperationListener; it reports none of its own.
 */
public interface UpgradeCallback {
}
