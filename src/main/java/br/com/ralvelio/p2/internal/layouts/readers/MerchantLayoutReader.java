/*
 * Turns a byte array into a list of merchant records. It starts the inherited reader on the data
 * and reads one record per loop pass until hasMore reports nothing left. The order of the read
 * calls is the record layout, so reordering them changes how the bytes are split into fields.
 */
package br.com.ralvelio.p2.internal.layouts.readers;

import android.content.Context;

import br.com.ralvelio.p2.internal.layouts.MerchantLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Merchant records: terminal id (4), merchant id (4), merchant name (text), channel id (2),
 * channel name (text), password requested (1, 0 or 1), password length (1).
 */
public class MerchantLayoutReader extends LayoutReader {

    public MerchantLayoutReader(Context context) {
        super(context);
    }

    public List<MerchantLayout> readList(byte[] data) {
        List<MerchantLayout> list = new ArrayList<>();
        start(data);
        while (hasMore()) {
            MerchantLayout layout = new MerchantLayout();
            layout.setIdTerminal((int) readInt());
            layout.setMerchantId(readInt());
            layout.setMerchantName(readString());
            layout.setChannelId(readShort());
            layout.setChannelName(readString());
            // Only a byte equal to 1 sets the flag; 0 and any other value read as false.
            layout.setRequestPassword(readByte() == 1);
            layout.setPasswordLength(readByte());
            list.add(layout);
        }
        return list;
    }
}
