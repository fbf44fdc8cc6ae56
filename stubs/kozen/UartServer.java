package kozen;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import obnovia.uart.XCUartListener;

/**
 * Stand-in for the terminal's UART system service ("XCUartManager", server
 * com.obnovia.server.uart), reached through XCUartManager's proxy. Its transactions: 1 register a
 * listener, 2 configure, 3 open, 4 close, 5 write, 6 state (0 un-init, 1 disconnected,
 * 2 connecting, 3 connected). Every port has a loopback plug: what is written comes back to the
 * port's listener. Ports are the device paths given to the constructor.
 */
public class UartServer extends Binder {
    private static final String DESCRIPTOR = "com.obnovia.server.uart.IXCUartManager";
    private final Map<String, Integer> states = new HashMap<>();
    private final Map<String, XCUartListener> listeners = new HashMap<>();

    public UartServer(String... devicePaths) {
        for (String path : devicePaths) states.put(path, 0);
    }

    private int call(int code, String path, Parcel data) throws RemoteException {
        Integer state = states.get(path);
        if (state == null) return code == 6 ? 0 : 9;
        switch (code) {
            case 2:
                if (state == 3) return 5;
                states.put(path, 1);
                return 0;
            case 3:
                if (state == 0) return 6;
                if (state == 3) return 105;
                states.put(path, 3);
                return 0;
            case 4:
                if (state == 0) return 7;
                if (state != 3) return 103;
                states.put(path, 1);
                return 0;
            case 5:
                byte[] bytes = data.createByteArray();
                if (state == 0) return 8;
                if (state != 3) return 101;
                XCUartListener listener = listeners.get(path);
                if (listener != null) listener.onReceiveData(bytes);
                return 0;
            default:
                return state;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 6) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        String path = data.readString();
        if (code == 1) {
            IBinder listener = data.readStrongBinder();
            listeners.put(path, XCUartListener.UartListenerStub.asInterface(listener));
            reply.writeNoException();
            return true;
        }
        if (code == 2) {
            for (int i = 0; i < 5; i++) data.readInt();
        }
        int result = call(code, path, data);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
    }
}
