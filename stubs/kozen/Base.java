package kozen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import standin.PrintRecord;

/**
 * Stand-in for the terminal's base (the cradle with the printer), as it answers on its Bluetooth
 * serial link. Queries are '#', a command and 1; the answer repeats them, then the length of the
 * value plus one and the value: 'D' firmware version, 'f' Bluetooth MAC, 'w' serial number,
 * 0xAA part number. '#' '"' reboots, '#' '3' enters firmware upgrade mode (no answer). 0x23 0xBB
 * asks the printer status (answer 0x23 0xBB, 0 for ready). 0x12 0x23 and a level sets the gray;
 * anything else is print data (ESC/POS), put on the paper of standin.PrintRecord.
 */
public class Base {
    public final String version;
    public final String mac;
    public final String serial;
    public final String partNumber;
    public int reboots;
    public boolean upgradeMode;

    public Base(String version, String mac, String serial, String partNumber) {
        this.version = version;
        this.mac = mac;
        this.serial = serial;
        this.partNumber = partNumber;
    }

    /**
     * Answers what arrives on in until it ends, on a thread of its own.
     */
    public Thread serve(final InputStream in, final OutputStream out) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) answer(buffer, n, out);
                } catch (IOException e) {
                    // link closed
                }
            }
        }, "kozen-base");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private void answer(byte[] b, int n, OutputStream out) throws IOException {
        if (n >= 3 && b[0] == '#' && b[2] == 1) {
            String value = b[1] == 'D' ? version : b[1] == 'f' ? mac : b[1] == 'w' ? serial : b[1] == (byte) 0xAA ? partNumber : null;
            if (b[1] == '"') reboots++;
            if (b[1] == '3') upgradeMode = true;
            if (value == null) return;
            byte[] reply = new byte[4 + value.length()];
            reply[0] = '#';
            reply[1] = b[1];
            reply[2] = 1;
            reply[3] = (byte) (value.length() + 1);
            System.arraycopy(value.getBytes(), 0, reply, 4, value.length());
            out.write(reply);
            out.flush();
        } else if (n >= 2 && b[0] == 0x23 && b[1] == (byte) 0xBB) {
            out.write(new byte[]{0x23, (byte) 0xBB, 0});
            out.flush();
        } else if (!(n == 3 && b[0] == 0x12 && b[1] == 0x23)) {
            byte[] data = new byte[n];
            System.arraycopy(b, 0, data, 0, n);
            PrintRecord.escPos(data);
        }
    }
}
