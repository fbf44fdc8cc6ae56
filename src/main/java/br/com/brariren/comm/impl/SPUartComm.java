/*
 * Wraps a UART device reached through XCUartManager behind the DalsaLia interface and turns the
 * manager's integer result codes into SPCommException. The constructor parses a comma-separated
 * attribute string, then registers a listener whose onReceiveData pushes chunks into a shared
 * queue that recvSP and recvNonBlockingSP drain. connectSP and sendSP post their work to a UART
 * handler thread and block on a lock. Either that thread or a separate timeout handler thread
 * wakes them, and the outcome comes back through the volatile exception fields. recvSP and
 * cancelRecvSP use mTimeoutHandler directly, so the handler threads that connectSP starts must
 * exist when they run.
 */
package br.com.brariren.comm.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import br.com.brariren.base.impl.StringBuilderHelper;
import br.com.calmeza.comm.SPCommException;
import br.com.calmeza.comm.DalsaLia;
import br.com.calmeza.comm.enums.EConnectStatusSP;
import br.com.calmeza.commmanager.SPUartParam;
import br.com.brariren.util.DataQueue;

import java.util.ArrayList;

import obnovia.uart.XCUartManager;

/**
 * 串口通讯
 */
public class SPUartComm implements DalsaLia {
	private static final String TAG = "SPUartComm";

	/**
	 * Supplies the device path and the attribute string; checkParam rejects a null value.
	 */
	public SPUartParam mParam;
	/**
	 * Both threads are created by startAllHandler and quit and nulled by stopAllHandler.
	 */
	public HandlerThread mUartHandlerThread;
	public HandlerThread mTimeoutHandlerThread;

	/**
	 * The timeout codes go to TimeoutHandler and the UART codes go to UartHandler, so equal values
	 * in the two groups never collide.
	 */
	private static final int MSG_CONNECT_TIMEOUT = 1;
	private static final int MSG_READ_TIMEOUT = 2;
	private static final int MSG_WRITE_TIMEOUT = 3;
	private static final int UART_MSG_CONNECT = 1;
	private static final int UART_MSG_SEND_DATA = 2;

	public XCUartManager mUartManager;
	public char mParity;
	public int mBaudRate, mBits, mStopBit;
	public String mDevPath; // 串口连接地址
	/**
	 * Set by checkParam on any parse failure; the connect, disconnect, send, receive and cancel
	 * methods throw 109 with it while it is non-null.
	 */
	public String mParamExceptionMsg;

	/**
	 * connectSP waits on mConnectLock and sendSP on mSendDataLock; UartHandler notifies them when
	 * its work finishes, and TimeoutHandler notifies them on timeout.
	 */
	private final Object mConnectLock = new Object(), mSendDataLock = new Object();
	/**
	 * Milliseconds, because they are passed as Handler delays; zero or a negative value posts no
	 * timer.
	 */
	public volatile int mConnectTimeout, mSendTimeout, mReceiveTimeout;
	public volatile boolean onBlockReadNow = false;// 是否在阻塞读状态

	/**
	 * Results handed between threads, where null means success; UartHandler clears the connect and
	 * send fields before each operation, and recvSP clears the read field.
	 */
	public volatile SPCommException mConnectExceptionHappened = null, mSendExceptionHappened = null,
			mReadTimeoutExceptionHappened = null;
	/**
	 * The queue also serves as the monitor for wait and notify between the listener, recvSP,
	 * cancelRecvSP and the read timeout.
	 */
	private final DataQueue<byte[]> mReadDataQueue;
	private UartListener mUartListener;

	/**
	 * Parsing runs before registerListener so that mDevPath is already set; a RemoteException is
	 * rethrown as 108.
	 */
	public SPUartComm(SPUartParam param, XCUartManager manager) throws SPCommException {
		mParam = param;
		mUartManager = manager;
		mReadDataQueue = new DataQueue<>();
		checkParam();
		mUartListener = new UartListener();
		try {
			mUartManager.registerListener(mDevPath, mUartListener);
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new SPCommException(108, "remote call exception");
		}
	}

	/**
	 * Example: "115200,8,N,1" gives baud 115200, bits 8, parity 'N', stop 1, and any extra fields
	 * are ignored. split drops trailing empty strings, so "9600,8,N," has three fields and fails
	 * with 101, while "9600,8,,1" reaches the parity check with an empty field and fails with 104
	 * at the index access.
	 */
	private void checkParam() throws SPCommException {
		if (mParam == null) {
			mParamExceptionMsg = "SPUartParam is null point";
			throw new SPCommException(122, mParamExceptionMsg);
		}
		mDevPath = mParam.getDevPath();
		String param = mParam.getAttrSP();
		if (param == null) {
			mParamExceptionMsg = "SPUartParam attr is null point";
			throw new SPCommException(122, mParamExceptionMsg);
		}
		Log.i(TAG, StringBuilderHelper.newBuilder("create UartComm by uart dev path: ").append(mDevPath)
				.append(" attr: ").append(param).toString());
		String[] attrs = param.split(",");
		if(attrs.length < 4) {
			// 小于4，说明参数缺失了
			mParamExceptionMsg = "SPUartParam attr is invalid";
			throw new SPCommException(101, mParamExceptionMsg);
		}
		try {
			mBaudRate = Integer.parseInt(attrs[0]);
		} catch (Exception e) {
			mParamExceptionMsg = "SPUarParam attr baudRate must be int";
			throw new SPCommException(102, mParamExceptionMsg);
		}
		try {
			mBits = Integer.parseInt(attrs[1]);
		} catch (Exception e) {
			mParamExceptionMsg = "SPUarParam attr bits must be int";
			throw new SPCommException(103, mParamExceptionMsg);
		}
		// This rejects a parity field longer than one character; an empty field passes here and is
		// caught by the next try.
		if (attrs[2].toCharArray().length > 1) {
			mParamExceptionMsg = StringBuilderHelper.newBuilder("SPUarParam attr parity must be char, " +
					"it can't be ").append(attrs[2]).toString();
			throw new SPCommException(104, mParamExceptionMsg);
		}
		try {
			mParity = attrs[2].toCharArray()[0];
		} catch (Exception e) {
			mParamExceptionMsg = "SPUarParam attr parity must be char";
			throw new SPCommException(104, mParamExceptionMsg);
		}
		try {
			mStopBit = Integer.parseInt(attrs[3]);
		} catch (Exception e) {
			mParamExceptionMsg = "SPUarParam attr stop must be int";
			throw new SPCommException(105, mParamExceptionMsg);
		}
	}

	/**
	 * 启动超时检查线程和串口处理线程
	 */
	private void startAllHandler() {
		// The old looper is quit and its pending messages removed before the handler is replaced,
		// so a stale timeout cannot fire into the new call.
		if (mTimeoutHandlerThread != null) {
			mTimeoutHandlerThread.quit();
			mTimeoutHandler.removeCallbacksAndMessages(null);
		}
		mTimeoutHandlerThread = new HandlerThread(mDevPath + " timeout check");
		mTimeoutHandlerThread.start();
		mTimeoutHandler = new TimeoutHandler(mTimeoutHandlerThread.getLooper());
		if (mUartHandlerThread != null) {
			mUartHandlerThread.quit();
			mUartHandler.removeCallbacksAndMessages(null);
		}
		mUartHandlerThread = new HandlerThread(mDevPath);
		mUartHandlerThread.start();
		mUartHandler = new UartHandler(mUartHandlerThread.getLooper());
	}

	/**
	 * 停止超时检查线程和串口处理线程
	 */
	private void stopAllHandler() {
		// Nulling mUartHandler is what lets sendSP detect that no threads exist and start
		// temporary ones.
		if (mTimeoutHandlerThread != null) {
			mTimeoutHandlerThread.quit();
			mTimeoutHandler.removeCallbacksAndMessages(null);
			mTimeoutHandlerThread = null;
			mTimeoutHandler = null;
		}
		if (mUartHandlerThread != null) {
			mUartHandlerThread.quit();
			mUartHandler.removeCallbacksAndMessages(null);
			mUartHandlerThread = null;
			mUartHandler = null;
		}
	}

	@Override
	public void cancelRecvSP() throws SPCommException {
		// Wakes a blocked recvSP so that it throws 113; the call is rejected with 112 when no read
		// is in progress.
		if (mParamExceptionMsg != null) {
			throw new SPCommException(109, mParamExceptionMsg);
		}
		if (!onBlockReadNow) {
			throw new SPCommException(112,
					"recvSp(int) has return, not on block now, no more need call cancelRecvSP()");
		}
		// The pending read timeout is removed first so it cannot overwrite the cancel exception
		// before recvSP reads it.
		mTimeoutHandler.removeMessages(MSG_READ_TIMEOUT);
		onBlockReadNow = false;
		mReadTimeoutExceptionHappened = new SPCommException(113,
				"user cancel receive data");
		synchronized (mReadDataQueue) {
			try {
				mReadDataQueue.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Configures the port, starts fresh handler threads, then blocks until UartHandler finishes
	 * the connect or the connect timeout fires. On success the threads stay running for later
	 * sends and reads.
	 */
	@Override
	public void connectSP() throws SPCommException {
		if (mParamExceptionMsg != null) {
			throw new SPCommException(109, mParamExceptionMsg);
		}
		try {
			// Result codes 1, 5 and 9 become exceptions; any other value continues to the connect
			// step.
			int result = mUartManager.configure(mDevPath, mBaudRate, 0,
					mBits, mParity, mStopBit);
			Log.i(TAG, "init uart params result:" + result);
			if (result == 1) {
				throw new SPCommException(106,
						mDevPath + " read write permission miss");
			} else if (result == 5) {
				throw new SPCommException(107,
						mDevPath + " exist opened uart with diff params");
			} else if (result == 9) {
				throw new SPCommException(124,
						mDevPath + " uart un-exist");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new SPCommException(108, "remote call exception");
		}
		startAllHandler();
		if (mConnectTimeout > 0) {
			mTimeoutHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, mConnectTimeout);
		}
		// The message is posted while mConnectLock is held, and UartHandler needs that lock to
		// notify, so its notify cannot arrive before wait has released the lock.
		synchronized (mConnectLock) {
			mUartHandler.sendEmptyMessageDelayed(UART_MSG_CONNECT, 10);
			try {
				Log.i(TAG, "connect will wait for notify");
				mConnectLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "connect has been notify, continue");
			// The failure can come from UartHandler or from TimeoutHandler; the threads are
			// stopped before it is rethrown.
			if (mConnectExceptionHappened != null) {
				Log.i(TAG, "connect exception happened");
				stopAllHandler();
				throw mConnectExceptionHappened;
			}
		}
	}

	/**
	 * Calls the manager's open method and maps its result. Code 0 clears buffered received data,
	 * codes 7, 103 and 104 throw, and other codes fall through. The threads are stopped only when
	 * nothing was thrown.
	 */
	@Override
	public void disconnectSP() throws SPCommException {
		if (mParamExceptionMsg != null) {
			throw new SPCommException(109, mParamExceptionMsg);
		}
		try {
			int result = mUartManager.open(mDevPath);
			if (result == 0) {
				mReadDataQueue.clearData(); // 断开成功，清空缓存
			} else if (result == 7) {
				throw new SPCommException(109,
						"init uart params before disconnect " + mDevPath);
			} else if (result == 103) {
				throw new SPCommException(111,
						"can't disconnect again for " + mDevPath);
			} else if (result == 104) {
				throw new SPCommException(110,
						"can't disconnect on connecting status for" + mDevPath);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new SPCommException(108, e.getMessage());
		}
		stopAllHandler();
	}

	/**
	 * An unknown state value or a remote failure also yields DISCONNECTED.
	 */
	@Override
	public EConnectStatusSP getConnectStatusSP() {
		try {
			int state = mUartManager.getState(mDevPath);
			if (state == SPUartStatus.UN_INIT) {
				return EConnectStatusSP.DISCONNECTED;
			} else if (state == SPUartStatus.DISCONNECTED) {
				return EConnectStatusSP.DISCONNECTED;
			} else if (state == SPUartStatus.CONNECTING) {
				return EConnectStatusSP.CONNECTING;
			} else if (state == SPUartStatus.CONNECTED) {
				return EConnectStatusSP.CONNECTED;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return EConnectStatusSP.DISCONNECTED;
	}

	@Override
	public int getConnectTimeoutSP() {
		return mConnectTimeout;
	}

	public SPUartParam getParam() {
		return mParam;
	}

	@Override
	public int getRecvTimeoutSP() {
		return mReceiveTimeout;
	}

	@Override
	public int getSendTimeoutSP() {
		return mSendTimeout;
	}

	/**
	 * Every queued chunk is popped under the lock, and the chunks are concatenated after the lock
	 * is released. Example: chunks of 3 and 2 bytes give a 5-byte array, and an empty queue gives
	 * a zero-length array.
	 */
	@Override
	public byte[] recvNonBlockingSP() throws SPCommException {
		if (mParamExceptionMsg != null) {
			throw new SPCommException(109, mParamExceptionMsg);
		}
		ArrayList<byte[]> dataList = new ArrayList<>();
		byte[] temp;
		int totalLength = 0;
		synchronized(mReadDataQueue){
			while(mReadDataQueue.hasNext()){
				temp = mReadDataQueue.popFirst();
				totalLength += temp.length;
				dataList.add(temp);
			}
		}
		byte[] result = new byte[totalLength];
		int t = 0;
		for(int i = 0, size = dataList.size(); i < size; i++){
			temp = dataList.get(i);
			System.arraycopy(temp, 0, result, t, temp.length);
			t += temp.length;
		}
		return result;
	}

	/**
	 * Example with needLength 5 and queued chunks of 3 and 4 bytes: the first fills goal[0..3) and
	 * sets t to 3. The second makes actualLength 7, so offLength is 2 and its first 2 bytes fill
	 * goal[3..5). Its last 2 bytes go back to the head of the queue. With needLength 0 the call
	 * returns an empty array, and any chunk read is pushed back whole.
	 */
	@Override
	public byte[] recvSP(int needLength) throws SPCommException {
		if (mParamExceptionMsg != null) {
			throw new SPCommException(109, mParamExceptionMsg);
		}
		byte[] goal = new byte[needLength];
		int actualLength = 0, t = 0, offLength;
		byte[] temp, left;
		// Without this, an exception left by an earlier cancel or timeout would abort this call at
		// once.
		mReadTimeoutExceptionHappened = null; // 清空原来的异常
		if (mReceiveTimeout > 0) {
			mTimeoutHandler.sendEmptyMessageDelayed(MSG_READ_TIMEOUT, mReceiveTimeout);
		}
		// Set before the loop so that cancelRecvSP accepts a cancel as soon as blocking can begin.
		onBlockReadNow = true;
		while (true) {
			synchronized(mReadDataQueue) {
				// 先循环读出数据
				while (mReadDataQueue.hasNext()) {
					temp = mReadDataQueue.popFirst();
					actualLength += temp.length;
					// 多了
					if (actualLength > needLength) {
						offLength = actualLength - needLength;
						System.arraycopy(temp, 0, goal, t, temp.length - offLength);
						actualLength = needLength;
						t = actualLength;

						// 多余的数据放回队首
						left = new byte[offLength];
						System.arraycopy(temp, temp.length - offLength, left, 0, offLength);
						mReadDataQueue.addToTop(left);
						break;
					} else if (actualLength < needLength) {
						// 还差
						System.arraycopy(temp, 0, goal, t, temp.length);
						t += temp.length;
					} else {
						// 刚好
						System.arraycopy(temp, 0, goal, t, temp.length);
						break;
					}
				}
			}
			if (actualLength >= needLength) {
				break;
			}
			synchronized(mReadDataQueue){
				try {
					// The check and the wait happen under the same monitor that onReceiveData and
					// the timeout use to notify, so a notify cannot slip in between them.
					if (!mReadDataQueue.hasNext() && mReadTimeoutExceptionHappened == null) {
						mReadDataQueue.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (mReadTimeoutExceptionHappened != null) {
				throw mReadTimeoutExceptionHappened;
			}
		}
		onBlockReadNow = false;
		// Removing the timer keeps it from firing later and setting an exception during a
		// subsequent read.
		mTimeoutHandler.removeMessages(MSG_READ_TIMEOUT);
		return goal;
	}

	/**
	 * Discards buffered received chunks, including any remainder pushed back by recvSP.
	 */
	@Override
	public void resetSP(){
		// 清除缓存
		mReadDataQueue.clearData();
	}

	/**
	 * When no handler threads exist, temporary ones are started for this one write and stopped
	 * afterwards. wait releases mSendDataLock, which is what lets UartHandler or TimeoutHandler
	 * take it and notify.
	 */
	@Override
	public void sendSP(byte[] sendData) throws SPCommException {
		if (mParamExceptionMsg != null) {
			throw new SPCommException(109, mParamExceptionMsg);
		}
		synchronized (mSendDataLock) {
			boolean stop = false;
			if (mUartHandler == null) {
				startAllHandler();
				stop = true;
			}
			if (mSendTimeout > 0) {
				mTimeoutHandler.sendEmptyMessageDelayed(MSG_WRITE_TIMEOUT, mSendTimeout);
			}
			// Only the array reference travels in the message; the UART thread writes it about 10
			// ms later.
			Message msg = mUartHandler.obtainMessage(UART_MSG_SEND_DATA, sendData);
			mUartHandler.sendMessageDelayed(msg, 10);
			try {
				mSendDataLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mTimeoutHandler.removeMessages(MSG_WRITE_TIMEOUT);
			if(stop) {
				stopAllHandler();
			}
			// The exception is rethrown only after the timer and any temporary threads are cleaned
			// up.
			if (mSendExceptionHappened != null) {
				throw mSendExceptionHappened;
			}
		}
	}

	/**
	 * The new value applies from the next connectSP call onward.
	 */
	@Override
	public void setConnectTimeoutSP(int timeout) {
		mConnectTimeout = timeout;
	}

	@Override
	public void setRecvTimeoutSP(int timeout) {
		mReceiveTimeout = timeout;
	}

	@Override
	public void setSendTimeoutSP(int timeout) {
		mSendTimeout = timeout;
	}

	/**
	 * Recreated by each startAllHandler and nulled by stopAllHandler.
	 */
	public TimeoutHandler mTimeoutHandler;
	/**
	 * Each timeout code stores its exception and then notifies the matching monitor, so the
	 * waiting caller wakes and finds a non-null field.
	 */
	public class TimeoutHandler extends Handler {

		public TimeoutHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CONNECT_TIMEOUT:
					mConnectExceptionHappened = new SPCommException(119,
							mDevPath + " connect timeout");
					synchronized (mConnectLock) {
						try {
							mConnectLock.notify();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// The notify wakes recvSP, which then throws 120.
				case MSG_READ_TIMEOUT:
					mReadTimeoutExceptionHappened = new SPCommException(120,
							mDevPath + "receive data timeout");
					synchronized(mReadDataQueue){
						try {
							mReadDataQueue.notify(); // 唤醒阻塞中的读取
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case MSG_WRITE_TIMEOUT:
					mSendExceptionHappened = new SPCommException(121,
							mDevPath + " send data timeout");
					synchronized (mSendDataLock) {
						try {
							mSendDataLock.notify();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
	}

	public UartHandler mUartHandler;
	/**
	 * Runs the manager's blocking calls on the UART thread and reports the result through the
	 * exception fields and the locks.
	 */
	public class UartHandler extends Handler {

		public UartHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int result;
			switch (msg.what) {
			case UART_MSG_CONNECT:
				// The field is cleared before close is called, so a non-null value after a 0
				// result means the connect timeout fired during the call. The port is then
				// disconnected again. Result codes not listed leave the field unchanged.
				mConnectExceptionHappened = null; // 清空之前的异常
				try {
					result = mUartManager.close(mDevPath);
					Log.i(TAG, "connect result:" + result);
					if (result == 0) {
						if (mConnectExceptionHappened != null) {
							Log.w(TAG, mDevPath + " open success, but connect is timeout before, so close uart");
							try {
								// disconnectSP runs on this thread and calls stopAllHandler, which
								// quits this looper and nulls both handler fields; the rest of
								// this message still runs.
								disconnectSP();
							} catch (SPCommException e) {
								e.printStackTrace();
							}
						}
					} else if (result == 6) {
						mConnectExceptionHappened = new SPCommException(109,
								"init uart params before connect " + mDevPath);
					} else if (result == 106) {
						mConnectExceptionHappened = new SPCommException(116,
								"can't connect uart on connecting status for" + mDevPath);
					} else if (result == 105) {
						mConnectExceptionHappened = new SPCommException(115,
								"can't connect again for " + mDevPath);
					} else if (result == 4) {
						mConnectExceptionHappened = new SPCommException(114,
								"io exception happen on open uart:" + mDevPath);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					mConnectExceptionHappened = new SPCommException(108,
							e.getMessage());
				}
				// A local copy is used because disconnectSP above, or stopAllHandler on the
				// caller's thread, may null the field.
				TimeoutHandler timeoutHandler = mTimeoutHandler;
				if (timeoutHandler != null) {
					timeoutHandler.removeMessages(MSG_CONNECT_TIMEOUT);
				}
				// 唤醒连接锁
				synchronized (mConnectLock) {
					try {
						Log.i(TAG, "connect finished, notify connect method to continue");
						mConnectLock.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case UART_MSG_SEND_DATA:
				// The field is cleared first so that a result from an earlier send cannot leak
				// into this one.
				mSendExceptionHappened = null; // 清空之前的异常
				byte[] sendData = (byte[]) msg.obj;
				try {
					result = mUartManager.write(mDevPath, sendData);
					if (result == 0) {
						// 发送成功
					} else if (result == 8) {
						mSendExceptionHappened = new SPCommException(109,
								"init uart params before send data to " + mDevPath);
					} else if (result == 101) {
						mSendExceptionHappened = new SPCommException(117,
								"can't send data on disconnected status for " + mDevPath);
					} else if (result == 102) {
						mSendExceptionHappened = new SPCommException(118,
								"can't send data on connecting status for " + mDevPath);
					} else if (result == 2) {
						mSendExceptionHappened = new SPCommException(114,
								"io exception happen on send data to " + mDevPath);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					mSendExceptionHappened = new SPCommException(108, e.getMessage());
				}
				mTimeoutHandler.removeMessages(MSG_WRITE_TIMEOUT);
				// 唤醒写入锁
				synchronized (mSendDataLock) {
					try {
						mSendDataLock.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	/**
	 * Receives the manager's callbacks for mDevPath; only incoming data changes state, and the
	 * other callbacks just log.
	 */
	public class UartListener extends SPUartListener {

		private UartListener(){
			super();
		}

		@Override
		public void onException(int errorCode, String msg) throws RemoteException {
			Log.i(TAG, mDevPath + " exception happen, errorCode:" + errorCode + ", msg:" + msg);
		}

		@Override
		public void onReceiveData(byte[] data) throws RemoteException {
			// Null or empty arrays are dropped, so queued chunks always hold at least one byte.
			if (data == null || data.length <= 0) {
				return;
			}
			synchronized(mReadDataQueue){
				mReadDataQueue.add(data);
				// Wakes a recvSP blocked in wait so that it drains the new chunk.
				mReadDataQueue.notify();
			}
		}

		@Override
		public void onStatusChanged(int status) throws RemoteException {
			Log.i(TAG, mDevPath + " connect status changed:" + status);
		}
	}

}
