package com.pax.dal;

import com.pax.dal.exceptions.CommException;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for a PAX communication link (serial port or modem): the line is looped back, so what
 * is sent once connected is what is received. Timeouts in milliseconds. Code 1: not connected.
 */
public class IComm {

    public enum EConnectStatus { CONNECTED, CONNECTING, DISCONNECTED }

    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private EConnectStatus status = EConnectStatus.DISCONNECTED;
    private int connectTimeout = 20000, sendTimeout = 20000, recvTimeout = 20000;
    private volatile boolean cancelled;

    public synchronized void connect() throws CommException {
        status = EConnectStatus.CONNECTED;
    }

    public synchronized void disconnect() throws CommException {
        status = EConnectStatus.DISCONNECTED;
        line.reset();
    }

    public synchronized EConnectStatus getConnectStatus() {
        return status;
    }

    public synchronized void send(byte[] data) throws CommException {
        if (status != EConnectStatus.CONNECTED) throw new CommException(1, "not connected");
        line.write(data, 0, data.length);
        notifyAll();
    }

    /** Waits up to the receive timeout for data and returns at most length bytes of it. */
    public synchronized byte[] recv(int length) throws CommException {
        if (status != EConnectStatus.CONNECTED) throw new CommException(1, "not connected");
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

    public synchronized byte[] recvNonBlocking() throws CommException {
        if (status != EConnectStatus.CONNECTED) throw new CommException(1, "not connected");
        byte[] all = line.toByteArray();
        line.reset();
        return all;
    }

    public synchronized void cancelRecv() {
        cancelled = true;
        notifyAll();
    }

    public synchronized void reset() {
        line.reset();
    }

    public int getConnectTimeout() { return connectTimeout; }
    public void setConnectTimeout(int timeout) { connectTimeout = timeout; }
    public int getSendTimeout() { return sendTimeout; }
    public void setSendTimeout(int timeout) { sendTimeout = timeout; }
    public int getRecvTimeout() { return recvTimeout; }
    public void setRecvTimeout(int timeout) { recvTimeout = timeout; }
}
