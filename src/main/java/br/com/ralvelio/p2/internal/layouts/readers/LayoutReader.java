package br.com.ralvelio.p2.internal.layouts.readers;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the back-to-back records of the host's generic data (field 126). Numbers are
 * little-endian and unsigned; a text is one length byte followed by that many UTF-8 bytes.
 */
abstract class LayoutReader {

    protected final Context context;
    private ByteBuffer buffer;

    LayoutReader(Context context) {
        this.context = context;
    }

    void start(byte[] data) {
        buffer = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
    }

    boolean hasMore() {
        return buffer.hasRemaining();
    }

    int readByte() {
        return buffer.get() & 0xFF;
    }

    int readShort() {
        return buffer.getShort() & 0xFFFF;
    }

    long readInt() {
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    long readLong() {
        return buffer.getLong();
    }

    String readString() {
        byte[] text = new byte[readByte()];
        buffer.get(text);
        return new String(text, StandardCharsets.UTF_8);
    }
}
