/*
 * State codes from getState that getConnectStatusSP compares to choose its result.
 */
package br.com.brariren.comm.impl;

public interface SPUartStatus {
	int UN_INIT = -1, DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;
}
