/*
 * Handles the pinpad's reply to the first encrypt-buffer request for the card number. On success
 * it XORs the returned hex ciphertext with cardPart using XorUtil.xorHex. It then sends the
 * characters of that hex string for a second MK/WK 3DES encryption, using the fragment's acquirer
 * master key index and this key's working key. The reply to that call goes to PartEncryptCallback,
 * which is handed the first ciphertext. A non-OK result, or any throwable along the way, ends in
 * the logged failure at the bottom, which closes the command and shows the declined view.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.util.Log;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.helpers.BcErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.models.EncryptionKey;
import br.com.ralvelio.p2.util.XorUtil;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer;

class CardNumberEncryptCallback implements EntradaComandoEncryptBuffer.EncryptBufferCallback {

    /**
     * The fragment that owns the pinpad device and the key index, and that receives the final
     * outcome.
     */
    final TransactionCardProcessingFragment outerFragment;
    final String cardPart;
    final EncryptionKey key;
    /**
     * Read by PartEncryptCallback to pick between sending an advice and sending a transaction to
     * the host.
     */
    final boolean advice;

    CardNumberEncryptCallback(TransactionCardProcessingFragment fragment, String cardPart, EncryptionKey key, boolean advice) {
        this.outerFragment = fragment;
        this.cardPart = cardPart;
        this.key = key;
        this.advice = advice;
    }

    @Override
    public void encryptBufferResult(SaidaComandoEncryptBuffer saidaComandoEncryptBuffer) {

        if (saidaComandoEncryptBuffer.obtemResultadoOperacao() == CodigosRetorno.OK) {
            try {
                String result = saidaComandoEncryptBuffer.obtemDadosCriptografados();

                // The result is XORed against cardPart as hex text; the string's characters, not
                // decoded bytes, become the next input.
                String xored = XorUtil.xorHex(result, cardPart);

                final EntradaComandoEncryptBuffer.Builder builder = new EntradaComandoEncryptBuffer.Builder(xored.getBytes(), ModoCriptografia.MK_WK_3DES, outerFragment.acquirerMasterKeyIndex);
                builder.informaWorkingKey(key.getKey().getBytes());
                // The first ciphertext is passed along so that PartEncryptCallback can join it in
                // front of the second one.
                outerFragment.device.encryptBuffer(builder.build(), new PartEncryptCallback(this, result));
                // Returning here skips the failure path below; only the OK path with no exception
                // reaches this line.
                return;

            } catch (Throwable ignore) { }
        }

        // Reached on a non-OK code, and also when the code was OK but a step inside the try threw.
        Log.e("PinbankSunmiP2", saidaComandoEncryptBuffer.obtemResultadoOperacao().toString());
        outerFragment.closeCommandAndShowResultDeclinedView(outerFragment.getString(R.string.ralvelio_p2_sdk_message_error_encryption_card_problem), BcErrorDescriptionHelper.getErrorDescription(saidaComandoEncryptBuffer.obtemResultadoOperacao()));
    }
}
