package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PinValidationType;
import br.com.ralvelio.p2.helpers.BcErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.AidTableComplementEntity;
import br.com.ralvelio.p2.internal.helpers.AidTableComplementHelper;
import br.com.ralvelio.p2.internal.helpers.ConversionHelper;
import br.com.ralvelio.p2.internal.helpers.EmvTagsHelper;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.util.HexUtil;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.CardData;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGoOnChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoRemoveCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;
import java.nio.charset.StandardCharsets;

/**
 * Drives the pinpad commands of a card sale: GoOnChip first, GetPin when a contactless card still
 * needs a password, and RemoveCard at the end. Each step switches the visible layout before
 * calling the pinpad.
 */
public class TransactionCardProcessingFragment extends RalvelioFragment {

    private boolean needInitiateKeyboardListener;
    private boolean bcCallStarted;

    AcessoFuncoesPinpad device;

    private Context context;
    int acquirerMasterKeyIndex;
    private String ksn;
    private CardData cardData;
    private boolean cardChipBlocked;

    private String pinCriptografado;
    private SaidaComandoGoOnChip retGoOnChip;
    private SaidaComandoGetPin retGetPin;
    private Fragment fragment;
    private PinValidationType pinValidationType;
    private boolean passwordCaptured;
    private boolean isContactlessWithoutPasswordAllowed;
    private long contactlessMaximumAmountWithoutPassword;
    private long contactlessMaximumAmountWithoutPasswordGeneralParameters;
    private byte[] aidContactlessFloorLimit;
    private boolean isContactlessTransaction;
    private double amount;
    private LinearLayout llMenuBc;
    private RelativeLayout rlProcessing;
    private RelativeLayout rlPassword;
    private RelativeLayout rlRemoveCard;
    private RelativeLayout rlGetCard;
    private RelativeLayout rlPrinting;
    private String messageErrorAdditional;

    /**
     * Asks for the PIN with DUKPT 3DES using the acquirer master key index and the card PAN. On OK
     * it keeps the KSN and the encrypted PIN as hex and continues the sale. Any other result or
     * exception shows the declined view.
     */
    private void callBcGetPinProcessing() {
        try {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            // Stays true until the pinpad callback runs.
            this.bcCallStarted = true;

            EntradaComandoGetPin entradaComandoGetPin = new EntradaComandoGetPin(
                    ModoCriptografia.DUKPT_3DES,
                    acquirerMasterKeyIndex,
                    "00000000000000000000000000000000".getBytes(),
                    cardData.getPan(),
                    ""
            );

            // ATIVA O LISTENER PARA FAZER O HANDLING DOS NOTIFICATION BYTES QUE FOREM RECEBIDOS
            this.needInitiateKeyboardListener = true;

            // CHAMA O GETPIN
            device.getPin(entradaComandoGetPin, new EntradaComandoGetPin.GetPinCallback() {

                @Override
                public void comandoGetPinEncerrado(SaidaComandoGetPin pRetorno) {
                    // Cleared before the result is checked, so both success and failure leave no
                    // pinpad command marked as running.
                    bcCallStarted = false;

                    try {
                        if (pRetorno.obtemResultadoOperacao() == CodigosRetorno.OK) {
                            retGetPin = pRetorno;

                            // When the pinpad returns no KSN, the value held from before is kept.
                            if (pRetorno.obtemKSN() != null) {
                                ksn = HexUtil.byteArrayToHex(pRetorno.obtemKSN());
                            }
                            pinCriptografado = HexUtil.byteArrayToHex(pRetorno.obtemPinCriptografado());

                            Log.i("PinbankSunmiP2", "Comando GetPin Ok.");

                            // A PIN taken by GetPin is always validated online, and the sale
                            // continues without advice.
                            pinValidationType = PinValidationType.ONLINE_VALIDATION;
                            checkLastTransactionToContinue(false);
                        } else {
                            Log.e("PinbankSunmiP2", "Erro no comando GetPin: " + pRetorno.obtemResultadoOperacao());
                            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(pRetorno.obtemResultadoOperacao()), null);
                        }
                    } catch (Throwable e) {
                        // Any failure while handling the result, including in the next step, ends
                        // in the general error decline.
                        e.printStackTrace();
                        closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * Runs GoOnChip with the amount, the EMV tag lists and forced online processing. It then
     * decides the PIN validation type and whether GetPin is still needed before sending the sale
     * to the host.
     */
    private void callBcGoOnChipProcessing() {
        try {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            this.bcCallStarted = true;

            try {
                EntradaComandoGoOnChip.Builder entradaComandoGoOnChipBuilder = new EntradaComandoGoOnChip.Builder(getSdk().getSession(context).getAcquirerId(), ModoCriptografia.DUKPT_3DES, acquirerMasterKeyIndex);

                // The same fixed tag suffix is appended after the tags from the AID table, in both
                // the required and the optional list.
                byte[] tags = (
                    EmvTagsHelper.getFirstGenerateRequiredTags(context, cardData.getAidAccreditId(), cardData.getAidTableIndex())
                    + "9F6E9F7C"
                ).getBytes();

                byte[] dadosEmv = (
                    EmvTagsHelper.getFirstGenerateOptionalTags(context, cardData.getAidAccreditId(), cardData.getAidTableIndex())
                    + "9F6E9F7C"
                ).getBytes();

                entradaComandoGoOnChipBuilder.informaValorTotal(ConversionHelper.currencyAmountToLong(this.amount));
                entradaComandoGoOnChipBuilder.informaListaTagsEMV(tags);
                entradaComandoGoOnChipBuilder.informaDadosEMV(dadosEmv);
                entradaComandoGoOnChipBuilder.informaMensagemPin("Digite a senha");
                entradaComandoGoOnChipBuilder.informaForcaTransacaoOnline(true);
                entradaComandoGoOnChipBuilder.informaPanNaListaExcecao(false);
                entradaComandoGoOnChipBuilder.informaValorTroco(0L);
                entradaComandoGoOnChipBuilder.informaWorkingKey("00000000000000000000000000000000".getBytes());
                entradaComandoGoOnChipBuilder.informaPermiteBypass(true);

                // Terminal risk management parameters are only built for contactless transactions.
                if (isContactlessTransaction) {
                    AidTableComplementHelper aidTableComplementHelper = new AidTableComplementHelper(context);
                    AidTableComplementEntity aidTableComplement = aidTableComplementHelper.getAidTableComplement(cardData.getAidTableIndex());

                    // With no complement row for this AID, no risk management parameters are
                    // passed at all.
                    if (aidTableComplement != null) {
                        EntradaComandoGoOnChip.ParametrosTerminalRiskManagement parametrosTerminalRiskManagement = new EntradaComandoGoOnChip.ParametrosTerminalRiskManagement();
                        // parseInt throws on a non-numeric value, and the cast keeps only the low
                        // 8 bits. The outer catch then ends the sale with the general error.
                        parametrosTerminalRiskManagement.informaMaxTargetPercentage((byte) Integer.parseInt(aidTableComplement.getMaxTargetPercentage()));
                        parametrosTerminalRiskManagement.informaTargetPercentage((byte) Integer.parseInt(aidTableComplement.getTargetPercentage()));
                        // The floor limit is only passed when one was loaded; the other risk
                        // fields are always set.
                        if (this.aidContactlessFloorLimit != null) {
                            parametrosTerminalRiskManagement.informaTerminalFloorLimit(this.aidContactlessFloorLimit);
                        }
                        // The threshold is left-padded with '0' to 8 characters and sent as its
                        // character bytes, e.g. "1500" becomes "00001500".
                        parametrosTerminalRiskManagement.informaThresholdValue(Utilities.STRINGS.padLeft(new String(aidTableComplement.getThresholdValue().getBytes(), StandardCharsets.UTF_8), '0', 8).getBytes());

                        entradaComandoGoOnChipBuilder.informaParametrosTerminalRiskManagement(parametrosTerminalRiskManagement);
                    }
                }

                // ATIVA O LISTENER PARA FAZER O HANDLING DOS NOTIFICATION BYTES QUE FOREM RECEBIDOS
                this.needInitiateKeyboardListener = true;

                // CHAMA O COMANDO GOONCHIP
                device.goOnChip(entradaComandoGoOnChipBuilder.build(), new EntradaComandoGoOnChip.GoOnChipCallback() {

                    @Override
                    public void comandoGoOnChipEncerrado(SaidaComandoGoOnChip pRetorno) {
                        try {
                            // Cleared first so every outcome below, including the early returns,
                            // leaves the command marked as finished.
                            bcCallStarted = false;

                            if (pRetorno.obtemResultadoOperacao() == CodigosRetorno.OK) {
                                retGoOnChip = pRetorno;

                                Log.i("PinbankSunmiP2", "Comando GoOnChip Ok.");

                                if (pRetorno.obtemKsn() != null) {
                                    ksn = HexUtil.byteArrayToHex(pRetorno.obtemKsn());
                                }
                                // The encrypted PIN is only replaced when GoOnChip captured one;
                                // otherwise any earlier value stays.
                                if (pRetorno.obtemPinCriptografado() != null) {
                                    pinCriptografado = HexUtil.byteArrayToHex(pRetorno.obtemPinCriptografado());
                                }

                                // An offline decline is only treated here when the chip is not
                                // blocked. With advice allowed the flow goes on with
                                // checkLastTransactionToContinue(true), otherwise it is declined.
                                // Either way the return skips the CVM checks below.
                                if ((pRetorno.obtemResultadoProcessamentoEMV() == SaidaComandoGoOnChip.ResultadoProcessamentoEMV.TRANSACAO_NEGADA_OFFLINE) && !cardChipBlocked) {
                                    Log.i("PinbankSunmiP2", "Comando GoOnChip com resultado de Transacao Negada Offline.");

                                    boolean transactionAdviceAllowed = ParametersSingleton.getInstance().getGeneralParameters(context).isTransactionAdviceAllowed();
                                    if (!transactionAdviceAllowed) {
                                        Log.e("PinbankSunmiP2", "Erro no comando GoOnChip: " + pRetorno.obtemResultadoOperacao());
                                        closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_denied_by_card_1st_generate_ac), null);
                                    } else {
                                        checkLastTransactionToContinue(true);
                                    }
                                    return;
                                }

                                // The paper signature flag wins over the PIN capture mode. Any
                                // mode not listed below falls back to NO_CVM.
                                if (pRetorno.deveColetarAssinaturaPapel()) {
                                    // PIN NÃO CAPTURADO. ENTÃO, É NECESSÁRIO COLETAR A ASSINATURA DO CLIENTE
                                    pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                                } else {
                                    if (pRetorno.obtemModoCapturaPIN() == SaidaComandoGoOnChip.ModoCapturaPIN.PIN_NAO_CAPTURADO) {
                                        pinValidationType = PinValidationType.NO_CVM;
                                    } else {
                                        if (pRetorno.obtemModoCapturaPIN() == SaidaComandoGoOnChip.ModoCapturaPIN.PIN_DEVE_SER_VERIFICADO_ONLINE) {
                                            pinValidationType = PinValidationType.ONLINE_VALIDATION;
                                        } else {
                                            if (pRetorno.obtemModoCapturaPIN() == SaidaComandoGoOnChip.ModoCapturaPIN.PIN_VERIFICADO_OFFLINE) {
                                                pinValidationType = PinValidationType.OFFLINE_VALIDATION;
                                            } else {
                                                pinValidationType = PinValidationType.NO_CVM;
                                            }
                                        }
                                    }
                                }

                                Log.i("PinbankSunmiP2", "Password Captured: " + passwordCaptured);
                                Log.i("PinbankSunmiP2", "Capture Type: " + cardData.getCaptureType().value);
                                Log.i("PinbankSunmiP2", "Contactless Without Password Allowed: " + isContactlessWithoutPasswordAllowed);
                                Log.i("PinbankSunmiP2", "Contactless Maximum Amount Without Password: " + contactlessMaximumAmountWithoutPassword);
                                Log.i("PinbankSunmiP2", "Contactless Maximum Amount Without Password (General): " + contactlessMaximumAmountWithoutPasswordGeneralParameters);

                                // VERIFICANDO SE DEVE CHAMAR COMANDO GETPIN PARA SOLICITAR SENHA
                                if (!passwordCaptured && (cardData.getCaptureType() == CaptureType.CONTACTLESS_EMV_CHIP || cardData.getCaptureType() == CaptureType.CONTACTLESS_MAGNETIC_STRIPE)) {
                                    // Only contactless captures with no password yet reach this
                                    // point. When contactless without password is disabled, GetPin
                                    // is called whatever the amount.
                                    if (!isContactlessWithoutPasswordAllowed) {
                                        Log.i("PinbankSunmiP2", "Get Pin contactless. Transações contactless sem senha não permitidas.");
                                        callBcGetPinProcessing();
                                        return;
                                    }

                                    // PARAMETROS GERAIS
                                    long valorMaximoSemSenhaGeral = contactlessMaximumAmountWithoutPasswordGeneralParameters;
                                    // The amount is turned into cents by truncation and compared
                                    // with the general limit, also in cents. For example, 150.00
                                    // gives 15000, which is above a limit of 10000, so the PIN is
                                    // asked. An amount equal to the limit goes to the host without
                                    // a PIN.
                                    if (((long)(amount * 100)) > valorMaximoSemSenhaGeral) {
                                        Log.i("PinbankSunmiP2", "Get Pin contactless. Valor maior que o permitido nos parametros gerais.");
                                        callBcGetPinProcessing();
                                        return;
                                    }

                                    Log.i("PinbankSunmiP2", "Enviando transacao para o Host.");
                                    checkLastTransactionToContinue(false);
                                } else {
                                    Log.i("PinbankSunmiP2", "Enviando transacao para o Host.");
                                    checkLastTransactionToContinue(false);
                                }
                            } else {
                                Log.e("PinbankSunmiP2", "Erro no comando GoOnChip: " + pRetorno.obtemResultadoOperacao());
                                closeCommandAndShowResultDeclinedView(
                                        BcErrorDescriptionHelper.getErrorDescription(pRetorno.obtemResultadoOperacao()),
                                        null
                                );
                            }
                        } catch (Throwable e) {
                            // Any failure while handling the GoOnChip result, including in the
                            // next steps, ends in the general error decline.
                            e.printStackTrace();
                            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * Shows the remove card layout, asks the pinpad to show the approved or declined text, and
     * opens the matching result view once the pinpad answers.
     */
    private void callBcRemoveCardProcessing(boolean approved) {
        try {
            rlProcessing.setVisibility(View.GONE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.VISIBLE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            String displayMessage = getString(approved? R.string.ralvelio_p2_sdk_message_remove_card_approved : R.string.ralvelio_p2_sdk_message_remove_card_declined);
            // The message is right-padded with spaces to 32 characters, e.g. a 20-character text
            // gets 12 spaces.
            displayMessage = Utilities.STRINGS.padRight(displayMessage, ' ', 32);

            EntradaComandoRemoveCard entradaComandoRemoveCard = new EntradaComandoRemoveCard(displayMessage);
            device.removeCard(entradaComandoRemoveCard, new EntradaComandoRemoveCard.RemoveCardCallback() {
                @Override
                public void cartaoRemovido(CodigosRetorno codigosRetorno) {
                    Log.i("PinbankSunmiP2", "Retorno remove card: " + codigosRetorno);
                    // The final view depends only on the approved flag, not on the return code of
                    // the card removal.
                    if (approved) {
                        closeCommandAndShowResultApprovedView();
                    } else {
                        // Shows the text held in messageErrorAdditional at the time the card is
                        // removed.
                        closeCommandAndShowResultDeclinedView(messageErrorAdditional, null);
                    }
                }
            });
            // This is logged as soon as the command is issued. The card has not been removed yet;
            // the callback comes later.
            Log.i("PinbankSunmiP2", "Chamou remove card");
        } catch (Throwable e) {
            e.printStackTrace();
            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

}
