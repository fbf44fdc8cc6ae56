package sunmi.paylib.adapter.dalsalia;

import java.io.ByteArrayOutputStream;

import sunmi.paylib.adapter.bean.EConnectStatusSP;
import sunmi.paylib.adapter.bean.SPUartParam;

/**
 * Stand-in for the Sunmi pay SDK adapter's serial link: the port is looped back, so what is sent
 * once connected is what is received. Timeouts in milliseconds.
 */
public class DalsaLia {

    public final SPUartParam param;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private EConnectStatusSP status = EConnectStatusSP.DISCONNECTED;
    private int connectTimeout = 20000, sendTimeout = 20000, recvTimeout = 20000;
    private volatile boolean cancelled;

    public DalsaLia(SPUartParam param) {
        this.param = param;
    }

    public synchronized void connectSP() {
        status = EConnectStatusSP.CONNECTED;
    }

    public synchronized void disconnectSP() {
        status = EConnectStatusSP.DISCONNECTED;
        line.reset();
    }

    public synchronized EConnectStatusSP getConnectStatusSP() {
        return status;
    }

    public synchronized void sendSP(byte[] data) {
        if (status != EConnectStatusSP.CONNECTED) throw new IllegalStateException("not connected");
        line.write(data, 0, data.length);
        notifyAll();
    }

    /** Waits up to the receive timeout for data and returns at most length bytes of it. */
    public synchronized byte[] recvSP(int length) {
        cancelled = false;
        long end = System.currentTimeMillis() + recvTimeout;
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
        return java.util.Arrays.copyOf(all, n);
    }

    public synchronized byte[] recvNonBlockingSP() {
        byte[] all = line.toByteArray();
        line.reset();
        return all;
    }

    public synchronized void cancelRecvSP() {
        cancelled = true;
        notifyAll();
    }

    public synchronized void resetSP() {
        line.reset();
    }

    public int getConnectTimeoutSP() { return connectTimeout; }
    public void setConnectTimeoutSP(int timeout) { connectTimeout = timeout; }
    public int getSendTimeoutSP() { return sendTimeout; }
    public void setSendTimeoutSP(int timeout) { sendTimeout = timeout; }
    public int getRecvTimeoutSP() { return recvTimeout; }
    public void setRecvTimeoutSP(int timeout) { recvTimeout = timeout; }
}
