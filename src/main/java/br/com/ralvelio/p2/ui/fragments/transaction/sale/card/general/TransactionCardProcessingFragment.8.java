package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.BinProductCategory;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.PinValidationType;
import br.com.ralvelio.p2.helpers.FormatHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.BinProductEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.ProductParametersEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.BinProductDbHelper;
import br.com.ralvelio.p2.internal.helpers.BinProductHelper;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.singletons.CardTransactionSingleton;
import br.com.ralvelio.p2.ui.dialogs.ManualEntryCardDialog;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultApprovedFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultDeclinedFragment;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives one card sale on the pinpad. It loads the general parameters and reads the sale from the
 * arguments. If the card is already read, it narrows the permissions by the card's product
 * parameters. It then either reuses an earlier OPEN/GETCARD or opens the pinpad and captures the
 * card.
 */
public class TransactionCardProcessingFragment extends RalvelioFragment {

    //Campos
    private EntradaComandoOpen openCommand;
    private ParametersSingleton parameters;
    /**
     * The back key aborts only while this is true.
     */
    private boolean canAbortOperation = true;

    private boolean isManualEntryAllowed;
    private boolean isManualFallbackAllowed;

    //region Variáveis de controle do fluxo
    private CardTransactionSingleton cardTransaction;

    private CardData cardData;
    private boolean isTransactionInOneInstallmentAllowed;
    private boolean isTransactionInInstallmentsWithoutInterestAllowed;
    private boolean isTransactionInInstallmentsWithInterestAllowed;
    private boolean isMagneticStripeAllowed;
    private boolean isMagneticFallbackAllowed;
    private boolean isMagneticStripeAllowedForEmvChipCard;
    private boolean isMagneticStripeRequestsPin;
    private boolean isMagneticStripeRequestsCvv;
    private boolean isContactlessAllowed;
    private boolean isContactlessWithoutPasswordAllowed;
    private long contactlessMaximumAmountWithoutPassword;
    private long contactlessMaximumAmountWithoutPasswordGeneralParameters;
    private boolean isPrivateLabel;
    private PinValidationType pinValidationType;

    private double amount;
    private PaymentMethod paymentMethod;
    private short installments;
    private String extraData;
    /**
     * Stays null until a response is received, and is passed as-is to the approved screen.
     */
    private SendTransactionResponseData cardTransactionResponseData = null;
    private SendCardTransactionRequestData cardTransactionRequestData = null;

    private Context context;
    private TextView txtMenuBcTitle;
    private Fragment fragment;
    private FragmentActivity fragmentActivity;
    private FragmentManager fragmentManager;
    AcessoFuncoesPinpad device;

    //region Variáveis do layout

    private TextView txtTitle;
    private RelativeLayout rlPassword;
    private RelativeLayout rlRemoveCard;
    private LinearLayout llMenuBc;
    private RelativeLayout rlPrinting;
    private RelativeLayout rlProcessing;
    private TextView txtPrinting;
    private TextView txtTransactionStatus;
    private ImageView imgFeedbackApproved;
    private ImageView imgFeedbackDeclined;
    private TextView txtRemoveCardFeedback;
    private TextView txtRemoveCardCodAutoriz;
    private TextView txtPasswordInformation;
    private ListView lvMenuBc;
    private RelativeLayout rlGetCard;
    private TextView txtGetCardText;
    private ImageView imageViewCardReadingAction;
    private TextView txtProcessingDetail;
    private Button btnManualTransaction;

    //endregion

    // region Métodos Relacionados ao PINPAD

    private void showApprovedView() {
        Fragment fragment = new TransactionResultApprovedFragment();
        Bundle bundle = new Bundle();
        // These key names must stay in step with whatever reads the result arguments.
        bundle.putSerializable("SALE_RESPONSE_DATA", cardTransactionResponseData);
        bundle.putSerializable("SALE_REQUEST_CARD_DATA", cardTransactionRequestData);
        bundle.putSerializable("CARD_DATA", cardData);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets this run from a pinpad callback after the state is saved
        // without an IllegalStateException. The replacement can be lost if the activity is
        // recreated.
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    private void showDeclinedView(String description, String descriptionDetail) {
        Fragment fragment = new TransactionResultDeclinedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DESCRIPTION", description);
        // The detail is optional, and its key is left out when there is none.
        if (descriptionDetail != null) {
            bundle.putString("DESCRIPTION_DETAIL", descriptionDetail);
        }
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    private void startBcProcessing() {
        try {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing));

            cardTransaction = CardTransactionSingleton.getInstance();
            openCommand = cardTransaction.getOpenCommand();

            // Verifica se já possui OPEN e GETCARD já efetuados
            if ((openCommand != null) && (cardTransaction.getGetCardCommandResult() != null)) {
                //já possui, vamos prosseguir para o processamento da transação

                CallbackInterfacePinpad callback = new CallbackInterfacePinpad();
                // The shared transaction outlives this fragment, so a new callback is installed
                // and later pinpad events go to it.
                cardTransaction.setPinpadCallback(callback);

                startTransactionProcessing();
            } else {
                //não possui, vamos iniciar novamente

                CallbackInterfacePinpad callback = new CallbackInterfacePinpad();
                openCommand = new EntradaComandoOpen(callback);

                // The open is asynchronous. Only CodigosRetorno.OK continues, and any other code
                // ends in the declined screen.
                device.open(openCommand, new EntradaComandoOpen.OpenCallback() {
                    @Override
                    public void comandoOpenEncerrado(CodigosRetorno retorno) {
                        if (retorno == CodigosRetorno.OK) {
                            //prossegue para a interface BC GetCard
                            startTransactionProcessing();
                        } else {
                            //houve um problema, abortar operação
                            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();

            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * Magnetic fallback asks for a PIN when the card or the product parameters require one,
     * otherwise it processes with no PIN. Manual fallback processes directly. Other captures reuse
     * a stored GETCARD result, or read the chip, or ask the PIN for a stripe card that needs one.
     */
    private void startTransactionProcessing() {
        if(cardData != null) {
            if (cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE_FALLBACK) {
                if(cardData.isNeedPassword() || isMagneticStripeRequestsPin) {
                    callBcGetPinProcessing();
                } else {
                    // processa a transação
                    pinValidationType = PinValidationType.PIN_NOT_CAPTURED;

                    checkLastTransactionToContinue(false);
                }
            } else if (cardData.getCaptureType() == CaptureType.MANUAL_CARD_ENTRY_FALLBACK) {
                // processa a transação
                checkLastTransactionToContinue(false);
            } else {
                if (cardTransaction.getGetCardCommandResult() != null) {
                    // já efetuou o GetCard

                    processGetCardSuccess(cardTransaction.getGetCardCommandResult());
                } else {
                    if(cardData.isEmvCard()) {
                        callBcGetCardProcessing();
                    } else {
                        // Stripe cards with no chip and no password were already sent to
                        // processing in onActivityCreated before this point.
                        if(cardData.isNeedPassword()) {
                            callBcGetPinProcessing();
                        }
                    }
                }
            }
        } else {
            // Capturar dados do cartão
            callBcGetCardProcessing();
        }
    }

    private void updateTransactionParametersFromProductParameters(CardData cardData) {
        // Product type 2 is used only for debit. Credit, withdrawal and a null payment method all
        // look up product type 1.
        int productType = (paymentMethod == PaymentMethod.DEBIT) ? 2 : 1;
        // The first 10 PAN digits are the BIN key, for example "1234567890123456" gives
        // 1234567890. A PAN shorter than 10 characters throws StringIndexOutOfBoundsException, and
        // a non-digit character throws NumberFormatException.
        String cardNumberLeft10Digits = cardData.getPan().substring(0, 10);
        BinProductDbHelper binProductDbHelper = new BinProductDbHelper(context);
        BinProductEntity binProductEntity = binProductDbHelper.selectByBin(Long.parseLong(cardNumberLeft10Digits));
        if(binProductEntity != null) {
            BinProductHelper binProductHelper = new BinProductHelper(context);
            ArrayList<ProductParametersEntity> listProductParameters = binProductHelper.getProductParameters(binProductEntity);
            if(listProductParameters != null) {
                // Only the first entry with a matching product type is applied. If no BIN row or
                // no entry matches, every flag keeps its general-parameter value.
                for (ProductParametersEntity productParameter : listProductParameters) {
                    if(productType == productParameter.getProductType()) {
                        isTransactionInOneInstallmentAllowed = productParameter.isTransactionInOneInstallmentAllowed();
                        isTransactionInInstallmentsWithoutInterestAllowed = productParameter.isTransactionInInstallmentsWithoutInterestAllowed();
                        isTransactionInInstallmentsWithInterestAllowed = productParameter.isTransactionInInstallmentsWithInterestAllowed();
                        isMagneticStripeAllowed = productParameter.isMagneticStripeAllowed();
                        isMagneticFallbackAllowed = productParameter.isMagneticFallbackAllowed();
                        isMagneticStripeAllowedForEmvChipCard = productParameter.isMagneticStripeAllowedForEmvChipCard();
                        isMagneticStripeRequestsPin = productParameter.isCardRequestsPin();
                        isMagneticStripeRequestsCvv = productParameter.isEmvChipAndMagneticStripeRequestCVV();
                        isManualEntryAllowed = productParameter.isManualEntryAllowed();
                        isManualFallbackAllowed = productParameter.isManualFallbackAllowed();
                        isContactlessAllowed = productParameter.isContactlessAllowed();
                        isContactlessWithoutPasswordAllowed = productParameter.isShouldUseContactlessWithoutPassword();
                        // Only this copy of the contactless limit is overwritten.
                        // contactlessMaximumAmountWithoutPasswordGeneralParameters keeps the
                        // general value.
                        contactlessMaximumAmountWithoutPassword = productParameter.getContactlessMaximumAmountWithoutPassword();

                        break;
                    }
                }
            }
        }
    }

    /**
     * The caller declines the sale with the BIN message when this returns false.
     */
    private boolean validateTransactionForProductParameters() {
        boolean isTransactionValid = true;

        return isTransactionValid;
    }

    // endregion


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters here. General parameters are loaded first and the arguments read next.
        // Product parameters then override them only when card data came in, and only after that
        // do the card checks run.
        super.onActivityCreated(savedInstanceState);

        fragment = this;
        fragmentActivity = getActivity();
        final View view = fragment.getView();
        fragmentManager = fragment.getFragmentManager();
        context = getContext();
        device = RalvelioSdk.getInstance().getDevice();
        parameters = ParametersSingleton.getInstance();

        // If the view, fragment manager or activity is missing, only a toast is shown and the
        // pinpad is never opened.
        if (view == null || fragmentManager == null || getActivity() == null) {
            Toast.makeText(getActivity(), fragment.getString(R.string.ralvelio_p2_sdk_message_error_building_view), Toast.LENGTH_SHORT).show();
        } else {
            //capturar eventos no botão do teclado
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_DOWN aborts once per press. Back is always consumed,
                    // so it never pops this fragment even while aborting is blocked.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if(canAbortOperation) {
                            abortOperation();
                        }
                        return true;
                    }
                    return false;
                }
            });

            //refere-se a activity
            txtTitle = getActivity().findViewById(R.id.txtTitle);
            txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_sale));

            //refere-se ao layout
            rlPassword = view.findViewById(R.id.rlPassword);
            rlProcessing = view.findViewById(R.id.rlProcessing);
            llMenuBc = view.findViewById(R.id.llMenuBc);
            rlRemoveCard = view.findViewById(R.id.rlRemoveCard);
            rlPrinting = view.findViewById(R.id.rlPrinting);
            rlGetCard = view.findViewById(R.id.rlGetCard);
            txtPasswordInformation = view.findViewById(R.id.txtPasswordInformation);
            txtProcessingDetail = view.findViewById(R.id.txtProcessingDetail);
            txtMenuBcTitle = view.findViewById(R.id.txtMenuBcTitle);
            txtTransactionStatus = view.findViewById(R.id.txtTransactionStatus);
            txtRemoveCardFeedback = view.findViewById(R.id.txtRemoveCardFeedback);
            txtRemoveCardCodAutoriz = view.findViewById(R.id.txtRemoveCardCodAutoriz);
            txtPrinting = view.findViewById(R.id.txtPrinting);
            imgFeedbackApproved = view.findViewById(R.id.imgFeedbackApproved);
            imgFeedbackDeclined = view.findViewById(R.id.imgFeedbackDeclined);
            lvMenuBc = view.findViewById(R.id.lvMenuBc);
            TextView txtAmount = view.findViewById(R.id.txtAmount);
            TextView txtTransactionAmount = view.findViewById(R.id.txtTransactionAmount);
            TextView txtPaymentType = view.findViewById(R.id.txtPaymentType);
            txtGetCardText = view.findViewById(R.id.txtGetCardText);
            imageViewCardReadingAction = view.findViewById(R.id.imageViewCardReadingAction);

            btnManualTransaction = view.findViewById(R.id.btnManualTransaction);
            btnManualTransaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A manually typed card never carries a captured PIN.
                    TransactionCardProcessingFragment.this.pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                    new ManualEntryCardDialog(
                        TransactionCardProcessingFragment.this.fragmentActivity,
                        TransactionCardProcessingFragment.this.manualEntryDialogListener,
                        false,
                        false,
                                    false,
                        null
                    ).show();
                }
            });

            Button btnBack = view.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abortOperation();
                }
            });

            //region Recupera as permissões da transação

            isTransactionInOneInstallmentAllowed = true;
            isTransactionInInstallmentsWithoutInterestAllowed = true;
            isTransactionInInstallmentsWithInterestAllowed = true;
            isMagneticStripeAllowed = parameters.getGeneralParameters(context).isMagneticStripeAllowed();
            isMagneticFallbackAllowed = parameters.getGeneralParameters(context).isMagneticFallbackAllowed();
            isMagneticStripeAllowedForEmvChipCard = parameters.getGeneralParameters(context).isMagneticStripeAllowedForEmvChipCard();
            isMagneticStripeRequestsPin = parameters.getGeneralParameters(context).isMagneticStripeRequestsPin();
            isMagneticStripeRequestsCvv = parameters.getGeneralParameters(context).isMagneticTransactionRequestsCVV2();
            isManualEntryAllowed = parameters.getGeneralParameters(context).isManualEntryAllowed();
            isManualFallbackAllowed = parameters.getGeneralParameters(context).isManualFallbackAllowed();

            isContactlessAllowed = parameters.getGeneralParameters(context).isContactlessAllowed();
            isContactlessWithoutPasswordAllowed = parameters.getGeneralParameters(context).isContactlessWithoutPasswordAllowed();
            contactlessMaximumAmountWithoutPassword = parameters.getGeneralParameters(context).getContactlessMaximumAmountWithoutPassword();
            // This keeps the general limit apart from contactlessMaximumAmountWithoutPassword,
            // which product parameters may replace.
            contactlessMaximumAmountWithoutPasswordGeneralParameters = parameters.getGeneralParameters(context).getContactlessMaximumAmountWithoutPassword();

            // region Recupera os dados da transação
            Bundle bundle = getArguments();

            if (bundle != null) {
                // Missing keys give 0.0, 0, false or null. Without arguments, paymentMethod stays
                // null and the payment-type text is not set.
                amount = bundle.getDouble("AMOUNT");
                paymentMethod = (PaymentMethod) bundle.getSerializable("PAYMENT_METHOD");
                installments = bundle.getShort("INSTALLMENTS");
                extraData = bundle.getString("EXTRA_DATA", null);
                cardData = (CardData) bundle.getSerializable("CARD_DATA");
                isPrivateLabel = bundle.getBoolean("IS_PRIVATE_LABEL");

                txtAmount.setText(FormatHelper.getBrazilianCurrencyFormat(amount));
                txtTransactionAmount.setText(FormatHelper.getBrazilianCurrencyFormat(amount));

                String paymentType;
                if(paymentMethod == PaymentMethod.DEBIT) {
                    paymentType = getString(R.string.ralvelio_p2_sdk_label_debit_in_one_installment);
                } else {
                    // An installments value of 0 or 1 both show the single-installment credit
                    // label.
                    if(installments > 1) {
                        paymentType = getString(R.string.ralvelio_p2_sdk_label_credit_in_installments, installments);
                    } else {
                        paymentType = getString(R.string.ralvelio_p2_sdk_label_credit_in_one_installment);
                    }
                }
                txtPaymentType.setText(paymentType);
            }

            // Manual entry is offered only when allowed and the sale is neither debit nor
            // withdrawal. A null payment method passes this test.
            if(isManualEntryAllowed && (paymentMethod != PaymentMethod.DEBIT && paymentMethod != PaymentMethod.CARD_WITHDRAWAL)) {
                btnManualTransaction.setVisibility(View.VISIBLE);
            } else {
                btnManualTransaction.setVisibility(View.GONE);
            }

            txtPasswordInformation.setText("");
            //endregion

            if(cardData != null) {
                List<BinProductCategory> binProductCategoryListFiltered = getBinProductCategoriesPrivateLabel(cardData);
                // A private-label flag in the arguments declines any sale that arrives with card
                // data already read.
                if(isPrivateLabel) {
                    closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                    return;
                }

                prepareAcquirerMasterKeyIndex();

                // After this call, later checks such as isMagneticStripeRequestsPin use the
                // product value when the BIN has a matching entry.
                updateTransactionParametersFromProductParameters(cardData);
                if(!validateTransactionForProductParameters()) {
                    closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                    return;
                }

                if(paymentMethod == PaymentMethod.CARD_WITHDRAWAL) {
                    // A null category list counts as not authorised for withdrawal.
                    if(binProductCategoryListFiltered == null || !binProductCategoryListFiltered.contains(BinProductCategory.CARD_WITHDRAW)) {
                        Log.i("PinbankSunmiP2", "Cartao nao autorizado a fazer transação de saque.");
                        closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_internal_error_withdrawal_not_allowed), null);
                        return;
                    }
                }
                if (cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE || cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE_FALLBACK) {
                    // A stripe card with no chip and no password skips the BC flow and is
                    // processed at once with no PIN.
                    if (!cardData.isEmvCard() && !cardData.isNeedPassword()) { // Tarja sem senha
                        Log.i("PinbankSunmiP2", "Cartao Tarja sem senha.");

                        pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                        checkLastTransactionToContinue(false);
                        return;
                    }
                }
                Log.i("PinbankSunmiP2", "Necessario iniciar BC para ler cartao.");
            } else { // sem dados de cartao
                Log.i("PinbankSunmiP2", "Necessario iniciar BC para ler cartao.");
                // Without card data, the shared transaction is reset before startBcProcessing
                // checks it for an earlier OPEN and GETCARD.
                CardTransactionSingleton.reset();
            }

            startBcProcessing();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_card_processing, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
