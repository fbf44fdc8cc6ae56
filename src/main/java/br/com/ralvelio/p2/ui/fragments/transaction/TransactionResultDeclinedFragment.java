/*
 * Builds a decline message from DESCRIPTION and DESCRIPTION_DETAIL, shows both on the result
 * screen, and reports the message with SALE_DECLINED when the screen finishes.
 */
package br.com.ralvelio.p2.ui.fragments.transaction;

import android.os.Bundle;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.Error;

/**
 * Declined result: shows DESCRIPTION and the optional DESCRIPTION_DETAIL. Finishing reports
 * SALE_DECLINED with that text to the caller.
 */
public class TransactionResultDeclinedFragment extends TransactionResultFragment {

    private String message;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        String description = bundle.getString("DESCRIPTION");
        String descriptionDetail = bundle.getString("DESCRIPTION_DETAIL");

        // With both texts the message joins them on two lines, so A and B give A, a line break,
        // then B; with no detail it is the description alone.
        message = descriptionDetail == null ? description : description + "\n" + descriptionDetail;

        showResult(R.string.ralvelio_p2_sdk_label_declined, R.id.imgFeedbackDeclined, description, descriptionDetail);
    }

    @Override
    void finish() {
        getRalvelioActivity().finishWithError(Error.SALE_DECLINED, message);
    }
}
