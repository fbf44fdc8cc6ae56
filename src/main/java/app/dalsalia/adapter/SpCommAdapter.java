/*
 * Wraps a payment-library channel so calmeza callers can connect, send, receive and change
 * timeouts through the calmeza interface; ApnCommManagerAdapter hands out one of these for each
 * UART channel it returns. Only the connection status needs translating, because the two libraries
 * use separate enum types.
 */
package app.dalsalia.adapter;

import br.com.calmeza.comm.SPCommException;
import br.com.calmeza.comm.DalsaLia;
import br.com.calmeza.comm.enums.ECommReturnsSP;
import br.com.calmeza.comm.enums.EConnectStatusSP;

/**
 * Exposes the payment library's DalsaLia through the calmeza DalsaLia interface. Every call except
 * getConnectStatusSP passes its arguments and results through unchanged.
 */
public class SpCommAdapter implements DalsaLia {
    /**
     * Set once in the constructor; every call on this adapter is forwarded to it.
     */
    public final sunmi.paylib.adapter.dalsalia.DalsaLia delegate;

    public SpCommAdapter(sunmi.paylib.adapter.dalsalia.DalsaLia delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cancelRecvSP() {
        delegate.cancelRecvSP();
    }

    @Override
    public void connectSP() {
        delegate.connectSP();
    }

    @Override
    public void disconnectSP() {
        delegate.disconnectSP();
    }

    @Override
    public EConnectStatusSP getConnectStatusSP() throws SPCommException {
        // The three known states map by name; any other value is reported as INVALID_PARAMETER,
        // and a null status throws NullPointerException at the switch.
        sunmi.paylib.adapter.bean.EConnectStatusSP status = delegate.getConnectStatusSP();
        switch (status) {
            case CONNECTED:
                return EConnectStatusSP.CONNECTED;
            case CONNECTING:
                return EConnectStatusSP.CONNECTING;
            case DISCONNECTED:
                return EConnectStatusSP.DISCONNECTED;
            default:
                throw new SPCommException(ECommReturnsSP.INVALID_PARAMETER);
        }
    }

    @Override
    public int getConnectTimeoutSP() {
        return delegate.getConnectTimeoutSP();
    }

    @Override
    public int getRecvTimeoutSP() {
        return delegate.getRecvTimeoutSP();
    }

    @Override
    public int getSendTimeoutSP() {
        return delegate.getSendTimeoutSP();
    }

    @Override
    public byte[] recvNonBlockingSP() {
        return delegate.recvNonBlockingSP();
    }

    @Override
    public byte[] recvSP(int time) {
        return delegate.recvSP(time);
    }

    @Override
    public void resetSP() {
        delegate.resetSP();
    }

    @Override
    public void sendSP(byte[] data) {
        delegate.sendSP(data);
    }

    @Override
    public void setConnectTimeoutSP(int timeout) {
        delegate.setConnectTimeoutSP(timeout);
    }

    @Override
    public void setRecvTimeoutSP(int timeout) {
        delegate.setRecvTimeoutSP(timeout);
    }

    @Override
    public void setSendTimeoutSP(int timeout) {
        delegate.setSendTimeoutSP(timeout);
    }
}
