package br.com.ralvelio.p2.ui.fragments.transaction;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.helpers.FormatHelper;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.request.SendMobileNumberTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;

/**
 * Approved result of a card sale (SALE_REQUEST_CARD_DATA and CARD_DATA) or of a digital-account
 * sale (SALE_REQUEST_DIGITAL_ACCOUNT_DATA), with the host answer in SALE_RESPONSE_DATA. Finishing
 * (the button, the back key or a few seconds) hands the transaction data to the caller.
 */
public class TransactionResultApprovedFragment extends RalvelioFragment {

    private TransactionData transactionData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_result, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        Bundle bundle = getArguments();
        SendTransactionResponseData response = (SendTransactionResponseData) bundle.getSerializable("SALE_RESPONSE_DATA");
        SendCardTransactionRequestData cardRequest = (SendCardTransactionRequestData) bundle.getSerializable("SALE_REQUEST_CARD_DATA");
        SendMobileNumberTransactionRequestData digitalAccountRequest = (SendMobileNumberTransactionRequestData) bundle.getSerializable("SALE_REQUEST_DIGITAL_ACCOUNT_DATA");
        CardData cardData = (CardData) bundle.getSerializable("CARD_DATA");

        transactionData = new TransactionData();
        transactionData.setAuthorizationCode(response.getAuthorizationCode());
        transactionData.setNsuAcquirer(response.getNsuAcquirer());
        transactionData.setNsuRalvelio(response.getNsuRalvelio());
        transactionData.setHostTimestamp(response.getHostTimestamp());
        transactionData.setBrand(response.getBrand());
        transactionData.setExtraData(response.getExtraData());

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
                transactionData.setCardName(cardData.getCardHolderName());
            }
        } else if (digitalAccountRequest != null) {
            transactionData.setNsuTerminal(digitalAccountRequest.getNsuTransaction());
            transactionData.setTerminalTimestamp(digitalAccountRequest.getTransactionTimestamp());
            transactionData.setAmount(digitalAccountRequest.getAmount());
            transactionData.setPaymentMethod(digitalAccountRequest.getPaymentMethod());
            transactionData.setTotalInstallments(digitalAccountRequest.getInstallmentsNumber());
            transactionData.setCaptureType(CaptureType.DIGITAL_ACCOUNT);
            transactionData.setCardNumber(digitalAccountRequest.getMobileNumber());
        }

        TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_approved));

        view.findViewById(R.id.imgFeedbackApproved).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtDescription)).setText(FormatHelper.getBrazilianCurrencyFormat(transactionData.getAmount() / 100.0));
        ((TextView) view.findViewById(R.id.txtDescriptionDetail)).setText(getString(R.string.ralvelio_p2_sdk_message_authorization_code, transactionData.getAuthorizationCode()));

        view.findViewById(R.id.btnFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a tap the result goes back to the caller after a few seconds.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    private void finish() {
        if (getRalvelioActivity() != null) {
            getRalvelioActivity().finishWithSuccess(transactionData);
        }
    }
}
