package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.BcErrorDescriptionHelper;
import br.com.ralvelio.p2.helpers.EmvHelper;
import br.com.ralvelio.p2.helpers.GetCardTextHelper;
import br.com.ralvelio.p2.internal.helpers.ConversionHelper;
import br.com.ralvelio.p2.internal.helpers.EmvTagsHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.util.HexUtil;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionCardProcessingFragment extends RalvelioFragment {

    private boolean bcCallStarted;

    private CardData cardData;
    private Brand brand;
    private Context context;

    private PaymentMethod paymentMethod;
    private double amount;
    private boolean isContactlessAllowed;
    private boolean isMagneticFallbackAllowed;
    private boolean manualTransaction;
    private Fragment fragment;

    private boolean isContactlessTransaction;
    private boolean isContactlessReadingError;
    private boolean isGetCardSecondAttempt;

    private boolean operationCancelled;

    private boolean expiredTablesLoaded;
    private boolean undoSent;

    private SendTransactionResponseData cardTransactionResponseData = null;
    private String issuerEmvResponseData;
    private String acquirerResponseCode;
    private String messageErrorAdditional;
    private EntradaComandoOpen openCommand;

    private boolean isMagneticStripeDisabled;

    AcessoFuncoesPinpad device;

    private boolean successFinishChip;

    private SaidaComandoFinishChip retFinishChip;

    private Button btnManualTransaction;
    private ImageView imageViewCardReadingAction;
    private LinearLayout llMenuBc;
    private RelativeLayout rlGetCard;
    private RelativeLayout rlPassword;
    private RelativeLayout rlPrinting;
    private RelativeLayout rlProcessing;
    private RelativeLayout rlRemoveCard;
    private TextView txtGetCardText;
    private TextView txtProcessingDetail;
    private TextView txtTitle;

    private void callBcFinishChipProcessing(
            EntradaComandoFinishChip.ResultadoComunicacaoAdquirente resultadoComunicacaoAdquirente) {
        try {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            final String resultValue;

            // The order matters. An undo already sent always forces "Z3", even if a host response
            // exists. Next, a host response means "00". Only after that are the issuer or acquirer
            // codes consulted, and "05" is used when no acquirer code was received.
            if (undoSent) {
                resultValue = "Z3";
            } else if (cardTransactionResponseData != null) {
                resultValue = "00";
            } else {
                if (brand == Brand.AMEX) {
                    String amexEmvResultData;
                    try {
                        amexEmvResultData = EmvHelper
                                .getIssuerAuthenticationData(issuerEmvResponseData);
                    } catch (Throwable ex) {
                        amexEmvResultData = null;
                    }
                    // AMEX only: when the issuer authentication data is exactly 20 hex characters,
                    // its last 4 hex characters are read as two ASCII characters and used as the
                    // response code. For example, a value ending in "3030" gives "00", and one
                    // ending in "3035" gives "05". Any other length, or a parse failure, falls
                    // back to the acquirer code.
                    if (amexEmvResultData != null && amexEmvResultData.length() == 20) {
                        amexEmvResultData = amexEmvResultData.substring(amexEmvResultData.length() - 4);
                        amexEmvResultData = HexUtil.hexToAscii(amexEmvResultData);
                        resultValue = amexEmvResultData;
                    } else {
                        resultValue = acquirerResponseCode != null ? acquirerResponseCode : "05";
                    }
                } else {
                    resultValue = acquirerResponseCode != null ? acquirerResponseCode : "05";
                }
            }

            EntradaComandoFinishChip.ResultadoComunicacaoAdquirente result = EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_APROVADA;
            // Anything but "00" (case-insensitive) is sent as a decline, so "Z3" and any
            // AMEX-derived code other than "00" also tell the card the transaction was denied.
            if (!resultValue.equalsIgnoreCase("00")) {
                result = EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_NEGADA;
            }

            EntradaComandoFinishChip ecfc = new EntradaComandoFinishChip(result, resultValue);

            if (issuerEmvResponseData != null) {
                ecfc.informaDadosEMVRecebidos(issuerEmvResponseData.getBytes());
            }

            // The second-generate tag list depends on the AID accreditation id and table index
            // from the card read, so cardData must already be filled by a successful GetCard.
            byte[] bytesTags = EmvTagsHelper.getSecondGenerateRequiredTags(
                    context,
                    cardData.getAidAccreditId(),
                    cardData.getAidTableIndex()).getBytes();

            ecfc.informaListaTagsEMV(bytesTags);

            // The outcome arrives asynchronously. Nothing after this call may depend on
            // retFinishChip or successFinishChip.
            device.finishChip(ecfc, new EntradaComandoFinishChip.FinishChipCallback() {
                @Override
                public void comandoFinishChipEncerrado(SaidaComandoFinishChip saidaComandoFinishChip) {
                    retFinishChip = saidaComandoFinishChip;
                    successFinishChip = retFinishChip.transacaoAprovada();

                    if (undoSent) {
                        TransactionCardProcessingFragment.this.messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_processing_transaction);
                        // Contact cards first go through the remove-card step. Contactless reads
                        // have no card to remove, so they go straight to the declined view.
                        if (cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP &&
                                cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
                            callBcRemoveCardProcessing(false);
                        } else {
                            closeCommandAndShowResultDeclinedView(messageErrorAdditional, null);
                        }
                    } else {
                        // Approval needs all three: the pinpad result is OK, the card approved,
                        // and the host responded. If the host approved but the card or pinpad did
                        // not, the host approval is undone with the card's EMV data as hex.
                        // Without a host response, the error screen is shown instead.
                        if (!(retFinishChip.obtemResultadoOperacao() == CodigosRetorno.OK &&
                                successFinishChip && cardTransactionResponseData != null)) {
                            if (cardTransactionResponseData != null) {
                                String emvData = null;

                                if (retFinishChip.obtemDadosEMV() != null) {
                                    emvData = HexUtil.byteArrayToHex(retFinishChip.obtemDadosEMV());
                                }

                                sendUndoToHost(emvData);
                            } else {
                                // Keeps an error message set earlier and only falls back to the
                                // pinpad result description when none exists.
                                if (TransactionCardProcessingFragment.this.messageErrorAdditional == null) {
                                    TransactionCardProcessingFragment.this.messageErrorAdditional = BcErrorDescriptionHelper.getErrorDescription(retFinishChip.obtemResultadoOperacao());

                                }

                                if (cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP &&
                                        cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
                                    callBcRemoveCardProcessing(false);
                                } else {
                                    closeCommandAndShowResultDeclinedView(messageErrorAdditional, null);
                                }
                            }
                        } else {
                            sendConfirmationToHost();
                        }
                    }
                }
            });
        } catch (Throwable ex) {
            // Exceptions raised while building or dispatching the FinishChip command end in the
            // general error view. Those raised later in the callback are not caught here.
            ex.printStackTrace();
            this.closeCommandAndShowResultDeclinedView(
                    getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * Call card reading process with delay.
     *
     * @param message          GetCard message to show to operator.
     * @param imageResourceId  GetCard Image to show to operator.
     * @param waitTimeInMillis Waiting time
     */
    private void callBcGetCardDelayedProcessing(final String message, final int imageResourceId, final long waitTimeInMillis) {
        // The pinpad is closed and reopened before reading again. The next GetCard starts only if
        // the reopen returns OK; any other result declines.
        EntradaComandoClose ecc = new EntradaComandoClose() {
            @Override
            public void comandoCloseEncerrado() {
                openCommand = new EntradaComandoOpen(new CallbackInterfacePinpad());
                device.open(openCommand, new EntradaComandoOpen.OpenCallback() {
                    @Override
                    public void comandoOpenEncerrado(CodigosRetorno resultadoOperacao) {
                        if (resultadoOperacao == CodigosRetorno.OK) {
                            // This makes callBcGetCardProcessing skip its own layout reset, so the
                            // message and image set below stay on screen during the retry.
                            isGetCardSecondAttempt = true;
                            final TransactionCardProcessingFragment fragment = TransactionCardProcessingFragment.this;
                            fragment.rlProcessing.setVisibility(View.GONE);
                            fragment.rlPassword.setVisibility(View.GONE);
                            fragment.rlRemoveCard.setVisibility(View.GONE);
                            fragment.rlGetCard.setVisibility(View.VISIBLE);
                            fragment.llMenuBc.setVisibility(View.GONE);
                            fragment.rlPrinting.setVisibility(View.GONE);
                            fragment.txtGetCardText.setText(message);
                            fragment.txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_card));
                            fragment.imageViewCardReadingAction.setImageResource(imageResourceId);
                            fragment.btnManualTransaction.setVisibility(View.GONE);

                            // Waits waitTimeInMillis before asking for the card again; the
                            // external-device case passes 5000.
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callBcGetCardProcessing();
                                }
                            }, waitTimeInMillis);
                        } else {
                            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                        }
                    }
                });
            }
        };
        device.close(ecc);
    }

    /**
     * Starts card reading on the pinpad and handles its outcome.
     */
    private void callBcGetCardProcessing() {
        this.txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing));
        // On a repeated attempt the screen set by callBcGetCardDelayedProcessing is kept as is.
        if (!isGetCardSecondAttempt) {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            // With the magnetic stripe disabled, the image and prompt text are left unchanged.
            if (!isMagneticStripeDisabled) {
                if (isContactlessAllowed || isContactlessTransaction) {
                    imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_insert_swipe_contactless_card);
                } else {
                    imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_insert_swipe_card);
                }
                // A previous contactless failure takes priority over the normal prompt. The flag
                // is never cleared in this method, so it stays in effect for the following
                // attempts too.
                if (isContactlessReadingError) {
                    this.txtGetCardText.setText(getString(R.string.ralvelio_p2_sdk_message_contactless_reading_error));
                } else if (isContactlessAllowed) {
                    this.txtGetCardText.setText(GetCardTextHelper.buildGetCardContactlessText(context));
                } else {
                    this.txtGetCardText.setText(GetCardTextHelper.buildGetCardText(context));
                }
            }
        }

        try {
            // Set before dispatching GetCard and cleared only in its callback, so it stays true
            // while the pinpad is waiting for a card.
            this.bcCallStarted = true;

            // Reading type 1 is the default, and 2 is used for DEBIT. Exactly one entry is passed
            // as the application type list.
            int tipoLeitura = 1;
            List<Integer> flowTypes = new ArrayList<>();
            if (this.paymentMethod == PaymentMethod.DEBIT) {
                tipoLeitura = 2;
            }

            EntradaComandoGetCard.Builder builder = new EntradaComandoGetCard.Builder(new Date());

            builder.informaIndiceAdquirente(getSdk().getSession(context).getAcquirerId());
            builder.informaValorTotal(ConversionHelper.currencyAmountToLong(amount));
            builder.informaTimestamp(getSdk().getTablesVersion(context));

            // Contactless is offered only when it is allowed or already in use and the magnetic
            // stripe is not disabled. Disabling the stripe therefore also disables contactless.
            if (!(!(isContactlessAllowed || isContactlessTransaction) || isMagneticStripeDisabled)) {
                builder.informaPermiteCtls(true);
            } else {
                builder.informaPermiteCtls(false);
            }

            flowTypes.add(tipoLeitura);
            builder.informaTipoAplicacao(flowTypes);

            Log.i("TablesDate - Get Card", getSdk().getTablesVersion(context));

            device.getCard(builder.build(), new EntradaComandoGetCard.GetCardCallback() {
                @Override
                public void comandoGetCardEncerrado(SaidaComandoGetCard retGetCard) {
                    // Cleared as soon as the pinpad answers, whatever the result.
                    bcCallStarted = false;

                    try {
                        if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.OK) {
                            processGetCardSuccess(retGetCard);

                        } else if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.TABELAS_EXPIRADAS) {
                            // If tables expired flag is here true, shows card declined view
                            if (expiredTablesLoaded) {
                                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                        .getErrorDescription(retGetCard.obtemResultadoOperacao()), null);
                            } else {
                                final TransactionCardProcessingFragment fragment = TransactionCardProcessingFragment.this;
                                fragment.rlProcessing.setVisibility(View.VISIBLE);
                                fragment.rlPassword.setVisibility(View.GONE);
                                fragment.rlRemoveCard.setVisibility(View.GONE);
                                fragment.rlGetCard.setVisibility(View.GONE);
                                fragment.llMenuBc.setVisibility(View.GONE);
                                fragment.rlPrinting.setVisibility(View.GONE);
                                fragment.txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_loading_tables));

                                try {
                                    Log.i("TablesDate - Table Load", RalvelioSdk.getInstance().getTablesVersion(context));

                                    EntradaComandoTableLoad tableLoad = new EntradaComandoTableLoad(RalvelioSdk.getInstance().
                                            getAcquirerIdIndex(context), RalvelioSdk.getInstance().getTablesVersion(context),
                                            RalvelioSdk.getInstance().getAidTables(context), RalvelioSdk.getInstance().getCapkTables(context), null);

                                    device.tableLoad(tableLoad,
                                            new EntradaComandoTableLoad.TableLoadCallback() {
                                                @Override
                                                public void comandoTableLoadEncerrado(CodigosRetorno resultadoOperacao) {
                                                    // Set before the result is checked, so a failed load
                                                    // also counts as the single reload attempt.
                                                    expiredTablesLoaded = true;
                                                    if (resultadoOperacao == CodigosRetorno.OK) {
                                                        callBcGetCardProcessing();
                                                    } else {
                                                        closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                                                .getErrorDescription(resultadoOperacao), null);
                                                    }
                                                }
                                            });
                                } catch (Throwable tableLoadError) {
                                    tableLoadError.printStackTrace();
                                    closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                            .getErrorDescription(CodigosRetorno.ERRO_GRAVACAO_TABELAS), null);
                                }
                            }
                        } else if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.CARTAO_MUDO
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.CARTAO_SEM_APLICACAO
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.ERRO_COMUNICACAO_CARTAO) {
                            Log.e("PinbankSunmiP2", "Erro no comando GetCard: " + retGetCard.obtemResultadoOperacao());

                            // Fallback magnetic stripe
                            if (isMagneticFallbackAllowed && paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
                                callBcCheckEventFallback();
                            } else {
                                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                        .getErrorDescription(retGetCard.obtemResultadoOperacao()), null);
                            }
                        } else if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_SEM_APLICACAO
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_COM_PROBLEMAS
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.ERRO_COMUNICACAO_CTLSS
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_APLICACAO_NAO_SUPORTADA
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_MUDA_INTERFACE) {

                            Log.e("PinbankSunmiP2", "Erro no comando GetCard: " + retGetCard.obtemResultadoOperacao());
                            // Contactless is switched off before retrying, so the retry asks for
                            // contact or stripe only. A further contactless error code cannot
                            // cause another retry through this branch.
                            isContactlessAllowed = false;
                            isContactlessTransaction = false;
                            isContactlessReadingError = true;
                            callBcGetCardProcessing();

                        } else if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_DISPOSITIVO_EXTERNO) {
                            Log.e("PinbankSunmiP2", "Requer autenticacao em dispositivo externo: " + retGetCard.obtemResultadoOperacao());
                            callBcGetCardDelayedProcessing(getString(R.string.ralvelio_p2_sdk_message_get_card_external_device),
                                    R.drawable.ralvelio_p2_sdk_insert_contactless, 5000);

                        } else if (operationCancelled && retGetCard.obtemResultadoOperacao() == CodigosRetorno.ERRO_INTERNO) {
                            Log.e("PinbankSunmiP2", "Erro no comando GetCard: " + retGetCard.obtemResultadoOperacao());
                            operationCancelled = false;
                            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                    .getErrorDescription(CodigosRetorno.OPERACAO_ABORTADA), null);
                        } else if (!manualTransaction) {
                            Log.e("PinbankSunmiP2", "Erro no comando GetCard: " + retGetCard.obtemResultadoOperacao());
                            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(retGetCard.obtemResultadoOperacao()), null);
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        closeCommandAndShowResultDeclinedView(
                                getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                    }
                }
            });

            Log.i("PinbankSunmiP2", "Get Card iniciado.");

        } catch (Throwable ex) {
            ex.printStackTrace();
            closeCommandAndShowResultDeclinedView(
                    getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }
}
