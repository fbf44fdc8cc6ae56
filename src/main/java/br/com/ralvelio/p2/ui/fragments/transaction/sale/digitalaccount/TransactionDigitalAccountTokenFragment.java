/*
 * Collects a six-digit token for a digital account sale, either typed on an on-screen keypad or
 * read by the QR code screen, and then passes it to the processing screen. Keypad presses go
 * through onClick to numberClicked or backSpaceClicked, which edit the token field and show it
 * masked. The QR screen hands its token back through onActivityResult, which only stores it and
 * sets isTokenCaptured. When the back stack pops and onActivityCreated runs again, that flag sends
 * the stored token on to processTransaction after a short progress dialog.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.digitalaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.ui.drawable.ButtonSecondary;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;

/**
 * Fragment where the user types or scans the six-digit digital account token.
 */
public class TransactionDigitalAccountTokenFragment
        extends RalvelioFragment
        implements View.OnClickListener {

	// region Variables
	static private final String TAG = "PinbankSunmiP2";
	/**
	 * Request code given to the QR screen through setTargetFragment and checked in
	 * onActivityResult, so only that screen's results are taken as a token.
	 */
	private static final int QRCODE_FRAGMENT_CODE = 1234;
	private FragmentManager fragmentManager;
	private Bundle bundle;
	private Activity activity;
	private TextView txtToken;
	private LinearLayout llBackspace;
	/**
	 * Digits typed or scanned so far. It stays null until the else branch in onActivityCreated
	 * sets it to "", so the keypad handlers depend on that step having run.
	 */
	private String token;
	private Button btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnZero;
	/**
	 * Set by onActivityResult when the QR screen returns a token, and read when this view is
	 * rebuilt. It is cleared once read, so a captured token triggers processing only once.
	 */
	private boolean isTokenCaptured;
	// endregion Variables

	// region Event Handlers

	/**
	 * Generate Intent.
	 *
	 * @return Intent with filters to work with QrCode extension.
	 */
	private Intent getQrCodeReadingIntent () {
		Intent intent = new Intent("com.sunmi.scan");
		intent.setPackage("com.sunmi.sunmiqrcodescanner");
		intent.putExtra("PLAY_VIBRATE",false);
		intent.putExtra("PLAY_SOUND",true);
		intent.putExtra("IS_OPEN_LIGHT",true);
		intent.putExtra("IS_QR_CODE_ENABLE",true);
		intent.putExtra("IS_SHOW_SETTING",true);
		intent.putExtra("IS_SHOW_ALBUM",false);
		intent.putExtra("IDENTIFY_INVERSE",true);
		intent.putExtra("IS_EAN_8_ENABLE",false);
		intent.putExtra("IS_UPC_E_ENABLE",false);
		intent.putExtra("IS_ISBN_10_ENABLE",false);
		intent.putExtra("IS_CODE_11_ENABLE",false);
		intent.putExtra("IS_UPC_A_ENABLE",false);
		intent.putExtra("IS_EAN_13_ENABLE",false);
		intent.putExtra("IS_ISBN_13_ENABLE",false);
		intent.putExtra("IS_INTERLEAVED_2_OF_5_ENABLE",false);
		intent.putExtra("IS_CODE_128_ENABLE",false);
		intent.putExtra("IS_CODABAR_ENABLE",false);
		intent.putExtra("IS_CODE_39_ENABLE",false);
		intent.putExtra("IS_CODE_93_ENABLE",false);
		intent.putExtra("IS_DATABAR_ENABLE",false);
		intent.putExtra("IS_DATABAR_EXP_ENABLE",false);
		intent.putExtra("IS_Micro_PDF417_ENABLE",false);
		intent.putExtra("IS_MicroQR_ENABLE",false);
		intent.putExtra("IS_Hanxin_ENABLE",false);
		intent.putExtra("SCAN_MODE",false);
		intent.putExtra("IS_PDF417_ENABLE",false);
		intent.putExtra("IS_DATA_MATRIX_ENABLE",false);
		intent.putExtra("IS_AZTEC_ENABLE",false);
		return intent;
	}

	/**
	 * Process the transaction.
	 */
	private void processTransaction() {

		// create processing fragment
		Fragment processingFragment = new TransactionDigitalAccountProcessingFragment();
		// The token is written into this fragment's own argument bundle, and that bundle is handed
		// on. Whatever the previous screen put in the arguments therefore reaches the processing
		// fragment along with the token.
		bundle.putString("TOKEN",token);
		processingFragment.setArguments(bundle);

		// go to processing fragment
		replaceFragmentWithAnimation(this.fragmentManager, processingFragment, TAG);
	}

	/**
	 * Shows an Alert Dialog with a specific message
	 *
	 * @param message Message to be shown
	 */
	private void showAlertDialog (final String message) {
		new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.ralvelio_p2_sdk_label_alert))
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	public void backSpaceClicked() {
		// An empty token stays empty. Otherwise the last digit is dropped, so "123" becomes "12"
		// and is shown as "**".
		if (this.token.length() < 1) {
			this.token = "";
		} else {
			this.token = this.token.substring(0, this.token.length() - 1);
		}
		// Each digit is replaced by an asterisk, so the display shows only how many digits have
		// been entered.
		this.txtToken.setText(this.token.replaceAll("[0-9]", "*"));
	}

	public void numberClicked(int number) {
		// Caps the token at six digits: with "123456" the check is 7 <= 6, which is false, and the
		// press is ignored.
		if (this.token.length() + 1 <= 6) {
			this.token += number;
			this.txtToken.setText(this.token.replaceAll("[0-9]", "*"));
		}
	}
	// endregion Event Handlers

	// region Lifecycle

	@Override
	public View onCreateView (LayoutInflater inflater,
							  ViewGroup container,
							  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_digitalaccount_token, container, false);
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initialize variables
		final View view = getView();
		this.fragmentManager = getFragmentManager();
		this.bundle = getArguments();
		this.activity = getActivity();

		// safe check
		if (view == null ||
				this.fragmentManager == null ||
				bundle == null ||
				this.activity == null) {
			// On this early return no listeners are attached and the token field is never
			// initialised, so the screen does not respond to input.
			Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_error_building_view), Toast.LENGTH_SHORT).show();
			return;
		}

		// configure navigation key listener
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey (View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					// The hardware back key pops this screen off the fragment back stack,
					// returning to the previous fragment.
					TransactionDigitalAccountTokenFragment.this.fragmentManager.popBackStack();
					return true;
				}
				return false;
			}
		});

		// configure UI
		TextView title = this.activity.findViewById(R.id.txtTitle);
		title.setText(getString(R.string.ralvelio_p2_sdk_label_token));

		// enable back button
		getRalvelioActivity().enableBack(new RalvelioActivity.MainActivityListener() {
			@Override
			public void handle () {
				TransactionDigitalAccountTokenFragment.this.fragmentManager.popBackStack();
			}
		});

		// buttons
		final Button btnQrCode = view.findViewById(R.id.btnQRCode);
		final Button btnContinue = view.findViewById(R.id.btnContinue);
		txtToken = view.findViewById(R.id.txtInstallments);

		btnOne = view.findViewById(R.id.btnOne);
		btnOne.setOnClickListener(this);
		btnTwo = view.findViewById(R.id.btnTwo);
		btnTwo.setOnClickListener(this);
		btnThree = view.findViewById(R.id.btnThree);
		btnThree.setOnClickListener(this);
		btnFour = view.findViewById(R.id.btnFour);
		btnFour.setOnClickListener(this);
		btnFive = view.findViewById(R.id.btnFive);
		btnFive.setOnClickListener(this);
		btnSix = view.findViewById(R.id.btnSix);
		btnSix.setOnClickListener(this);
		btnSeven = view.findViewById(R.id.btnSeven);
		btnSeven.setOnClickListener(this);
		btnEight = view.findViewById(R.id.btnEight);
		btnEight.setOnClickListener(this);
		btnNine = view.findViewById(R.id.btnNine);
		btnNine.setOnClickListener(this);
		btnZero = view.findViewById(R.id.btnZero);
		btnZero.setOnClickListener(this);
		llBackspace = view.findViewById(R.id.llBackspace);
		llBackspace.setOnClickListener(this);

		// This branch runs when the view is rebuilt after the QR screen popped itself with a
		// six-digit token. Keypad input can't reach it, because only onActivityResult sets
		// isTokenCaptured.
		if (isTokenCaptured && this.token != null && this.token.length() == 6) {
			// The flag is reset before dispatching, so a later return to this screen starts a
			// fresh entry.
			isTokenCaptured = false;
			// show the captured token masked and lock the buttons
			txtToken.setText("******");
			btnQrCode.setEnabled(false);
			btnContinue.setEnabled(false);

			// Waits and goes to the processing fragment
			final ProgressDialog progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage(this.activity.getString(R.string.ralvelio_p2_sdk_label_processing2));
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();

			// After 2000 ms processTransaction replaces this screen and the dialog is closed. The
			// dialog can't be cancelled, so the user can't interrupt this wait.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					processTransaction();
					progressDialog.dismiss();
				}
			}, 2000);
		} else {
			txtToken.setText("");
			btnQrCode.setEnabled(true);
			btnContinue.setEnabled(true);
			// On a normal entry, which includes coming back from the QR screen without a token,
			// any digits typed before are discarded.
			this.token = "";
		}

		// configure button secondary
		btnQrCode.setBackground(ButtonSecondary.buildDrawable(this.activity));

		// set listener for buttons
		btnQrCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				TransactionDigitalAccountTokenQRCode2Fragment transactionDigitalAccountTokenQRCode2Fragment = new TransactionDigitalAccountTokenQRCode2Fragment();
				// Registering this fragment as target with QRCODE_FRAGMENT_CODE lets the QR screen
				// call onActivityResult directly and then pop back here.
				transactionDigitalAccountTokenQRCode2Fragment.setTargetFragment(TransactionDigitalAccountTokenFragment.this, QRCODE_FRAGMENT_CODE);
				replaceFragmentWithAnimation(TransactionDigitalAccountTokenFragment.this.fragmentManager, transactionDigitalAccountTokenQRCode2Fragment, TAG);
			}
		});

		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View view) {

				// check for the value field
				String tokenValue = txtToken.getText().toString();
				// The masked text has the same length as the token, so "*****" (5) shows the error
				// instead of processing.
				if (tokenValue.length() < 6) {
					showAlertDialog(getString(R.string.ralvelio_p2_sdk_message_error_token));
				} else {
					processTransaction();
				}
			}
		});


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as RESULT_CANCELED when camera permission is refused, is ignored,
		// and the rebuilt view then takes the empty-token branch.
		if (resultCode == Activity.RESULT_OK && requestCode == QRCODE_FRAGMENT_CODE) {
			if (data != null) {
				try {
					String tmpToken = data.getStringExtra("TOKEN");
					if (tmpToken != null && !tmpToken.isEmpty()) {
						// The token is only stored here. The length check for exactly six digits
						// happens in onActivityCreated when the popped back stack rebuilds this
						// view.
						this.token = tmpToken;
						isTokenCaptured = true;
					}
				} catch (Throwable e) {
					Toast.makeText(getActivity(), this.activity.getString(R.string.ralvelio_p2_sdk_message_error_reading_qrcode), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// endregion Lifecycle

	@Override
	public void onClick(View v) {
		// Each keypad view is matched to its digit by identity, and the backspace layout shares
		// the same listener.
		if (v == btnOne) {
			this.numberClicked(1);
		} else if (v == btnTwo) {
			this.numberClicked(2);
		} else if (v == btnThree) {
			this.numberClicked(3);
		} else if (v == btnFour) {
			this.numberClicked(4);
		} else if (v == btnFive) {
			this.numberClicked(5);
		} else if (v == btnSix) {
			this.numberClicked(6);
		} else if (v == btnSeven) {
			this.numberClicked(7);
		} else if (v == btnEight) {
			this.numberClicked(8);
		} else if (v == btnNine) {
			this.numberClicked(9);
		} else if (v == btnZero) {
			this.numberClicked(0);
		} else 	if (v == llBackspace) {
			this.backSpaceClicked();
		}
	}
}
