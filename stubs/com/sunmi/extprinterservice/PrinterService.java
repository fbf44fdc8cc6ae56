package com.sunmi.extprinterservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import standin.PrintRecord;

/**
 * Stand-in for the Sunmi K2 printer service: text, line feeds, cuts and ESC/POS data (GS v 0
 * images included) go to the standin.PrintRecord file. Status 1: normal.
 */
public class PrinterService extends Service {

    public final ExtPrinterService.Stub binder = new ExtPrinterService.Stub() {
        @Override
        public int printText(String text) {
            PrintRecord.append(text);
            return 0;
        }

        @Override
        public int lineWrap(int lines) {
            PrintRecord.append("\n".repeat(Math.max(0, lines)));
            return 0;
        }

        @Override
        public int cutPaper(int mode, int distance) {
            PrintRecord.append("[cut]\n");
            return 0;
        }

        @Override
        public int getPrinterStatus() {
            return 1;
        }

        @Override
        public int sendRawData(byte[] data) {
            PrintRecord.escPos(data);
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
