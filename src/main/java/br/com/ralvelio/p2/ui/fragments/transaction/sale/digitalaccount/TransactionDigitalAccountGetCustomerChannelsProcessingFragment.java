/*
 * Looks up the customer's digital-account channels for a mobile number and lets the user continue
 * with one of them. When the activity is created, the fragment reads the mobile number and payment
 * method from its arguments, shows a processing panel and runs GetCustomerChannelsProcessor on a
 * new background thread. That thread stores either the channel list or an error text in fields,
 * then always posts one empty message to HandlerCustomerChannels. The handler reads those fields
 * on its own looper and does one of three things: it opens the declined-result screen, goes
 * straight on when there is exactly one channel, or fills a list for the user to pick from. The
 * chosen channel goes to the password screen for MOBILE_NUMBER_WITHDRAWAL_PASSWORD, and to the
 * token screen for any other method.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.digitalaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.adapters.CustomerChannelDataAdapter;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.HostErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.processors.GetCustomerChannelsProcessor;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultDeclinedFragment;
import br.com.ralvelio.p2.vo.response.CustomerChannelResponseData;

import java.lang.ref.WeakReference;
import java.util.List;

// Transacao de Conta Digital (Obter canais)
public class TransactionDigitalAccountGetCustomerChannelsProcessingFragment extends RalvelioFragment {

    private Context context;
    private Bundle bundle;
    private PaymentMethod paymentMethod;
    private FragmentManager fragmentManager;
    /**
     * messageErrorAdditional is assigned only in the worker's catch blocks, so it stays null after
     * a successful call.
     */
    private String mobileNumberRaw, messageErrorAdditional;
    private TextView txtTitle;
    /**
     * The worker thread writes this list and the handler reads it. It stays null when execute
     * throws, and the handler treats null as failure.
     */
    private List<CustomerChannelResponseData> customerChannels;
    private RelativeLayout rlProcessing;
    private LinearLayout llCustomerChannels;
    private ListView lvCustomerChannels;
    /**
     * The handler is created during field initialisation, so it uses the looper of the thread that
     * builds the fragment.
     */
    private final HandlerCustomerChannels handlerCustomerChannels = new HandlerCustomerChannels(this);

    /**
     * Metodo utilizado na apresentacao da view
     *
     * @param savedInstanceState estado salvo da instancia
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        fragmentManager = getFragmentManager();
        FragmentActivity activity = getActivity();
        context = getContext();
        bundle = getArguments();

        // If any part of the screen's context is missing, a toast is shown and the method stops
        // before the host request is sent.
        if (view == null || fragmentManager == null || bundle == null || activity == null) {
            Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_error_building_view), Toast.LENGTH_SHORT).show();
            return;
        }

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The back key is consumed only on ACTION_DOWN, so one press pops exactly one back-stack
        // entry. Other keys fall through.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Volta para o fragment anterior da pilha
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    fragmentManager.popBackStack();

                    return true;
                }

                return false;
            }
        });

        txtTitle = activity.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));

        getRalvelioActivity().enableBack(new RalvelioActivity.MainActivityListener() {
            @Override
            public void handle() {
                // Volta para o fragment anterior da pilha
                fragmentManager.popBackStack();
            }
        });

        // The field keeps the same arguments bundle, and processCustomerChannelData later adds the
        // chosen channel to it and passes it on.
        mobileNumberRaw = bundle.getString("MOBILE_NUMBER_RAW");
        paymentMethod = (PaymentMethod) bundle.getSerializable("PAYMENT_METHOD");

        // These panels are looked up through the activity rather than the fragment's own view.
        rlProcessing = activity.findViewById(R.id.rlProcessing);
        llCustomerChannels = activity.findViewById(R.id.llCustomerChannels);
        lvCustomerChannels = activity.findViewById(R.id.lvCustomerChannels);

        sendGetCustomerChannelsToHost();
    }

    /**
     * Metodo utilizado na instanciacao da view
     *
     * @param inflater           objeto utilizado para inflar o layout
     * @param container          view pai
     * @param savedInstanceState estado salvo da instancia
     * @return view da tela
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_digitalaccount_get_customer_channels_processing, container, false);
    }

    private void sendGetCustomerChannelsToHost() {
        // The channel list is hidden and the spinner shown until the handler decides what to
        // display.
        llCustomerChannels.setVisibility(View.GONE);
        rlProcessing.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));

        // Each call starts a fresh thread, so the host request never runs on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetCustomerChannelsProcessor getCustomerChannelsProcessor =
                            new GetCustomerChannelsProcessor(
                                    context,
                                    getSdk().getSerialNumber(context),
                                    getSdk().getAppVersion(context),
                                    getSdk().getTerminalLogicalKeysIndexes(context),
                                    mobileNumberRaw,
                                    paymentMethod
                            );
                    customerChannels = getCustomerChannelsProcessor.execute();
                } catch (ValidationException validationException) {
                    validationException.printStackTrace();

                    // Monta a mensagem de erro a partir da excecao
                    messageErrorAdditional = validationException.getMessage() != null
                            ? validationException.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + validationException.getErrorCode()
                            : getString(R.string.ralvelio_p2_sdk_message_error_error_code, validationException.getErrorCode());
                } catch (SocketConnectionException socketConnectionException) {
                    socketConnectionException.printStackTrace();

                    // Monta a mensagem de erro a partir da excecao
                    messageErrorAdditional = socketConnectionException.getMessage() != null
                            ? socketConnectionException.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + socketConnectionException.getErrorCode()
                            : HostErrorDescriptionHelper.hostErrorCodeToString(context, socketConnectionException.getErrorCode());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();

                    // Erro generico
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    // The finally block makes sure exactly one message reaches the handler on
                    // every path. The message carries no data, because the handler reads the
                    // fields directly.
                    handlerCustomerChannels.sendMessage(handlerCustomerChannels.obtainMessage());
                }
            }
        }).start();
    }

    private void processCustomerChannelData(CustomerChannelResponseData customerChannelResponseData) {
        // The token screen is the default. Only the withdrawal-password method swaps in the
        // password screen.
        Fragment fragment = new TransactionDigitalAccountTokenFragment();

        if (paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD)
            fragment = new TransactionDigitalAccountPasswordFragment();

        // The next screen receives MOBILE_NUMBER_RAW, PAYMENT_METHOD and CUSTOMER_CHANNEL together
        // in this bundle.
        bundle.putSerializable("CUSTOMER_CHANNEL", customerChannelResponseData);
        fragment.setArguments(bundle);

        replaceFragmentWithAnimation(fragmentManager, fragment);
    }

    private void showResultDeclinedView(String description, String descriptionDetail) {
        Fragment fragment = new TransactionResultDeclinedFragment();
        // This local bundle shadows the field, so the declined screen gets only the description
        // keys.
        Bundle bundle = new Bundle();

        bundle.putString("DESCRIPTION", description);

        // DESCRIPTION_DETAIL is omitted when no error text was built.
        if (descriptionDetail != null)
            bundle.putString("DESCRIPTION_DETAIL", descriptionDetail);

        fragment.setArguments(bundle);

        replaceFragmentWithAnimation(fragmentManager, fragment);
    }

    private static class HandlerCustomerChannels extends Handler {
        /**
         * The weak reference keeps a pending message from holding the fragment in memory after it
         * is gone.
         */
        private final WeakReference<TransactionDigitalAccountGetCustomerChannelsProcessingFragment> weakReference;

        HandlerCustomerChannels(TransactionDigitalAccountGetCustomerChannelsProcessingFragment transactionDigitalAccountGetCustomerChannelsProcessingFragment) {
            super();

            weakReference = new WeakReference<>(transactionDigitalAccountGetCustomerChannelsProcessingFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TransactionDigitalAccountGetCustomerChannelsProcessingFragment fragment = weakReference.get();

            // The fragment has already been collected or detached, so the result is dropped.
            if (fragment == null || !fragment.isAdded())
                return;

            // A null list means execute threw or returned null. Either way the user sees the
            // channel error, with any detail text built by the worker.
            if (fragment.customerChannels == null) {
                fragment.showResultDeclinedView(fragment.getString(R.string.ralvelio_p2_sdk_message_error_get_customer_channel), fragment.messageErrorAdditional);
                return;
            };

            fragment.txtTitle.setText(fragment.getString(R.string.ralvelio_p2_sdk_label_channel));

            // Se possuir apenas um customer channel, segue diretamente o fluxo
            // por meio do primeiro objeto presente na lista de customer channels / canais
            if (fragment.customerChannels.size() == 1) {
                fragment.processCustomerChannelData(fragment.customerChannels.get(0));

                return;
            }

            // The spinner is swapped for the channel list only when there are two or more
            // channels, or none.
            fragment.rlProcessing.setVisibility(View.GONE);
            fragment.llCustomerChannels.setVisibility(View.VISIBLE);

            BaseAdapter dataAdapter =
                    new CustomerChannelDataAdapter(fragment.getActivity(), R.layout.ralvelio_p2_sdk_item_menu, fragment.customerChannels);

            dataAdapter.notifyDataSetChanged();
            fragment.lvCustomerChannels.setAdapter(dataAdapter);

            fragment.lvCustomerChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // The position indexes the same list the adapter was built from, so a tap on
                    // row 2 forwards customerChannels.get(2).
                    fragment.processCustomerChannelData(fragment.customerChannels.get(pos));
                }
            });
        }
    }
}
