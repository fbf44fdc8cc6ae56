/*
 * Abstract base that gives SPUartComm's listener the XCUartListener stub type.
 */
package br.com.brariren.comm.impl;

import obnovia.uart.XCUartListener;

public abstract class SPUartListener extends XCUartListener.UartListenerStub {

}
