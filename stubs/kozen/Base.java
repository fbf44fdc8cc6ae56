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
 * In upgrade mode it takes new firmware over BLE (ota): requests BA and a command, replies AB, the
 * command, a result (00 success) and data, numbers little-endian. 10: protocol version 1;
 * 11: buck size and packet length; 15 and a flash mode: the mode back; 16 (no reply) and 17
 * (acknowledged, the last of a buck): packet id, length and data; 18, mode, length and byte sum:
 * the mode, length and sum of the data it took, which become its firmware.
 */
public class Base {
    public final String version;
    public final String mac;
    public final String serial;
    public final String partNumber;
    public int reboots;
    public boolean upgradeMode;
    public int buckSize = 250;
    public int packetLength = 105;
    public final java.io.ByteArrayOutputStream firmware = new java.io.ByteArrayOutputStream();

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

    /**
     * The reply to one OTA request, null when it takes none.
     */
    public byte[] ota(byte[] b) {
        if (b.length < 2 || b[0] != (byte) 0xBA) return null;
        switch (b[1]) {
            case 0x10:
                return new byte[]{(byte) 0xAB, 0x10, 0, 1};
            case 0x11:
                return new byte[]{(byte) 0xAB, 0x11, 0, (byte) buckSize, (byte) (buckSize >> 8), (byte) packetLength, (byte) (packetLength >> 8)};
            case 0x15:
                firmware.reset();
                return new byte[]{(byte) 0xAB, 0x15, 0, b[2]};
            case 0x16:
            case 0x17:
                firmware.write(b, 5, b[4] & 0xFF);
                return b[1] == 0x16 ? null : new byte[]{(byte) 0xAB, 0x17, 0};
            case 0x18:
                long sum = 0;
                for (byte x : firmware.toByteArray()) sum += x & 0xFF;
                long length = firmware.size();
                byte[] reply = {(byte) 0xAB, 0x18, 0, b[2], 0, 0, 0, 0, 0, 0, 0, 0};
                for (int i = 0; i < 4; i++) {
                    reply[4 + i] = (byte) (length >> (8 * i));
                    reply[8 + i] = (byte) (sum >> (8 * i));
                }
                upgradeMode = false;
                return reply;
            default:
                return new byte[]{(byte) 0xAB, b[1], 3};
        }
    }
}
