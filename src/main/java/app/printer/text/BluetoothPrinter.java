/*
 * Manages one Bluetooth RFCOMM link to a printer through static state that two thread classes
 * share. A ConnectThread creates the socket in its constructor and connects in run. On success it
 * records the device, sends 8801 to the static handler, and installs a new ConnectedThread under
 * the class lock, cancelling any previous one. The ConnectedThread owns the socket streams: write
 * pushes bytes to its output stream, while its run loop reads replies into the shared readBuffer
 * and parses a height report. handler must be set before a connect thread runs, because both
 * threads message it without a null check.
 */
package app.printer.text;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import br.com.brariren.base.impl.StringBuilderHelper;

public class BluetoothPrinter {
    /**
     * connected and device are written by both thread classes and by their cancel methods, so they
     * hold the last recorded outcome rather than a live check of the socket.
     */
    public static boolean connected;
    public static BluetoothDevice device;
    public static Handler handler;
    /**
     * One 1024-byte buffer shared by every ConnectedThread read; a read fills only its first count
     * bytes and leaves older bytes after them.
     */
    public static byte[] readBuffer = new byte[1024];
    public static ConnectThread connectThread;
    /**
     * The thread whose output stream write uses; it is replaced under the BluetoothPrinter class
     * lock in ConnectThread.run.
     */
    public static ConnectedThread connectedThread;

    /**
     * Formats each byte as two lowercase hex digits followed by a space, so {0x1B, 0xFF} gives "1b
     * ff "; an empty array yields an empty string.
     */
    public static String bytesToHexString(byte[] data) {
        StringBuilder builder = null;
        String result = "";
        if(data.length > 0) {
            builder = new StringBuilder(data.length * 2);
            for(byte value : data) {
                builder.append(String.format("%02x", value & 0xFF));
                builder.append(" ");
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Sends data through the current ConnectedThread's output stream and flushes it. Null or empty
     * data, no connected thread, or a null stream make it a no-op. Being static synchronized, it
     * shares the class lock with the thread swap in ConnectThread.run, and IO failures are only
     * printed, never reported to the caller.
     */
    public static synchronized void write(byte[] data) {
        if((data != null) && (data.length != 0)) {
            // The local copy keeps the null check and the write on the same thread object.
            ConnectedThread thread = connectedThread;
            if(thread != null) {
                try {
                    if(thread.outputStream != null) {
                        PrinterLog.logInfo("a", "write buffer len = " + data.length);
                        thread.outputStream.write(data);
                        thread.outputStream.flush();
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
    }

    public static class ConnectThread extends Thread {
        public BluetoothDevice device;
        public BluetoothSocket socket;

        /**
         * Creates the RFCOMM socket at once but does not connect. If the device is null or
         * creation throws, socket stays null and run later returns without connecting or messaging
         * the handler.
         */
        public ConnectThread(BluetoothDevice targetDevice) {
            device = targetDevice;
            if(device != null) {
                try {
                    // standard Serial Port Profile UUID
                    socket =
                        device.createRfcommSocketToServiceRecord(
                            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    PrinterLog.logInfo("a", "mSocket  = " + socket);
                } catch(IOException e) {
                    PrinterLog.logError("a", StringBuilderHelper.newBuilder("ConnectThread e : ").append(e.getMessage()).toString());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Closes this thread's socket, drops the reference, and then clears connected and device.
         */
        public void cancel() {
            try {
                if(socket != null) {
                    socket.close();
                    socket = null;
                }
                PrinterLog.logInfo("a", "Socket close");
                connected = false;
                BluetoothPrinter.device = null;
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            if(socket != null) {
                try {
                    // Blocking connect. On failure the socket is closed, the state is cleared,
                    // 8800 is sent, and the thread ends before any ConnectedThread is made.
                    socket.connect();
                    PrinterLog.logInfo("a", "Connect succeeded");
                    connected = true;
                    BluetoothPrinter.device = device;
                    handler.sendEmptyMessage(8801);
                } catch(IOException e) {
                    PrinterLog.logInfo("a", "Connect failed");
                    connected = false;
                    BluetoothPrinter.device = null;
                    handler.sendEmptyMessage(8800);
                    try {
                        if(socket != null) {
                            socket.close();
                            socket = null;
                        }
                    } catch(IOException closeException) {
                        closeException.printStackTrace();
                    }
                    return;
                }
            }
            BluetoothSocket connectedSocket = socket;
            if(connectedSocket == null) {
                return;
            }
            // Swaps the ConnectedThread under the same lock that write uses, so a write sees
            // either the old thread or the new one. Cancelling the old thread clears connected and
            // device, so both are set again right after.
            synchronized(BluetoothPrinter.class) {
                if(connectedThread != null) {
                    connectedThread.cancel();
                    connectedThread = null;
                    connected = true;
                    BluetoothPrinter.device = device;
                }
                connectedThread = new ConnectedThread(connectedSocket);
                connectedThread.start();
            }
        }
    }

    public static class ConnectedThread extends Thread {
        public InputStream inputStream;
        public OutputStream outputStream;
        public BluetoothSocket socket;

        /**
         * Takes the socket's streams up front; if getting them fails, the streams stay null and
         * write skips this thread.
         */
        public ConnectedThread(BluetoothSocket connectedSocket) {
            socket = connectedSocket;
            if(socket != null) {
                try {
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Closes the socket and clears the shared state; ConnectThread.run calls this on the old
         * thread before it installs a new one.
         */
        public void cancel() {
            try {
                if(socket != null) {
                    socket.close();
                    socket = null;
                }
                PrinterLog.logInfo("a", "Socket close");
                connected = false;
                device = null;
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Loops until a read fails. End of stream (-1) is turned into an IOException so that
            // both cases share the disconnect path below.
            double currentHeight = 0.0;
            try {
                for(;;) {
                    if(inputStream != null) {
                        int count = inputStream.read(readBuffer);
                        if(count < 0) {
                            throw new IOException("End of stream");
                        }
                        PrinterLog.logInfo("a", "bufferRead = " + BluetoothPrinter.bytesToHexString(readBuffer));
                        // A reply of at least four bytes that starts with 35, -52 carries a 16-bit
                        // big-endian value in bytes 2 and 3, divided by 8. For example, bytes 0x01
                        // 0x40 give (1*256+64)/8 = 40.0.
                        if((count >= 4) && (readBuffer[0] == 35) && (readBuffer[1] == -52)) {
                            currentHeight =
                                (float) ((readBuffer[2] & 0xFF) * 256 + (readBuffer[3] & 0xFF)) / 8.0;
                            PrinterLog.logInfo("a", "currentHeight  = " + currentHeight);
                        }
                    }
                }
            } catch(IOException e) {
                e.printStackTrace();
                // Only the currently installed thread reports a disconnect. A thread that
                // ConnectThread already replaced returns quietly, so it neither clears the new
                // link's state nor sends 8800.
                synchronized(BluetoothPrinter.class) {
                    if(connectedThread != this) {
                        return;
                    }
                }
                PrinterLog.logInfo("a", "Disconnected");
                connected = false;
                device = null;
                handler.sendEmptyMessage(8800);
            }
        }
    }
}
