/*
 * Explains a card reading error from CARD_READING_ERROR_TYPE on the result layout. Try again
 * reopens card reading with the same arguments minus the error type. The title bar back gets a
 * handler that turns the error message into a declined result. Neither move is added to the back
 * stack.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.CardReadingErrorType;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultDeclinedFragment;

/**
 * Shown after a card reading error (CARD_READING_ERROR_TYPE). It tells how to present the card and
 * reads it again with the same amount and choices; going back declines the sale.
 */
public class TransactionCardReadingErrorProcessingFragment extends RalvelioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_result, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // Arguments are required, because the error type key is read without a null check on the
        // Bundle.
        final Bundle bundle = getArguments();
        CardReadingErrorType cardReadingErrorType = (CardReadingErrorType) bundle.getSerializable("CARD_READING_ERROR_TYPE");

        // The magstripe text is the default and is used for any type other than the two below,
        // including a missing one.
        int messageId = R.string.ralvelio_p2_sdk_message_card_reading_error_magstripe;
        if (cardReadingErrorType == CardReadingErrorType.CHIP_FALLBACK) {
            messageId = R.string.ralvelio_p2_sdk_message_card_reading_error_chip;
        } else if (cardReadingErrorType == CardReadingErrorType.MAGNETIC_STRIPE_ATTEMPT_WITH_CHIP) {
            messageId = R.string.ralvelio_p2_sdk_message_card_reading_error_chip_card;
        }
        final String message = getString(messageId);

        TextView txtTitle = getActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_card));
        view.findViewById(R.id.imgFeedbackDeclined).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtDescription)).setText(message);

        getRalvelioActivity().enableBack(new RalvelioActivity.MainActivityListener() {
            @Override
            public void handle() {
                Bundle declinedBundle = new Bundle();
                declinedBundle.putString("DESCRIPTION", message);
                Fragment fragment = new TransactionResultDeclinedFragment();
                fragment.setArguments(declinedBundle);
                // Only DESCRIPTION is passed, so the declined screen shows the reading message
                // with no detail and reports it as the decline text.
                getFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
            }
        });

        // The result layout's Finish button is reused and relabelled as Try again.
        Button btnTryAgain = view.findViewById(R.id.btnFinish);
        btnTryAgain.setText(getString(R.string.ralvelio_p2_sdk_label_try_again));
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removed so the reopened read screen starts without an error type; the amount and
                // earlier choices stay in the same Bundle.
                bundle.remove("CARD_READING_ERROR_TYPE");
                Fragment fragment = new TransactionCardReadProcessingFragment();
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state.
                getFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
            }
        });
    }
}
