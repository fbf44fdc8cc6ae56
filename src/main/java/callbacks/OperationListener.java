/*
 * Callback for an operation that reports success, error, or integer progress.
 */
package callbacks;

public interface OperationListener {
    void onSuccess();
    void onError();
    void onProgressChange(int i);
}
