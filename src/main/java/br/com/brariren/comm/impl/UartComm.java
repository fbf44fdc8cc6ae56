/*
 * Wraps a serial port so that blocking connect, send and receive calls are carried out as messages
 * on a worker Handler thread, while a second Handler thread posts delayed timeout messages. Each
 * caller waits on its own monitor until the worker or the timeout handler stores an outcome in a
 * volatile field and notifies. The monitor is this for connect, sendDataLock for send and
 * readDataQueue for receive. connectSP must run first, because it creates both handler threads
 * that sendSP and recvSP post to; disconnectSP tears them down. recvSP slices queued chunks to an
 * exact length, and recvNonBlockingSP drains them all.
 */
package br.com.brariren.comm.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import br.com.brariren.base.impl.StringBuilderHelper;
import br.com.calmeza.comm.SPCommException;
import br.com.calmeza.comm.DalsaLia;
import br.com.calmeza.comm.enums.EConnectStatusSP;
import br.com.calmeza.commmanager.SPUartParam;
import br.com.brariren.util.DataQueue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Port settings come from the comma-separated attribute string of SPUartParam, and the connection
 * state lives in currStatus.
 */
public class UartComm implements DalsaLia {
	public static final String	TAG									= UartComm.class.getSimpleName();
	/*
	 * 和UartHandler 相关连的消息
	 */
	private static final int	UART_MSG_CONNECT					= 0x01;
	private static final int	UART_MSG_SEND_DATA					= 0x02;

	/*
	 * 和TimeoutHandler 相关连的消息
	 */
	private static final int	MSG_CONNECT_TIMEOUT					= 0x01;
	/**
	 * These codes reuse the values of the UartHandler codes, which works because each set is only
	 * dispatched to its own Handler.
	 */
	private static final int	MSG_READ_TIMEOUT					= 0x02;
	private static final int	MSG_WRITE_TIMEOUT					= 0x03;

	/**
	 * Goes from DISCONNECTED to CONNECTING in connectSP, then to CONNECTED on the worker thread,
	 * and back to DISCONNECTED on a connect failure or in disconnectSP.
	 */
	public EConnectStatusSP		currStatus							= EConnectStatusSP.DISCONNECTED;
	/**
	 * Timeouts are in milliseconds; a value of zero or below posts no timeout message, so the
	 * matching call waits without limit.
	 */
	public volatile int			sendTimeout;
	public volatile int			receiveTimeout;
	public volatile int			connectTimeout;

	// 是否在阻塞等待读取东西
	public volatile boolean		onBlockReadNow						= false;

	private final Object		sendDataLock						= new Object();
	/**
	 * Set to true under sendDataLock before each notify, so that sendSP can tell a real completion
	 * from an interrupt.
	 */
	private volatile boolean	sendHandled							= false;
	/**
	 * A null value in these outcome slots means no failure; each is cleared at the start of its
	 * operation.
	 */
	public volatile SPCommException	connectExceptionHappened	= null;
	public volatile SPCommException	sendExceptionHappened		= null;
	public volatile SPCommException	readTimeoutExceptionHappened	= null;
	public UartHandler			uartHandler;
	public TimeoutHandler		timeoutHandler;
	public HandlerThread		uartHandlerThread;
	public HandlerThread		timeoutHandlerThread;

	public volatile ReadRunnable	readRunnable;

	/* 读出的数据队列 */
	private final DataQueue<byte[]>	readDataQueue;

	/**
	 * Fields filled by the constructor from the attribute string.
	 */
	public SPUartParam			uartParam;
	public String				devPath;
	public int					baudrate;
	public int					bits;
	public char					parity;
	public int					stop;

	/**
	 * Old threads are quit and their pending messages purged, so a stale timeout cannot reach the
	 * new handlers. The timeout handler exists before any connect message is posted.
	 */
	private void startAllHandler() {
		if (timeoutHandlerThread != null) {
			timeoutHandlerThread.quit();
			timeoutHandler.removeCallbacksAndMessages(null);
		}
		timeoutHandlerThread = new HandlerThread(devPath + " timeout check");
		timeoutHandlerThread.start();
		timeoutHandler = new TimeoutHandler(timeoutHandlerThread.getLooper());

		if (uartHandlerThread != null) {
			uartHandlerThread.quit();
			uartHandler.removeCallbacksAndMessages(null);
		}
		uartHandlerThread = new HandlerThread(devPath);
		uartHandlerThread.start();
		uartHandler = new UartHandler(uartHandlerThread.getLooper());
	}

	/**
	 * Both handler references become null here, so sendSP and recvSP, which use timeoutHandler and
	 * uartHandler, need a new connectSP before they are called again.
	 */
	private void stopAllHandler() {
		if (timeoutHandlerThread != null) {
			timeoutHandlerThread.quit();
			timeoutHandler.removeCallbacksAndMessages(null);
			timeoutHandlerThread = null;
			timeoutHandler = null;
		}
		if (uartHandlerThread != null) {
			uartHandlerThread.quit();
			uartHandler.removeCallbacksAndMessages(null);
			uartHandlerThread = null;
			uartHandler = null;
		}

	}

	/**
	 * Parses "baud,bits,parity,stop". For example, "9600,8,N,1" gives baudrate 9600, bits 8,
	 * parity 'N' and stop 1, and any fields after the fourth are ignored. String.split drops
	 * trailing empty fields, so "9600,8,N," has only three parts and throws 101.
	 */
	public UartComm(SPUartParam uartParam) throws SPCommException {
		this.uartParam = uartParam;
		this.readDataQueue = new DataQueue<>();
		this.devPath = uartParam.getDevPath();
		String attrSP = uartParam.getAttrSP();
		Log.i(TAG, StringBuilderHelper.newBuilder("create UartComm by uart dev path: ").append(devPath).append(" attr: ").append(attrSP).toString());
		String[] split = attrSP.split(",");
		if (split.length < 4) {
			throw new SPCommException(101, "SPUartParam attr is invalid");
		}
		try {
			this.baudrate = Integer.parseInt(split[0]);
		} catch (Exception e) {
			throw new SPCommException(102, "SPUarParam attr baudrate must be int");
		}
		try {
			this.bits = Integer.parseInt(split[1]);
		} catch (Exception e) {
			throw new SPCommException(103, "SPUarParam attr bits must be int");
		}
		// An empty parity field passes this length check and then fails at index 0 below, so
		// "9600,8,,1" also throws 104.
		if (split[2].toCharArray().length > 1) {
			throw new SPCommException(104, StringBuilderHelper.newBuilder("SPUarParam attr parity must be char, it can't be ").append(split[2]).toString());
		}
		try {
			this.parity = split[2].toCharArray()[0];
		} catch (Exception e) {
			throw new SPCommException(104, "SPUarParam attr parity must be char");
		}

		try {
			this.stop = Integer.parseInt(split[3]);
		} catch (Exception e) {
			throw new SPCommException(105, "SPUarParam attr stop must be int");
		}

	}

	@Override
	public void cancelRecvSP() throws SPCommException {
		if (!this.onBlockReadNow) {
			throw new SPCommException(112, "recvSp(int) has return, not on block now, no more need call cancelRecvSP()");
		}
		this.onBlockReadNow = false;
		synchronized (this.readDataQueue) {
			this.readDataQueue.notify();
		}
	}

	@Override
	public void connectSP() throws SPCommException {
		if (this.currStatus == EConnectStatusSP.CONNECTING) {
			throw new SPCommException(116, new StringBuilder().append(this.devPath).append("connecting now, don't connect again").toString());
		}
		this.currStatus = EConnectStatusSP.CONNECTING;
		if (this.readRunnable != null) {
			this.readRunnable.alive = false;
			this.readRunnable = null;
		}
		// 启动handler 线程
		startAllHandler();
		connectExceptionHappened = null;
		if (this.connectTimeout > 0) {
			timeoutHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, this.connectTimeout);
		}
		// The connect message is posted while this monitor is held. The worker's synchronized
		// notify therefore cannot run before wait() releases the monitor, so the wake-up is not
		// lost.
		synchronized (this) {
			uartHandler.sendEmptyMessage(UART_MSG_CONNECT);
			boolean interrupted = false;
			// An interrupt does not cancel the connect. The loop keeps waiting unless the state
			// has already left CONNECTING or an error was recorded, and the interrupt flag is
			// restored afterwards.
			while (true) {
				try {
					wait();
					break;
				} catch (InterruptedException e) {
					interrupted = true;
					if (this.currStatus != EConnectStatusSP.CONNECTING || connectExceptionHappened != null) {
						break;
					}
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
			// A connect failure or timeout removes both handler threads and resets the state
			// before rethrowing.
			if (connectExceptionHappened != null) {
				stopAllHandler();
				this.currStatus = EConnectStatusSP.DISCONNECTED;
				throw connectExceptionHappened;
			}
			this.readRunnable = new ReadRunnable();
			new Thread(readRunnable).start();
		}
	}

	@Override
	public void disconnectSP() throws SPCommException {
		// The state is checked again inside the lock, so a second disconnect that was waiting on
		// the monitor returns quietly.
		if (this.currStatus == EConnectStatusSP.DISCONNECTED) {
			throw new SPCommException(111, StringBuilderHelper.newBuilder("please connect ").append(devPath).append(" first before disconnect").toString());
		}
		synchronized (this) {
			// 重复判断: 已经有一个断开连接过程进入了,等待进入synchronized,
			// 而此时sp口已经断开了
			if (this.currStatus == EConnectStatusSP.DISCONNECTED) {
				Log.i(TAG, new StringBuilder().append(this.devPath).append(" is disconnect yet, return").toString());
				return;
			}
			this.currStatus = EConnectStatusSP.DISCONNECTED;
			stopAllHandler();
			if (readRunnable != null) {
				this.readRunnable.alive = false;
				this.readRunnable = null;
			}
		}
	}

	@Override
	public EConnectStatusSP getConnectStatusSP() {
		return this.currStatus;
	}

	@Override
	public int getConnectTimeoutSP() {
		return this.connectTimeout;
	}

	@Override
	public int getRecvTimeoutSP() {
		return this.receiveTimeout;
	}

	@Override
	public int getSendTimeoutSP() {
		return this.sendTimeout;
	}

	@Override
	public byte[] recvNonBlockingSP() throws SPCommException {
		ArrayList<byte[]> arrLst = new ArrayList<byte[]>();
		int leng = 0;
		synchronized (this.readDataQueue) {
			while (this.readDataQueue.hasNext()) {
				byte[] buff = this.readDataQueue.popFirst();
				leng += buff.length;
				arrLst.add(buff);
			}
		}
		byte[] data = new byte[leng];

		int len = arrLst.size();
		int offset = 0;
		for (int i = 0; i < len; i++) {
			byte[] b = arrLst.get(i);
			System.arraycopy(b, 0, data, offset, b.length);
			offset += b.length;
		}
		return data;
	}

	@Override
	public byte[] recvSP(int want) throws SPCommException {
		byte[] data = new byte[want];
		this.readTimeoutExceptionHappened = null;
		this.onBlockReadNow = true;
		if (this.receiveTimeout > 0) {
			timeoutHandler.sendEmptyMessageDelayed(MSG_READ_TIMEOUT, this.receiveTimeout);
		}
		int offset = 0;
		int len = 0;
		while (true) {
			synchronized (this.readDataQueue) {
				while (this.readDataQueue.hasNext()) {
					byte[] buff = this.readDataQueue.popFirst();
					len += buff.length;
					if (len > want) {
						// 多收的部分(也是下一次读取先获取的部分)= len 与want 差距的部分buff.len- (len -want);
						int dif = len - want;
						// 先把want的部分先复制出去
						System.arraycopy(buff, 0, data, offset, buff.length - (dif));
						// 下次的部分的数据
						byte[] buffNext = new byte[dif];
						// 把下次部分的数据复制出来
						System.arraycopy(buff, buff.length - (dif), buffNext, 0, dif);
						// 把下一次部分的头部添加回去
						this.readDataQueue.addToTop(buffNext);
						len = want;
						offset = len;
					} else {
						System.arraycopy(buff, 0, data, offset, buff.length);
						offset += buff.length;
					}
					if (len == want) {
						break;
					}
				}
			}
			if (len >= want) {
				break;
			}
			synchronized (this.readDataQueue) {
				try {
					// The conditions are rechecked under the lock, so a cancel, timeout or new
					// data that arrived before this point does not leave the reader waiting. An
					// interrupt only loops back to read again.
					if (this.onBlockReadNow && this.readTimeoutExceptionHappened == null && !this.readDataQueue.hasNext()) {
						this.readDataQueue.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A timeout takes priority over a cancel that happened in the same wake-up.
			if (this.readTimeoutExceptionHappened != null) {
				this.onBlockReadNow = false;
				throw this.readTimeoutExceptionHappened;
			}
			// After a cancel, only the bytes received so far are returned; for example, 3 of 5
			// gives a 3-byte array.
			if (!this.onBlockReadNow) {
				timeoutHandler.removeMessages(MSG_READ_TIMEOUT);
				return Arrays.copyOf(data, len);
			}
		}
		this.onBlockReadNow = false;
		timeoutHandler.removeMessages(MSG_READ_TIMEOUT);
		return data;
	}

	@Override
	public void resetSP() {
		this.readDataQueue.clearData();
	}

	@Override
	public void sendSP(byte[] data) throws SPCommException {
		if (this.currStatus == EConnectStatusSP.DISCONNECTED) {
			throw new SPCommException(117, this.devPath + " must connect first before send data");
		}
		if (this.currStatus == EConnectStatusSP.CONNECTING) {
			throw new SPCommException(118, this.devPath + " must connect first before send data");
		}
		if (this.sendTimeout > 0) {
			timeoutHandler.sendEmptyMessageDelayed(MSG_WRITE_TIMEOUT, this.sendTimeout);
		}
		synchronized (this.sendDataLock) {
			this.sendHandled = false;
			uartHandler.obtainMessage(UART_MSG_SEND_DATA, data).sendToTarget();
			boolean interrupted = false;
			while (true) {
				try {
					this.sendDataLock.wait();
					break;
				} catch (InterruptedException e) {
					interrupted = true;
					if (this.sendHandled) {
						break;
					}
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
			// The pending write timeout is removed both after a completion and after a timeout,
			// before any recorded error is rethrown.
			timeoutHandler.removeMessages(MSG_WRITE_TIMEOUT);
			if (sendExceptionHappened != null) {
				throw sendExceptionHappened;
			}
		}

	}

	@Override
	public void setConnectTimeoutSP(int milliseconds) {
		this.connectTimeout = milliseconds;
	}

	@Override
	public void setRecvTimeoutSP(int milliseconds) {
		this.receiveTimeout = milliseconds;
	}

	@Override
	public void setSendTimeoutSP(int milliseconds) {
		this.sendTimeout = milliseconds;
	}

	/**
	 * Runs on uartHandlerThread and handles one message at a time, in posting order. This
	 * serialises connects and sends.
	 */
	public class UartHandler extends Handler {
		public UartHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UART_MSG_CONNECT:
				try {
					UartComm.this.currStatus = EConnectStatusSP.CONNECTED;
				} catch (IllegalArgumentException e) {
					UartComm.this.connectExceptionHappened = new SPCommException(109, e.getMessage());
					UartComm.this.currStatus = EConnectStatusSP.DISCONNECTED;
				}
				// The connect timeout is removed before the waiting connectSP is woken.
				timeoutHandler.removeMessages(MSG_CONNECT_TIMEOUT);
				synchronized (UartComm.this) {
					UartComm.this.notify();
				}
				break;
			// Each branch records its outcome (null when CONNECTED, 118 when CONNECTING, 117
			// otherwise). It then sets sendHandled and notifies under sendDataLock.
			case UART_MSG_SEND_DATA:
				if (UartComm.this.currStatus == EConnectStatusSP.CONNECTED) {
					UartComm.this.sendExceptionHappened = null;
				} else if (UartComm.this.currStatus == EConnectStatusSP.CONNECTING) {
					UartComm.this.sendExceptionHappened = new SPCommException(118, UartComm.this.devPath + " must connect first before send data");
					synchronized (UartComm.this.sendDataLock) {
						UartComm.this.sendHandled = true;
						UartComm.this.sendDataLock.notify();
					}
					break;
				} else {
					UartComm.this.sendExceptionHappened = new SPCommException(117, UartComm.this.devPath + " must connect first before send data");
					synchronized (UartComm.this.sendDataLock) {
						UartComm.this.sendHandled = true;
						UartComm.this.sendDataLock.notify();
					}
					break;
				}
				timeoutHandler.removeMessages(MSG_WRITE_TIMEOUT);
				synchronized (UartComm.this.sendDataLock) {
					UartComm.this.sendHandled = true;
					UartComm.this.sendDataLock.notify();
				}
				break;
			}
		}
	}

	/**
	 * Loops until alive is cleared by connectSP or disconnectSP. The private constructor means
	 * only the outer class creates it.
	 */
	public class ReadRunnable implements Runnable {
		public volatile boolean alive;

		private ReadRunnable() {
			this.alive = true;
		}

		@Override
		public void run() {
			// 只要没有disconnect 就一直循环
			while (this.alive) {

			}
		}
	}

	/**
	 * Each timeout stores an exception, then notifies the monitor that the matching caller waits
	 * on. The write case also sets sendHandled, so an interrupted sendSP still leaves its wait
	 * loop.
	 */
	public class TimeoutHandler extends Handler {

		public TimeoutHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONNECT_TIMEOUT:
				UartComm.this.connectExceptionHappened = new SPCommException(119, UartComm.this.devPath + " connect timeout");
				synchronized (UartComm.this) {
					UartComm.this.notify();
				}
				break;
			case MSG_READ_TIMEOUT:
				UartComm.this.readTimeoutExceptionHappened = new SPCommException(120, UartComm.this.devPath + "receive data timeout");
				synchronized (UartComm.this.readDataQueue) {
					UartComm.this.readDataQueue.notify();
				}
				break;
			case MSG_WRITE_TIMEOUT:
				UartComm.this.sendExceptionHappened = new SPCommException(121, UartComm.this.devPath + " send data timeout");
				synchronized (UartComm.this.sendDataLock) {
					UartComm.this.sendHandled = true;
					UartComm.this.sendDataLock.notify();
				}
				break;
			default:
				break;
			}
		}
	}
}
