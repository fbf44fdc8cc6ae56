/*
 * Client side of a manager for named ports. Each call writes the interface token, the port name
 * and any further arguments into a parcel, sends it with a fixed transaction code and, except for
 * registerListener, reads back an int result. readException rethrows any exception the remote side
 * reported before the result is read. The codes do not follow the order of declaration:
 * registerListener is 1, configure 2, close 3, open 4, write 5 and getState 6.
 */
package obnovia.uart;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface XCUartManager extends IInterface {

	void registerListener(String s, XCUartListener xcuartlistener) throws RemoteException;

	int getState(String s) throws RemoteException;

	int close(String s) throws RemoteException;

	int configure(String s, int i, int j, int k, char c, int l)
			throws RemoteException;

	int open(String s) throws RemoteException;

	int write(String s, byte abyte0[]) throws RemoteException;

	abstract static class UartManagerStub extends Binder implements XCUartManager {

		public static final int NO_RESULT = 0;

		public static XCUartManager asInterface(IBinder iibinder) {
			if (iibinder == null)
				return null;
			// When the binder belongs to this process and implements the interface, calls go
			// straight to the local object without being packed into parcels.
			IInterface iiinterface = iibinder.queryLocalInterface("com.obnovia.server.uart.IXCUartManager");
			if (iiinterface != null && (iiinterface instanceof XCUartManager))
				return (XCUartManager) iiinterface;
			else
				return new XCUartManager.UartManagerStub.UartManagerProxy(iibinder);
		}

		public static class UartManagerProxy implements XCUartManager {
			public void registerListener(String s, XCUartListener xcuartlistener)
					throws RemoteException {
				Parcel parcel;
				Parcel parcel1;
				parcel = Parcel.obtain();
				parcel1 = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.obnovia.server.uart.IXCUartManager");
					parcel.writeString(s);
					// The listener is sent as a binder so the service can call back through
					// XCUartListener's stub. The listener must be non-null, because asBinder is
					// called on it.
					parcel.writeStrongBinder(xcuartlistener.asBinder());
					// Unlike XCUartListener's proxy, this ignores the boolean that transact
					// returns and has no default implementation to fall back on; readException
					// then throws any remote exception.
					mRemote.transact(1, parcel, parcel1, 0);
					parcel1.readException();
					return;
				}
				finally
				{
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public int getState(String s)
					throws RemoteException {
				Parcel parcel;
				Parcel parcel1;
				parcel = Parcel.obtain();
				parcel1 = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.obnovia.server.uart.IXCUartManager");
					parcel.writeString(s);
					mRemote.transact(6, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readInt();
				}
				finally
				{
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public int close(String s)
					throws RemoteException {
				Parcel parcel;
				Parcel parcel1;
				parcel = Parcel.obtain();
				parcel1 = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.obnovia.server.uart.IXCUartManager");
					parcel.writeString(s);
					mRemote.transact(3, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readInt();
				}
				finally
				{
					parcel1.recycle();
					parcel.recycle();
				}
			}

			/**
			 * After the name, the arguments are written in signature order, and the reader must
			 * take them in that order. The char c is widened to its UTF-16 code as an int; for
			 * example, 'N' becomes 78.
			 */
			public int configure(String s, int i, int j, int k, char c, int l)
					throws RemoteException {
				Parcel parcel;
				Parcel parcel1;
				parcel = Parcel.obtain();
				parcel1 = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.obnovia.server.uart.IXCUartManager");
					parcel.writeString(s);
					parcel.writeInt(i);
					parcel.writeInt(j);
					parcel.writeInt(k);
					parcel.writeInt(c);
					parcel.writeInt(l);
					mRemote.transact(2, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readInt();
				}
				finally
				{
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public int open(String s)
					throws RemoteException {
				Parcel parcel;
				Parcel parcel1;
				parcel = Parcel.obtain();
				parcel1 = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.obnovia.server.uart.IXCUartManager");
					parcel.writeString(s);
					mRemote.transact(4, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readInt();
				}
				finally
				{
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public int write(String s, byte abyte0[])
					throws RemoteException {
				Parcel parcel;
				Parcel parcel1;
				parcel = Parcel.obtain();
				parcel1 = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.obnovia.server.uart.IXCUartManager");
					parcel.writeString(s);
					parcel.writeByteArray(abyte0);
					mRemote.transact(5, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readInt();
				}
				finally
				{
					parcel1.recycle();
					parcel.recycle();
				}
			}

			/**
			 * Every call goes through this remote binder, and asBinder returns it.
			 */
			public IBinder mRemote;

			public UartManagerProxy(IBinder iibinder) {
				mRemote = iibinder;
			}
		}

	}
}
