package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.AcquirerLogicalIndex;
import br.com.ralvelio.p2.enums.BinProductCategory;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.EncryptionKeyType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.PinValidationType;
import br.com.ralvelio.p2.enums.TerminalLibraryEncryptionType;
import br.com.ralvelio.p2.helpers.BcErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.exceptions.CardValidationException;
import br.com.ralvelio.p2.internal.helpers.BinProductHelper;
import br.com.ralvelio.p2.internal.helpers.EncryptionKeyHelper;
import br.com.ralvelio.p2.internal.models.EncryptionKey;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.singletons.CardTransactionSingleton;
import br.com.ralvelio.p2.ui.dialogs.ManualEntryCardDialog;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.util.HexUtil;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionCardProcessingFragment extends RalvelioFragment {

    private static final String TAG = "PinbankSunmiP2";

    private ParametersSingleton parameters;
    private FragmentActivity fragmentActivity;

    private Context context;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private CardTransactionSingleton cardTransaction;

    AcessoFuncoesPinpad device;
    private PinValidationType pinValidationType;
    private String cardNumber;
    private Brand brand;
    private CardData cardData;

    private boolean manualTransaction;

    private String acquirerResponseCode;
    private boolean advice;
    private boolean undoSent;
    private boolean needUndoTransaction;
    private boolean isHostCommunicationSuccess;
    private String messageErrorAdditional;
    private boolean isContactlessTransaction;
    private boolean successFinishChip;
    private boolean isMagneticStripeDisabled;
    private boolean cardChipBlocked;
    private int currentInquiryAttempt;
    private boolean operationCancelled;
    private boolean bcCallStarted;
    private boolean canAbortOperation = true;

    int acquirerMasterKeyIndex;

    //region Layouts

    private RelativeLayout rlProcessing;
    private TextView txtProcessingDetail;

    private RelativeLayout rlPassword;
    private TextView txtPasswordInformation;

    private RelativeLayout rlRemoveCard;
    private TextView txtRemoveCardFeedback;
    private TextView txtRemoveCardCodAutoriz;
    private ImageView imgFeedbackApproved;
    private ImageView imgFeedbackDeclined;

    private RelativeLayout rlGetCard;
    private TextView txtGetCardText;

    private RelativeLayout rlPrinting;
    private TextView txtPrinting;

    private LinearLayout llMenuBc;
    private ListView lvMenuBc;
    private TextView txtMenuBcTitle;
    private Menu.MenuCallback menuBcCallback;

    private TextView txtTitle;
    private TextView txtTransactionStatus;
    private Button btnManualTransaction;
    private ImageView imageViewCardReadingAction;

    //endregion

    //region Contactless and Magstripe EMV

    private long contactlessMaximumAmountWithoutPassword;
    private long contactlessMaximumAmountWithoutPasswordGeneralParameters;
    private boolean isContactlessAllowed;
    private boolean isMagneticStripeAllowed;
    private boolean isMagneticStripeAllowedForEmvChipCard;
    private boolean isGetCardSecondAttempt;
    private boolean isMagneticStripeRequestsCvv;
    private boolean isMagneticStripeRequestsPin;
    private String issuerEmvResponseData;

    //endregion

    //region Validate Transaction

    private boolean isPrivateLabel;
    private boolean isTransactionInOneInstallmentAllowed;
    private boolean isTransactionInInstallmentsWithoutInterestAllowed;
    private boolean isTransactionInInstallmentsWithInterestAllowed;
    private boolean isManualEntryAllowed;
    private PaymentMethod paymentMethod;
    private double amount;
    private short installments;
    private String extraData;
    private boolean isContactlessWithoutPasswordAllowed;

    //endregion

    //region Contactless specific

    private boolean passwordCaptured;
    private boolean isContactlessReadingError;
    private byte[] aidContactlessFloorLimit;

    //endregion

    //region Magstripe ISO

    private String pinCriptografado;
    private String track1;
    private String track2;
    private String track3;
    String encryptedPartCardNumber;

    //endregion

    //region Card attributes

    private String ksn;
    private boolean expiredTablesLoaded;
    private boolean isManualFallbackAllowed;
    private boolean isMagneticFallbackAllowed;

    //endregion

    //region VARIAVEIS DE CONTROLE

    private boolean needInitiateKeyboardListener;

    //endregion

    //region Manager Android

    private SendTransactionResponseData cardTransactionResponseData = null;
    private SendCardTransactionRequestData cardTransactionRequestData = null;

    //endregion

    //region Handlers

    private final HandlerSendUndoLastTransactionToHost handlerSendUndoLastTransactionToHost = new HandlerSendUndoLastTransactionToHost(this);
    private static class HandlerSendUndoLastTransactionToHost extends Handler {
        private final WeakReference<TransactionCardProcessingFragment> weakReference;

        HandlerSendUndoLastTransactionToHost(TransactionCardProcessingFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            TransactionCardProcessingFragment fragment = weakReference.get();
            if (fragment != null) {

                Log.e(TAG, "Ultima transacao desfeita.");

                fragment.prepareTransactionAndSendToHost(fragment.advice);
            }
        }
    }

    private final HandlerSendTransactionToHost handlerSendTransactionToHost = new HandlerSendTransactionToHost(this);

    private final HandlerSendUndoToHost handlerSendUndoToHost = new HandlerSendUndoToHost(this);

    private final HandlerSendBillPaymentPurchaseUndoToHost handlerSendBillPaymentPurchaseUndoToHost = new HandlerSendBillPaymentPurchaseUndoToHost(this);
    private static class HandlerSendBillPaymentPurchaseUndoToHost extends Handler {
        private final WeakReference<TransactionCardProcessingFragment> weakReference;

        HandlerSendBillPaymentPurchaseUndoToHost(TransactionCardProcessingFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            TransactionCardProcessingFragment fragment = weakReference.get();
            if (fragment != null) {

                Log.e(TAG, "Transacao desfeita.");

                if(fragment.cardData.getCaptureType() == CaptureType.CONTACTLESS_EMV_CHIP ||
                        fragment.cardData.getCaptureType() == CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
                    fragment.closeCommandAndShowResultDeclinedView(fragment.messageErrorAdditional, null);
                } else {
                    fragment.callBcRemoveCardProcessing(false);
                }
            }
        }
    }

    private final HandlerSendConfirmationToHost handlerSendConfirmationToHost = new HandlerSendConfirmationToHost(this);
    private static class HandlerSendConfirmationToHost extends Handler {
        private final WeakReference<TransactionCardProcessingFragment> weakReference;

        HandlerSendConfirmationToHost(TransactionCardProcessingFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            TransactionCardProcessingFragment fragment = weakReference.get();
            if (fragment != null) {

                Log.i(TAG, "Transacao confirmada.");

                fragment.printReceipt();
            }
        }
    }

    private final HandlerSendAdviceToHost handlerSendAdviceToHost = new HandlerSendAdviceToHost(this);

    private int retPrint = -1;

    private final HandlerPrintReceipt handlerPrintReceipt = new HandlerPrintReceipt(this);

    //endregion

    //region Password and manual entry

    private ManualEntryCardDialog.ManualEntryCardDialogListener manualEntryDialogListener = new ManualEntryCardDialog.ManualEntryCardDialogListener() {
        @Override
        public void handleCancel(DialogInterface dialog) {
            hideKeyboard();
            dialog.dismiss();

            abortOperation();
        }

        @Override
        public void handleMagstripeTransaction(DialogInterface dialog, String cvv, boolean isFallback) {
            hideKeyboard();
            dialog.dismiss();

            cardData.setCvv(cvv);

            manualTransaction = true;

            prepareAcquirerMasterKeyIndex();
            closeCommandAndStartSendTransaction();
        }

        @Override
        public void handleManualTransaction(DialogInterface dialog, String pan, String cvv, Date expirationDate, boolean isFallback) {
            hideKeyboard();
            dialog.dismiss();

            manualTransaction = true;

            try {
                cardData = new CardData(context, pan, expirationDate, cvv, isFallback ? CaptureType.MANUAL_CARD_ENTRY_FALLBACK : CaptureType.MANUAL_CARD_ENTRY);
            } catch (CardValidationException exception) {
                closeCommandAndShowResultDeclinedView(exception.getMessage(), null);
                return;
            }

            updateTransactionParametersFromProductParameters(cardData);
            boolean isTransactionValid = validateTransactionForProductParameters();

            String errorText;

            if(!isTransactionValid) {
                errorText = getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin);
                closeCommandAndShowResultDeclinedView(errorText, null);
                return;
            }

            List<BinProductCategory> binProductCategories = getBinProductCategoriesPrivateLabel(cardData);

            prepareAcquirerMasterKeyIndex();

            //noinspection ConstantConditions
            if(paymentMethod == PaymentMethod.CARD_WITHDRAWAL && !(binProductCategories != null && binProductCategories.contains(BinProductCategory.CARD_WITHDRAW))) {
                Log.i(TAG, "Cartao nao autorizado a fazer transação de saque.");

                errorText = getString(R.string.ralvelio_p2_sdk_internal_error_withdrawal_not_allowed);
                closeCommandAndShowResultDeclinedView(errorText, null);

                return;
            }

            closeCommandAndStartSendTransaction();
        }
    };

    //endregion

    //region New BC

    private EntradaComandoOpen openCommand;
    private SaidaComandoFinishChip retFinishChip;
    private SaidaComandoGetCard retGetCard;
    private SaidaComandoGoOnChip retGoOnChip;
    private SaidaComandoGetPin retGetPin;

    private void abortOperation() {
        try {
            device.abort();

            // While a BC call is running, the cancellation is handled by that call's callback
            if(bcCallStarted) {
                operationCancelled = true;
            } else {
                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.OPERACAO_ABORTADA), null);
            }
        } catch (Throwable exception) {
            exception.printStackTrace();

            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.OPERACAO_ABORTADA), null);
        }
    }

    private void callBcCheckEventFallback() {
        try {
            rlProcessing.setVisibility(View.GONE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.VISIBLE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);
            btnManualTransaction.setVisibility(View.GONE);

            txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_card));
            txtGetCardText.setText(getString(R.string.ralvelio_p2_sdk_message_magstripe_fallback).toUpperCase());
            imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_swipe_card);

            List<EntradaComandoCheckEvent.Eventos> events = new ArrayList<>();
            events.add(EntradaComandoCheckEvent.Eventos.VERIFICA_PASSAGEM_CARTAO_MAGNETICO);

            EntradaComandoCheckEvent commandCheckEvent = new EntradaComandoCheckEvent(events);

            device.checkEvent(commandCheckEvent, new EntradaComandoCheckEvent.CheckEventCallback() {
                @Override
                public void eventoRecebido(SaidaComandoCheckEvent checkEventResult) {
                    if(checkEventResult.obtemResultadoOperacao() == CodigosRetorno.OK) {
                        prepareAcquirerMasterKeyIndex();

                        if(checkEventResult.obtemEventoOcorrido() != SaidaComandoCheckEvent.EventoOcorrido.CARTAO_MAG_LIDO) {
                            return;
                        }

                        if(checkEventResult.obtemDadosCartao() == null) {
                            if(isManualFallbackAllowed) {
                                pinValidationType = PinValidationType.PIN_NOT_CAPTURED;

                                Dialog dialog = new ManualEntryCardDialog(fragmentActivity, manualEntryDialogListener, false, true, false, null);
                                dialog.show();
                            } else {
                                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.ERRO_LEITURA_CARTAO_MAG), null);
                            }
                            return;
                        }

                        try {
                            cardData = new CardData(context,
                                    checkEventResult.obtemDadosCartao().obtemTrilha1(),
                                    checkEventResult.obtemDadosCartao().obtemTrilha2(),
                                    checkEventResult.obtemDadosCartao().obtemTrilha3(),
                                    CaptureType.MAGNETIC_STRIPE_FALLBACK);
                        } catch (CardValidationException exception) {
                            closeCommandAndShowResultDeclinedView(exception.getMessage(), null);
                            return;
                        }

                        updateTransactionParametersFromProductParameters(cardData);

                        if(!validateTransactionForProductParameters()) {
                            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                            return;
                        }

                        List<BinProductCategory> binProductCategories = new BinProductHelper(context)
                                .getBinProductCategories(Long.parseLong(cardData.getPan().substring(0, 10)));

                        if(paymentMethod == PaymentMethod.CARD_WITHDRAWAL && !(binProductCategories != null && binProductCategories.contains(BinProductCategory.CARD_WITHDRAW))) {
                            Log.i(TAG, "Cartao nao autorizado a fazer transação de saque.");

                            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_internal_error_withdrawal_not_allowed), null);
                            return;
                        }

                        if(cardData.isNeedPassword()) {
                            Log.i(TAG, "Cartao Tarja com senha.");
                            callBcGetPinProcessing();
                        } else {
                            Log.i(TAG, "Cartao Tarja sem senha.");
                            pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                            checkLastTransactionToContinue(false);
                        }
                    } else if(checkEventResult.obtemResultadoOperacao() == CodigosRetorno.ERRO_LEITURA_CARTAO_MAG) {
                        if(isManualFallbackAllowed) {
                            pinValidationType = PinValidationType.PIN_NOT_CAPTURED;

                            Dialog dialog = new ManualEntryCardDialog(fragmentActivity, manualEntryDialogListener, false, true, false, null);
                            dialog.show();
                        } else {
                            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.ERRO_LEITURA_CARTAO_MAG), null);
                        }
                    }
                }
            });
        } catch (Throwable exception) {
            exception.printStackTrace();

            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    private void callBcEncryptBuffer(String softKeyEntryPanPinCvv, boolean isViewResultPending) {

        try {
            EncryptionKey encryptionKey = EncryptionKeyHelper.getByTypeAndIndex(context, EncryptionKeyType.CARD_DATA, AcquirerLogicalIndex.fromValue(acquirerMasterKeyIndex),
                    TerminalLibraryEncryptionType.TRIPLE_DES, acquirerMasterKeyIndex);

            if(encryptionKey == null) {
                closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_encryption_card_key_not_found), null);
            } else {
                String infoNext = HexUtil.byteArrayToHex(softKeyEntryPanPinCvv.getBytes());
                String pinblock = infoNext.substring(0, 16);
                infoNext = infoNext.substring(16);

                EntradaComandoEncryptBuffer.Builder builder = new EntradaComandoEncryptBuffer.Builder(pinblock.getBytes(), ModoCriptografia.MK_WK_3DES, acquirerMasterKeyIndex);
                builder.informaWorkingKey(encryptionKey.getKey().getBytes());

                EntradaComandoEncryptBuffer commandEncryptBuffer = builder.build();

                final String finalInfoNext = infoNext;
                device.encryptBuffer(commandEncryptBuffer, new EntradaComandoEncryptBuffer.EncryptBufferCallback() {
                    @Override
                    public void encryptBufferResult(SaidaComandoEncryptBuffer commandEncryptBuffer) {
                        if(commandEncryptBuffer.obtemResultadoOperacao() == CodigosRetorno.OK) {
                            String pinblock = commandEncryptBuffer.obtemDadosCriptografados();

                            encryptedPartCardNumber = pinblock + finalInfoNext;

                            prepareTransactionAndSendToHost(isViewResultPending);
                        } else {
                            String commandErrorMessage = getString(R.string.ralvelio_p2_sdk_message_error_general_error);
                            if(commandEncryptBuffer.obtemResultadoOperacao() != null) {
                                commandErrorMessage = commandErrorMessage + " (" + commandEncryptBuffer.obtemResultadoOperacao().name() + ")";
                            }

                            closeCommandAndShowResultDeclinedView(commandErrorMessage, null);
                        }
                    }
                });
            }
        } catch (Throwable exception) {
            exception.printStackTrace();

            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    //endregion
}
