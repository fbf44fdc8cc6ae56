package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.adapters.MenuBcAdapter;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.helpers.BcErrorDescriptionHelper;
import br.com.ralvelio.p2.helpers.PrinterErrorDescriptionHelper;
import br.com.ralvelio.p2.helpers.TerminalHelper;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;

import java.lang.ref.WeakReference;

/**
 * Drives a card sale on the pinpad. Pinpad callbacks switch between the get-card, processing, PIN,
 * menu, remove-card and printing panels. Host and printer results come back through the Handlers
 * below, which choose the next step.
 */
public class TransactionCardProcessingFragment extends RalvelioFragment {

    private Context context;
    private FragmentActivity fragmentActivity;
    private Fragment fragment;

    // Layout
    private TextView txtTitle;

    // Layout - START_GET_CARD
    private RelativeLayout rlGetCard;
    private ImageView imageViewCardReadingAction;

    // Layout - PROCESSING_CARD
    private RelativeLayout rlProcessing;
    private TextView txtProcessingDetail;

    // Layout - PASSWORD
    private RelativeLayout rlPassword;
    private TextView txtPasswordInformation;

    // Layout - REMOVE_CARD
    private RelativeLayout rlRemoveCard;
    private TextView txtRemoveCardFeedback;
    private TextView txtRemoveCardCodAutoriz;
    private TextView txtTransactionStatus;
    private ImageView imgFeedbackApproved;
    private ImageView imgFeedbackDeclined;

    // Layout - MENU BC
    private LinearLayout llMenuBc;
    private TextView txtMenuBcTitle;
    private ListView lvMenuBc;
    private Menu.MenuCallback menuBcCallback;

    // Layout - PRINTING
    private RelativeLayout rlPrinting;
    private TextView txtPrinting;

    // General fields
    private CardData cardData;
    private String messageErrorAdditional;
    private boolean isMagneticStripeDisabled = false;
    private boolean isContactlessAllowed = false;
    private boolean cardChipBlocked = false;
    private boolean passwordCaptured = false;
    /**
     * While set, the pinpad's get-card prompt does not reset the screen to the card panel.
     */
    private boolean isGetCardSecondAttempt = false;
    private boolean needUndoTransaction = false;
    private boolean advice = false;
    // Contactless
    private String acquirerResponseCode;
    private boolean isContactlessTransaction;
    // FinishChip success
    private boolean successFinishChip;
    // GoOnChip Results
    private SaidaComandoGoOnChip retGoOnChip;
    // FinishChip Results
    private SaidaComandoFinishChip retFinishChip;
    // Print Result
    private int retPrint = -1;
    /**
     * Null until the host answers. The approval text handler and the clock update read it.
     */
    private SendTransactionResponseData cardTransactionResponseData = null;

    private class CallbackInterfacePinpad implements InterfaceUsuarioPinpad {

        @Override
        public void ledsProcessamentoContactless(LedsContactless ledsContactless) {
        }

        @Override
        public void mensagemNotificacao(final String text, final TipoNotificacao tipoNotificacao) {
            // Runs of whitespace collapse to one space, and the split "APROVA DA" form is mapped
            // back, so the equality checks below see a single "TRANSACAO APROVADA" text.
            String msg = text.trim().replaceAll("\\s+", " ");
            if (msg.equalsIgnoreCase("TRANSACAO APROVA DA")) {
                msg = "TRANSACAO APROVADA";
            }
            // The blocked flag comes from the message text, not from the notification type, so a
            // change in the pinpad wording would stop it being set.
            if (msg.equalsIgnoreCase("SENHA BLOQUEADA")) {
                cardChipBlocked = true;
            }
            Log.i("PinbankSunmiP2", "Notificacao texto: " + msg);
            Log.i("PinbankSunmiP2", "Notificacao tipo: " + tipoNotificacao.toString());

            // Pinpad callbacks may arrive off the UI thread, so every view change is posted with
            // runOnUiThread. With no activity attached, the message is only logged.
            if (fragmentActivity != null) {

                final String finalMsg = msg;
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The order of checks matters. Once the remove-card panel is up, only the
                        // approved or declined text changes it and every other message is dropped,
                        // so the result screen is never replaced by a processing panel.
                        if (rlRemoveCard.getVisibility() == View.VISIBLE) {
                            if (finalMsg.equalsIgnoreCase("TRANSACAO APROVADA")) {
                                txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_approved));
                                imgFeedbackApproved.setVisibility(View.VISIBLE);
                                imgFeedbackDeclined.setVisibility(View.GONE);
                                txtRemoveCardCodAutoriz.setVisibility(View.VISIBLE);
                                // cardTransactionResponseData must already hold the host response
                                // when the approval text arrives, because it is dereferenced here.
                                txtRemoveCardCodAutoriz.setText("Cod. de autorização:\n" + cardTransactionResponseData.getAuthorizationCode());
                                txtRemoveCardFeedback.setText("Retire o cartão");
                                txtTransactionStatus.setText("Transação aprovada");
                            } else if (finalMsg.equalsIgnoreCase("TRANSACAO NEGADA")) {
                                txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_declined));
                                imgFeedbackApproved.setVisibility(View.GONE);
                                imgFeedbackDeclined.setVisibility(View.VISIBLE);
                                txtRemoveCardCodAutoriz.setVisibility(View.GONE);
                                txtRemoveCardCodAutoriz.setText("");
                                txtRemoveCardFeedback.setText("Retire o cartão");
                                txtTransactionStatus.setText("Transação negada");
                            }
                            return;
                        }
                        // While the PIN panel is shown, only the blocked, invalid and last-try
                        // notices update its info line. Other messages are dropped so the PIN
                        // screen stays put.
                        if (rlPassword.getVisibility() == View.VISIBLE) {
                            if ((tipoNotificacao == TipoNotificacao.DSP_CARTAO_BLOQUEADO) ||
                                    (tipoNotificacao == TipoNotificacao.DSP_SENHA_BLOQUEADA) ||
                                    (tipoNotificacao == TipoNotificacao.DSP_SENHA_INVALIDA) ||
                                    (tipoNotificacao == TipoNotificacao.DSP_SENHA_ULTIMA_TENTATIVA)) {
                                txtPasswordInformation.setText(finalMsg);
                            }
                            return;
                        }
                        // The prompt is matched on the exact pinpad text. When the stripe is
                        // disabled or this is the second read attempt, the message is swallowed
                        // and the current panel stays.
                        if (finalMsg.equalsIgnoreCase("INSIRA OU PASSE O CARTÃO") || finalMsg.contains("APROXIME, INSIRA OU PASSE CARTÃO")) {
                            if (!isMagneticStripeDisabled && !isGetCardSecondAttempt) {
                                txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_card));
                                rlProcessing.setVisibility(View.GONE);
                                rlPassword.setVisibility(View.GONE);
                                rlRemoveCard.setVisibility(View.GONE);
                                rlGetCard.setVisibility(View.VISIBLE);
                                llMenuBc.setVisibility(View.GONE);
                                rlPrinting.setVisibility(View.GONE);
                                // Picks the image by mode: contactless only, or insert/swipe with
                                // or without contactless.
                                if (isContactlessTransaction) {
                                    imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_insert_contactless);
                                } else {
                                    if (isContactlessAllowed) {
                                        imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_insert_swipe_contactless_card);
                                    } else {
                                        imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_insert_swipe_card);
                                    }
                                }
                            }
                            return;
                        }
                        // PIN start and end notices must not fall through to the processing panel.
                        // notificacaoCapturaPin shows the PIN panel instead.
                        if ((tipoNotificacao == TipoNotificacao.DSP_INICIA_PIN) || (tipoNotificacao == TipoNotificacao.DSP_ENCERRA_PIN)) {
                            return;
                        }
                        // Any other message switches to the processing panel and shows the pinpad
                        // text as its detail.
                        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));
                        rlProcessing.setVisibility(View.VISIBLE);
                        rlPassword.setVisibility(View.GONE);
                        rlRemoveCard.setVisibility(View.GONE);
                        rlGetCard.setVisibility(View.GONE);
                        llMenuBc.setVisibility(View.GONE);
                        rlPrinting.setVisibility(View.GONE);
                        txtProcessingDetail.setText(finalMsg);
                    }
                });
            }
        }

        @Override
        public void menu(final Menu menu) {
            if (menu != null) {
                Log.i("PinbankSunmiP2", "Menu: " + menu.obtemTituloMenu());
                if (fragmentActivity != null) {
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlProcessing.setVisibility(View.GONE);
                            rlPassword.setVisibility(View.GONE);
                            rlRemoveCard.setVisibility(View.GONE);
                            rlGetCard.setVisibility(View.GONE);
                            llMenuBc.setVisibility(View.VISIBLE);
                            rlPrinting.setVisibility(View.GONE);
                            txtMenuBcTitle.setText(menu.obtemTituloMenu());
                            // The callback is kept in a field so the click listener always answers
                            // the most recently shown menu.
                            menuBcCallback = menu.obtemMenuCallback();
                            BaseAdapter menuBcAdapter = new MenuBcAdapter(getActivity(), R.layout.ralvelio_p2_sdk_item_menu, menu.obtemOpcoesMenu());
                            menuBcAdapter.notifyDataSetChanged();
                            lvMenuBc.setAdapter(menuBcAdapter);
                            lvMenuBc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (menuBcCallback != null) {
                                        // Menu options are reported 1-based
                                        menuBcCallback.informaOpcaoSelecionada(position + 1);
                                    }
                                    // The view returns to processing after a tap even when no
                                    // callback was supplied.
                                    rlProcessing.setVisibility(View.VISIBLE);
                                    rlPassword.setVisibility(View.GONE);
                                    rlRemoveCard.setVisibility(View.GONE);
                                    rlGetCard.setVisibility(View.GONE);
                                    llMenuBc.setVisibility(View.GONE);
                                    rlPrinting.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            } else {
                // A null menu cannot be answered, so the command is closed and the declined view
                // is shown.
                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(null), fragment.getString(R.string.ralvelio_p2_sdk_message_error_menu_bc));
            }
        }

        @Override
        public void notificacaoCapturaPin(final NotificacaoCapturaPin notificacaoCapturaPin) {
            // The catch covers only scheduling the Runnable. An exception thrown inside run()
            // happens later on the UI thread and is not caught here.
            try {
                if ((notificacaoCapturaPin != null) && (fragmentActivity != null)) {
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag only goes from false to true. Later digits leave it set.
                            if (!passwordCaptured) {
                                passwordCaptured = true;
                            }
                            // The panel and title are set only when the panel is not already
                            // showing, so each digit notice does not reset the screen. Other
                            // panels are not hidden here.
                            if (rlPassword.getVisibility() != View.VISIBLE) {
                                txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_password));
                                rlPassword.setVisibility(View.VISIBLE);
                            }
                            Log.i("PinbankSunmiP2", "Captura Pin: " + notificacaoCapturaPin.obtemMensagemCapturaPin().trim());
                            // Only the digit count is logged, never the digits.
                            Log.i("PinbankSunmiP2", "Digitos Pin: " + notificacaoCapturaPin.obtemQuantidadeDigitosPin());
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result handlers are static and hold the fragment weakly, so a queued message does not
     * keep a destroyed fragment alive. If it has been collected, the message is dropped without
     * any action.
     */
    private static class HandlerSendTransactionToHost extends Handler {

        private final WeakReference<TransactionCardProcessingFragment> weakReferenceClass;

        HandlerSendTransactionToHost(TransactionCardProcessingFragment reference) {
            weakReferenceClass = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            TransactionCardProcessingFragment transactionCardProcessingFragment = weakReferenceClass.get();
            if (transactionCardProcessingFragment != null) {
                // Contactless refused with 65 / A0: retry reading the card without contactless
                if (transactionCardProcessingFragment.isContactlessTransaction && transactionCardProcessingFragment.acquirerResponseCode != null &&
                        (transactionCardProcessingFragment.acquirerResponseCode.equals("65") || transactionCardProcessingFragment.acquirerResponseCode.equals("A0"))) {
                    // Both flags are cleared before the new read, so the retry prompt shows the
                    // insert/swipe image without contactless. This path skips the clock update,
                    // the undo and the finish step.
                    transactionCardProcessingFragment.isContactlessAllowed = false;
                    transactionCardProcessingFragment.isContactlessTransaction = false;
                    transactionCardProcessingFragment.callBcGetCardProcessing();
                } else {
                    // A host timestamp of 0 is treated as absent. The terminal clock is set before
                    // either the undo or the finish step runs.
                    if (transactionCardProcessingFragment.cardTransactionResponseData != null && transactionCardProcessingFragment.cardTransactionResponseData.getHostTimestamp() != 0) {
                        TerminalHelper.setDateTime(transactionCardProcessingFragment.context, transactionCardProcessingFragment.cardTransactionResponseData.getHostTimestamp());
                    }
                    // A pending undo takes precedence over finishing, so a transaction marked for
                    // undo is never completed.
                    if (transactionCardProcessingFragment.needUndoTransaction) {
                        transactionCardProcessingFragment.sendUndoToHost(null);
                    } else {
                        transactionCardProcessingFragment.finishTransactionProcessing();
                    }
                }
            }
        }
    }

    private static class HandlerSendConfirmationToHost extends Handler {

        private final WeakReference<TransactionCardProcessingFragment> weakReferenceClass;

        HandlerSendConfirmationToHost(TransactionCardProcessingFragment reference) {
            weakReferenceClass = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            TransactionCardProcessingFragment transactionCardProcessingFragment = weakReferenceClass.get();
            if (transactionCardProcessingFragment != null) {
                Log.i("PinbankSunmiP2", "Transacao confirmada.");
                transactionCardProcessingFragment.printReceipt();
            }
        }
    }

    private static class HandlerSendAdviceToHost extends Handler {

        private final WeakReference<TransactionCardProcessingFragment> weakReferenceClass;

        HandlerSendAdviceToHost(TransactionCardProcessingFragment reference) {
            weakReferenceClass = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            TransactionCardProcessingFragment transactionCardProcessingFragment = weakReferenceClass.get();
            if (transactionCardProcessingFragment != null) {
                // The message depends on whether FinishChip ran. With no FinishChip result the
                // card declined at the first generate AC, otherwise at the second.
                transactionCardProcessingFragment.messageErrorAdditional = transactionCardProcessingFragment.getString((transactionCardProcessingFragment.retFinishChip == null) ? R.string.ralvelio_p2_sdk_message_error_denied_by_card_1st_generate_ac : R.string.ralvelio_p2_sdk_message_error_denied_by_card_2st_generate_ac);
                // Contactless captures skip the remove-card step and go straight to the declined
                // view. Every other capture type asks for the card to be removed first.
                if (transactionCardProcessingFragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP && transactionCardProcessingFragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
                    transactionCardProcessingFragment.callBcRemoveCardProcessing(false);
                } else {
                    transactionCardProcessingFragment.closeCommandAndShowResultDeclinedView(transactionCardProcessingFragment.messageErrorAdditional, null);
                }
            }
        }
    }

    private static class HandlerSendUndoToHost extends Handler {

        private final WeakReference<TransactionCardProcessingFragment> weakReferenceClass;

        HandlerSendUndoToHost(TransactionCardProcessingFragment reference) {
            weakReferenceClass = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            TransactionCardProcessingFragment transactionCardProcessingFragment = weakReferenceClass.get();
            if (transactionCardProcessingFragment != null) {
                Log.e("PinbankSunmiP2", "Transacao desfeita.");
                // Undo outcome by chip stage. If GoOnChip never ran, the decline is shown
                // directly. If GoOnChip ran but FinishChip did not, FinishChip is run as denied.
                // If FinishChip ran and failed, an advice is sent. If FinishChip succeeded, a
                // processing error is shown.
                if (transactionCardProcessingFragment.retGoOnChip != null) {
                    if (transactionCardProcessingFragment.retFinishChip == null) {
                        transactionCardProcessingFragment.callBcFinishChipProcessing(EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_NEGADA);
                    } else {
                        if (!transactionCardProcessingFragment.successFinishChip) {
                            transactionCardProcessingFragment.sendAdviceToHost();
                        } else {
                            transactionCardProcessingFragment.messageErrorAdditional = transactionCardProcessingFragment.getString(R.string.ralvelio_p2_sdk_message_error_processing_transaction);
                            if (transactionCardProcessingFragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP && transactionCardProcessingFragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
                                transactionCardProcessingFragment.callBcRemoveCardProcessing(false);
                            } else {
                                transactionCardProcessingFragment.closeCommandAndShowResultDeclinedView(transactionCardProcessingFragment.messageErrorAdditional, null);
                            }
                        }
                    }
                } else {
                    transactionCardProcessingFragment.closeCommandAndShowResultDeclinedView(transactionCardProcessingFragment.getString(R.string.ralvelio_p2_sdk_message_error_processing_transaction), null);
                }
            }
        }
    }

    private static class HandlerSendBillPaymentPurchaseUndoToHost extends Handler {

        private final WeakReference<TransactionCardProcessingFragment> weakReferenceClass;

        HandlerSendBillPaymentPurchaseUndoToHost(TransactionCardProcessingFragment reference) {
            weakReferenceClass = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            TransactionCardProcessingFragment transactionCardProcessingFragment = weakReferenceClass.get();
            if (transactionCardProcessingFragment != null) {
                Log.e("PinbankSunmiP2", "Transacao desfeita.");
                if (transactionCardProcessingFragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP && transactionCardProcessingFragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
                    transactionCardProcessingFragment.callBcRemoveCardProcessing(false);
                } else {
                    transactionCardProcessingFragment.closeCommandAndShowResultDeclinedView(transactionCardProcessingFragment.messageErrorAdditional, null);
                }
            }
        }
    }

    private static class HandlerSendUndoLastTransactionToHost extends Handler {

        private final WeakReference<TransactionCardProcessingFragment> weakReferenceClass;

        HandlerSendUndoLastTransactionToHost(TransactionCardProcessingFragment reference) {
            weakReferenceClass = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            TransactionCardProcessingFragment transactionCardProcessingFragment = weakReferenceClass.get();
            if (transactionCardProcessingFragment != null) {
                Log.e("PinbankSunmiP2", "Ultima transacao desfeita.");
                // After the previous transaction is undone, the current one is sent again with the
                // stored advice flag.
                transactionCardProcessingFragment.prepareTransactionAndSendToHost(transactionCardProcessingFragment.advice);
            }
        }
    }

    private static class HandlerPrintReceipt extends Handler {

        private final WeakReference<TransactionCardProcessingFragment> weakReferenceClass;

        HandlerPrintReceipt(TransactionCardProcessingFragment reference) {
            weakReferenceClass = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            final TransactionCardProcessingFragment fragment = weakReferenceClass.get();
            if (fragment != null) {
                // retPrint is 0 on success and starts at -1. Only the error branch changes the
                // text and colour. Both branches then wait 2000 ms and route the same way.
                if (fragment.retPrint != 0) {
                    fragment.txtPrinting.setText(PrinterErrorDescriptionHelper.printerStatusErrorCodeToString(fragment.retPrint));
                    fragment.txtPrinting.setTextColor(fragment.getResources().getColor(R.color.ralvelio_p2_sdk_printer_error));

                    // The no-argument Handler binds to the looper of the thread running this
                    // handler. The Runnable holds the fragment strongly for those 2 seconds.
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Remove-card runs only when the chip flow reached GoOnChip
                                    // and the capture was not contactless. Stripe and contactless
                                    // sales close straight to the approved view.
                                    if ((fragment.retGoOnChip != null) && (fragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP && fragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE)) {
                                        fragment.callBcRemoveCardProcessing(true);
                                    } else {
                                        fragment.closeCommandAndShowResultApprovedView();
                                    }
                                }
                            }, 2000);
                } else {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if ((fragment.retGoOnChip != null) && (fragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP && fragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE)) {
                                        Log.i("PinbankSunmiP2", "Vai chamar remove card");
                                        fragment.callBcRemoveCardProcessing(true);
                                    } else {
                                        fragment.closeCommandAndShowResultApprovedView();
                                    }
                                }
                            }, 2000);
                }
            }
        }
    }
}
