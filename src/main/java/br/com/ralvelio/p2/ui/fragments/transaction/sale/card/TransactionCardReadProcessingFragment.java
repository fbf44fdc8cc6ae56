/*
 * Waits for a card to be presented and drives a ReadCardProvider through its ReadCardCallback,
 * then replaces main_container with the next sale screen. onActivityCreated reads the amount,
 * payment method and installments from the arguments and wires the buttons. onResume builds a
 * fresh provider, registers the callback and starts the read, so it relies on the panels looked up
 * earlier. A card read or a manual entry both reach continueTransaction, which checks capture
 * permissions against BIN product parameters before routing. The back key, the back button, the
 * amount button and the dialog's cancel act only by interrupting the provider, and the navigation
 * happens in its onInterrupted callbacks.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.card;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import br.com.ralvelio.p2.internal.dataaccess.entities.BinProductEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.ProductParametersEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.BinProductDbHelper;
import br.com.ralvelio.p2.internal.exceptions.CardValidationException;
import br.com.ralvelio.p2.internal.helpers.BinProductHelper;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.providers.ReadCardProvider;
import br.com.ralvelio.p2.root.RalvelioSdkException;
import br.com.ralvelio.p2.ui.dialogs.ManualEntryCardDialog;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionAmountFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionOperationTypeFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultDeclinedFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general.TransactionCardProcessingFragment;
import br.com.ralvelio.p2.vo.CardData;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionCardReadProcessingFragment extends RalvelioFragment {

    private static final String TAG = "PinbankSunmiP2";
    /**
     * Code passed to interrupt(int) by the amount button and matched in onInterrupted(int); any
     * other int value is ignored there.
     */
    private final int CAPTURE_AMOUNT = 0;

    /**
     * Values handed in by the caller; each external flag records whether its value was supplied,
     * and the values are forwarded to the next screen only under those flags.
     */
    private double amount;
    private boolean externalAmountReceived;
    private PaymentMethod paymentMethod;
    private boolean externalPaymentMethodReceived;
    private short installments;
    private boolean externalInstallmentsReceived;

    private RelativeLayout rlProcessing;
    private RelativeLayout rlGetCard;
    private TextView txtProcessingDetail;
    private ImageView imageViewCardReadingAction;
    private LinearLayout llMenuBc;
    private ListView lvMenuBc;

    private FragmentManager fragmentManager;
    /**
     * Holds this fragment, used to fetch string resources from inside the callbacks and listeners.
     */
    private Fragment fragment;
    private FragmentActivity fragmentActivity;
    /**
     * Replaced on every onResume; the click and key listeners read this field when they fire, so
     * they always act on the current provider.
     */
    private ReadCardProvider readCardProvider;

    /**
     * Validates the captured card and picks the next screen, or replaces the view with a decline
     * when a check fails.
     */
    private void continueTransaction(CardData cardData) {

        // The first ten PAN digits are the BIN lookup key below, so a missing or shorter PAN is
        // declined before any lookup.
        if (cardData.getPan() == null || cardData.getPan().length() < 10) {
            showDeclinedView(fragment.getString(R.string.ralvelio_p2_sdk_internal_error_error_reading_card_data));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("CARD_READ_FROM_MENU", false);
        bundle.putBoolean("IS_FINISH_SDK_ON_FIRST_VIEW", true);
        bundle.putSerializable("CARD_DATA", cardData);

        boolean hasManualEntry = false;
        boolean hasMagneticStripe = false;

        // The ten-digit prefix is parsed as a number; a PAN of 4111111111111111 gives the key
        // 4111111111.
        BinProductEntity binProduct = new BinProductDbHelper(getContext()).selectByBin(Long.valueOf(cardData.getPan().substring(0,10)));

        // With a known BIN, permissions come from its product parameters and the brand and
        // parameter list travel to the next screen; otherwise the general parameters decide and no
        // brand is sent.
        if (binProduct != null) {

            bundle.putSerializable("CARD_BRAND", Brand.fromValue(binProduct.getBrand()));

            ArrayList<ProductParametersEntity> productParametersEntities = new BinProductHelper(getContext()).getProductParameters(binProduct);

            // A known BIN with no product parameters is declined rather than treated as having no
            // restrictions.
            if (productParametersEntities == null || productParametersEntities.size() == 0) {
                showDeclinedView(fragment.getString(R.string.ralvelio_p2_sdk_internal_error_error_reading_card_parameters));
                return;
            }

            // Each flag is an OR over the list: one product allowing manual entry or magnetic
            // stripe is enough to permit it.
            for (ProductParametersEntity productParametersEntity : productParametersEntities) {
                if (productParametersEntity.isManualEntryAllowed()) {
                    hasManualEntry = true;
                }
                if (productParametersEntity.isMagneticStripeAllowed()) {
                    hasMagneticStripe = true;
                }
            }

            bundle.putParcelableArrayList("PRODUCT_PARAMETERS_LIST", productParametersEntities);

        } else {

            hasManualEntry = ParametersSingleton.getInstance().getGeneralParameters(getContext()).isManualEntryAllowed();
            hasMagneticStripe = ParametersSingleton.getInstance().getGeneralParameters(getContext()).isMagneticStripeAllowed();

        }

        // Only MANUAL_CARD_ENTRY and MAGNETIC_STRIPE are checked here; every other capture type,
        // MANUAL_CARD_ENTRY_FALLBACK included, passes through.
        if ((cardData.getCaptureType() == CaptureType.MANUAL_CARD_ENTRY) && (!hasManualEntry)) {
            showDeclinedView(fragment.getString(R.string.ralvelio_p2_sdk_message_error_manual_entry_card_not_allowed));
            return;
        }

        else if ((cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE) && (!hasMagneticStripe)) {
            showDeclinedView(fragment.getString(R.string.ralvelio_p2_sdk_message_error_magstripe_not_allowed));
            return;
        }

        // IS_PRIVATE_LABEL is put only when true, so the next screen sees the key absent for other
        // brands.
        if (binProduct != null) {
            if (CardHelper.isPrivateLabel(Brand.fromValue(binProduct.getBrand()))) {
                bundle.putBoolean("IS_PRIVATE_LABEL", true);
            }
        }

        bundle.putSerializable("TRANSACTION_TYPE", MainActivityActionType.START_SALE);

        Fragment newFragment;

        // Routing: no external amount leads to the amount screen; an amount lacking either payment
        // method or installments leads to the operation type screen; all three lead straight to
        // processing.
        if (externalAmountReceived) {
            bundle.putDouble("AMOUNT", amount);
            bundle.putBoolean("EXTERNAL_AMOUNT_RECEIVED", externalAmountReceived);
            if (externalPaymentMethodReceived && externalInstallmentsReceived) {
                bundle.putSerializable("PAYMENT_METHOD", paymentMethod);
                bundle.putBoolean("EXTERNAL_PAYMENT_METHOD_RECEIVED", externalPaymentMethodReceived);
                bundle.putShort("INSTALLMENTS", installments);
                bundle.putBoolean("EXTERNAL_INSTALLMENTS_RECEIVED", externalInstallmentsReceived);
                newFragment = new TransactionCardProcessingFragment();
            } else {
                newFragment = new TransactionOperationTypeFragment();
            }
        }

        else {
            newFragment = new TransactionAmountFragment();
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        newFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the swap go through even if state was already saved when a
        // provider callback arrives, at the cost that the transaction may not survive a state
        // restore.
        fragmentTransaction.replace(R.id.main_container, newFragment).commitAllowingStateLoss();
    }

    /**
     * Sends a reading failure to the error screen, carrying the error type and the same external
     * values as continueTransaction but no card data.
     */
    private void continueTransactionFollowingCardReadingError(CardReadingErrorType cardReadingErrorType) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("CARD_READING_ERROR_TYPE", cardReadingErrorType);

        if (externalAmountReceived) {
            bundle.putDouble("AMOUNT", amount);
            bundle.putBoolean("EXTERNAL_AMOUNT_RECEIVED", externalAmountReceived);

            // Payment method and installments are forwarded only as a pair, matching the rule in
            // continueTransaction.
            if (externalPaymentMethodReceived && externalInstallmentsReceived) {
                bundle.putSerializable("PAYMENT_METHOD", paymentMethod);
                bundle.putBoolean("EXTERNAL_PAYMENT_METHOD_RECEIVED", externalPaymentMethodReceived);
                bundle.putShort("INSTALLMENTS", installments);
                bundle.putBoolean("EXTERNAL_INSTALLMENTS_RECEIVED", externalInstallmentsReceived);
            }
        }

        Fragment newFragment = new TransactionCardReadingErrorProcessingFragment();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        newFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.main_container, newFragment).commitAllowingStateLoss();
    }

    /**
     * Uses the window token of the focused view; when nothing holds focus there is no token and
     * the keyboard is left as it is.
     */
    private void hideKeyboard() {

        View view = fragmentActivity.getCurrentFocus();

        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Replaces the current screen with the decline result, passing the text to show under
     * DESCRIPTION.
     */
    private void showDeclinedView(String description) {

        Fragment newFragment = new TransactionResultDeclinedFragment();

        Bundle bundle = new Bundle();
        bundle.putString("DESCRIPTION", description);
        newFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container, newFragment).commitAllowingStateLoss();
    }

    /**
     * Reads arguments, then wires input and looks up the panels that onResume and the callbacks
     * change.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        fragment = this;

        View view = getView();
        fragmentManager = getFragmentManager();
        fragmentActivity = getActivity();

        Bundle bundle = getArguments();

        // Missing keys fall back to 0.0 for the amount, 0 for installments, null for the payment
        // method and false for every flag.
        if (bundle != null) {
            amount = bundle.getDouble("AMOUNT");
            externalAmountReceived = bundle.getBoolean("EXTERNAL_AMOUNT_RECEIVED", false);
            paymentMethod = (PaymentMethod) bundle.getSerializable("PAYMENT_METHOD");
            externalPaymentMethodReceived = bundle.getBoolean("EXTERNAL_PAYMENT_METHOD_RECEIVED", false);
            installments = bundle.getShort("INSTALLMENTS", (short) 0);
            externalInstallmentsReceived = bundle.getBoolean("EXTERNAL_INSTALLMENTS_RECEIVED", false);
        }

        // Nothing is wired unless the view, manager and activity all exist; otherwise only a toast
        // is shown.
        if ((view != null) && (fragmentManager != null) && (getActivity() != null)) {

            // The view must be focusable and focused, or the key listener below never receives the
            // back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();

            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN interrupts, so a single back press triggers one interrupt;
                    // returning true for it stops the default back handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        readCardProvider.interrupt();
                        return true;
                    }
                    return false;
                }
            });

            Button btnTransactionAmount = view.findViewById(R.id.btnTransactionAmount);

            btnTransactionAmount.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    readCardProvider.interrupt(CAPTURE_AMOUNT);
                }
            });

            // When the caller supplied the amount there is nothing to capture, so the button is
            // hidden.
            btnTransactionAmount.setVisibility(externalAmountReceived ? View.GONE : View.VISIBLE);

            Button btnManualTransaction = view.findViewById(R.id.btnManualTransaction);

            btnManualTransaction.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog reports back through manualEntryDialogListener, which turns its
                    // input into a CardData or an error.
                    ManualEntryCardDialog dialog =
                            new ManualEntryCardDialog(fragmentActivity,
                                    manualEntryDialogListener,
                                    false,
                                    false,
                                    false,
                                    null);
                    dialog.show();
                }
            });

            Button btnBack = view.findViewById(R.id.btnBack);

            btnBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    readCardProvider.interrupt();
                }
            });

            // These views are found through the activity rather than this fragment's view.
            TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
            txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_card));

            rlProcessing = getActivity().findViewById(R.id.rlProcessing);
            rlGetCard = getActivity().findViewById(R.id.rlGetCard);
            txtProcessingDetail = getActivity().findViewById(R.id.txtProcessingDetail);
            llMenuBc = getActivity().findViewById(R.id.llMenuBc);
            lvMenuBc = getActivity().findViewById(R.id.lvMenuBc);
        }

        else {
            Toast.makeText(getActivity(), fragment.getString(R.string.ralvelio_p2_sdk_message_error_building_view), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_card_read_processing, container, false);
    }

    /**
     * Resets to the waiting panel and starts a new read each time the fragment resumes,
     * registering the callback before startReadCard so no event is missed.
     */
    @Override
    public void onResume() {

        super.onResume();

        rlGetCard.setVisibility(View.VISIBLE);
        rlProcessing.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);

        readCardProvider = new ReadCardProvider();

        readCardProvider.setCallback(new ReadCardCallback() {

            @Override
            public void onStartReadingCard() {

                // Switches from the prompt to the processing panel as soon as the card starts
                // being read.
                rlGetCard.setVisibility(View.GONE);
                rlProcessing.setVisibility(View.VISIBLE);
                llMenuBc.setVisibility(View.GONE);

                txtProcessingDetail.setText(fragmentActivity.getText(R.string.ralvelio_p2_sdk_label_processing2));
            }

            @Override
            public void multiApplicationCardMenu(List<String> listOfAvailableApplications) {

                if (fragmentActivity != null) {
                    // The view changes for the menu are posted to the UI thread.
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlProcessing.setVisibility(View.GONE);
                            rlGetCard.setVisibility(View.GONE);
                            llMenuBc.setVisibility(View.VISIBLE);
                            // The adapter lists the application names the card reports, one row
                            // each.
                            final MenuBcAdapter adapter =
                                    new MenuBcAdapter(getActivity(), R.layout.ralvelio_p2_sdk_item_menu, listOfAvailableApplications);

                            adapter.notifyDataSetChanged();

                            lvMenuBc.setAdapter(adapter);

                            lvMenuBc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // ListView positions start at 0 while the provider is given
                                    // 1-based numbers: tapping the first row sends 1.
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

            @Override
            public void onInterrupted(Object object) {

                // Manual entry interrupts the provider with a CardData, which arrives here and
                // takes the same path as a read card.
                continueTransaction((CardData)object);
            }

            @Override
            public void onInterrupted(int value) {

                if (value == CAPTURE_AMOUNT) {

                    // No external values are forwarded, since the amount button that leads here is
                    // shown only when no amount was supplied.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("CARD_READ_FROM_MENU", false);
                    bundle.putSerializable("TRANSACTION_TYPE", MainActivityActionType.START_SALE);
                    bundle.putBoolean("IS_FINISH_SDK_ON_FIRST_VIEW", true);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment newFragment = new TransactionAmountFragment();
                    newFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.main_container, newFragment).commitAllowingStateLoss();
                }
            }

            @Override
            public void onInterrupted() {

                // The no-argument interrupt from back key, back button or dialog cancel ends here
                // as an aborted operation.
                Log.i(TAG, "Operation cancelled by user.");

                showDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.OPERACAO_ABORTADA));
            }

            @Override
            public void onSuccess(CardData cardData) {

                continueTransaction(cardData);
            }

            @Override
            public void onError(br.com.ralvelio.p2.enums.Error error, String errorDescription) {

                Log.i(TAG, "Error reading card (error): " + error);
                Log.i(TAG, "Error reading card (description): " + errorDescription);

                // The provider's description is shown as is; the error code is only logged.
                showDeclinedView(errorDescription);
            }

            // Reading errors are not declined here but handed to the error screen, which receives
            // the error type.
            @Override
            public void onCardReadingError(CardReadingErrorType cardReadingErrorType) {

                continueTransactionFollowingCardReadingError(cardReadingErrorType);
            }
        });

        // A failure to start the reader is shown as the same decline used for unreadable card
        // data.
        try {
            readCardProvider.startReadCard(getContext());
        } catch (RalvelioSdkException e) {
            e.printStackTrace();
            showDeclinedView(fragment.getString(R.string.ralvelio_p2_sdk_internal_error_error_reading_card_data));
        }
    }

    /**
     * Built with the fragment, so the dialog can be opened at any time after onActivityCreated.
     */
    private ManualEntryCardDialog.ManualEntryCardDialogListener manualEntryDialogListener = new ManualEntryCardDialog.ManualEntryCardDialogListener() {

        public void handleCancel(DialogInterface dialog) {

            hideKeyboard();
            dialog.dismiss();

            // Cancelling the dialog ends the whole read as a user cancel rather than returning to
            // the card prompt.
            readCardProvider.interrupt();
        }

        public void handleMagstripeTransaction(DialogInterface dialog, String cvv, boolean isFallback) {
        }

        public void handleManualTransaction(DialogInterface dialog, String pan, String cvv, Date expiryDate, boolean fallback) {

            hideKeyboard();
            dialog.dismiss();

            CardData cardData;

            try {
                // The fallback flag chooses between the two manual capture types; the CardData
                // constructor throws CardValidationException for input it rejects.
                cardData = new CardData(getContext(), pan, expiryDate, cvv, fallback ? CaptureType.MANUAL_CARD_ENTRY_FALLBACK : CaptureType.MANUAL_CARD_ENTRY);
                readCardProvider.interrupt(cardData);
            } catch (CardValidationException e) {
                // A rejected manual entry is reported through the provider as
                // ERROR_READING_CARD_DATA with the validation message.
                readCardProvider.closeAndCallError(br.com.ralvelio.p2.enums.Error.ERROR_READING_CARD_DATA, e.getMessage());
            }
        }
    };
}
