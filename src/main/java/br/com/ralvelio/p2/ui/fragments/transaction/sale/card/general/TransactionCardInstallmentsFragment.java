/*
 * Reads an installment count from a numeric field, rejects anything below two with a toast, and
 * writes the accepted count into the arguments bundle under INSTALLMENTS. It then replaces this
 * screen with the processing fragment. When the general parameters say extra data is sent, it
 * first adds the extra data layout to the same bundle and opens the extra data fragment instead.
 * The bundle from the previous screen is handed on as is, so keys set on earlier screens reach the
 * next one. Back pops the fragment back stack.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.internal.helpers.ExtraDataHelper;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;

/**
 * Asks the number of installments of a credit sale in installments, puts it in INSTALLMENTS and
 * goes on to processing, or to the extra data screen first when the terminal sends extra data.
 */
public class TransactionCardInstallmentsFragment extends RalvelioFragment {

    /**
     * Tag given to replaceFragmentWithAnimation for the fragment transaction.
     */
    private static final String TAG = "PinbankSunmiP2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Generic input layout; its title and label are filled in onActivityCreated.
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_input, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        final Bundle bundle = getArguments();
        final FragmentManager fragmentManager = getFragmentManager();

        // txtTitle belongs to the hosting activity's layout, so it is looked up through
        // getActivity rather than this fragment's view.
        TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_installments));
        ((TextView) view.findViewById(R.id.txtLabel)).setText(getString(R.string.ralvelio_p2_sdk_label_installments));

        // fragmentManager is captured as a final local so the listener can pop the back stack
        // later.
        getRalvelioActivity().enableBack(new RalvelioActivity.MainActivityListener() {
            @Override
            public void handle() {
                fragmentManager.popBackStack();
            }
        });

        final EditText edtValue = view.findViewById(R.id.edtValue);
        // A numeric keyboard narrows the input, but the parse below still guards against empty or
        // oversized text.
        edtValue.setInputType(InputType.TYPE_CLASS_NUMBER);

        view.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                short installments;
                try {
                    // Empty text, or a number above the short range of 32767, throws and becomes
                    // 0, which the check below rejects. For example, "" gives 0 and shows the
                    // toast, while "12" gives 12 and is accepted.
                    installments = Short.parseShort(edtValue.getText().toString());
                } catch (NumberFormatException exception) {
                    installments = 0;
                }

                // One installment is the single-installment method, so this screen needs two or more.
                if (installments < 2) {
                    // Returning keeps the user on this screen to correct the value.
                    Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_error_installments_invalid), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Writes into the bundle from getArguments, which also becomes the next fragment's
                // arguments.
                bundle.putShort("INSTALLMENTS", installments);

                Fragment fragment;
                // The parameters are read on each click, so a change in them takes effect on the
                // next tap.
                if (!ParametersSingleton.getInstance().getGeneralParameters(getContext()).isSendExtraData()) {
                    fragment = new TransactionCardProcessingFragment();
                } else {
                    // Sent as a Serializable so the extra data screen receives the layout together
                    // with the sale data.
                    bundle.putSerializable("EXTRA_DATA_LAYOUT", ExtraDataHelper.getExtraData(getContext()));
                    fragment = new TransactionCardExtraDataFragment();
                }

                fragment.setArguments(bundle);
                replaceFragmentWithAnimation(fragmentManager, fragment, TAG);
            }
        });
    }
}
