/*
 * Builds the TransactionData of an approved sale from the serialized arguments and shows the
 * amount and authorization code. When the base class finishes the screen, it hands that data to
 * the activity's finishWithSuccess. Host fields come from the response. Terminal, amount, payment
 * and capture fields come from the card request when it is present, or else from the
 * digital-account request.
 */
package br.com.ralvelio.p2.ui.fragments.transaction;

import android.os.Bundle;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.helpers.FormatHelper;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.request.SendMobileNumberTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;

/**
 * Approved result of a card sale (SALE_REQUEST_CARD_DATA and CARD_DATA) or of a digital-account
 * sale (SALE_REQUEST_DIGITAL_ACCOUNT_DATA), with the host answer in SALE_RESPONSE_DATA. Finishing
 * hands the transaction data to the caller.
 */
public class TransactionResultApprovedFragment extends TransactionResultFragment {

    /**
     * Filled in onActivityCreated before showResult wires up finish, so finish always finds it
     * set.
     */
    private TransactionData transactionData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // SALE_RESPONSE_DATA must be present, because its getters are called without a null check.
        SendTransactionResponseData response = (SendTransactionResponseData) bundle.getSerializable("SALE_RESPONSE_DATA");
        SendCardTransactionRequestData cardRequest = (SendCardTransactionRequestData) bundle.getSerializable("SALE_REQUEST_CARD_DATA");
        SendMobileNumberTransactionRequestData digitalAccountRequest = (SendMobileNumberTransactionRequestData) bundle.getSerializable("SALE_REQUEST_DIGITAL_ACCOUNT_DATA");
        CardData cardData = (CardData) bundle.getSerializable("CARD_DATA");

        transactionData = new TransactionData();
        transactionData.setStatus(TransactionStatusInquiryResponse.APPROVED);
        transactionData.setAuthorizationCode(response.getAuthorizationCode());
        transactionData.setNsuAcquirer(response.getNsuAcquirer());
        transactionData.setNsuRalvelio(response.getNsuRalvelio());
        transactionData.setHostTimestamp(response.getHostTimestamp());
        transactionData.setBrand(response.getBrand());
        transactionData.setExtraData(response.getExtraData());

        // The card request wins when both requests are present; with neither, only the host fields
        // are set.
        if (cardRequest != null) {
            transactionData.setNsuTerminal(cardRequest.getNsuTransaction());
            transactionData.setTerminalTimestamp(cardRequest.getTransactionTimestamp());
            transactionData.setAmount(cardRequest.getAmount());
            transactionData.setPaymentMethod(cardRequest.getPaymentMethod());
            transactionData.setTotalInstallments(cardRequest.getInstallmentsNumber());
            transactionData.setCaptureType(cardRequest.getCaptureType());
            transactionData.setCardNumber(cardRequest.getMaskedCardNumber());
            transactionData.setApplicationName(cardRequest.getApplicationName());
            transactionData.setAid(cardRequest.getSelectedAid());
            transactionData.setArqc(cardRequest.getArqc());
            transactionData.setPinCaptured(cardRequest.isPinCaptured());
            if (cardData != null) {
                // The holder name comes only from CARD_DATA; when that is absent the card name
                // stays unset.
                transactionData.setCardName(cardData.getCardHolderName());
            }
        } else if (digitalAccountRequest != null) {
            transactionData.setNsuTerminal(digitalAccountRequest.getNsuTransaction());
            transactionData.setTerminalTimestamp(digitalAccountRequest.getTransactionTimestamp());
            transactionData.setAmount(digitalAccountRequest.getAmount());
            transactionData.setPaymentMethod(digitalAccountRequest.getPaymentMethod());
            transactionData.setTotalInstallments(digitalAccountRequest.getInstallmentsNumber());
            // A digital-account sale has no card, so the capture type is fixed and the mobile
            // number fills the card number field.
            transactionData.setCaptureType(CaptureType.DIGITAL_ACCOUNT);
            transactionData.setCardNumber(digitalAccountRequest.getMobileNumber());
        }
        // The original amount starts equal to the amount chosen above.
        transactionData.setOriginalAmount(transactionData.getAmount());

        // The stored amount is divided by 100 before formatting, so 1050 is passed to the
        // formatter as 10.5.
        showResult(R.string.ralvelio_p2_sdk_label_approved, R.id.imgFeedbackApproved,
                FormatHelper.getBrazilianCurrencyFormat(transactionData.getAmount() / 100.0),
                getString(R.string.ralvelio_p2_sdk_message_authorization_code, transactionData.getAuthorizationCode()));
    }

    @Override
    void finish() {
        // The activity ignores this call once it is finishing, so a tap followed by the timer
        // reports the success only once.
        getRalvelioActivity().finishWithSuccess(transactionData);
    }
}
