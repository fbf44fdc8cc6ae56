/*
 * A Runnable that discards its holder argument and has no effect when run.
 */
package ble;

public class PlaceholderTask implements Runnable {
    public PlaceholderTask(BleConnection.ConnectionHolder owner) {
    }

    @Override
    public void run() {
    }
}
