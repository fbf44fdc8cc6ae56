/*
 * A Runnable that ignores its owner argument and does nothing when run.
 */
package ble;

public class NoopTask implements Runnable {
    public NoopTask(BleConnection owner) {
    }

    @Override
    public void run() {
    }
}
