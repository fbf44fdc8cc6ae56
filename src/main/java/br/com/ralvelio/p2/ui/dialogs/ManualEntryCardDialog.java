/*
 * Collects typed card data in a dialog that can't be cancelled and hands it to a listener that
 * decides what happens next. In CVV-only mode the known card number is shown locked, the expiry
 * field is hidden, and Continue reports only the CVV for a stripe sale. Otherwise Continue checks
 * the expiry as MMyy and reports the number, CVV and date for a manual sale. The dialog never
 * dismisses itself: both buttons pass it to the listener, which must close it.
 */
package br.com.ralvelio.p2.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import br.com.ralvelio.p2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog for typing a card: number, expiry (MMAA) and CVV, or only the CVV of a card already read
 * by the stripe.
 */
public class ManualEntryCardDialog extends Dialog {

    public interface ManualEntryCardDialogListener {
        void handleCancel(DialogInterface dialog);

        void handleMagstripeTransaction(DialogInterface dialog, String cvv, boolean isFallback);

        void handleManualTransaction(DialogInterface dialog, String pan, String cvv, Date expirationDate, boolean isFallback);
    }

    private final ManualEntryCardDialogListener listener;
    private final boolean isCvvOnly;
    private final boolean isFallback;
    /**
     * Used only in CVV-only mode, where it fills the locked number field.
     */
    private final String cardNumber;

    public ManualEntryCardDialog(FragmentActivity activity, ManualEntryCardDialogListener listener, boolean isCvvOnly, boolean isFallback, boolean isScrambleKeypad, String cardNumber) {
        super(activity);
        this.listener = listener;
        this.isCvvOnly = isCvvOnly;
        this.isFallback = isFallback;
        this.cardNumber = cardNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralvelio_p2_sdk_dialog_manual_entry_card);
        // The back key and taps outside don't close the dialog; closing is left to the listener,
        // through Cancel or Continue.
        setCancelable(false);

        final EditText edtCardNumber = findViewById(R.id.edtCardNumber);
        final EditText edtCardExpiration = findViewById(R.id.edtCardExpiration);
        final EditText edtCardCvv = findViewById(R.id.edtCardCvv);

        if (isCvvOnly) {
            edtCardNumber.setText(cardNumber);
            edtCardNumber.setEnabled(false);
            edtCardExpiration.setVisibility(View.GONE);
        }

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.handleCancel(ManualEntryCardDialog.this);
            }
        });

        Button btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cvv = edtCardCvv.getText().toString();

                if (isCvvOnly) {
                    // The CVV gets no check here; it goes to the listener as typed, together with
                    // the fallback flag.
                    listener.handleMagstripeTransaction(ManualEntryCardDialog.this, cvv, isFallback);
                    return;
                }

                Date expirationDate;
                try {
                    SimpleDateFormat format = new SimpleDateFormat("MMyy", Locale.US);
                    // Non-lenient parsing rejects an impossible month: 1327 throws, while 1227
                    // gives the first day of December of a two-digit year placed by
                    // SimpleDateFormat's century rule.
                    format.setLenient(false);
                    expirationDate = format.parse(edtCardExpiration.getText().toString());
                } catch (ParseException exception) {
                    // The field shows the error and the dialog stays open for another try.
                    edtCardExpiration.setError(getContext().getString(R.string.ralvelio_p2_sdk_message_error_card_data_invalid));
                    return;
                }

                listener.handleManualTransaction(ManualEntryCardDialog.this, edtCardNumber.getText().toString(), cvv, expirationDate, isFallback);
            }
        });
    }
}
