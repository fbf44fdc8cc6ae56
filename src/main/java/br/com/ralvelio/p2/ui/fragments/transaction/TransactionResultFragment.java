/*
 * Shared result screen: subclasses fill the view through showResult and implement finish.
 * showResult wires finish to the Finish button, the back key and a 3-second timer.
 */
package br.com.ralvelio.p2.ui.fragments.transaction;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;

/**
 * Result screen of a sale: title, feedback image, description and detail. The button, the back
 * key or a few seconds without a tap finish it.
 */
abstract class TransactionResultFragment extends RalvelioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_result, container, false);
    }

    /**
     * Hands the result to the caller; runs once, when the screen is still in its activity.
     */
    abstract void finish();

    /**
     * Call this after the view is created, since it uses getView without a check.
     */
    void showResult(int titleId, int feedbackId, String description, String descriptionDetail) {
        View view = getView();

        TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(titleId));
        view.findViewById(feedbackId).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtDescription)).setText(description);
        ((TextView) view.findViewById(R.id.txtDescriptionDetail)).setText(descriptionDetail);

        Runnable finish = new Runnable() {
            @Override
            public void run() {
                // The timer can fire after the screen has left its activity; getRalvelioActivity
                // is then null and nothing is reported.
                if (getRalvelioActivity() != null) {
                    finish();
                }
            }
        };
        view.findViewById(R.id.btnFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish.run();
            }
        });
        // Started on every call; the activity's finishWith methods return early once it is
        // finishing, so any tap or timer after the first finish reports nothing more.
        view.postDelayed(finish, 3000);

        // Focus is taken so this view gets key events and the back key reaches the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish.run();
                    return true;
                }
                return false;
            }
        });
    }
}
