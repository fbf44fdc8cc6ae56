/*
 * Screen where the user picks how a card sale is paid: one installment, installments without
 * interest, installments with interest, or pre-authorization. Each option's click handler runs the
 * same checks. First, the payment-method parameters may turn the feature off. Next, the amount is
 * checked against the optional limits for that feature. Finally, the choice is written into the
 * shared argument bundle. One installment and pre-authorization go straight to processing, or
 * first to extra-data entry when the general parameters ask for extra data. Both installment
 * options go to the installment-count screen. The back key and the toolbar back both pop the back
 * stack.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TransactionParameterFeature;
import br.com.ralvelio.p2.helpers.FormatHelper;
import br.com.ralvelio.p2.internal.helpers.ExtraDataHelper;
import br.com.ralvelio.p2.internal.helpers.TransactionParametersHelper;
import br.com.ralvelio.p2.internal.models.ExtraData;
import br.com.ralvelio.p2.internal.models.TransactionParameters;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.ui.drawable.ButtonPrimary;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;

public class TransactionCardPaymentMethodFragment extends RalvelioFragment {

    /**
     * The arguments bundle from the caller, changed in place and handed on unchanged as the next
     * fragment's arguments.
     */
    private Bundle bundle;

    private FragmentManager fragmentManager;

    /**
     * Sale amount read from the arguments, used for the limit checks and for display.
     */
    private double amount;

    private static final String TAG = "PinbankSunmiP2";

    /**
     * Shows a one-button alert used for the amount-limit errors; the OK button only dismisses it.
     */
    private void showAlertDialog(String message) {

        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.ralvelio_p2_sdk_label_alert))
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_payment_method, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        final View view = getView();
        fragmentManager = getFragmentManager();
        bundle = getArguments();
        final Activity activity = getActivity();

        // Without these, no handler can be set up, so the screen stays inert apart from the toast.
        if (view == null || fragmentManager == null || bundle == null || activity == null) {

            Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_error_building_view), Toast.LENGTH_SHORT).show();
            return;
        }

        view.setBackgroundColor(getResources().getColor(R.color.ralvelio_p2_sdk_translucent_background_color));
        // The view must take focus in touch mode, or the key listener below would not receive the
        // back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                // Only ACTION_DOWN is handled, so a single press pops the stack once rather than
                // again on ACTION_UP.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    fragmentManager.popBackStack();
                    return true;
                }

                return false;
            }
        });

        // The title lives in the activity layout, not in this fragment's view, so it is looked up
        // through the activity.
        TextView txtTitle = (TextView) activity.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_payment_method));

        // Gives the activity's back control the same effect as the hardware back key.
        this.getRalvelioActivity().enableBack(new RalvelioActivity.MainActivityListener() {

            @Override
            public void handle() {

                fragmentManager.popBackStack();
            }
        });

        // Bundle.getDouble gives 0.0 when AMOUNT is missing, and that value then goes through the
        // limit checks.
        amount = bundle.getDouble("AMOUNT");

        TextView txtAmount = (TextView) view.findViewById(R.id.txtAmount);
        txtAmount.setText(FormatHelper.getBrazilianCurrencyFormat(amount));

        LinearLayout llOneInstallment = (LinearLayout) view.findViewById(R.id.llOneInstallment);
        llOneInstallment.setBackground(ButtonPrimary.buildDrawable(activity));
        llOneInstallment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A null parameter set leaves the option allowed; only a present set with the flag
                // off blocks it.
                if (ParametersSingleton.getInstance().getPaymentMethodParameters(getContext()) != null && !ParametersSingleton.getInstance().getPaymentMethodParameters(getContext()).isCreditOneInstallmentAllowed()) {

                    Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_feature_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }

                String message = null;

                // Limits for this option are looked up by mapping the payment method's value to a
                // feature.
                TransactionParameters transactionParameter = TransactionParametersHelper.getByFeature(getContext(), TransactionParameterFeature.fromValue(PaymentMethod.CREDIT_ONE_INSTALLMENT.value));

                // A limit of 0 means no limit. For example, with maximum 100.00, an amount of
                // 150.00 gets the maximum error. An amount of exactly 100.00 passes, because the
                // comparison is strict.
                if (transactionParameter.getMaximumAmount() != 0 && amount > transactionParameter.getMaximumAmount()) {

                    message = getString(R.string.ralvelio_p2_sdk_message_error_amount_maximum);
                }
                else if (transactionParameter.getMinimumAmount() != 0 && amount < transactionParameter.getMinimumAmount()) {

                    message = getString(R.string.ralvelio_p2_sdk_message_error_amount_minimum);
                }

                if (message != null) {

                    showAlertDialog(message);
                    return;
                }

                // One installment is fixed here because this path never goes to the
                // installment-count screen.
                bundle.putShort("INSTALLMENTS", (short) 1);
                bundle.putSerializable("PAYMENT_METHOD", PaymentMethod.CREDIT_ONE_INSTALLMENT);

                Fragment fragment;

                // When extra data is requested, its layout is loaded now and passed in the bundle
                // for the extra-data screen to build.
                if (!ParametersSingleton.getInstance().getGeneralParameters(getContext()).isSendExtraData()) {

                    fragment = new TransactionCardProcessingFragment();
                }
                else {

                    ExtraData extraData = ExtraDataHelper.getExtraData(getContext());
                    bundle.putSerializable("EXTRA_DATA_LAYOUT", extraData);

                    fragment = new TransactionCardExtraDataFragment();
                }

                // The next screen gets the same bundle object, with AMOUNT and the keys just put
                // in it.
                fragment.setArguments(bundle);
                replaceFragmentWithAnimation(fragmentManager, fragment, TAG);
            }
        });

        LinearLayout llInstallmentsNoInterest = (LinearLayout) view.findViewById(R.id.llInstallmentNoInterest);
        llInstallmentsNoInterest.setBackground(ButtonPrimary.buildDrawable(activity));
        llInstallmentsNoInterest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same rule as above: with no parameter set the option stays allowed.
                if (ParametersSingleton.getInstance().getPaymentMethodParameters(getContext()) != null && !ParametersSingleton.getInstance().getPaymentMethodParameters(getContext()).isCreditInInstallmentsWithoutInterestAllowed()) {

                    Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_feature_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }

                String message = null;

                TransactionParameters transactionParameter = TransactionParametersHelper.getByFeature(getContext(), TransactionParameterFeature.fromValue(PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST.value));

                // Zero limits are skipped; otherwise the amount must lie within the minimum and
                // maximum, boundaries included.
                if (transactionParameter.getMaximumAmount() != 0 && amount > transactionParameter.getMaximumAmount()) {

                    message = getString(R.string.ralvelio_p2_sdk_message_error_amount_maximum);
                }
                else if (transactionParameter.getMinimumAmount() != 0 && amount < transactionParameter.getMinimumAmount()) {

                    message = getString(R.string.ralvelio_p2_sdk_message_error_amount_minimum);
                }

                if (message != null) {

                    showAlertDialog(message);
                    return;
                }

                // INSTALLMENTS is not set on this path; only PAYMENT_METHOD is added before going
                // to the installment-count screen.
                Fragment fragment = new TransactionCardInstallmentsFragment();
                bundle.putSerializable("PAYMENT_METHOD", PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST);

                fragment.setArguments(bundle);
                replaceFragmentWithAnimation(fragmentManager, fragment, TAG);
            }
        });

        LinearLayout llInstallmentsWithInterest = (LinearLayout) view.findViewById(R.id.llInstallmentWithInterest);
        llInstallmentsWithInterest.setBackground(ButtonPrimary.buildDrawable(activity));
        llInstallmentsWithInterest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With no payment-method parameters at all, installments with interest are
                // allowed.
                if (ParametersSingleton.getInstance().getPaymentMethodParameters(getContext()) != null && !ParametersSingleton.getInstance().getPaymentMethodParameters(getContext()).isCreditInInstallmentsWithInterestAllowed()) {

                    Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_feature_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }

                String message = null;

                TransactionParameters transactionParameter = TransactionParametersHelper.getByFeature(getContext(), TransactionParameterFeature.fromValue(PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST.value));

                // Same limit rule as the other options, read from the with-interest feature's
                // parameters.
                if (transactionParameter.getMaximumAmount() != 0 && amount > transactionParameter.getMaximumAmount()) {

                    message = getString(R.string.ralvelio_p2_sdk_message_error_amount_maximum);
                }
                else if (transactionParameter.getMinimumAmount() != 0 && amount < transactionParameter.getMinimumAmount()) {

                    message = getString(R.string.ralvelio_p2_sdk_message_error_amount_minimum);
                }

                if (message != null) {

                    showAlertDialog(message);
                    return;
                }

                // Shares the installment-count screen with the no-interest option; only
                // PAYMENT_METHOD tells the two apart.
                Fragment fragment = new TransactionCardInstallmentsFragment();
                bundle.putSerializable("PAYMENT_METHOD", PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST);

                fragment.setArguments(bundle);
                replaceFragmentWithAnimation(fragmentManager, fragment, TAG);
            }
        });

        LinearLayout llPreAuthorization = (LinearLayout) view.findViewById(R.id.llPreAuthorization);
        // This row is made visible in code, unlike the other three rows.
        llPreAuthorization.setVisibility(View.VISIBLE);
        llPreAuthorization.setBackground(ButtonPrimary.buildDrawable(activity));
        llPreAuthorization.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The pre-authorization flag is checked only when payment-method parameters exist.
                if (ParametersSingleton.getInstance().getPaymentMethodParameters(getContext()) != null && !ParametersSingleton.getInstance().getPaymentMethodParameters(getContext()).isPreAuthorizationAllowed()) {

                    Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_feature_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }

                String message = null;

                TransactionParameters transactionParameter = TransactionParametersHelper.getByFeature(getContext(), TransactionParameterFeature.fromValue(PaymentMethod.PRE_AUTHORIZATION.value));

                // Pre-authorization has its own limits, checked in the same way, with 0 meaning
                // unlimited.
                if (transactionParameter.getMaximumAmount() != 0 && amount > transactionParameter.getMaximumAmount()) {

                    message = getString(R.string.ralvelio_p2_sdk_message_error_amount_maximum);
                }
                else if (transactionParameter.getMinimumAmount() != 0 && amount < transactionParameter.getMinimumAmount()) {

                    message = getString(R.string.ralvelio_p2_sdk_message_error_amount_minimum);
                }

                if (message != null) {

                    showAlertDialog(message);
                    return;
                }

                // Pre-authorization is sent as a single installment, like the one-installment
                // sale.
                bundle.putShort("INSTALLMENTS", (short) 1);
                bundle.putSerializable("PAYMENT_METHOD", PaymentMethod.PRE_AUTHORIZATION);

                Fragment fragment;

                // The same extra-data switch as the one-installment path picks either processing
                // or extra-data entry.
                if (!ParametersSingleton.getInstance().getGeneralParameters(getContext()).isSendExtraData()) {

                    fragment = new TransactionCardProcessingFragment();
                } else {

                    ExtraData extraData = ExtraDataHelper.getExtraData(getContext());
                    bundle.putSerializable("EXTRA_DATA_LAYOUT", extraData);

                    fragment = new TransactionCardExtraDataFragment();
                }

                // The bundle now carries INSTALLMENTS and PAYMENT_METHOD for the screen that
                // follows.
                fragment.setArguments(bundle);
                replaceFragmentWithAnimation(fragmentManager, fragment, TAG);
            }
        });
    }
}
