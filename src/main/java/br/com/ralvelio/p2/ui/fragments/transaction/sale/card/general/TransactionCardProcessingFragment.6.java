package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.HostErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionTimeoutException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.processors.ConfirmTransactionProcessor;
import br.com.ralvelio.p2.internal.processors.UndoTransactionProcessor;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.request.ConfirmTransactionRequestData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.request.UndoTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;

public class TransactionCardProcessingFragment extends RalvelioFragment {

    private boolean canAbortOperation = true;

    private RelativeLayout rlProcessing;
    private RelativeLayout rlPassword;
    private RelativeLayout rlRemoveCard;
    private RelativeLayout rlGetCard;
    private RelativeLayout rlPrinting;
    private LinearLayout llMenuBc;
    private TextView txtTitle;
    private TextView txtProcessingDetail;

    private Fragment fragment;
    private Context context;

    private String messageErrorAdditional;
    private ParametersSingleton parameters;
    private PaymentMethod paymentMethod;
    private CardData cardData = null;
    private String track2;

    int acquirerMasterKeyIndex;

    private SendTransactionResponseData cardTransactionResponseData = null;
    private SendCardTransactionRequestData cardTransactionRequestData = null;

    // Undo transaction
    private int currentInquiryAttempt; // undoTransaction retry
    private boolean undoSent = false;

    private final HandlerSendBillPaymentPurchaseUndoToHost handlerSendBillPaymentPurchaseUndoToHost = new HandlerSendBillPaymentPurchaseUndoToHost(this);

    private void sendBillPaymentPurchaseUndoToHost() {
        // Cleared before the undo starts and never set back here.
        canAbortOperation = false;

        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));

        // Bound to the calling thread's looper, so this method must be called from a looper thread
        // such as the UI thread.
        final Handler handler = new Handler();
        final Runnable undoRunnable = new Runnable() {
            public void run() {
                try {
                    // Requires cardTransactionRequestData and cardData to be set before this runs.
                    // Both start as null.
                    UndoTransactionRequestData undoRequestData = new UndoTransactionRequestData();
                    undoRequestData.setAmount(cardTransactionRequestData.getAmount());
                    undoRequestData.setCaptureType(cardTransactionRequestData.getCaptureType());
                    undoRequestData.setCardExpirationDate(cardTransactionRequestData.getCardExpirationDate());
                    undoRequestData.setEncryptedPartCardNumber(cardTransactionRequestData.getEncryptedPartCardNumber());
                    undoRequestData.setOriginalNsuTransaction(cardTransactionRequestData.getNsuTransaction());
                    undoRequestData.setOriginalTransactionTimestamp(cardTransactionRequestData.getTransactionTimestamp());
                    undoRequestData.setLast4DigitsCard(cardData.getLast4Pan());
                    undoRequestData.setPaymentMethod(cardTransactionRequestData.getPaymentMethod());
                    undoRequestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);
                    undoRequestData.setTrack2(track2);
                    undoRequestData.setCardNumber(cardData.getPan());

                    UndoTransactionProcessor processor = new UndoTransactionProcessor(context,
                            getSdk().getSerialNumber(context),
                            getSdk().getAppVersion(context),
                            getSdk().getTerminalLogicalKeysIndexes(context),
                            undoRequestData);

                    currentInquiryAttempt = 1;
                    // Set before the first attempt, so it stays true even when every attempt
                    // fails.
                    undoSent = true;

                    // Only a timeout earns another try, for at most three attempts. Any other
                    // SocketConnectionException leaves the loop through the outer catch. After
                    // three timeouts the loop ends with no exception, so messageErrorAdditional
                    // keeps its earlier value.
                    while (currentInquiryAttempt <= 3) {
                        try {
                            // Views may only be touched on the thread that owns the handler. The
                            // posted text reads currentInquiryAttempt when it runs, so it can show
                            // a later attempt number than the one it was posted for.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_undo_transaction_due_bill_payment_error, currentInquiryAttempt).toUpperCase());
                                }
                            });
                            processor.execute();
                            break;
                        } catch (SocketConnectionTimeoutException e) {
                            ++currentInquiryAttempt;
                        }
                    }
                } catch (ValidationException ve) {
                    ve.printStackTrace();
                    // The message falls back to the error-code text when the exception carries no
                    // message.
                    messageErrorAdditional = (ve.getMessage() != null ? ve.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + ve.getErrorCode() : getString(R.string.ralvelio_p2_sdk_message_error_error_code, ve.getErrorCode()));
                } catch (SocketConnectionException sce) {
                    sce.printStackTrace();
                    // Without an exception message, the host error code is turned into its own
                    // description instead.
                    messageErrorAdditional = (sce.getMessage() != null ? sce.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + sce.getErrorCode() : HostErrorDescriptionHelper.hostErrorCodeToString(context, sce.getErrorCode()));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    // The handler is always notified: on success, on error, and when retries run
                    // out. The message carries no payload, so the outcome must be read from
                    // messageErrorAdditional.
                    handlerSendBillPaymentPurchaseUndoToHost.sendMessage(handlerSendBillPaymentPurchaseUndoToHost.obtainMessage());
                }
            }
        };

        // Network calls run off the calling thread. The result comes back through
        // handlerSendBillPaymentPurchaseUndoToHost.
        new Thread(undoRunnable).start();
    }

    private final HandlerSendConfirmationToHost handlerSendConfirmationToHost = new HandlerSendConfirmationToHost(this);

    private void sendConfirmationToHost() {
        // Cleared before confirmation starts and never set back here.
        canAbortOperation = false;

        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));
        txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_confirmation).toUpperCase());

        new Thread(new Runnable() {
            public void run() {
                try {
                    // A confirmation is sent only when the parameters ask for one and the payment
                    // is not a card withdrawal. Otherwise the thread just notifies the handler.
                    if (parameters.getGeneralParameters(context).isRequestTransactionConfirmation() &&
                            paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {

                        ConfirmTransactionRequestData confirmationRequestData = new ConfirmTransactionRequestData();
                        confirmationRequestData.setAmount(cardTransactionRequestData.getAmount());
                        confirmationRequestData.setCaptureType(cardTransactionRequestData.getCaptureType());
                        confirmationRequestData.setOriginalNsuTransaction(cardTransactionRequestData.getNsuTransaction());
                        confirmationRequestData.setOriginalTransactionTimestamp(cardTransactionRequestData.getTransactionTimestamp());
                        confirmationRequestData.setLast4DigitsCard(cardData.getLast4Pan());
                        confirmationRequestData.setPaymentMethod(cardTransactionRequestData.getPaymentMethod());
                        // Requires the sale response to be set, since the host's NSU comes from
                        // it.
                        confirmationRequestData.setNsuRalvelio(cardTransactionResponseData.getNsuRalvelio());
                        confirmationRequestData.setEmvTags(cardTransactionRequestData.getEmvTags());
                        confirmationRequestData.setWaitForTransactionConfirmationResult(ParametersSingleton.getInstance().getGeneralParameters(context).isWaitForTransactionConfirmationResult());
                        ConfirmTransactionProcessor processor = new ConfirmTransactionProcessor(context, getSdk().getSerialNumber(context), getSdk().getAppVersion(context), getSdk().getTerminalLogicalKeysIndexes(context), confirmationRequestData);
                        processor.execute();
                    }
                } catch (ValidationException ve) {
                    ve.printStackTrace();
                    messageErrorAdditional = (ve.getMessage() != null ? ve.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + ve.getErrorCode() : getString(R.string.ralvelio_p2_sdk_message_error_error_code, ve.getErrorCode()));
                } catch (SocketConnectionException se) {
                    se.printStackTrace();
                    messageErrorAdditional = (se.getMessage() != null ? se.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + se.getErrorCode() : HostErrorDescriptionHelper.hostErrorCodeToString(context, se.getErrorCode()));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    // Always sent, even when no confirmation request was made, so the handler runs
                    // once per call.
                    handlerSendConfirmationToHost.sendMessage(handlerSendConfirmationToHost.obtainMessage());
                }
            }
        }).start();
    }

}
