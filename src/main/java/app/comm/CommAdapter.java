/*
 * Adapts a PAX IComm link to the DalsaLia interface, forwarding each SP-suffixed call to the
 * same-named IComm method on the one wrapped instance. Calls that can raise CommException
 * (connect, disconnect, send and both receives) catch it and rethrow it. The timeout accessors,
 * cancelRecvSP and resetSP pass straight through. The adapter keeps no state of its own, so any
 * timeout rules or order of calls come from the underlying IComm.
 */
package app.comm;

import br.com.calmeza.comm.SPCommException;
import br.com.calmeza.comm.DalsaLia;
import br.com.calmeza.comm.enums.ECommReturnsSP;
import br.com.calmeza.comm.enums.EConnectStatusSP;

import com.pax.dal.IComm;
import com.pax.dal.exceptions.CommException;

/**
 * Exposes a PAX IComm through the DalsaLia interface. Each CommException becomes an SPCommException
 * whose code comes from CommErrorMapper.
 */
public class CommAdapter implements DalsaLia{

    /**
     * Public, so callers can also reach the raw IComm and bypass the error translation; it is
     * fixed at construction.
     */
    public final IComm comm;

    public CommAdapter(IComm comm) {
        this.comm = comm;
    }

    @Override
    public void cancelRecvSP() {
        comm.cancelRecv();
    }

    @Override
    public void connectSP() throws SPCommException {
        try {
            comm.connect();
        } catch (CommException e) {
            // Only the integer error code is carried over, not the CommException itself; for
            // example, code 1 becomes COMM_ERR_CONNECT.
            throw new SPCommException(CommErrorMapper.toCommError(e.getErrCode()));
        }
    }

    @Override
    public void disconnectSP() throws SPCommException {
        try {
            comm.disconnect();
        } catch (CommException e) {
            throw new SPCommException(CommErrorMapper.toCommError(e.getErrCode()));
        }
    }

    @Override
    public EConnectStatusSP getConnectStatusSP() throws SPCommException {
        IComm.EConnectStatus eConnectStatus = comm.getConnectStatus();
        // A null status from IComm is passed on as null instead of an exception, so callers must
        // check for it; any enum value beyond the three handled ones throws INVALID_PARAMETER.
        if (eConnectStatus != null) {
            switch (eConnectStatus) {
                case DISCONNECTED:
                    return EConnectStatusSP.DISCONNECTED;
                case CONNECTING:
                    return EConnectStatusSP.CONNECTING;
                case CONNECTED:
                    return EConnectStatusSP.CONNECTED;
                default:
                    throw new SPCommException(ECommReturnsSP.INVALID_PARAMETER);
            }
        } else {
            return null;
        }
    }

    @Override
    public int getConnectTimeoutSP() {
        return comm.getConnectTimeout();
    }

    @Override
    public int getRecvTimeoutSP() {
        return comm.getRecvTimeout();
    }

    @Override
    public int getSendTimeoutSP() {
        return comm.getSendTimeout();
    }

    @Override
    public byte[] recvNonBlockingSP() throws SPCommException {
        try {
            return comm.recvNonBlocking();
        } catch (CommException e) {
            throw new SPCommException(CommErrorMapper.toCommError(e.getErrCode()));
        }
    }

    @Override
    public byte[] recvSP(int timeoutMs) throws SPCommException {
        try {
            // The timeout given here goes to IComm.recv as is; the adapter does not substitute the
            // value stored by setRecvTimeoutSP.
            return comm.recv(timeoutMs);
        } catch (CommException e) {
            throw new SPCommException(CommErrorMapper.toCommError(e.getErrCode()));
        }
    }

    @Override
    public void resetSP() {
        comm.reset();
    }

    @Override
    public void sendSP(byte[] data) throws SPCommException {
        try {
            comm.send(data);
        } catch (CommException e) {
            throw new SPCommException(CommErrorMapper.toCommError(e.getErrCode()));
        }
    }

    @Override
    public void setConnectTimeoutSP(int timeoutMs)
    {
        comm.setConnectTimeout(timeoutMs);
    }

    @Override
    public void setRecvTimeoutSP(int timeoutMs)
    {
        comm.setRecvTimeout(timeoutMs);
    }

    @Override
    public void setSendTimeoutSP(int timeoutMs)
    {
        comm.setSendTimeout(timeoutMs);
    }

}
