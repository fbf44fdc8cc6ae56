/*
 * Handles the pinpad's reply to the second encrypt-buffer request started by
 * CardNumberEncryptCallback. On success it stores the first and second hex ciphertexts, joined in
 * that order, on the owning fragment. It then calls the fragment's transaction send or its advice
 * send, chosen by the flag held in the first callback. Any non-OK result, or any throwable in the
 * try block, falls through to the same log-and-decline path the first callback uses.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.util.Log;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.helpers.BcErrorDescriptionHelper;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer;

class PartEncryptCallback implements EntradaComandoEncryptBuffer.EncryptBufferCallback {

    final CardNumberEncryptCallback callback;
    final String firstEncryptedBlock;

    PartEncryptCallback(CardNumberEncryptCallback callback, String firstEncryptedBlock) {
        this.callback = callback;
        this.firstEncryptedBlock = firstEncryptedBlock;
    }

    @Override
    public void encryptBufferResult(SaidaComandoEncryptBuffer saidaComandoEncryptBuffer) {

        if (saidaComandoEncryptBuffer.obtemResultadoOperacao() == CodigosRetorno.OK) {
            try {
                String result = saidaComandoEncryptBuffer.obtemDadosCriptografados();

                // The stored value is both ciphertexts in hex joined together.
                callback.outerFragment.encryptedPartCardNumber = firstEncryptedBlock + result;

                // The advice flag from the first callback decides which host call runs, and
                // exactly one of them runs.
                if (!callback.advice) {
                    callback.outerFragment.sendTransactionToHost();
                } else {
                    callback.outerFragment.sendAdviceToHost();
                }

                // Skips the decline path once the data has been stored and a host call has been
                // made without throwing.
                return;

            } catch (Throwable ignore) { }
        }

        // Reached on a non-OK code, and also when the code was OK but storing the data or a host
        // call threw.
        Log.e("PinbankSunmiP2", saidaComandoEncryptBuffer.obtemResultadoOperacao().toString());
        callback.outerFragment.closeCommandAndShowResultDeclinedView(callback.outerFragment.getString(R.string.ralvelio_p2_sdk_message_error_encryption_card_problem), BcErrorDescriptionHelper.getErrorDescription(saidaComandoEncryptBuffer.obtemResultadoOperacao()));
    }
}
