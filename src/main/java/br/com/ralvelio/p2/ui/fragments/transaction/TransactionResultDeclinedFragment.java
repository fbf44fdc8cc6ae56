package br.com.ralvelio.p2.ui.fragments.transaction;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;

/**
 * Declined result: shows DESCRIPTION and the optional DESCRIPTION_DETAIL. Finishing (the button,
 * the back key or a few seconds) reports SALE_DECLINED with that text to the caller.
 */
public class TransactionResultDeclinedFragment extends RalvelioFragment {

    private String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_result, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        String description = bundle.getString("DESCRIPTION");
        String descriptionDetail = bundle.getString("DESCRIPTION_DETAIL");

        message = descriptionDetail == null ? description : description + "\n" + descriptionDetail;

        TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_declined));

        view.findViewById(R.id.imgFeedbackDeclined).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtDescription)).setText(description);
        ((TextView) view.findViewById(R.id.txtDescriptionDetail)).setText(descriptionDetail);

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
            getRalvelioActivity().finishWithError(Error.SALE_DECLINED, message);
        }
    }
}
