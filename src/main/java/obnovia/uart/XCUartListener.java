/*
 * Carries listener callbacks across processes: an exception with a port number and text, received
 * bytes, and a status code. The stub unpacks incoming transactions in onTransact and calls the
 * local implementation. The proxy packs the same arguments, transacts, and falls back to a
 * process-wide default implementation when the remote side does not handle the code.
 */
package obnovia.uart;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface XCUartListener extends IInterface {

	void onException(int port, String obj) throws RemoteException;

	void onReceiveData(byte[] obj) throws RemoteException;

	void onStatusChanged(int state) throws RemoteException;

	abstract static class UartListenerStub extends Binder implements XCUartListener {

		private static final String DESCRIPTOR = "com.obnovia.server.uart.IXCUartListener";

		/**
		 * Registering this object under the descriptor lets asInterface return the object itself,
		 * not a proxy, when caller and stub share a process.
		 */
		public UartListenerStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The stub and the proxy share these transaction codes; both must keep the same numbers or
		 * calls reach the wrong method.
		 */
		public static final int TRANSACTION_onException = 1;

		public static final int TRANSACTION_onReceiveData = 2;

		public static final int TRANSACTION_onStatusChanged = 3;

		public static XCUartListener asInterface(IBinder iibinder) {
			if (iibinder == null) {
				return null;
			}
			IInterface iiinterface = iibinder.queryLocalInterface(DESCRIPTOR);
			if (iiinterface != null && iiinterface instanceof XCUartListener) {
				return ((XCUartListener) iiinterface);
			} else {
				return new XCUartListener.UartListenerStub.UartListenerProxy(iibinder);
			}
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case reads arguments in exactly the order the proxy wrote them, for example the int
		 * port before the string in onException; swapping the reads would misread the parcel.
		 * Unknown codes go to Binder's default handling.
		 */
		public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j) throws RemoteException {
			switch (i) {
			default:
				return super.onTransact(i, parcel, parcel1, j);

			case INTERFACE_TRANSACTION: {
				parcel1.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_onException: {
				parcel.enforceInterface(DESCRIPTOR);
				this.onException(parcel.readInt(), parcel.readString());
				parcel1.writeNoException();
				return true;
			}

			case TRANSACTION_onReceiveData: {
				parcel.enforceInterface(DESCRIPTOR);
				this.onReceiveData(parcel.createByteArray());
				parcel1.writeNoException();
				return true;
			}

			case TRANSACTION_onStatusChanged: {
				parcel.enforceInterface(DESCRIPTOR);
				this.onStatusChanged(parcel.readInt());
				parcel1.writeNoException();
				return true;
			}
			}
		}

		/**
		 * Once a default is stored, any later call throws, even with null; a null argument before
		 * then stores nothing and returns false.
		 */
		public static boolean setDefaultImpl(XCUartListener xcuartlistener) {
			if (XCUartListener.UartListenerStub.UartListenerProxy.defaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (xcuartlistener != null) {
				XCUartListener.UartListenerStub.UartListenerProxy.defaultImpl = xcuartlistener;
				return true;
			} else {
				return false;
			}
		}

		public static XCUartListener getDefaultImpl() {
			return XCUartListener.UartListenerStub.UartListenerProxy.defaultImpl;
		}

		public static class UartListenerProxy implements XCUartListener {

			public IBinder binder;

			public UartListenerProxy(IBinder iibinder) {
				this.binder = iibinder;
			}

			public IBinder asBinder() {
				return binder;
			}

			public void onException(int i, String obj) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeInt(i);
					parcel.writeString(obj);
					// transact returns false when the remote binder does not recognise the code.
					// Only then is the default implementation used, and readException is skipped
					// because no reply was written.
					boolean flag = binder
							.transact(TRANSACTION_onException, parcel, parcel1, 0);
					if (!flag && XCUartListener.UartListenerStub.getDefaultImpl() != null) {
						XCUartListener.UartListenerStub.getDefaultImpl().onException(i, obj);
						return;
					}
					parcel1.readException();
				} finally {
					// Parcels come from a shared pool, so both are recycled on every path,
					// including the early return and a thrown exception.
					parcel1.recycle();
					parcel.recycle();
				}
				return;
			}

			public void onReceiveData(byte[] abyte0) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeByteArray(abyte0);
					boolean flag = binder.transact(TRANSACTION_onReceiveData, parcel, parcel1, 0);
					if (!flag && XCUartListener.UartListenerStub.getDefaultImpl() != null) {
						XCUartListener.UartListenerStub.getDefaultImpl().onReceiveData(abyte0);
						return;
					}
					parcel1.readException();
				}
				finally
				{
					parcel1.recycle();
					parcel.recycle();
				}
				return;

			}

			public void onStatusChanged(int i) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeInt(i);
					boolean flag = binder.transact(TRANSACTION_onStatusChanged, parcel, parcel1, 0);
					if (!flag && XCUartListener.UartListenerStub.getDefaultImpl() != null) {
						XCUartListener.UartListenerStub.getDefaultImpl().onStatusChanged(i);
						return;
					}
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			/**
			 * The field lives on the proxy class but is set and read through the stub's static
			 * methods. It is shared by every proxy in the process.
			 */
			public static XCUartListener defaultImpl;
		}
	}
}
