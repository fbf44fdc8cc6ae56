package standin;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the paper of the stand-in printers (Sunmi inner and K2 printers, PAX printer): each
 * appends what it is asked to print to one text file, named by the system property
 * "standin.print.file" (default target/standin-print.txt). Text goes as it is; a bitmap or an
 * ESC/POS raster image goes as a "[bitmap WxH]" line and its dark pixels drawn with '#', at most
 * 64 columns wide; feeds and cuts as "[feed n]" and "[cut]".
 */
public final class PrintRecord {

    private PrintRecord() {
    }

    public static File file() {
        return new File(System.getProperty("standin.print.file", "target/standin-print.txt"));
    }

    public static synchronized void append(String text) {
        File f = file();
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f, StandardCharsets.UTF_8, true)) {
            w.write(text);
        } catch (IOException e) {
            throw new IllegalStateException("print record " + f, e);
        }
    }

    public static void bitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        boolean[][] dots = new boolean[h][w];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                dots[y][x] = Color.alpha(c) > 127 && (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 < 128;
            }
        dots(dots, w, h);
    }

    private static void dots(boolean[][] dots, int w, int h) {
        StringBuilder sb = new StringBuilder("[bitmap " + w + "x" + h + "]\n");
        int step = Math.max(1, (w + 63) / 64);
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                boolean dark = false;
                for (int dy = 0; dy < step && y + dy < h; dy++)
                    for (int dx = 0; dx < step && x + dx < w; dx++) dark |= dots[y + dy][x + dx];
                sb.append(dark ? '#' : ' ');
            }
            sb.append('\n');
        }
        append(sb.toString());
    }

    /** Prints ESC/POS bytes: text, LF, GS v 0 raster images; other ESC and GS commands print nothing. */
    public static void escPos(byte[] data) {
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            if (b == 0x1D && i + 7 < data.length && data[i + 1] == 0x76 && data[i + 2] == 0x30) {
                int wb = (data[i + 4] & 0xFF) | (data[i + 5] & 0xFF) << 8;
                int h = (data[i + 6] & 0xFF) | (data[i + 7] & 0xFF) << 8;
                boolean[][] dots = new boolean[h][wb * 8];
                for (int y = 0; y < h; y++)
                    for (int x = 0; x < wb * 8; x++) {
                        int at = i + 8 + y * wb + x / 8;
                        dots[y][x] = at < data.length && (data[at] & (0x80 >> (x % 8))) != 0;
                    }
                append(text.toString());
                text.setLength(0);
                dots(dots, wb * 8, h);
                i += 8 + wb * h;
            } else if (b == 0x1B || b == 0x1D) {
                i += (i + 1 < data.length && data[i + 1] == 0x40) ? 2 : 3;
            } else {
                if (b == 0x0A || b >= 0x20) text.append((char) b);
                i++;
            }
        }
        append(text.toString());
    }
}
