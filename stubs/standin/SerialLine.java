package standin;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for a serial line with its far end looped back, shared by the Sunmi and PAX
 * communication stand-ins: what is sent is what is received. Timeout in milliseconds.
 */
public final class SerialLine {

    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private boolean cancelled;

    public synchronized void send(byte[] data) {
        line.write(data, 0, data.length);
        notifyAll();
    }

    /** Waits up to timeout for data and returns at most length bytes of it. */
    public synchronized byte[] receive(int length, int timeout) {
        cancelled = false;
        long end = System.currentTimeMillis() + timeout;
        while (line.size() == 0 && !cancelled && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
        byte[] all = line.toByteArray();
        int n = Math.min(length, all.length);
        line.reset();
        line.write(all, n, all.length - n);
        return Arrays.copyOf(all, n);
    }

    public synchronized void cancel() {
        cancelled = true;
        notifyAll();
    }

    public synchronized void clear() {
        line.reset();
    }
}
