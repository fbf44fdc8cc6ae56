/*
 * Updates the status of the stored last transaction only when its terminal NSU and terminal
 * timestamp both match the given values. When no record exists or it belongs to another
 * transaction, nothing is written. Only the single last record is examined, so older transactions
 * are never updated.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.internal.dataaccess.entities.LastTransactionEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.LastTransactionDbHelper;

/**
 * Atualiza o status da última transação gravada quando ela é a transação informada.
 */
class LastTransactionUpdater {

	static void updateStatus(Context context, int nsuTerminal, long terminalTimestamp, TransactionStatusInquiryResponse status) {
		LastTransactionDbHelper dbHelper = new LastTransactionDbHelper(context);
		LastTransactionEntity lastTransaction = dbHelper.selectLastTransaction();
		if (lastTransaction != null && lastTransaction.getNsuTerminal() == nsuTerminal
				&& lastTransaction.getTerminalTimestamp() == terminalTimestamp) {
			lastTransaction.setStatus(status);
			dbHelper.update(lastTransaction);
		}
	}
}
