package com.pax.dal;

import com.pax.dal.exceptions.CommException;

import standin.SerialLine;

/**
 * Stand-in for a PAX communication link (serial port or modem): the line is looped back, so what
 * is sent once connected is what is received. Timeouts in milliseconds. Code 1: not connected.
 */
public class IComm {

    public enum EConnectStatus { CONNECTED, CONNECTING, DISCONNECTED }

    private final SerialLine line = new SerialLine();
    private EConnectStatus status = EConnectStatus.DISCONNECTED;
    private int connectTimeout = 20000, sendTimeout = 20000, recvTimeout = 20000;

    public synchronized void connect() throws CommException {
        status = EConnectStatus.CONNECTED;
    }

    public synchronized void disconnect() throws CommException {
        status = EConnectStatus.DISCONNECTED;
        line.clear();
    }

    public synchronized EConnectStatus getConnectStatus() {
        return status;
    }

    public synchronized void send(byte[] data) throws CommException {
        if (status != EConnectStatus.CONNECTED) throw new CommException(1, "not connected");
        line.send(data);
    }

    /** Waits up to the receive timeout for data and returns at most length bytes of it. */
    public byte[] recv(int length) throws CommException {
        if (getConnectStatus() != EConnectStatus.CONNECTED) throw new CommException(1, "not connected");
        return line.receive(length, recvTimeout);
    }

    public byte[] recvNonBlocking() throws CommException {
        if (getConnectStatus() != EConnectStatus.CONNECTED) throw new CommException(1, "not connected");
        return line.receive(Integer.MAX_VALUE, 0);
    }

    public void cancelRecv() {
        line.cancel();
    }

    public void reset() {
        line.clear();
    }

    public int getConnectTimeout() { return connectTimeout; }
    public void setConnectTimeout(int timeout) { connectTimeout = timeout; }
    public int getSendTimeout() { return sendTimeout; }
    public void setSendTimeout(int timeout) { sendTimeout = timeout; }
    public int getRecvTimeout() { return recvTimeout; }
    public void setRecvTimeout(int timeout) { recvTimeout = timeout; }
}
