package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.ErrorCode;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.PinValidationType;
import br.com.ralvelio.p2.helpers.EmvHelper;
import br.com.ralvelio.p2.helpers.HostErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionTimeoutException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.ConversionHelper;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.processors.SendTransactionProcessor;
import br.com.ralvelio.p2.internal.processors.UndoTransactionProcessor;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.util.HexUtil;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.request.UndoTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;
import java.text.SimpleDateFormat;

/**
 * Processing screen for a card sale. It sends the transaction to the host on a worker thread,
 * reports the result through handlers, and can send an undo.
 */
public class TransactionCardProcessingFragment extends RalvelioFragment {

    private Context context;
    /**
     * Initial fields variables
     */
    private Fragment fragment;
    private CardData cardData;
    private double amount;
    private PaymentMethod paymentMethod;
    private short installments;
    private boolean cardChipBlocked;
    private boolean isPrivateLabel;
    private String extraData;
    private String pinCriptografado;
    int acquirerMasterKeyIndex;
    private String ksn;
    private Brand brand;
    private String cardNumber;
    String encryptedPartCardNumber;
    private String track1;
    private String track2;
    private String track3;
    private PinValidationType pinValidationType;
    private SaidaComandoGetCard retGetCard;
    private SaidaComandoGoOnChip retGoOnChip;
    //RESULTS
    private boolean isHostCommunicationSuccess; //HOST COMMUNICATION RESULT
    private String issuerEmvResponseData; //ISSUER EMV RESPONSE DATA
    private String acquirerResponseCode; //ACQUIRER RESPONSE CODE
    //FLOW CONTROL
    private int currentInquiryAttempt;
    //UI
    private LinearLayout llMenuBc;
    private RelativeLayout rlPassword;
    private RelativeLayout rlRemoveCard;
    private RelativeLayout rlPrinting;
    private RelativeLayout rlGetCard;
    private RelativeLayout rlProcessing;
    private TextView txtTitle;
    private TextView txtProcessingDetail;
    //ERROR
    private String messageErrorAdditional;  //MESSAGE ERROR

    /**
     * Starts true and is cleared once host communication or undo begins.
     */
    private boolean canAbortOperation = true;

    //HOST COMMUNICATION
    private SendCardTransactionRequestData cardTransactionRequestData = null;

    /**
     * Stays null unless the host call returns normally.
     */
    private SendTransactionResponseData cardTransactionResponseData = null;

    private boolean undoSent;

    /**
     * Set by the send worker when the outcome is uncertain and the transaction may need an undo.
     */
    private boolean needUndoTransaction;

    /**
     * Receives the single completion message from the send worker thread.
     */
    private final HandlerSendTransactionToHost handlerSendTransactionToHost = new HandlerSendTransactionToHost(this);

    /**
     * Receives the single completion message from the undo worker thread.
     */
    private final HandlerSendUndoToHost handlerSendUndoToHost = new HandlerSendUndoToHost(this);



    /**
     * Builds the card request from the captured data and sends it off the UI thread. Views are
     * switched first, so this must run on the UI thread.
     */
    final void sendTransactionToHost() {

        //SHOW LAYOUT FOR LABELS AND UPDATE FEEDBACK IMAGE
        this.canAbortOperation = false;
        // Only the processing panel stays visible while the host call runs.
        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));
        txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_sending_transaction).toUpperCase());

        //RUN BACKGROUND TASK
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    //CREATE REQUEST BASE
                    cardTransactionRequestData = new SendCardTransactionRequestData();

                    // Timestamp and NSU are taken once here, and the undo later reuses them
                    // unchanged.
                    cardTransactionRequestData.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
                    cardTransactionRequestData.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());
                    cardTransactionRequestData.setAmount(ConversionHelper.currencyAmountToLong(amount));
                    // Pre-authorizations are sent as not captured, and every other payment method
                    // as captured.
                    cardTransactionRequestData.setCapturedTransaction(paymentMethod != PaymentMethod.PRE_AUTHORIZATION);

                    if (!Utilities.STRINGS.isNullOrEmpty(cardData.getCardHolderName()))
                        cardTransactionRequestData.setCustomerName(cardData.getCardHolderName());

                    if (!Utilities.STRINGS.isNullOrEmpty(cardData.getApplicationName()))
                        cardTransactionRequestData.setApplicationName(cardData.getApplicationName());

                    if (!Utilities.STRINGS.isNullOrEmpty(cardData.getServiceCode()))
                        cardTransactionRequestData.setServiceCode(Integer.parseInt(cardData.getServiceCode()));

                    //SET ACQUIRER MASTER KEY INDEX
                    cardTransactionRequestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);

                    cardTransactionRequestData.setExtraData(extraData);
                    cardTransactionRequestData.setPaymentMethod(paymentMethod);
                    cardTransactionRequestData.setInstallmentsNumber(installments);
                    cardTransactionRequestData.setCaptureType(cardData.getCaptureType());
                    if (cardData.getCardExpirationDate() != null)
                        cardTransactionRequestData.setCardExpirationDate(new SimpleDateFormat("yyMM").format(cardData.getCardExpirationDate()));
                    cardTransactionRequestData.setPinValidationType(pinValidationType);
                    cardTransactionRequestData.setChipPinBlocked(cardChipBlocked);
                    cardTransactionRequestData.setPrivateLabelCard(isPrivateLabel);

                    cardTransactionRequestData.setMaskedCardNumber(cardData.getMaskedPan());

                    cardTransactionRequestData.setTrack1(track1);
                    cardTransactionRequestData.setTrack2(track2);
                    cardTransactionRequestData.setTrack3(track3);

                    cardTransactionRequestData.setCardNumber(cardNumber);

                    cardTransactionRequestData.setEncryptedPartCardNumber(encryptedPartCardNumber);

                    cardTransactionRequestData.setCvv2(cardData.getCvv());

                    if (retGoOnChip != null) {

                        // The AID bytes are turned into a String with the platform default
                        // charset.
                        cardTransactionRequestData.setSelectedAid(new String(cardData.getAidApplicationId()));

                        // retGetCard is read whenever retGoOnChip is set, so both must be filled
                        // together. The PAN sequence number is sent only when it is positive.
                        if (retGetCard.obtemDadosCartao().obtemPanSequenceNumber() > 0)
                            cardTransactionRequestData.setCardSequenceNumber(retGetCard.obtemDadosCartao().obtemPanSequenceNumber());

                        if (retGoOnChip.obtemDadosEMV() != null) {

                            // ARQC and the full tag set both come from the same EMV bytes, in hex.
                            cardTransactionRequestData.setArqc(EmvHelper.getArqc(HexUtil.byteArrayToHex(retGoOnChip.obtemDadosEMV())));
                            cardTransactionRequestData.setEmvTags(HexUtil.byteArrayToHex(retGoOnChip.obtemDadosEMV()));

                            // An AID found in the EMV tags replaces the one taken from cardData.
                            final String aid = EmvHelper.getAid(cardTransactionRequestData.getEmvTags());
                            if (aid != null) {
                                cardTransactionRequestData.setSelectedAid(aid);
                            }

                        }

                    }

                    // PIN block and KSN are attached only for online PIN validation. Each captured
                    // flag is set only together with its value.
                    if (pinValidationType == PinValidationType.ONLINE_VALIDATION) {

                        if (pinCriptografado != null) {
                            cardTransactionRequestData.setPin(pinCriptografado);
                            cardTransactionRequestData.setPinCaptured(true);
                        }

                        if (ksn != null) {
                            cardTransactionRequestData.setKsn(ksn);
                            cardTransactionRequestData.setKsnCaptured(true);
                        }

                    }

                    //LOG ONLY NON-SENSITIVE DATA (REQUEST HOLDS TRACKS, PAN, PIN BLOCK AND CVV)
                    Log.i("PinbankSunmiP2", "Sending card transaction, NSU " + cardTransactionRequestData.getNsuTransaction());

                    //PROCESS HOST COMMUNICATION AND SEND MESSAGE TO END OPERATION
                    SendTransactionProcessor processor = new SendTransactionProcessor(
                            context,
                            getSdk().getSerialNumber(context),
                            getSdk().getAppVersion(context),
                            getSdk().getTerminalLogicalKeysIndexes(context),
                            cardTransactionRequestData
                    );

                    cardTransactionResponseData = processor.execute();
                    // Success is recorded only when execute returns without throwing.
                    isHostCommunicationSuccess = true;
                    issuerEmvResponseData = cardTransactionResponseData.getIssuerEMVData();

                } catch (ValidationException ve) {
                    ve.printStackTrace();
                    // The host may have answered even though validation failed, so success is
                    // taken from the exception. needUndoTransaction is not set on this path.
                    isHostCommunicationSuccess = ve.isHostCommunicationSuccess();
                    acquirerResponseCode = ve.getAcquirerResponseCode();

                    if (ve.getIssuerEmvData() != null)
                        issuerEmvResponseData = ve.getIssuerEmvData();

                    brand = ve.getBrand();
                    if (ve.getMessage() != null)
                        messageErrorAdditional = ve.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + " " + ve.getErrorCode();
                    else
                        messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_error_code, ve.getErrorCode());
                } catch (SocketConnectionException se) {
                    se.printStackTrace();

                    // Undo is flagged for every socket failure except INTERNET_UNAVAILABLE, so
                    // that error code is the only socket case that skips the undo.
                    if (se.getErrorCode() != ErrorCode.INTERNET_UNAVAILABLE.getValue())
                        needUndoTransaction = true;

                    if (se.getMessage() != null)
                        messageErrorAdditional = se.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + " " + se.getErrorCode();
                    else
                        messageErrorAdditional = HostErrorDescriptionHelper.hostErrorCodeToString(context, se.getErrorCode());
                } catch (Throwable t) {
                    t.printStackTrace();

                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                    // Any other failure, including one thrown while the request is being built,
                    // also flags an undo.
                    needUndoTransaction = true;
                } finally {
                    // The handler is always notified, on success and on every failure. All result
                    // fields are written before this message is posted.
                    handlerSendTransactionToHost.sendMessage(handlerSendTransactionToHost.obtainMessage());
                }
            }
        }).start();
    }

    /**
     * Send undo transaction to host
     */
    private void sendUndoToHost(final String emvTags) {

        //SHOW LAYOUT FOR LABELS AND UPDATE FEEDBACK IMAGE
        this.canAbortOperation = false;
        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));

        //HANDLER BOUND TO THE CALLING (UI) THREAD, USED TO UPDATE THE ATTEMPT LABEL
        final Handler handler = new Handler();

        //RUN BACKGROUND TASK
        final Runnable undoTransactionTask = new Runnable() {

            @Override
            public void run() {
                try {
                    //CREATE REQUEST BASE
                    UndoTransactionRequestData undoTransactionRequestData = new UndoTransactionRequestData();

                    // The undo is rebuilt from the request created by sendTransactionToHost, so
                    // that request must already exist when this runs.
                    undoTransactionRequestData.setAmount(cardTransactionRequestData.getAmount());
                    undoTransactionRequestData.setCaptureType(cardTransactionRequestData.getCaptureType());
                    undoTransactionRequestData.setCardExpirationDate(cardTransactionRequestData.getCardExpirationDate());
                    undoTransactionRequestData.setEncryptedPartCardNumber(cardTransactionRequestData.getEncryptedPartCardNumber());
                    // The original NSU and timestamp are the values sent with the transaction, and
                    // they link the undo to it.
                    undoTransactionRequestData.setOriginalNsuTransaction(cardTransactionRequestData.getNsuTransaction());
                    undoTransactionRequestData.setOriginalTransactionTimestamp(cardTransactionRequestData.getTransactionTimestamp());
                    undoTransactionRequestData.setLast4DigitsCard(cardData.getLast4Pan());
                    undoTransactionRequestData.setPaymentMethod(cardTransactionRequestData.getPaymentMethod());

                    undoTransactionRequestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);

                    undoTransactionRequestData.setTrack2(track2);

                    // The undo takes the PAN from cardData, not from the cardNumber field sent
                    // with the transaction.
                    undoTransactionRequestData.setCardNumber(cardData.getPan());

                    // A null or empty emvTags leaves the undo without EMV data.
                    if (!Utilities.STRINGS.isNullOrEmpty(emvTags))
                        undoTransactionRequestData.setEmvTags(emvTags);

                    //PROCESS UNDO
                    final UndoTransactionProcessor processor = new UndoTransactionProcessor(
                            context,
                            getSdk().getSerialNumber(context),
                            getSdk().getAppVersion(context),
                            getSdk().getTerminalLogicalKeysIndexes(context),
                            undoTransactionRequestData
                    );

                    currentInquiryAttempt = 1;
                    // undoSent becomes true before the first attempt, so it stays true even when
                    // every attempt fails.
                    undoSent = true;

                    //RESEND UNDO ON TIMEOUT, UP TO 3 ATTEMPTS
                    while (currentInquiryAttempt <= 3) {
                        try {

                            // The posted label reads currentInquiryAttempt when the UI thread runs
                            // it, not when it is posted.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_undo, currentInquiryAttempt).toUpperCase());
                                }
                            });

                            processor.execute();
                            break;
                        } catch (SocketConnectionTimeoutException ste) {
                            currentInquiryAttempt++;
                        }
                    }

                } catch (ValidationException ve) {
                    ve.printStackTrace();
                    if (ve.getMessage() != null)
                        messageErrorAdditional = ve.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + ve.getErrorCode();
                    else
                        messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_error_code, ve.getErrorCode());
                } catch (SocketConnectionException se) {
                    se.printStackTrace();
                    if (se.getMessage() != null)
                        messageErrorAdditional = se.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + se.getErrorCode();
                    else
                        messageErrorAdditional = HostErrorDescriptionHelper.hostErrorCodeToString(context, se.getErrorCode());
                } catch (Throwable t) {
                    t.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    // The undo handler is always notified, whatever the outcome of the attempts.
                    handlerSendUndoToHost.sendMessage(handlerSendUndoToHost.obtainMessage());
                }
            }

        };

        new Thread(undoTransactionTask).start();
    }

}
