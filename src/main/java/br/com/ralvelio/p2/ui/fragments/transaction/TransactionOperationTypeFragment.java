/*
 * Lets the user choose credit or debit for the amount in the shared Bundle, then forwards that
 * same Bundle to the next screen, pushed on the back stack under TAG. Credit forwards the Bundle
 * unchanged to the payment method screen. Debit is refused with a toast when the loaded payment
 * method parameters forbid it. Otherwise debit writes DEBIT and one installment and goes to card
 * processing, or first to the extra data screen with its layout when the general parameters ask
 * for extra data.
 */
package br.com.ralvelio.p2.ui.fragments.transaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.FormatHelper;
import br.com.ralvelio.p2.internal.helpers.ExtraDataHelper;
import br.com.ralvelio.p2.internal.models.PaymentMethodParameters;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.ui.drawable.ButtonPrimary;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general.TransactionCardExtraDataFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general.TransactionCardPaymentMethodFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general.TransactionCardProcessingFragment;

/**
 * Credit or debit for the amount in AMOUNT. Credit goes on to the payment method screen; debit is
 * one installment and goes on to card processing, through the extra data screen when the terminal
 * sends extra data.
 */
public class TransactionOperationTypeFragment extends RalvelioFragment {

    private static final String TAG = "PinbankSunmiP2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_operation_type, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // The same Bundle object is handed to whichever screen follows, so keys written on a debit
        // tap stay in this screen's arguments if the user comes back.
        final Bundle bundle = getArguments() != null ? getArguments() : new Bundle();

        TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_operation_type));
        ((TextView) view.findViewById(R.id.txtAmount)).setText(FormatHelper.getBrazilianCurrencyFormat(bundle.getDouble("AMOUNT")));

        View btnCredit = view.findViewById(R.id.btnCredit);
        btnCredit.setBackground(ButtonPrimary.buildDrawable(getActivity()));
        btnCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new TransactionCardPaymentMethodFragment();
                fragment.setArguments(bundle);
                replaceFragmentWithAnimation(getFragmentManager(), fragment, TAG);
            }
        });

        View btnDebit = view.findViewById(R.id.btnDebit);
        btnDebit.setBackground(ButtonPrimary.buildDrawable(getActivity()));
        btnDebit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentMethodParameters paymentMethodParameters = ParametersSingleton.getInstance().getPaymentMethodParameters(getContext());
                // Debit is blocked only when parameters exist and forbid it; with no stored
                // parameters it is allowed.
                if (paymentMethodParameters != null && !paymentMethodParameters.isDebitAllowed()) {
                    Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_feature_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }

                bundle.putSerializable("PAYMENT_METHOD", PaymentMethod.DEBIT);
                // Debit has a single installment, so neither path below shows an installment
                // choice.
                bundle.putShort("INSTALLMENTS", (short) 1);

                Fragment fragment;
                // The general parameters are used without a null check, so they must be loaded
                // before debit is tapped.
                if (!ParametersSingleton.getInstance().getGeneralParameters(getContext()).isSendExtraData()) {
                    fragment = new TransactionCardProcessingFragment();
                } else {
                    // The extra data screen reads this layout for its label and maximum length.
                    bundle.putSerializable("EXTRA_DATA_LAYOUT", ExtraDataHelper.getExtraData(getContext()));
                    fragment = new TransactionCardExtraDataFragment();
                }
                fragment.setArguments(bundle);
                replaceFragmentWithAnimation(getFragmentManager(), fragment, TAG);
            }
        });
    }
}
