package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.BinProductCategory;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.PinValidationType;
import br.com.ralvelio.p2.helpers.CardHelper;
import br.com.ralvelio.p2.helpers.HostErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.exceptions.CardValidationException;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.BinProductHelper;
import br.com.ralvelio.p2.internal.helpers.ConversionHelper;
import br.com.ralvelio.p2.internal.processors.SendAdviceProcessor;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.util.HexUtil;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.request.SendAdviceRequestData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaAID;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard.TipoCartaoLido;
import java.text.SimpleDateFormat;
import java.util.List;

// Fragment that drives the card processing screen of a sale: it handles the card
// read result, chooses the next step for chip, contactless or magnetic stripe
// cards, and sends the transaction advice to the host on a background thread.
public class TransactionCardProcessingFragment extends RalvelioFragment {

    private boolean isContactlessTransaction;

    private boolean isContactlessReadingError;

    private boolean isMagneticStripeAllowed;

    private boolean isMagneticStripeDisabled;

    private boolean isMagneticStripeRequestsPin;

    private boolean isContactlessWithoutPasswordAllowed;

    private byte[] aidContactlessFloorLimit;

    private long contactlessMaximumAmountWithoutPasswordGeneralParameters;

    private double amount;

    private short installments;

    private CardData cardData;

    private String cardNumber;

    String encryptedPartCardNumber;

    private boolean canAbortOperation = true;

    private String acquirerResponseCode;

    private PinValidationType pinValidationType;

    private SendTransactionResponseData cardTransactionResponseData = null;

    private SendCardTransactionRequestData cardTransactionRequestData = null;

    private SaidaComandoGetCard retGetCard;

    private SaidaComandoFinishChip retFinishChip;

    private String messageErrorAdditional;

    private final TransactionCardProcessingFragment.HandlerSendAdviceToHost handlerSendAdviceToHost =
            new TransactionCardProcessingFragment.HandlerSendAdviceToHost(this);

    int acquirerMasterKeyIndex;

    private RelativeLayout rlGetCard;

    private RelativeLayout rlProcessing;

    private RelativeLayout rlPassword;

    private RelativeLayout rlRemoveCard;

    private RelativeLayout rlPrinting;

    private TextView txtTitle;

    private TextView txtProcessingDetail;

    private LinearLayout llMenuBc;

    private ParametersSingleton parameters;

    private PaymentMethod paymentMethod;

    private Context context;

    private Fragment fragment;

    private void processGetCardSuccess(SaidaComandoGetCard ret) {
        try {
            rlProcessing.setVisibility(View.VISIBLE);
            rlGetCard.setVisibility(View.GONE);

            retGetCard = ret;
            cardData = new CardData(context, ret.obtemDadosCartao(), ret.obtemTipoCartaoLido());
            Log.i("ExamplePaySunmiP2", "Comando GetCard Ok: " + cardData);

            updateTransactionParametersFromProductParameters(cardData);
            if (!validateTransactionForProductParameters()) {
                // Cartao nao permitido de acordo com os parametros do produto.
                closeCommandAndShowResultDeclinedView(
                        getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                return;
            }

            // The PAN must be at least 10 characters of digits: its first 10 characters are parsed
            // as a number for the brand lookup. A shorter or non-numeric PAN throws an exception
            // that the CardValidationException catch below does not handle.
            if (CardHelper.isPrivateLabel(
                    new BinProductHelper(context).getBinBrand(Long.parseLong(cardData.getPan().substring(0, 10)))
            )) {
                Log.i("ExamplePaySunmiP2", "Cartao private label da ticket nao autorizado a transacionar no fluxo padrao.");
                closeCommandAndShowResultDeclinedView(
                        getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                return;
            }

            List<BinProductCategory> binProductCategories = getBinProductCategoriesPrivateLabel(cardData);

            prepareAcquirerMasterKeyIndex();

            // A null category list is treated as a card without withdrawal permission.
            if (paymentMethod == PaymentMethod.CARD_WITHDRAWAL &&
                    (binProductCategories == null || !binProductCategories.contains(BinProductCategory.CARD_WITHDRAW))) {
                // Cartao nao permitido para o saque.
                Log.i("ExamplePaySunmiP2", "Cartao nao autorizado a fazer transação de saque.");
                closeCommandAndShowResultDeclinedView(
                        getString(R.string.ralvelio_p2_sdk_internal_error_withdrawal_not_allowed), null);
                return;
            }

            if (ret.obtemTipoCartaoLido() == TipoCartaoLido.EMV_COM_CONTATO) {
                TabelaAID tabelaAid = null;
                try {
                    if (ret.obtemInformacaoTabelaAIDs() != null && ret.obtemInformacaoTabelaAIDs().size() > 0) {
                        // The registry index from the card is 1-based and the AID table list is
                        // 0-based, so index 3 selects element 2. Only the first AID and its first
                        // registry index are considered.
                        tabelaAid = getSdk().getAidTables(context).get(
                                ret.obtemInformacaoTabelaAIDs().get(0).obtemListaRegistrosAID().getListaIndiceRegistro().get(0) - 1
                        );
                        cardData.setAidAccreditId(tabelaAid.obtemIdentificadorRedeCredenciadora());
                        cardData.setAidTableIndex(tabelaAid.obtemIndiceRegistroTabela());
                        cardData.setAidApplicationId(tabelaAid.obtemApplicationIdentifier());

                        Log.i("TESTE", "AID: " + new String(tabelaAid.obtemApplicationIdentifier()));
                        if (isContactlessReadingError ||
                                (acquirerResponseCode != null && acquirerResponseCode.equalsIgnoreCase("A0"))) {
                            // Leitura por contato apos falha na leitura por aproximacao.
                            cardData.setCaptureType(CaptureType.EMV_CHIP_CONTACTLESS_READING_ERROR);
                        }
                        aidContactlessFloorLimit = tabelaAid.obtemContactlessFloorLimit();
                    }
                } catch (Throwable tr) {
                    // Any failure in the lookup is swallowed. If it happens before tabelaAid is
                    // assigned, tabelaAid stays null and the sale is declined as an invalid
                    // operation below.
                    tr.printStackTrace();
                }
                if (tabelaAid == null) {
                    // Falha ao processar o cartao: AID nao encontrado.
                    closeCommandAndShowResultDeclinedView(
                            fragment.getString(R.string.ralvelio_p2_sdk_message_error_invalid_operation), null);
                } else if (
                        (tabelaAid.obtemTipoAplicacaoCartao() == 2 && paymentMethod != PaymentMethod.DEBIT) ||
                                (tabelaAid.obtemTipoAplicacaoCartao() == 1 && paymentMethod == PaymentMethod.DEBIT)
                ) {
                    // Reached when application type 2 is read for any method other than DEBIT, or
                    // type 1 for DEBIT. Any other type value is accepted for every method.
                    closeCommandAndShowResultDeclinedView(
                            getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                } else {
                    Log.i("ExamplePaySunmiP2", "Cartao EMV.");
                    callBcGoOnChipProcessing();
                }
                return;
            } else if (ret.obtemTipoCartaoLido() == TipoCartaoLido.EMV_SEM_CONTATO) {
                // Set before the AID lookup, so it stays true even when this branch declines the
                // card.
                isContactlessTransaction = true;
                TabelaAID tabelaAid = null;
                try {
                    if (ret.obtemInformacaoTabelaAIDs() != null && ret.obtemInformacaoTabelaAIDs().size() > 0) {
                        tabelaAid = getSdk().getAidTables(context).get(
                                ret.obtemInformacaoTabelaAIDs().get(0).obtemListaRegistrosAID().getListaIndiceRegistro().get(0) - 1
                        );
                        cardData.setAidAccreditId(tabelaAid.obtemIdentificadorRedeCredenciadora());
                        cardData.setAidTableIndex(tabelaAid.obtemIndiceRegistroTabela());
                        cardData.setAidApplicationId(tabelaAid.obtemApplicationIdentifier());
                        aidContactlessFloorLimit = tabelaAid.obtemContactlessFloorLimit();
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                if (tabelaAid == null) {
                    // Falha ao processar o cartao: AID nao encontrado.
                    closeCommandAndShowResultDeclinedView(
                            fragment.getString(R.string.ralvelio_p2_sdk_message_error_invalid_operation), null);
                } else if (
                        (tabelaAid.obtemTipoAplicacaoCartao() == 2 && paymentMethod != PaymentMethod.DEBIT) ||
                                (tabelaAid.obtemTipoAplicacaoCartao() == 1 && paymentMethod == PaymentMethod.DEBIT)
                ) {
                    closeCommandAndShowResultDeclinedView(
                            getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                } else {
                    Log.i("ExamplePaySunmiP2", "Cartao EMV Contactless.");
                    callBcGoOnChipProcessing();
                }
                return;
            } else {
                if (ret.obtemTipoCartaoLido() == TipoCartaoLido.TARJA_SEM_CONTATO) {
                    isContactlessTransaction = true;
                    // Amount is converted to hundredths and truncated toward zero, so 25.50
                    // becomes 2550 and is compared with the general-parameter limit in the same
                    // unit. A contactless stripe card over the limit, or without permission, falls
                    // through to PIN capture.
                    if (isContactlessWithoutPasswordAllowed && (long) (this.amount * 100) <= contactlessMaximumAmountWithoutPasswordGeneralParameters) {
                        // Tarja por aproximacao dentro do limite sem senha.
                        Log.i("ExamplePaySunmiP2", "Cartao Tarja sem senha.");
                        pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                        checkLastTransactionToContinue(false);
                        return;
                    }
                } else {
                    if (ret.obtemTipoCartaoLido() != TipoCartaoLido.MAGNETICO) {
                        Log.e("ExamplePaySunmiP2", "Tipo de cartao lido nao tratado: " + ret.obtemTipoCartaoLido());
                        // Falha ao processar o cartao: tipo nao tratado.
                        closeCommandAndShowResultDeclinedView(
                                fragment.getString(R.string.ralvelio_p2_sdk_message_error_invalid_operation), null);
                        return;
                    }

                    // Withdrawal skips this check, so it may continue on the magnetic stripe even
                    // when stripe reading is not allowed.
                    if (!isMagneticStripeAllowed && paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
                        // Falha ao processar o cartao: leitura via tarja magnetica nao permitida.
                        closeCommandAndShowResultDeclinedView(
                                fragment.getString(R.string.ralvelio_p2_sdk_message_error_magstripe_not_allowed), null);
                        return;
                    }
                    if (cardData.isEmvCard()) {
                        // Cartao com chip lido pela tarja: solicita a insercao do chip.
                        isMagneticStripeDisabled = true;
                        callBcGetCardDelayedProcessing(
                                getString(R.string.ralvelio_p2_sdk_message_get_card_chip),
                                R.drawable.ralvelio_p2_sdk_insert_card,
                                0L
                        );
                        return;
                    }
                    // PIN is skipped only when the card does not ask for it and the parameters do
                    // not require it for the stripe. Otherwise the flow falls to PIN capture.
                    if (!cardData.isNeedPassword() && !isMagneticStripeRequestsPin) {
                        Log.i("ExamplePaySunmiP2", "Cartao Tarja sem senha.");
                        pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                        checkLastTransactionToContinue(false);
                        return;
                    }
                }

                Log.i("ExamplePaySunmiP2", "Cartao Tarja com senha.");
                callBcGetPinProcessing();
                return;
            }
        } catch (CardValidationException e) {
            closeCommandAndShowResultDeclinedView(e.getMessage(), null);
        }
    }

    final void sendAdviceToHost() {
        // From this point the operation can no longer be aborted. All other panes are hidden so
        // that only the processing view shows while the advice is sent.
        canAbortOperation = false;
        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));
        txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_advice).toUpperCase());

        // The host call runs off the UI thread. Its outcome is reported back only through the
        // handler posted in finally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When advice is disabled, or the sale is a withdrawal, nothing is sent, but
                    // the handler is still notified.
                    if (parameters.getGeneralParameters(context).isTransactionAdviceAllowed() &&
                            paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
                        SendAdviceRequestData requestData = new SendAdviceRequestData();
                        requestData.setAmount(ConversionHelper.currencyAmountToLong(amount));
                        requestData.setInstallmentsNumber(installments);
                        requestData.setCaptureType(cardData.getCaptureType());
                        // The NSU and timestamp come from the request, and the Ralvelio NSU from
                        // the response. All three are left unset when there is no response.
                        if (cardTransactionResponseData != null) {
                            requestData.setNsuTransaction(cardTransactionRequestData.getNsuTransaction());
                            requestData.setTransactionTimestamp(cardTransactionRequestData.getTransactionTimestamp());
                            requestData.setNsuRalvelio(cardTransactionResponseData.getNsuRalvelio());
                        }
                        requestData.setPaymentMethod(paymentMethod);
                        // retFinishChip must already be set when this runs. A null value ends in
                        // the generic internal-error message through the Throwable catch.
                        if (retFinishChip.obtemDadosEMV() != null) {
                            requestData.setEmvTags(HexUtil.byteArrayToHex(retFinishChip.obtemDadosEMV()));
                        }
                        // Expiration is sent as two-digit year followed by two-digit month.
                        requestData.setCardExpirationDate(
                                new SimpleDateFormat("yyMM").format(cardData.getCardExpirationDate())
                        );
                        requestData.setEncryptedPartCardNumber(encryptedPartCardNumber);
                        requestData.setMaskedCardNumber(cardNumber);
                        requestData.setLast4DigitsCard(cardData.getLast4Pan());
                        requestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);

                        SendAdviceProcessor sendAdviceProcessor = new SendAdviceProcessor(context,
                                getSdk().getSerialNumber(context),
                                getSdk().getAppVersion(context),
                                getSdk().getTerminalLogicalKeysIndexes(context),
                                requestData);
                        sendAdviceProcessor.execute();
                    }
                } catch (ValidationException e) {
                    e.printStackTrace();
                    // With a message, the text is the message, the additional-code label and the
                    // error code. Without one, the error code is formatted into its own resource
                    // string.
                    messageErrorAdditional = e.getMessage() != null ?
                            e.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) +
                                    e.getErrorCode() : getString(R.string.ralvelio_p2_sdk_message_error_error_code, e.getErrorCode());
                } catch (SocketConnectionException e) {
                    e.printStackTrace();
                    // A socket failure without a message is described from the host error code
                    // instead.
                    messageErrorAdditional =
                            e.getMessage() != null ? e.getMessage() + " " +
                                    getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) +
                                    e.getErrorCode() :
                                    HostErrorDescriptionHelper
                                            .hostErrorCodeToString(context, e.getErrorCode());
                } catch (Throwable e) {
                    e.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    // Runs on every outcome, including when nothing was sent, so the UI always
                    // gets exactly one completion message. messageErrorAdditional stays as it was
                    // when no exception occurred.
                    handlerSendAdviceToHost.sendMessage(handlerSendAdviceToHost.obtainMessage());
                }
            }
        }).start();
    }
}
