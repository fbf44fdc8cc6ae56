package sunmi.paylib.adapter.dalsalia;

import standin.SerialLine;
import sunmi.paylib.adapter.bean.EConnectStatusSP;
import sunmi.paylib.adapter.bean.SPUartParam;

/**
 * Stand-in for the Sunmi pay SDK adapter's serial link: the port is looped back, so what is sent
 * once connected is what is received. Timeouts in milliseconds.
 */
public class DalsaLia {

    public final SPUartParam param;
    private final SerialLine line = new SerialLine();
    private EConnectStatusSP status = EConnectStatusSP.DISCONNECTED;
    private int connectTimeout = 20000, sendTimeout = 20000, recvTimeout = 20000;

    public DalsaLia(SPUartParam param) {
        this.param = param;
    }

    public synchronized void connectSP() {
        status = EConnectStatusSP.CONNECTED;
    }

    public synchronized void disconnectSP() {
        status = EConnectStatusSP.DISCONNECTED;
        line.clear();
    }

    public synchronized EConnectStatusSP getConnectStatusSP() {
        return status;
    }

    public synchronized void sendSP(byte[] data) {
        if (status != EConnectStatusSP.CONNECTED) throw new IllegalStateException("not connected");
        line.send(data);
    }

    /** Waits up to the receive timeout for data and returns at most length bytes of it. */
    public byte[] recvSP(int length) {
        return line.receive(length, recvTimeout);
    }

    public byte[] recvNonBlockingSP() {
        return line.receive(Integer.MAX_VALUE, 0);
    }

    public void cancelRecvSP() {
        line.cancel();
    }

    public void resetSP() {
        line.clear();
    }

    public int getConnectTimeoutSP() { return connectTimeout; }
    public void setConnectTimeoutSP(int timeout) { connectTimeout = timeout; }
    public int getSendTimeoutSP() { return sendTimeout; }
    public void setSendTimeoutSP(int timeout) { sendTimeout = timeout; }
    public int getRecvTimeoutSP() { return recvTimeout; }
    public void setRecvTimeoutSP(int timeout) { recvTimeout = timeout; }
}
