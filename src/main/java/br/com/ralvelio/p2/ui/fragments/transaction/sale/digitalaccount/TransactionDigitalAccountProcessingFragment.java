/*
 * Sends a digital account sale to the host and opens the result screen. onActivityCreated builds
 * the request from bundle keys filled by earlier screens. A worker thread then sets the timestamp
 * and next terminal NSU, runs SendTransactionProcessor, and stores either the response or an error
 * text in fields. Its finally block posts a message to the handler, which reads those fields. On
 * success the handler prints the merchant receipt and replaces this screen with the approved
 * fragment; otherwise it shows the declined fragment.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.digitalaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.HostErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.ConversionHelper;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.processors.SendTransactionProcessor;
import br.com.ralvelio.p2.printer.general.DigitalAccountPrinterReceiptHelper;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultApprovedFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultDeclinedFragment;
import br.com.ralvelio.p2.vo.request.SendMobileNumberTransactionRequestData;
import br.com.ralvelio.p2.vo.response.CustomerChannelResponseData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;

import java.lang.ref.WeakReference;

// Transacao de Conta Digital (Envio ao host)
public class TransactionDigitalAccountProcessingFragment extends RalvelioFragment {

    /**
     * These fields are written on the worker thread before the message is posted, and read in
     * handleMessage.
     */
    private Context context;
    private Bundle bundle;
    private FragmentManager fragmentManager;
    private String messageErrorAdditional;
    private SendMobileNumberTransactionRequestData requestData;
    /**
     * Null unless execute returned; handleMessage treats null as failure.
     */
    private SendTransactionResponseData responseData;
    /**
     * Built at field initialization, so the no-argument Handler constructor binds it to the looper
     * of the thread that creates the fragment.
     */
    private final HandlerSendTransactionToHost handlerSendTransactionToHost = new HandlerSendTransactionToHost(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_digitalaccount_get_customer_channels_processing, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getContext();
        bundle = getArguments();
        fragmentManager = getFragmentManager();

        TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));

        // Montar request a partir dos dados das telas anteriores
        requestData = new SendMobileNumberTransactionRequestData();
        // AMOUNT arrives as a double and is converted to a long for the request.
        requestData.setAmount(ConversionHelper.currencyAmountToLong(bundle.getDouble("AMOUNT")));
        requestData.setPaymentMethod((PaymentMethod) bundle.getSerializable("PAYMENT_METHOD"));
        // A missing INSTALLMENTS key reads as 0 and is raised to 1: 0 becomes 1, while 3 stays 3.
        requestData.setInstallmentsNumber((short) Math.max(1, bundle.getShort("INSTALLMENTS")));
        requestData.setMobileNumber(bundle.getString("MOBILE_NUMBER_RAW"));
        requestData.setCustomerChannel((CustomerChannelResponseData) bundle.getSerializable("CUSTOMER_CHANNEL"));
        requestData.setToken(bundle.getString("TOKEN"));

        // The host call runs off the UI thread; the handler picks the result screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timestamp and NSU are taken on the worker thread right before sending,
                    // not when the screen opens.
                    requestData.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
                    requestData.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());

                    // execute blocks until the host answers or throws; if it throws, responseData
                    // stays null.
                    responseData = new SendTransactionProcessor(
                            context,
                            getSdk().getSerialNumber(context),
                            getSdk().getAppVersion(context),
                            getSdk().getTerminalLogicalKeysIndexes(context),
                            requestData
                    ).execute();
                } catch (ValidationException validationException) {
                    validationException.printStackTrace();

                    // With a message, the text is the message, a label and the error code
                    // appended; without one, a formatted string carries only the code.
                    messageErrorAdditional = validationException.getMessage() != null
                            ? validationException.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + validationException.getErrorCode()
                            : getString(R.string.ralvelio_p2_sdk_message_error_error_code, validationException.getErrorCode());
                } catch (SocketConnectionException socketConnectionException) {
                    socketConnectionException.printStackTrace();

                    // Without a message, the host error code is turned into text by
                    // HostErrorDescriptionHelper.
                    messageErrorAdditional = socketConnectionException.getMessage() != null
                            ? socketConnectionException.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + socketConnectionException.getErrorCode()
                            : HostErrorDescriptionHelper.hostErrorCodeToString(context, socketConnectionException.getErrorCode());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();

                    // Any other failure gets a generic internal error text.
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    // The message is posted in finally so the handler runs after both success and
                    // every caught failure.
                    handlerSendTransactionToHost.sendMessage(handlerSendTransactionToHost.obtainMessage());
                }
            }
        }).start();
    }

    /**
     * Static with a weak reference, so a queued message does not keep the fragment alive.
     */
    private static class HandlerSendTransactionToHost extends Handler {
        private final WeakReference<TransactionDigitalAccountProcessingFragment> weakReference;

        HandlerSendTransactionToHost(TransactionDigitalAccountProcessingFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, no screen change is attempted.
            TransactionDigitalAccountProcessingFragment fragment = weakReference.get();
            if (fragment == null)
                return;

            Fragment next;
            Bundle nextBundle = new Bundle();
            // A null response means one of the catch blocks ran and set messageErrorAdditional.
            if (fragment.responseData == null) {
                next = new TransactionResultDeclinedFragment();
                // DESCRIPTION holds the generic processing error and DESCRIPTION_DETAIL the
                // specific text built on the worker thread.
                nextBundle.putString("DESCRIPTION", fragment.getString(R.string.ralvelio_p2_sdk_message_error_processing_transaction));
                nextBundle.putString("DESCRIPTION_DETAIL", fragment.messageErrorAdditional);
            } else {
                // Via do estabelecimento; a falha de impressao nao desfaz a venda aprovada.
                DigitalAccountPrinterReceiptHelper.printMerchantReceipt(fragment.context, fragment.requestData, fragment.responseData);

                next = new TransactionResultApprovedFragment();
                // A fresh bundle is used, so only the request and response reach the approved
                // screen and earlier keys do not.
                nextBundle.putSerializable("SALE_REQUEST_DIGITAL_ACCOUNT_DATA", fragment.requestData);
                nextBundle.putSerializable("SALE_RESPONSE_DATA", fragment.responseData);
            }
            next.setArguments(nextBundle);
            // commitAllowingStateLoss lets the replace go through even if state was saved during
            // the host call; with no back stack entry, back cannot return here.
            fragment.fragmentManager.beginTransaction().replace(R.id.main_container, next).commitAllowingStateLoss();
        }
    }
}
