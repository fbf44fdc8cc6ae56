/*
 * printerInit empties the queue and sets blank pixels back to 30, lineWrap queues empty text
 * lines, feedPaper records lines times blank pixels, and startPrint copies and clears the queue
 * before printing it, so calls made during the callbacks start a new job.
 */
package app.printer.aidl;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PrintRecord;

/**
 * Stand-in for the Kozen printer service app (com.printer.printerservice): printText and
 * printBitmap queue lines that startPrint puts on the paper, the Directly calls print at once.
 * The paper is standin.PrintRecord's file. Lengths are reported in mm (8 dots per mm); a text line
 * is its text size plus the line space, in dots. A test binds it with Robolectric's
 * ShadowApplication for the action com.printer.printerservice.IPrinterService.
 */
public class StandInPrinterService extends Service {
    public static final String ACTION = PrinterService.DESCRIPTOR;

    private final List<Object> queue = new ArrayList<>();
    private double total;
    private int blankPixels = 30;

    private double heightOf(Object line) {
        if (line instanceof Bitmap) return ((Bitmap) line).getHeight();
        Object[] text = (Object[]) line;
        Map attributes = (Map) text[1];
        Object size = attributes == null ? null : attributes.get("key_attributes_textsize");
        Object space = attributes == null ? null : attributes.get("key_attributes_linespace");
        int lines = ((String) text[0]).split("\n", -1).length;
        return lines * ((size == null ? 24 : (Integer) size) + (space == null ? 4 : (Integer) space));
    }

    private void print(List<Object> lines, PrinterCallback callback) throws RemoteException {
        if (callback != null) callback.onStart();
        double dots = 0;
        for (Object line : lines) {
            if (line instanceof Bitmap) {
                PrintRecord.bitmap((Bitmap) line);
            } else {
                String text = (String) ((Object[]) line)[0];
                PrintRecord.append(text.endsWith("\n") ? text : text + "\n");
            }
            dots += heightOf(line);
        }
        total += dots / 8;
        if (callback != null) {
            callback.onLength(dots / 8, total);
            callback.onComplete();
        }
    }

    private final PrinterService.Stub binder = new PrinterService.Stub() {
        public void printerInit(PrinterCallback callback) {
            queue.clear();
            blankPixels = 30;
        }

        public int getPrinterState(PrinterCallback callback) {
            return 0;
        }

        public void sendRawData(byte[] data, PrinterCallback callback) {
            if (data.length == 3 && data[0] == 0x21 && data[1] == 0x23) PrintRecord.append("[cut]\n");
            else PrintRecord.escPos(data);
        }

        public void setBlankPixel(int pixels, PrinterCallback callback) {
            blankPixels = pixels;
        }

        public void lineWrap(int lines, PrinterCallback callback) {
            for (int i = 0; i < lines; i++) queue.add(new Object[]{"", null});
        }

        public void feedPaper(int lines, PrinterCallback callback) {
            PrintRecord.append("[feed " + lines * blankPixels + "]\n");
        }

        public void setGray(int level, PrinterCallback callback) {
        }

        public void setFontPath(String path, PrinterCallback callback) {
        }

        public void setLetterSpacing(float spacing, PrinterCallback callback) {
        }

        public void setCharset(String charset, PrinterCallback callback) {
        }

        public void printText(String text, Map attributes, PrinterCallback callback) {
            queue.add(new Object[]{text, attributes});
        }

        public void printTextDirectly(String text, Map attributes, PrinterCallback callback) throws RemoteException {
            List<Object> line = new ArrayList<>();
            line.add(new Object[]{text, attributes});
            print(line, callback);
        }

        public void printBitmap(Bitmap bitmap, Map attributes, PrinterCallback callback) {
            queue.add(bitmap);
        }

        public void printBitmapDirectly(Bitmap bitmap, Map attributes, PrinterCallback callback) throws RemoteException {
            List<Object> line = new ArrayList<>();
            line.add(bitmap);
            print(line, callback);
        }

        public void startPrint(PrinterCallback callback) throws RemoteException {
            List<Object> lines = new ArrayList<>(queue);
            queue.clear();
            print(lines, callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION.equals(intent.getAction()) ? binder : null;
    }
}
