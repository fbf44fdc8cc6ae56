/*
 * Shows a text field for the sale's extra data, labelled and length-limited by EXTRA_DATA_LAYOUT.
 * It stores the typed text as EXTRA_DATA in the shared Bundle and moves on to card processing on
 * the back stack. The title bar back pops the back stack to the previous screen.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.internal.models.ExtraData;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;

/**
 * Asks the extra data of the sale with the label and size of EXTRA_DATA_LAYOUT, puts the text in
 * EXTRA_DATA and goes on to processing.
 */
public class TransactionCardExtraDataFragment extends RalvelioFragment {

    private static final String TAG = "PinbankSunmiP2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_input, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        final Bundle bundle = getArguments();
        // Taken once here so the back handler and Continue use the same manager.
        final FragmentManager fragmentManager = getFragmentManager();
        ExtraData extraDataLayout = (ExtraData) bundle.getSerializable("EXTRA_DATA_LAYOUT");

        TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_extra_data));

        getRalvelioActivity().enableBack(new RalvelioActivity.MainActivityListener() {
            @Override
            public void handle() {
                // Pops the transaction that showed this screen, bringing back the one before it.
                fragmentManager.popBackStack();
            }
        });

        TextView txtLabel = view.findViewById(R.id.txtLabel);
        final EditText edtValue = view.findViewById(R.id.edtValue);
        txtLabel.setText(getString(R.string.ralvelio_p2_sdk_label_extra_data));
        // Without a layout the default label stays and the field has no length limit.
        if (extraDataLayout != null) {
            if (extraDataLayout.getLabel() != null) {
                txtLabel.setText(extraDataLayout.getLabel());
            }
            // A maximum of 0 or less means no limit; with 20, typing stops at 20 characters.
            if (extraDataLayout.getMaxLength() > 0) {
                edtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(extraDataLayout.getMaxLength())});
            }
        }

        view.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored as typed, with no check on its content.
                bundle.putString("EXTRA_DATA", edtValue.getText().toString());

                Fragment fragment = new TransactionCardProcessingFragment();
                fragment.setArguments(bundle);
                replaceFragmentWithAnimation(fragmentManager, fragment, TAG);
            }
        });
    }
}
