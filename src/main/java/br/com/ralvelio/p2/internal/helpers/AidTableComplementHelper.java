/*
 * Thin lookup that builds a new AidTableComplementDbHelper on each call and returns the complement
 * row for an AID table index, or null.
 */
package br.com.ralvelio.p2.internal.helpers;

import android.content.Context;

import br.com.ralvelio.p2.internal.dataaccess.entities.AidTableComplementEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.AidTableComplementDbHelper;

public class AidTableComplementHelper {

    /**
     * Kept so that each call can build its own database helper.
     */
    private Context context;

    public AidTableComplementHelper(Context context) {
        this.context = context;
    }

    /**
     * Complemento do registro da tabela de AID, ou null.
     */
    public AidTableComplementEntity getAidTableComplement(int tableIndex) {
        return new AidTableComplementDbHelper(context).selectByTableIndex(tableIndex);
    }
}
