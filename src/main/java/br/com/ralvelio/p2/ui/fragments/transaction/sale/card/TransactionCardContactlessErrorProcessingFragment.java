/*
 * Restarts card reading after a contactless failure, showing a card prompt, a processing view or a
 * card-application menu, and sends the outcome to the next transaction screen. onActivityCreated
 * binds the views, copies amount, payment method and installments from the arguments into fields,
 * then calls startReadingCard, which builds a ReadCardProvider and reacts to its callbacks. A
 * successful read goes through continueTransaction, which checks the PAN, BIN product parameters
 * and fallback permissions before choosing the amount, operation-type or processing screen.
 * Reading errors go to the card-reading-error screen and other failures to the declined screen,
 * all by replacing main_container.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.card;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.adapters.MenuBcAdapter;
import br.com.ralvelio.p2.callbacks.ReadCardCallback;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.CardReadingErrorType;
import br.com.ralvelio.p2.enums.MainActivityActionType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.BcErrorDescriptionHelper;
import br.com.ralvelio.p2.helpers.CardHelper;
import br.com.ralvelio.p2.helpers.GetCardTextHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.BinProductEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.ProductParametersEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.BinProductDbHelper;
import br.com.ralvelio.p2.internal.helpers.BinProductHelper;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.providers.ReadCardProvider;
import br.com.ralvelio.p2.root.RalvelioSdkException;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionAmountFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionOperationTypeFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultDeclinedFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general.TransactionCardProcessingFragment;
import br.com.ralvelio.p2.vo.CardData;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import java.util.ArrayList;
import java.util.List;

public class TransactionCardContactlessErrorProcessingFragment extends RalvelioFragment {

    private static final String TAG = "PinbankSunmiP2";

    /**
     * The three panels rlGetCard, rlProcessing and llMenuBc are toggled together: every state
     * change in this class makes exactly one of them visible and hides the other two.
     */
    private RelativeLayout rlProcessing;
    private RelativeLayout rlGetCard;
    private TextView txtGetCardText;
    private LinearLayout llMenuBc;
    private ListView lvMenuBc;

    private ImageView imageViewCardReadingAction;

    private FragmentActivity fragmentActivity;
    private FragmentManager fragmentManager;
    private Context context;

    private ReadCardProvider readCardProvider;

    /**
     * Copied from the fragment arguments in onActivityCreated; the external flags record whether
     * the caller supplied each value, and only continueFallbackTransaction reads them, while
     * continueTransaction decides from the values themselves.
     */
    private double amount;
    private boolean externalAmountReceived;
    private PaymentMethod paymentMethod;
    private boolean externalPaymentMethodReceived;
    private short installments;
    private boolean externalInstallmentsReceived;
    /**
     * Selects the external-device prompt text and contactless image instead of the general card
     * prompt in startReadingCard.
     */
    private boolean isContactlessExternalDeviceError;

    /**
     * Hands the error type to the card-reading-error screen and forwards the sale data only in
     * nested steps: amount needs its flag, and payment method with installments need both of their
     * flags too. Example: amount and method flags true but installments flag false gives a bundle
     * with only CARD_READING_ERROR_TYPE, AMOUNT and EXTERNAL_AMOUNT_RECEIVED.
     */
    private void continueFallbackTransaction(CardReadingErrorType cardReadingErrorType) {
        Fragment fragment = new TransactionCardReadingErrorProcessingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CARD_READING_ERROR_TYPE", cardReadingErrorType);
        if(externalAmountReceived) {
            bundle.putDouble("AMOUNT", amount);
            bundle.putBoolean("EXTERNAL_AMOUNT_RECEIVED", externalAmountReceived);
            if(externalPaymentMethodReceived && externalInstallmentsReceived) {
                bundle.putSerializable("PAYMENT_METHOD", paymentMethod);
                bundle.putBoolean("EXTERNAL_PAYMENT_METHOD_RECEIVED", externalPaymentMethodReceived);
                bundle.putShort("INSTALLMENTS", installments);
                bundle.putBoolean("EXTERNAL_INSTALLMENTS_RECEIVED", externalInstallmentsReceived);
            }
        }
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace run even when the activity has already saved
        // its state, at the cost that the switch can be lost if that state is restored.
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }
    private void continueTransaction(CardData cardData) {
        // The first ten PAN characters are the BIN lookup key, so a null or shorter PAN is
        // declined here before substring is reached.
        if (cardData.getPan() == null || cardData.getPan().length() < 10) {
            showDeclinedView(context.getString(R.string.ralvelio_p2_sdk_internal_error_error_reading_card_data));
            return;
        }
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putBoolean("CARD_READ_FROM_MENU", true);
        bundle.putSerializable("CARD_DATA", cardData);

        BinProductDbHelper binProductDbHelper = new BinProductDbHelper(context);
        // Example: PAN 4111111111111111 gives the key "4111111111", parsed as the long 4111111111,
        // which is larger than an int can hold; parseLong needs those ten characters to be decimal
        // digits.
        BinProductEntity binProductEntity = binProductDbHelper.selectByBin(Long.parseLong(cardData.getPan().substring(0, 10)));
        boolean isPrivateLabel = false;
        // With no BIN row, no product parameters or brand go into the bundle and the card counts
        // as not private label, so only the general parameters below decide fallback.
        if (binProductEntity != null) {
            BinProductHelper binProductHelper = new BinProductHelper(context);
            ArrayList<ProductParametersEntity> productParametersEntityArrayList = binProductHelper.getProductParameters(binProductEntity);
            // A known BIN without any product parameters declines the sale with the
            // card-parameters error.
            if (productParametersEntityArrayList == null || productParametersEntityArrayList.size() == 0) {
                showDeclinedView(context.getString(R.string.ralvelio_p2_sdk_internal_error_error_reading_card_parameters));
                return;
            }

            Brand brand = Brand.fromValue(binProductEntity.getBrand());

            bundle.putParcelableArrayList("PRODUCT_PARAMETERS_LIST", productParametersEntityArrayList);
            bundle.putSerializable("CARD_BRAND", brand);

            isPrivateLabel = CardHelper.isPrivateLabel(brand);
            // Every product of the BIN must allow the fallback used for capture; one refusal
            // declines the whole sale. Example: two products, the second forbidding magnetic
            // fallback, and a MAGNETIC_STRIPE_FALLBACK capture end at the declined screen.
            for (int i = 0; i < productParametersEntityArrayList.size(); i++) {
                ProductParametersEntity productParametersEntity = productParametersEntityArrayList.get(i);
                if (cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE_FALLBACK && !productParametersEntity.isMagneticFallbackAllowed()) {
                    showDeclinedView(context.getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed));
                    return;
                }
                if (cardData.getCaptureType() == CaptureType.MANUAL_CARD_ENTRY_FALLBACK && !productParametersEntity.isManualFallbackAllowed()) {
                    showDeclinedView(context.getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed));
                    return;
                }
            }
        }

        // General terminal parameters apply only to cards that are not private label, so such a
        // card with a BIN row must pass both the product and the general fallback checks, while a
        // private-label card passes only the product checks.
        if (!isPrivateLabel) {
            if (cardData.getCaptureType() == CaptureType.MANUAL_CARD_ENTRY_FALLBACK && !ParametersSingleton.getInstance().getGeneralParameters(context).isManualFallbackAllowed()) {
                showDeclinedView(context.getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed));
                return;
            }
            if(cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE_FALLBACK && !ParametersSingleton.getInstance().getGeneralParameters(context).isMagneticFallbackAllowed()) {
                showDeclinedView(context.getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed));
                return;
            }
        }

        bundle.putSerializable("TRANSACTION_TYPE", MainActivityActionType.START_SALE);
        bundle.putBoolean("IS_PRIVATE_LABEL", isPrivateLabel);
        if (bundle.getBoolean("CARD_READ_FROM_MENU", false))
            bundle.putBoolean("IS_FINISH_SDK_ON_FIRST_VIEW", true);

        // The next screen follows the forwarded values: amount above zero plus a non-null method
        // and installments above zero goes straight to processing, amount alone asks for the
        // operation type, and no amount asks for it. Example: amount 25.0 with a null method opens
        // TransactionOperationTypeFragment with AMOUNT and EXTERNAL_AMOUNT_RECEIVED true.
        if (amount > 0) {
            bundle.putDouble("AMOUNT", amount);
            bundle.putBoolean("EXTERNAL_AMOUNT_RECEIVED", true);
            if (paymentMethod != null && installments > 0) {
                bundle.putSerializable("PAYMENT_METHOD", paymentMethod);
                bundle.putBoolean("EXTERNAL_PAYMENT_METHOD_RECEIVED", true);
                bundle.putShort("INSTALLMENTS", installments);
                bundle.putBoolean("EXTERNAL_INSTALLMENTS_RECEIVED", true);
                fragment = new TransactionCardProcessingFragment();
            } else
                fragment = new TransactionOperationTypeFragment();
        } else
            fragment = new TransactionAmountFragment();

        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Shared end point for every failure in this class, including provider callbacks; the
     * description is shown unchanged by the declined-result screen.
     */
    private void showDeclinedView(String description) {
        Fragment fragment = new TransactionResultDeclinedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DESCRIPTION", description);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    @Override @SuppressWarnings("unused") public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentActivity = getActivity();
        View view = getView();
        fragmentManager = getFragmentManager();
        context = getContext();

        // If the view, fragment manager or activity is missing, only a toast is shown and no
        // listeners, views or arguments are bound, yet reading is still started below.
        if (view != null && fragmentManager != null && getActivity() != null) {
            // The root view must be focusable and focused in touch mode for its key listener to
            // receive the hardware back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down event is consumed; the back key cancels the read in
                    // progress and this handler does not change the screen itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        readCardProvider.interrupt();
                        return true;
                    }

                    return false;
                }
            });

            // The title view belongs to the activity layout, so it is looked up on the activity
            // rather than on this fragment's view.
            TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
            txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_card));

            rlProcessing = view.findViewById(R.id.rlProcessing);
            rlGetCard = view.findViewById(R.id.rlGetCard);
            txtGetCardText = view.findViewById(R.id.txtGetCardText);
            llMenuBc = view.findViewById(R.id.llMenuBc);
            lvMenuBc = view.findViewById(R.id.lvMenuBc);

            imageViewCardReadingAction = view.findViewById(R.id.imageViewCardReadingAction);

            Button btnBack = view.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same effect as the hardware back key: the read is interrupted and any
                    // resulting screen change comes from the provider callbacks.
                    readCardProvider.interrupt();
                }
            });

            Bundle bundle = getArguments();
            if (bundle != null) {
                // Missing keys fall back to 0.0, false, null and 0, which continueTransaction
                // treats as values not supplied.
                amount = bundle.getDouble("AMOUNT");
                externalAmountReceived = bundle.getBoolean("EXTERNAL_AMOUNT_RECEIVED", false);
                paymentMethod = (PaymentMethod) bundle.getSerializable("PAYMENT_METHOD");
                externalPaymentMethodReceived = bundle.getBoolean("EXTERNAL_PAYMENT_METHOD_RECEIVED", false);
                installments = bundle.getShort("INSTALLMENTS", (short)0);
                externalInstallmentsReceived = bundle.getBoolean("EXTERNAL_INSTALLMENTS_RECEIVED", false);
                isContactlessExternalDeviceError = bundle.getBoolean("IS_CONTACTLESS_EXTERNAL_DEVICE_ERROR", false);
            }
        } else
            Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_error_building_view), Toast.LENGTH_SHORT).show();

        // Reading starts once per onActivityCreated, after the arguments are in the fields, since
        // the prompt choice depends on isContactlessExternalDeviceError.
        startReadingCard();
    }

    @Override @SuppressWarnings("unused") public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_card_contactless_error_processing, container, false);
    }

    /**
     * Resets the screen to the card prompt, then creates a fresh provider, registers the callback
     * and only then starts reading so that no event arrives without a handler.
     */
    public void startReadingCard() {
        super.onResume();
        if (isContactlessExternalDeviceError) {
            txtGetCardText.setText(context.getText(R.string.ralvelio_p2_sdk_message_get_card_external_device));
            imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_insert_contactless);
        }
        else {
            txtGetCardText.setText(GetCardTextHelper.buildGetCardText(context));
            imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_insert_swipe_card);
        }

        rlGetCard.setVisibility(View.VISIBLE);

        rlProcessing.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);

        // Replaces any earlier provider in the field; the back key, back button and application
        // menu all act on whichever provider was created last.
        readCardProvider = new ReadCardProvider();
        readCardProvider.setCallback(new ReadCardCallback() {
            // Once the reader reports that a card is being read, the prompt gives way to the
            // processing panel.
            @Override public void onStartReadingCard() {
                rlGetCard.setVisibility(View.GONE);
                rlProcessing.setVisibility(View.VISIBLE);
                llMenuBc.setVisibility(View.GONE);
            }

            // The captured card data feeds the BIN and fallback checks in continueTransaction,
            // which either declines or opens the next sale screen.
            @Override public void onSuccess(CardData cardData) {
                continueTransaction(cardData);
            }

            @Override
            public void multiApplicationCardMenu(List<String> cardApplications) {
                // The menu is built on the UI thread through runOnUiThread; if no activity was
                // captured, the menu is never shown.
                if (fragmentActivity != null) {
                    fragmentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            rlProcessing.setVisibility(View.GONE);
                            rlGetCard.setVisibility(View.GONE);
                            llMenuBc.setVisibility(View.VISIBLE);
                            MenuBcAdapter menuBcdapter = new MenuBcAdapter(getActivity(), R.layout.ralvelio_p2_sdk_item_menu, cardApplications);
                            menuBcdapter.notifyDataSetChanged();
                            lvMenuBc.setAdapter(menuBcdapter);
                            lvMenuBc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The provider expects a one-based choice, so list position 0
                                    // is sent as item 1; the processing panel returns while the
                                    // chosen application is read.
                                    readCardProvider.informMultiApplicationCardSelectedItem(position + 1);
                                    rlProcessing.setVisibility(View.VISIBLE);
                                    rlGetCard.setVisibility(View.GONE);
                                    llMenuBc.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            }

            @Override public void onCardReadingError(CardReadingErrorType cardReadingErrorType) {
                // Any reading error moves to the fallback flow, carrying the error type and
                // whatever sale data the flags allow.
                continueFallbackTransaction(cardReadingErrorType);
            }

            @Override public void onInterrupted() {
                Log.i(TAG, "Operation cancelled by user.");
                // A user cancellation is shown as a declined result using the description of the
                // aborted-operation return code.
                showDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.OPERACAO_ABORTADA));
            }

            @Override
            public void onError(br.com.ralvelio.p2.enums.Error error, String errorDescription) {
                Log.i(TAG, "Error reading card (error): " + error);
                Log.i(TAG, "Error reading card (description): " + errorDescription);
                // The provider's own description is shown unchanged; the error value is only
                // logged.
                showDeclinedView(errorDescription);
            }

            // These two overloads do nothing, so interruptions reported with a type code or a data
            // object leave the screen unchanged.
            @Override
            public void onInterrupted(int type) {

            }

            @Override
            public void onInterrupted(Object data) {

            }
        });
        // A start failure is printed and ends as a declined result.
        try {
            readCardProvider.startReadCard(getContext());
        } catch (RalvelioSdkException e) {
            e.printStackTrace();
            showDeclinedView(context.getString(R.string.ralvelio_p2_sdk_internal_error_error_reading_card_data));
        }
    }
}
