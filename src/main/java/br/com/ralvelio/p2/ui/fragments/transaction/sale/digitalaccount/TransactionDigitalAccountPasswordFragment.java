/*
 * Collects a four-digit withdrawal password from an on-screen keypad and forwards it. Each digit
 * key appends to the password field, capped at four digits, and the backspace key removes the last
 * digit. The display shows one asterisk per digit. The continue button checks that four digits
 * were entered, then passes the password as TOKEN, inside the arguments it received, to the
 * digital-account processing screen.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.digitalaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;

// Transacao de Saque Conta Digital (Confirmar senha saque)
public class TransactionDigitalAccountPasswordFragment extends RalvelioFragment implements View.OnClickListener {

    /**
     * This tag is passed to replaceFragmentWithAnimation when the processing screen replaces this
     * one.
     */
    private static final String TAG = "PinbankSunmiP2";

    private Bundle bundle;
    /**
     * This holds the raw digits, while txtPassword shows the masked copy. It is set to "" in
     * onActivityCreated, and the key handlers need that to have run first because they call
     * password.length().
     */
    private String password;
    private FragmentManager fragmentManager;
    private LinearLayout llBackspace;
    private Button btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnZero;

    private TextView txtPassword;

    /**
     * Metodo utilizado na apresentacao da view
     *
     * @param savedInstanceState estado salvo da instancia
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        fragmentManager = getFragmentManager();
        bundle = getArguments();
        Activity activity = getActivity();

        // If any part of the screen's context is missing, a toast is shown and the keypad is never
        // wired, so no key or continue handler is set.
        if (view == null || fragmentManager == null || bundle == null || activity == null) {
            Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_error_building_view), Toast.LENGTH_SHORT).show();
            return;
        }

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Volta para o fragment anterior da pilha
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    fragmentManager.popBackStack();

                    return true;
                }

                return false;
            }
        });

        TextView txtTitle = activity.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_password));

        getRalvelioActivity().enableBack(new RalvelioActivity.MainActivityListener() {
            @Override
            public void handle() {
                // Volta para o fragment anterior da pilha
                fragmentManager.popBackStack();
            }
        });

        Button btnContinue = view.findViewById(R.id.btnContinue);
        txtPassword = view.findViewById(R.id.txtPasswordData);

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

        // Display and buffer both start empty each time the view is built, so a password from an
        // earlier visit is not kept.
        txtPassword.setText("");
        btnContinue.setEnabled(true);
        password = "";

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The masked text has one asterisk per digit, so its length equals the password
                // length. Since numberClicked caps the password at four, only exactly four digits
                // reach processTransaction.
                if (txtPassword.getText().toString().length() < 4)
                    showAlertDialog(getString(R.string.ralvelio_p2_sdk_message_error_withdrawal_password));
                else
                    processTransaction();
            }
        });
    }

    /**
     * Metodo utilizado na instanciacao da view
     *
     * @param inflater           objeto utilizado para inflar o layout
     * @param container          view pai
     * @param savedInstanceState estado salvo da instancia
     * @return view da tela
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_digitalaccount_password, container, false);
    }

    /**
     * Clicks are routed by comparing the view's identity against the stored buttons. Any other
     * view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == btnOne) {
            numberClicked(1);
        }
        else if (view == btnTwo) {
            numberClicked(2);
        }
        else if (view == btnThree) {
            numberClicked(3);
        }
        else if (view == btnFour) {
            numberClicked(4);
        }
        else if (view == btnFive) {
            numberClicked(5);
        }
        else if (view == btnSix) {
            numberClicked(6);
        }
        else if (view == btnSeven) {
            numberClicked(7);
        }
        else if (view == btnEight) {
            numberClicked(8);
        }
        else if (view == btnNine) {
            numberClicked(9);
        }
        else if (view == btnZero) {
            numberClicked(0);
        }
        else if (view == llBackspace) {
            backSpaceClicked();
        }
    }

    private void processTransaction() {
        Fragment fragment = new TransactionDigitalAccountProcessingFragment();

        // The digits are stored under TOKEN in the received arguments bundle, so the processing
        // screen also gets the keys set earlier, such as CUSTOMER_CHANNEL.
        bundle.putString("TOKEN", password);
        fragment.setArguments(bundle);

        replaceFragmentWithAnimation(fragmentManager, fragment, TAG);
    }

    private void showAlertDialog(String description) {
        // The dialog only informs the user. OK dismisses it and the entered digits are kept.
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.ralvelio_p2_sdk_label_alert))
                .setMessage(description)
                .setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    public void backSpaceClicked() {
        // For "123" this gives "12", and an empty password stays "".
        password = password.length() < 1 ? "" : password.substring(0, password.length() - 1);
        // Each remaining digit becomes one asterisk, so "12" is shown as "**".
        txtPassword.setText(password.replaceAll("[0-9]", "*"));
    }

    /**
     * Metodo ativado ao apertar uma tecla numerica da tela
     *
     * @param number tecla numerica pressionada
     */
    public void numberClicked(int number) {
        // With "1234" already entered, 4 + 1 = 5 is greater than 4, so further digits are ignored.
        if (password.length() + 1 > 4) {
            return;
        }

        // Pressing 7 after "12" gives "127", which is shown as "***".
        password = password.concat(String.valueOf(number));
        txtPassword.setText(password.replaceAll("[0-9]", "*"));
    }
}
