/*
 * Turns a field 126 byte array into a list of customer channel records, using the little-endian
 * unsigned reads inherited from LayoutReader, one record after another until no bytes remain. Each
 * record takes 7 + n bytes: 4 for the merchant id, 2 for the channel id and 1 length byte followed
 * by n name bytes.
 */
package br.com.ralvelio.p2.internal.layouts.readers;

import android.content.Context;

import br.com.ralvelio.p2.internal.layouts.CustomerChannelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer channel records: merchant id (4), channel id (2), channel name (text).
 */
public class CustomerChannelLayoutReader extends LayoutReader {

    public CustomerChannelLayoutReader(Context context) {
        super(context);
    }

    public List<CustomerChannelLayout> readList(byte[] data) {
        List<CustomerChannelLayout> list = new ArrayList<>();
        // Resets the shared buffer to the start of this data; null data becomes an empty buffer
        // and yields an empty list.
        start(data);
        // hasMore only checks that at least one byte is left, so a truncated last record makes a
        // ByteBuffer get throw BufferUnderflowException instead of ending the loop.
        while (hasMore()) {
            CustomerChannelLayout layout = new CustomerChannelLayout();
            layout.setMerchantId(readInt());
            layout.setChannelId(readShort());
            layout.setChannelName(readString());
            list.add(layout);
        }
        return list;
    }
}
