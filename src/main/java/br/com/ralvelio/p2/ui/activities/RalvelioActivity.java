package br.com.ralvelio.p2.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.callbacks.TransactionCallback;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.providers.TransactionProvider;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionOperationTypeFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.sale.card.TransactionCardReadProcessingFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general.TransactionCardProcessingFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.sale.digitalaccount.TransactionDigitalAccountGetCustomerChannelsProcessingFragment;
import br.com.ralvelio.p2.vo.TransactionData;

/**
 * Activity that hosts the SDK sale screens. The intent extras are the first screen's arguments:
 * a mobile number starts a digital-account sale, an amount with payment method and installments
 * goes straight to card processing, an amount alone asks the operation type, and nothing asks for
 * the card first. The result screens report to the TransactionProvider callback through
 * finishWithSuccess / finishWithError.
 */
public class RalvelioActivity extends AppCompatActivity {

    /**
     * Action of the title bar back button and of the back key while a screen has one enabled.
     */
    public interface MainActivityListener {
        void handle();
    }

    private MainActivityListener backListener;
    private Button btnTitleBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralvelio_p2_sdk_activity_main);

        btnTitleBack = findViewById(R.id.btnTitleBack);
        btnTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.handle();
                }
            }
        });

        // Each new screen starts without a back action; the screens that have one enable it in
        // onActivityCreated, which runs after their view is created.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                backListener = null;
                btnTitleBack.setVisibility(View.GONE);
            }
        }, false);

        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

            Fragment fragment;
            if (bundle.getString("MOBILE_NUMBER_RAW") != null) {
                fragment = new TransactionDigitalAccountGetCustomerChannelsProcessingFragment();
            } else if (bundle.getBoolean("EXTERNAL_PAYMENT_METHOD_RECEIVED") && bundle.getBoolean("EXTERNAL_INSTALLMENTS_RECEIVED")) {
                fragment = new TransactionCardProcessingFragment();
            } else if (bundle.getBoolean("EXTERNAL_AMOUNT_RECEIVED")) {
                fragment = new TransactionOperationTypeFragment();
            } else {
                fragment = new TransactionCardReadProcessingFragment();
            }
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        }
    }

    public void enableBack(MainActivityListener listener) {
        backListener = listener;
        btnTitleBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (backListener != null) {
            backListener.handle();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the SDK screens and hands the approved transaction to the caller.
     */
    public void finishWithSuccess(TransactionData transactionData) {
        if (isFinishing()) {
            return;
        }
        TransactionCallback callback = TransactionProvider.getInstance().getCallback();
        finish();
        if (callback != null) {
            callback.onSuccess(transactionData);
        }
    }

    /**
     * Closes the SDK screens and hands the error and its message to the caller.
     */
    public void finishWithError(Error error, String message) {
        if (isFinishing()) {
            return;
        }
        TransactionCallback callback = TransactionProvider.getInstance().getCallback();
        finish();
        if (callback != null) {
            callback.onError(error, message);
        }
    }
}
