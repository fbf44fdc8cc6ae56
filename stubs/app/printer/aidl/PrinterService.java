/*
 * Mirrors an AIDL service interface whose Stub and Proxy skip parcels: a Stub registers itself
 * under DESCRIPTOR, and a Proxy hands each call to whatever object its binder holds locally under
 * that descriptor.
 */
package app.printer.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Stand-in for the Kozen printer service (package com.printer.printerservice, AIDL
 * IPrinterService). StandInPrinterService implements it in-process; Stub.Proxy reaches a binder
 * of this process only.
 */
public interface PrinterService extends IInterface {
    String DESCRIPTOR = "com.printer.printerservice.IPrinterService";

    void printerInit(PrinterCallback callback) throws RemoteException;

    int getPrinterState(PrinterCallback callback) throws RemoteException;

    void sendRawData(byte[] data, PrinterCallback callback) throws RemoteException;

    void setBlankPixel(int pixels, PrinterCallback callback) throws RemoteException;

    void lineWrap(int lines, PrinterCallback callback) throws RemoteException;

    void feedPaper(int lines, PrinterCallback callback) throws RemoteException;

    void setGray(int level, PrinterCallback callback) throws RemoteException;

    void setFontPath(String path, PrinterCallback callback) throws RemoteException;

    void setLetterSpacing(float spacing, PrinterCallback callback) throws RemoteException;

    void setCharset(String charset, PrinterCallback callback) throws RemoteException;

    void printText(String text, Map attributes, PrinterCallback callback) throws RemoteException;

    void printTextDirectly(String text, Map attributes, PrinterCallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, Map attributes, PrinterCallback callback) throws RemoteException;

    void printBitmapDirectly(Bitmap bitmap, Map attributes, PrinterCallback callback) throws RemoteException;

    void startPrint(PrinterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements PrinterService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements PrinterService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * A generated AIDL proxy would write each call into a Parcel and call transact on the
             * binder, which can reach another process; this one only finds an object already
             * attached in this process through queryLocalInterface and throws RemoteException for
             * any other binder.
             */
            private PrinterService target() throws RemoteException {
                IInterface local = remote.queryLocalInterface(DESCRIPTOR);
                if (!(local instanceof PrinterService)) throw new RemoteException("printer service not in this process");
                return (PrinterService) local;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void printerInit(PrinterCallback callback) throws RemoteException { target().printerInit(callback); }
            public int getPrinterState(PrinterCallback callback) throws RemoteException { return target().getPrinterState(callback); }
            public void sendRawData(byte[] data, PrinterCallback callback) throws RemoteException { target().sendRawData(data, callback); }
            public void setBlankPixel(int pixels, PrinterCallback callback) throws RemoteException { target().setBlankPixel(pixels, callback); }
            public void lineWrap(int lines, PrinterCallback callback) throws RemoteException { target().lineWrap(lines, callback); }
            public void feedPaper(int lines, PrinterCallback callback) throws RemoteException { target().feedPaper(lines, callback); }
            public void setGray(int level, PrinterCallback callback) throws RemoteException { target().setGray(level, callback); }
            public void setFontPath(String path, PrinterCallback callback) throws RemoteException { target().setFontPath(path, callback); }
            public void setLetterSpacing(float spacing, PrinterCallback callback) throws RemoteException { target().setLetterSpacing(spacing, callback); }
            public void setCharset(String charset, PrinterCallback callback) throws RemoteException { target().setCharset(charset, callback); }
            public void printText(String text, Map attributes, PrinterCallback callback) throws RemoteException { target().printText(text, attributes, callback); }
            public void printTextDirectly(String text, Map attributes, PrinterCallback callback) throws RemoteException { target().printTextDirectly(text, attributes, callback); }
            public void printBitmap(Bitmap bitmap, Map attributes, PrinterCallback callback) throws RemoteException { target().printBitmap(bitmap, attributes, callback); }
            public void printBitmapDirectly(Bitmap bitmap, Map attributes, PrinterCallback callback) throws RemoteException { target().printBitmapDirectly(bitmap, attributes, callback); }
            public void startPrint(PrinterCallback callback) throws RemoteException { target().startPrint(callback); }
        }
    }
}
