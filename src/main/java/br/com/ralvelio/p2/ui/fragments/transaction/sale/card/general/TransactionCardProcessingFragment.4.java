package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.BinProductCategory;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.PinValidationType;
import br.com.ralvelio.p2.helpers.HostErrorDescriptionHelper;
import br.com.ralvelio.p2.helpers.TerminalHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.LastTransactionEntity;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionTimeoutException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.BinProductHelper;
import br.com.ralvelio.p2.internal.helpers.LastPendingTransactionHelper;
import br.com.ralvelio.p2.internal.processors.UndoTransactionProcessor;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.printer.general.CardSalePrinterReceiptHelper;
import br.com.ralvelio.p2.root.RalvelioSdkException;
import br.com.ralvelio.p2.ui.dialogs.ManualEntryCardDialog;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.request.UndoTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;
import java.util.List;

public class TransactionCardProcessingFragment extends RalvelioFragment {
    private Fragment fragment;
    private Context context;
    private FragmentActivity fragmentActivity;

    private LinearLayout llMenuBc;
    private RelativeLayout rlGetCard;
    private RelativeLayout rlPassword;
    private RelativeLayout rlPrinting;
    private RelativeLayout rlProcessing;
    private RelativeLayout rlRemoveCard;
    private TextView txtProcessingDetail;
    private TextView txtTitle;

    private String messageErrorAdditional;
    /**
     * -1 means that no print result has been recorded yet.
     */
    private int retPrint = -1;
    private boolean canAbortOperation = true;
    private ParametersSingleton parameters;

    private CardData cardData;
    private SendTransactionResponseData cardTransactionResponseData = null;
    private SendCardTransactionRequestData cardTransactionRequestData = null;

    private PaymentMethod paymentMethod;
    private PinValidationType pinValidationType;
    int acquirerMasterKeyIndex;
    private boolean isPrivateLabel;
    private boolean isMagneticStripeRequestsCvv;
    private SaidaComandoGoOnChip retGoOnChip;
    private EntradaComandoOpen openCommand;
    AcessoFuncoesPinpad device;
    String encryptedPartCardNumber;
    private String cardNumber;
    private String track1;
    private String track2;
    private String track3;
    private boolean isHostCommunicationSuccess;
    private boolean advice;

    /**
     * This is a field rather than a local so that the runnable posted to the UI thread can read
     * the current attempt.
     */
    private int currentInquiryAttempt;

    /**
     * These handlers receive the completion messages sent from the worker threads in this class.
     */
    private final HandlerSendUndoLastTransactionToHost handlerSendUndoLastTransactionToHost = new HandlerSendUndoLastTransactionToHost(this);
    private final HandlerPrintReceipt handlerPrintReceipt = new HandlerPrintReceipt(this);

    private void checkLastTransactionToContinue(boolean advice) {
        this.advice = advice;
        // A pending last transaction is undone on the host before the new one is prepared. The new
        // transaction goes out directly only when nothing is pending.
        final LastTransactionEntity lastTransaction = LastPendingTransactionHelper.getLastPendingTransaction(this.context);
        if (lastTransaction != null) {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);
            txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_resolving_pending_transaction));

            final Handler handler = new Handler();

            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        UndoTransactionRequestData undoTransactionRequestData = new UndoTransactionRequestData();
                        undoTransactionRequestData.setAmount(lastTransaction.getAmount());
                        undoTransactionRequestData.setCaptureType(lastTransaction.getCaptureType());
                        undoTransactionRequestData.setOriginalNsuTransaction(lastTransaction.getNsuTerminal());
                        undoTransactionRequestData.setOriginalTransactionTimestamp(lastTransaction.getTerminalTimestamp());
                        undoTransactionRequestData.setPaymentMethod(lastTransaction.getPaymentMethod());
                        undoTransactionRequestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);
                        undoTransactionRequestData.setAuxiliaryMessage("POS ULT TRANS PEND");
                        final UndoTransactionProcessor undoTransactionProcessor = new UndoTransactionProcessor(TransactionCardProcessingFragment.this.context, getSdk().getSerialNumber(TransactionCardProcessingFragment.this.context), getSdk().getAppVersion(TransactionCardProcessingFragment.this.context), getSdk().getTerminalLogicalKeysIndexes(TransactionCardProcessingFragment.this.context), undoTransactionRequestData);
                        int maxAttemptQty = 2;
                        TransactionCardProcessingFragment.this.currentInquiryAttempt = 1;
                        // Only a timeout leads to another attempt, for at most 2 in total. Any
                        // other exception leaves the loop and goes to the outer catches, and a
                        // successful execute breaks out at once.
                        while (TransactionCardProcessingFragment.this.currentInquiryAttempt <= maxAttemptQty) {
                            try {
                                // Views are changed only through this Handler, which belongs to
                                // the thread that called checkLastTransactionToContinue, because
                                // this runnable runs on its own worker thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The attempt number is read from the field when the
                                        // posted runnable runs, so it may already have moved on
                                        // from the value at posting time.
                                        TransactionCardProcessingFragment.this.txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_undo_last_transaction, new Object[]{TransactionCardProcessingFragment.this.currentInquiryAttempt}).toUpperCase());
                                    }
                                });
                                undoTransactionProcessor.execute();
                                break;
                            } catch (SocketConnectionTimeoutException e) {
                                ++TransactionCardProcessingFragment.this.currentInquiryAttempt;
                            }
                        }
                    } catch (ValidationException e) {
                        e.printStackTrace();

                        if (e.getMessage() != null) {
                            messageErrorAdditional = e.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + e.getErrorCode();
                        } else {
                            messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_error_code, e.getErrorCode());
                        }
                    } catch (SocketConnectionException e) {
                        e.printStackTrace();

                        if (e.getMessage() != null) {
                            messageErrorAdditional = e.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + e.getErrorCode();
                        } else {
                            messageErrorAdditional = HostErrorDescriptionHelper.hostErrorCodeToString(context, e.getErrorCode());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                    } finally {
                        // The handler is signalled after success and after every failure, so the
                        // flow always moves on once the undo finishes.
                        handlerSendUndoLastTransactionToHost.sendMessage(handlerSendUndoLastTransactionToHost.obtainMessage());
                    }
                }
            };

            Thread thread = new Thread(runnable);
            thread.start();
        } else {
            prepareTransactionAndSendToHost(advice);
        }
    }

    private void closeCommandAndShowResultApprovedView() {

        // A non-null openCommand means a pinpad session is open. It is aborted and closed, and the
        // next step runs only in the close callback.
        if (openCommand != null) {
            device.abort();
            Log.i("PinbankSunmiP2", "ABORT OK");
            EntradaComandoClose closeCallback = new EntradaComandoClose() {

                @Override
                public void comandoCloseEncerrado() {
                    showApprovedView();
                }
            };

            device.close(closeCallback);
        } else {
            showApprovedView();
        }
    }

    final void closeCommandAndShowResultDeclinedView(final String message, final String detail) {
        if (openCommand != null) {
            device.abort();
            Log.i("PinbankSunmiP2", "ABORT OK");
            EntradaComandoClose closeCallback = new EntradaComandoClose() {

                @Override
                public void comandoCloseEncerrado() {
                    // This is cleared so that a later encryptCard opens a new session instead of
                    // reusing the closed one.
                    openCommand = null;
                    showDeclinedView(message, detail);
                }
            };

            device.close(closeCallback);
        } else {
            showDeclinedView(message, detail);
        }
    }

    private void closeCommandAndStartSendTransaction() {
        if (openCommand != null) {
            device.abort();
            Log.i("PinbankSunmiP2", "ABORT OK");
            EntradaComandoClose closeCallback = new EntradaComandoClose() {

                @Override
                public void comandoCloseEncerrado() {
                    openCommand = null;
                    checkLastTransactionToContinue(false);
                }
            };

            device.close(closeCallback);
        } else {
            checkLastTransactionToContinue(false);
        }
    }

    private void encryptCard(final String buffer, final boolean advice) {
        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        // The pinpad is opened only when no session exists. Encryption continues only when open
        // returns OK, and any other code ends in a general decline.
        if (openCommand == null) {
            Log.i("PinbankSunmiP2", "Vai executar comando open.");
            openCommand = new EntradaComandoOpen(new CallbackInterfacePinpad());
            device.open(openCommand, new EntradaComandoOpen.OpenCallback() {
                @Override
                public void comandoOpenEncerrado(CodigosRetorno retorno) {
                    if (retorno == CodigosRetorno.OK) {
                        callBcEncryptBuffer(buffer, advice);
                    } else {
                        Log.e("PinbankSunmiP2", "Erro no comando Open: " + retorno);
                        closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                    }
                }

            });
        } else {
            callBcEncryptBuffer(buffer, advice);
        }
    }

    private void finishTransactionProcessing() {
        TerminalHelper.beep(this.context);
        // A null retGoOnChip, or an EMV result of offline decline, means the host response alone
        // decides the outcome. In every other case the chip must be finished with the host
        // communication result.
        if (this.retGoOnChip == null || this.retGoOnChip.obtemResultadoProcessamentoEMV() == SaidaComandoGoOnChip.ResultadoProcessamentoEMV.TRANSACAO_NEGADA_OFFLINE) {
            if (this.cardTransactionResponseData != null) {
                Log.i("PinbankSunmiP2", "Transacao aprovada.");
                this.sendConfirmationToHost();
            } else {
                Log.e("PinbankSunmiP2", "Transacao negada.");
                this.closeCommandAndShowResultDeclinedView(this.messageErrorAdditional, null);
            }
        } else {
            this.callBcFinishChipProcessing(this.isHostCommunicationSuccess ? EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_APROVADA : EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_NEGADA);
        }
    }

    private List<BinProductCategory> getBinProductCategoriesPrivateLabel(CardData cardData) {
        // The BIN is the first 10 digits of the PAN, so the PAN must have at least 10 characters,
        // all digits, or this throws. For example, "1234567890123456" gives 1234567890.
        long cardBin = Long.parseLong(cardData.getPan().substring(0, 10));
        BinProductHelper binProductHelper = new BinProductHelper(this.context);
        List<BinProductCategory> binProductCategories = binProductHelper.getBinProductCategories(cardBin);

        return binProductCategories;
    }

    private void hideKeyboard() {
        View view = this.fragmentActivity.getCurrentFocus();
        // The keyboard is hidden only when some view has focus and the input service is available.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)this.fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * These brands are never undone as a pending last transaction.
     */
    private boolean isBrandPendingLastTransactionValidToUndoS (Brand brand) {
        boolean result = (brand != Brand.PIX && brand != Brand.RALVELIO && brand != Brand.TECBAN_WITHDRAWAL)
            && (brand != Brand.GOOD_CARD && brand != Brand.TICKET_LOG);
        return result;
    }

    /**
     * These capture types are never undone as a pending last transaction.
     */
    private boolean isCaptureTypePendingLastTransactionValidToUndo (CaptureType captureType) {
        boolean result = (captureType != CaptureType.PIX && captureType != CaptureType.TECBAN_WITHDRAWAL
                && captureType != CaptureType.CARD_QRCODE) && (captureType != CaptureType.DIGITAL_ACCOUNT
                && captureType != CaptureType.DIGITAL_ACCOUNT_QRCODE);
        return result;
    }

    private void prepareAcquirerMasterKeyIndex() {
        // Private label and withdrawal always use the fixed index 24. If the session lookup fails,
        // the field keeps whatever value it held before, which is 0 if it was never set.
        if (!this.isPrivateLabel && this.paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
            try {
                this.acquirerMasterKeyIndex = this.getSdk().getSession(this.context).getAcquirerMasterKeyIndex();
            } catch (RalvelioSdkException e) {
                e.printStackTrace();
            }
        } else {
            this.acquirerMasterKeyIndex = 24;
        }

    }

    private void prepareTransactionAndSendToHost(boolean advice) {
        this.rlProcessing.setVisibility(View.VISIBLE);
        this.rlPassword.setVisibility(View.GONE);
        this.rlRemoveCard.setVisibility(View.GONE);
        this.rlGetCard.setVisibility(View.GONE);
        this.llMenuBc.setVisibility(View.GONE);
        this.rlPrinting.setVisibility(View.GONE);
        txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing));

        // A CVV is asked for through manual entry only when all of these hold: the card was read
        // by magnetic stripe or fallback, the terminal requires a CVV, none was captured yet, the
        // payment is not a withdrawal, and no PIN was captured.
        if ((this.cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE_FALLBACK || this.cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE) && this.isMagneticStripeRequestsCvv && this.cardData.getCvv() == null && this.paymentMethod != PaymentMethod.CARD_WITHDRAWAL && this.pinValidationType == PinValidationType.PIN_NOT_CAPTURED) {
            new ManualEntryCardDialog(this.fragmentActivity, this.manualEntryDialogListener, true,
                    false, false, this.cardData.getPan()).show();
        } else {
            // With card encryption on, the tracks and PAN sent in clear are the truncated ones.
            // The PAN without its first 6 digits is padded with 'F' to 16 characters and then
            // encrypted. For example, "1234567890123456" becomes "7890123456FFFFFF". A 19-digit
            // PAN leaves 13 digits plus "FFF".
            if (parameters.getGeneralParameters(context).isEncryptCard() && this.paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
                track1 = cardData.getTruncatedTrack1();
                track2 = cardData.getTruncatedTrack2();
                track3 = cardData.getTruncatedTrack3();
                cardNumber = cardData.getTruncatedPan();
                /*
                 * Pega a parte (sem bin) do PAN e
                 * preenche o que não tem com F.
                 */
                String truncatedPan = cardData.getPan();
                // The substring starts after the 6-digit BIN and runs to the end of the full PAN.
                truncatedPan = Utilities.STRINGS.padRight(truncatedPan.substring(6, cardData.getPan().length()), 'F', 16);
                encryptCard(truncatedPan, advice);
            } else {
                track1 = cardData.getTrack1();
                track2 = cardData.getTrack2();
                track3 = cardData.getTrack3();
                cardNumber = cardData.getPan();
                // This is cleared so that no encrypted part from an earlier attempt is sent with
                // clear card data.
                encryptedPartCardNumber = null;
                sendTransactionToHost();
            }
        }

    }

    private void printReceipt() {
        // Once printing starts, the operation is no longer marked as abortable.
        canAbortOperation = false;

        rlProcessing.setVisibility(View.GONE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If printing throws, retPrint keeps its previous value, which starts at -1.
                    // Either way, the handler is notified in finally.
                    retPrint = CardSalePrinterReceiptHelper.printMerchantReceipt(context, cardData, cardTransactionRequestData, cardTransactionResponseData);
                } catch (Throwable e) {
                    e.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    handlerPrintReceipt.sendMessage(handlerPrintReceipt.obtainMessage());
                }
            }
        });
        thread.start();
    }
}
