/*
 * Reads a positive sale amount typed by the user and stores it as a double under AMOUNT in the
 * shared arguments Bundle. It then replaces this screen with the operation type screen, which
 * receives the same Bundle and shows that amount. The move goes on the back stack, so going back
 * returns here.
 */
package br.com.ralvelio.p2.ui.fragments.transaction;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;

/**
 * Asks the sale amount in reais, puts it in AMOUNT and moves on to the operation type with the
 * same arguments.
 */
public class TransactionAmountFragment extends RalvelioFragment {

    private static final String TAG = "PinbankSunmiP2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_input, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // Without arguments a new Bundle is created, and it becomes the next screen's arguments.
        final Bundle bundle = getArguments() != null ? getArguments() : new Bundle();

        TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_sale));
        ((TextView) view.findViewById(R.id.txtLabel)).setText(getString(R.string.ralvelio_p2_sdk_label_amount));

        final EditText edtValue = view.findViewById(R.id.edtValue);
        edtValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        view.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount;
                try {
                    // A comma is accepted as the decimal separator, so "12,50" becomes 12.5; text
                    // that isn't a number becomes 0 and is rejected below.
                    amount = Double.parseDouble(edtValue.getText().toString().replace(',', '.'));
                } catch (NumberFormatException exception) {
                    amount = 0;
                }

                // Zero and negative amounts show a toast and keep the user on this screen.
                if (amount <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_error_amount_invalid), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stored as the parsed value, such as 12.5, with no scaling.
                bundle.putDouble("AMOUNT", amount);

                Fragment fragment = new TransactionOperationTypeFragment();
                fragment.setArguments(bundle);
                replaceFragmentWithAnimation(getFragmentManager(), fragment, TAG);
            }
        });
    }
}
