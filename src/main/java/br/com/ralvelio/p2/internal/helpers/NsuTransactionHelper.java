/*
 * Hands out the next transaction sequence number, keeping the current value in a row with id 1
 * that is read and written through NsuTransactionDbHelper.
 */
package br.com.ralvelio.p2.internal.helpers;

import android.content.Context;

import br.com.ralvelio.p2.internal.dataaccess.entities.NsuTransactionEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.NsuTransactionDbHelper;

public class NsuTransactionHelper {
    private NsuTransactionDbHelper dbHelper;

    public NsuTransactionHelper(Context context) {
        this.dbHelper = new NsuTransactionDbHelper(context);
    }

    /**
     * With no stored row, it inserts id 1 with number 1 and returns 1. Otherwise it adds one and
     * writes the result back, wrapping 99999 to 1, so values stay in 1 to 99999. A failed insert
     * or update is only printed, and the number is still returned.
     */
    public int getNextNsuTransaction() {

        NsuTransactionEntity nsu = dbHelper.selectCurrentNsuTransaction();
        if (nsu == null) {
            nsu = new NsuTransactionEntity();
            nsu.setId(1);
            nsu.setNsuTransaction(1);
            try {
                dbHelper.insert(nsu);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return nsu.getNsuTransaction();
        } else {
            int next = nsu.getNsuTransaction() + 1;
            if (next> 99999) {
                next = 1;
            }
            nsu.setNsuTransaction(next);

            try {
                dbHelper.update(nsu);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return next;
        }


    }
}
