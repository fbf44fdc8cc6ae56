/*
 * Runs one card sale screen. It takes the sale and any already-read card from the fragment
 * arguments, then drives pinpad commands through their callbacks: open, get card, chip processing,
 * PIN capture, finish chip and remove card. It sends the sale, confirmation, advice or undo to the
 * host on worker threads. Each worker thread ends by posting to a Handler subclass that holds the
 * fragment weakly and picks the next step, so shared fields such as cardTransactionResponseData,
 * messageErrorAdditional, needUndoTransaction and undoSent carry results from one thread to the
 * other. Chip, PIN and encrypt commands need the pinpad session in openCommand, and both result
 * paths abort and close an open session before this fragment is replaced by the approved or
 * declined screen. Before any sale or advice goes out, an undo of a pending earlier transaction is
 * attempted, and pinpad display events switch between six panels that share one screen.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.card.general;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import br.com.ralvelio.p2.adapters.MenuBcAdapter;
import br.com.ralvelio.p2.constants.GlobalConstants;
import br.com.ralvelio.p2.enums.AcquirerLogicalIndex;
import br.com.ralvelio.p2.enums.BinProductCategory;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.EncryptionKeyType;
import br.com.ralvelio.p2.enums.ErrorCode;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.PinValidationType;
import br.com.ralvelio.p2.enums.TerminalLibraryEncryptionType;
import br.com.ralvelio.p2.helpers.BcErrorDescriptionHelper;
import br.com.ralvelio.p2.helpers.CardHelper;
import br.com.ralvelio.p2.helpers.EmvHelper;
import br.com.ralvelio.p2.helpers.FormatHelper;
import br.com.ralvelio.p2.helpers.GetCardTextHelper;
import br.com.ralvelio.p2.helpers.HostErrorDescriptionHelper;
import br.com.ralvelio.p2.helpers.PrinterErrorDescriptionHelper;
import br.com.ralvelio.p2.helpers.TerminalHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.AidTableComplementEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.BinProductEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.LastTransactionEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.ProductParametersEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.BinProductDbHelper;
import br.com.ralvelio.p2.internal.exceptions.CardValidationException;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionTimeoutException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.AidTableComplementHelper;
import br.com.ralvelio.p2.internal.helpers.BinProductHelper;
import br.com.ralvelio.p2.internal.helpers.ConversionHelper;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.EmvTagsHelper;
import br.com.ralvelio.p2.internal.helpers.EncryptionKeyHelper;
import br.com.ralvelio.p2.internal.helpers.LastPendingTransactionHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.models.EncryptionKey;
import br.com.ralvelio.p2.internal.processors.ConfirmTransactionProcessor;
import br.com.ralvelio.p2.internal.processors.SendAdviceProcessor;
import br.com.ralvelio.p2.internal.processors.SendTransactionProcessor;
import br.com.ralvelio.p2.internal.processors.UndoTransactionProcessor;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.printer.general.CardSalePrinterReceiptHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.root.RalvelioSdkException;
import br.com.ralvelio.p2.singletons.CardTransactionSingleton;
import br.com.ralvelio.p2.ui.dialogs.ManualEntryCardDialog;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultApprovedFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultDeclinedFragment;
import br.com.ralvelio.p2.util.HexUtil;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.request.ConfirmTransactionRequestData;
import br.com.ralvelio.p2.vo.request.SendAdviceRequestData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.request.UndoTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaAID;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGoOnChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoRemoveCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard.TipoCartaoLido;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Drives a card sale on the pinpad. Pinpad callbacks switch between the get-card, processing, PIN,
 * menu, remove-card and printing panels. Host and printer results come back through the Handlers
 * below, which choose the next step.
 * <p>
 * Drives one card sale on the pinpad. It loads the general parameters and reads the sale from the
 * arguments. If the card is already read, it narrows the permissions by the card's product
 * parameters. It then either reuses an earlier OPEN/GETCARD or opens the pinpad and captures the
 * card.
 * <p>
 * Fragment that drives the card processing screen of a sale: it handles the card
 * read result, chooses the next step for chip, contactless or magnetic stripe
 * cards, and sends the transaction advice to the host on a background thread.
 * <p>
 * Drives the pinpad commands of a card sale: GoOnChip first, GetPin when a contactless card still
 * needs a password, and RemoveCard at the end. Each step switches the visible layout before
 * calling the pinpad.
 * <p>
 * Processing screen for a card sale. It sends the transaction to the host on a worker thread,
 * reports the result through handlers, and can send an undo.
 */
public class TransactionCardProcessingFragment extends RalvelioFragment {

    private static final String TAG = "PinbankSunmiP2";

    /**
     * Source of the general parameters. onActivityCreated reads the default permissions and
     * contactless limits from it, and the worker threads read it again for the advice,
     * confirmation and card-encryption switches, so those switches are read at the moment each
     * step runs.
     */
    private ParametersSingleton parameters;
    /**
     * Activity used for the manual-entry dialogs, the keyboard service and runOnUiThread in the
     * pinpad callback. The callback checks it for null before posting, so pinpad display events
     * that arrive before onActivityCreated are dropped.
     */
    private FragmentActivity fragmentActivity;

    /**
     * Context taken in onActivityCreated and passed to every helper, SDK call and host processor.
     * It is null until then, so no pinpad or host step may start before onActivityCreated.
     */
    private Context context;
    /**
     * Refers to this fragment itself, so some decline paths and nested callbacks read strings
     * through it.
     */
    private Fragment fragment;
    /**
     * Manager that swaps this fragment for the result screen. If it is null, onActivityCreated
     * only shows a toast and starts no sale.
     */
    private FragmentManager fragmentManager;
    /**
     * Shared holder that may carry an open command and a GetCard result from an earlier screen.
     * startBcProcessing reuses it, and startTransactionProcessing asks it for a stored read.
     */
    private CardTransactionSingleton cardTransaction;

    /**
     * Pinpad device from the SDK singleton. Every command on it reports through a callback, so
     * each step starts the next one from inside the previous callback instead of returning a
     * value.
     */
    AcessoFuncoesPinpad device;
    /**
     * How the cardholder was verified, as sent to the host. Each path sets it before the sale goes
     * out. Only ONLINE_VALIDATION makes sendTransactionToHost attach the PIN block and KSN, and
     * PIN_NOT_CAPTURED is also the condition for the stripe CVV dialog.
     */
    private PinValidationType pinValidationType;
    /**
     * Card number placed in the sale request and, for an advice, in the masked-number field.
     * prepareTransactionAndSendToHost sets the truncated PAN when card encryption is on and the
     * full PAN otherwise.
     */
    private String cardNumber;
    /**
     * Brand taken from a ValidationException of the host call. It is read only when FinishChip
     * builds its response code, where one brand gets its code from the issuer authentication data.
     */
    private Brand brand;
    /**
     * Card of this sale. It comes from the arguments, a GetCard read, a fallback swipe or manual
     * entry, and each of these replaces it. Every BIN lookup here takes its first ten PAN digits,
     * so it must hold a PAN of at least ten digits before those lookups run.
     */
    private CardData cardData;

    /**
     * Set by both manual-entry callbacks before they abort and close the pinpad. The GetCard
     * callback that then ends with an error sees it and shows no decline, so the manual sale is
     * not replaced by a read-error screen.
     */
    private boolean manualTransaction;

    /**
     * Stays null unless the host call ends with a ValidationException. It then feeds the
     * FinishChip response code, the contactless retry in HandlerSendTransactionToHost, and the
     * contact-read capture type in processGetCardSuccess.
     */
    private String acquirerResponseCode; //ACQUIRER RESPONSE CODE
    /**
     * Saved by checkLastTransactionToContinue because the pending-transaction undo runs on a
     * worker thread. HandlerSendUndoLastTransactionToHost reads it afterwards to decide between a
     * sale and an advice.
     */
    private boolean advice;
    /**
     * Set on the undo worker thread before the first undo attempt. Once true, FinishChip sends the
     * literal code Z3 as a host decline, and its callback ends the sale as declined, whatever the
     * card answers.
     */
    private boolean undoSent;
    /**
     * Set by sendTransactionToHost when a socket error other than internet unavailable or any
     * unexpected error occurs. HandlerSendTransactionToHost then sends an undo before anything
     * else instead of finishing the card steps.
     */
    private boolean needUndoTransaction;
    /**
     * True after a normal host reply. On a ValidationException it takes the exception's own flag,
     * and socket errors leave it as it was. finishTransactionProcessing passes it on to
     * FinishChip.
     */
    private boolean isHostCommunicationSuccess; //HOST COMMUNICATION RESULT
    /**
     * Decline text written by worker threads on failure and by the chip, advice and undo steps.
     * Several decline paths pass it as the screen message without checking it, so it can be null
     * when nothing set it.
     */
    private String messageErrorAdditional;  //MESSAGE ERROR
    /**
     * True once the card is read contactless. Together with isContactlessAllowed it sets the
     * GetCard contactless flag, it adds the AID risk parameters to GoOnChip, and it gates the 65
     * or A0 retry in HandlerSendTransactionToHost.
     */
    private boolean isContactlessTransaction;
    /**
     * Card approval reported by FinishChip. HandlerSendUndoToHost sends an advice when it is false
     * and ends with the processing error when it is true.
     */
    private boolean successFinishChip;
    /**
     * Set when a chip card was swiped. GetCard then offers no contactless and leaves the prompt
     * text alone, and the pinpad's card prompts no longer switch the screen back to the generic
     * get-card panel.
     */
    private boolean isMagneticStripeDisabled;
    /**
     * Set only when the pinpad shows the blocked-PIN text. It goes to the host in the sale
     * request, and an offline decline at GoOnChip is then not handled as a card decline but goes
     * on to the host.
     */
    private boolean cardChipBlocked;
    /**
     * Attempt counter written by the undo loops on worker threads and read by the label runnables
     * they post to the handler's thread. The label shows the value current when the runnable runs.
     */
    private int currentInquiryAttempt; // undoTransaction retry
    /**
     * Set by abortOperation while a pinpad call is running. Only the GetCard callback reads it: it
     * turns its internal-error result into an aborted decline and clears the flag.
     */
    private boolean operationCancelled;
    /**
     * True while GetCard, GetPin or GoOnChip is running. Each callback clears it first.
     * abortOperation then leaves the decline to the running call's callback instead of showing it
     * itself.
     */
    private boolean bcCallStarted;
    /**
     * Starts true and is cleared once host communication or undo begins.
     * The back key aborts only while this is true.
     */
    private boolean canAbortOperation = true;

    /**
     * Key index for PIN capture, chip processing, card-data encryption and every host request.
     * prepareAcquirerMasterKeyIndex chooses it and must run before those steps, otherwise the int
     * default 0 is used.
     */
    int acquirerMasterKeyIndex;

    //region Layouts

    // Layout - PROCESSING_CARD
    private RelativeLayout rlProcessing;
    /**
     * Status line of the processing panel. Pinpad notifications, the undo attempt labels and the
     * host steps overwrite it in turn.
     */
    private TextView txtProcessingDetail;

    // Layout - PASSWORD
    private RelativeLayout rlPassword;
    /**
     * Shows blocked-card, blocked-PIN, invalid-PIN and last-try notices while the password panel
     * is visible. onActivityCreated clears it at start.
     */
    private TextView txtPasswordInformation;

    // Layout - REMOVE_CARD
    private RelativeLayout rlRemoveCard;
    private TextView txtRemoveCardFeedback;
    /**
     * Authorization code line of the remove-card panel. It is filled from the host reply when the
     * pinpad reports an approval while that panel is shown.
     */
    private TextView txtRemoveCardCodAutoriz;
    /**
     * Approved and declined icons of the remove-card panel. The notification handler shows exactly
     * one of them, by the text the pinpad displays.
     */
    private ImageView imgFeedbackApproved;
    private ImageView imgFeedbackDeclined;

    // Layout - START_GET_CARD
    private RelativeLayout rlGetCard;
    /**
     * Prompt of the get-card panel. GetCard, the delayed re-read and the swipe fallback each write
     * their own text.
     */
    private TextView txtGetCardText;

    // Layout - PRINTING
    private RelativeLayout rlPrinting;
    /**
     * Printing status. HandlerPrintReceipt replaces it with the printer error text in the error
     * color when printing fails.
     */
    private TextView txtPrinting;

    // Layout - MENU BC
    private LinearLayout llMenuBc;
    /**
     * List of the current pinpad menu options, filled by the menu callback with a new adapter each
     * time.
     */
    private ListView lvMenuBc;
    private TextView txtMenuBcTitle;
    /**
     * Callback of the menu on screen. A tap reports the chosen option through it, and a null value
     * makes the tap only restore the processing panel.
     */
    private Menu.MenuCallback menuBcCallback;

    /**
     * Title view found in the activity, not in this fragment's layout, so each step retitles the
     * shared screen header.
     */
    private TextView txtTitle;
    private TextView txtTransactionStatus;
    /**
     * Manual-entry button. onActivityCreated shows it only for sales that are neither DEBIT nor
     * CARD_WITHDRAWAL when manual entry is allowed, and the swipe fallback and the delayed re-read
     * hide it.
     */
    private Button btnManualTransaction;
    /**
     * Image that tells the customer how to present the card: insert, swipe, tap or a combination.
     */
    private ImageView imageViewCardReadingAction;

    //endregion

    //region Contactless and Magstripe EMV

    private long contactlessMaximumAmountWithoutPassword;
    /**
     * Contactless no-PIN limit from the general parameters, in the unit of amount times 100
     * rounded. It is the limit used in the GoOnChip and contactless stripe decisions, and only
     * onActivityCreated writes it.
     */
    private long contactlessMaximumAmountWithoutPasswordGeneralParameters;
    /**
     * Contactless permission, first from the general parameters and then from the product
     * parameters. It is cleared after a contactless read error and after a 65 or A0 host answer,
     * so the next GetCard asks only for contact or stripe.
     */
    private boolean isContactlessAllowed;
    /**
     * Stripe permission. A plain magnetic read is declined when it is false, except for card
     * withdrawals.
     */
    private boolean isMagneticStripeAllowed;
    private boolean isMagneticStripeAllowedForEmvChipCard;
    /**
     * Set once the pinpad session was closed and reopened for a delayed read. GetCard then keeps
     * the prompt and panel already shown, and the card prompts from the pinpad no longer switch
     * panels.
     */
    private boolean isGetCardSecondAttempt;
    /**
     * Whether a stripe sale needs a CVV. prepareTransactionAndSendToHost opens the CVV dialog when
     * it is true, no CVV is present, no PIN was captured and the sale is not a withdrawal.
     */
    private boolean isMagneticStripeRequestsCvv;
    /**
     * Forces GetPin for stripe cards even when the card itself does not need a password.
     */
    private boolean isMagneticStripeRequestsPin;
    /**
     * Hex text from the host reply or from its ValidationException. FinishChip receives it as the
     * bytes of that text and also parses the issuer authentication data from it.
     */
    private String issuerEmvResponseData; //ISSUER EMV RESPONSE DATA

    //endregion

    //region Validate Transaction

    private boolean isPrivateLabel;
    private boolean isTransactionInOneInstallmentAllowed;
    private boolean isTransactionInInstallmentsWithoutInterestAllowed;
    private boolean isTransactionInInstallmentsWithInterestAllowed;
    /**
     * Manual-entry permission. onActivityCreated uses it to show the button before any product
     * parameters are applied, so the button follows the general parameter.
     */
    private boolean isManualEntryAllowed;
    /**
     * Sale method from the arguments. DEBIT selects application type 2 in GetCard, the product
     * type and the AID check. CARD_WITHDRAWAL changes the key index and skips advice,
     * confirmation, card encryption, the CVV dialog and the swipe fallback.
     */
    private PaymentMethod paymentMethod;
    /**
     * Sale amount as a decimal currency value. ConversionHelper converts it for the pinpad and the
     * host, and the contactless limit checks compare it as amount times 100, rounded.
     */
    private double amount;
    /**
     * Installment count from the arguments. For a non-debit sale, a count above 1 selects the
     * installments label.
     */
    private short installments;
    /**
     * Optional extra data from the arguments, copied unchanged into the sale request.
     */
    private String extraData;
    /**
     * Whether a contactless sale within the limit may skip the PIN. Product parameters may replace
     * it.
     */
    private boolean isContactlessWithoutPasswordAllowed;

    //endregion

    //region Contactless specific

    private boolean passwordCaptured;
    /**
     * Set after a contactless read failed. The next GetCard shows the contactless error text, and
     * a contact chip read that follows is given the contactless-read-error capture type.
     */
    private boolean isContactlessReadingError;
    /**
     * Contactless floor limit of the chosen AID table. GoOnChip gets it in the risk parameters for
     * contactless cards when it is not null.
     */
    private byte[] aidContactlessFloorLimit;

    //endregion

    //region Magstripe ISO

    private String pinCriptografado;
    /**
     * Tracks placed in the sale request, truncated forms when card encryption is on.
     * sendUndoToHost also sends track 2.
     */
    private String track1;
    private String track2;
    private String track3;
    String encryptedPartCardNumber;

    //endregion

    //region Card attributes

    private String ksn;
    /**
     * Set when the first expired-tables load finishes, whether it succeeded or not. A second
     * expired-tables result then declines instead of loading the tables again, so the loop runs at
     * most once per sale.
     */
    private boolean expiredTablesLoaded;
    /**
     * Allows the manual-entry dialog when the fallback swipe fails or returns no card data.
     */
    private boolean isManualFallbackAllowed;
    /**
     * Allows the swipe fallback after a mute card, a card with no application or a chip
     * communication error. Withdrawals never fall back.
     */
    private boolean isMagneticFallbackAllowed;

    //endregion

    //region VARIAVEIS DE CONTROLE

    private boolean needInitiateKeyboardListener;

    //endregion

    //region Manager Android

    /**
     * Stays null unless the host call returns normally, and is passed as-is to the approved screen.
     * Null until the host answers. The approval text handler and the clock update read it.
     */
    private SendTransactionResponseData cardTransactionResponseData = null;
    /**
     * Request built on the sale worker thread. Confirmation, undo, receipt and the approved screen
     * read the NSU, timestamp, amount and other fields from it, so each of them needs a send to
     * have run first.
     */
    private SendCardTransactionRequestData cardTransactionRequestData = null;

    //endregion

    //region Handlers

    private final HandlerSendUndoLastTransactionToHost handlerSendUndoLastTransactionToHost = new HandlerSendUndoLastTransactionToHost(this);

    /**
     * Each handler is created with the fragment, so its handleMessage runs on the looper of the
     * thread that built the fragment. The worker threads post one empty message to it when they
     * end, and the handler picks the next step from the shared fields.
     */
    private final HandlerSendTransactionToHost handlerSendTransactionToHost = new HandlerSendTransactionToHost(this);

    private final HandlerSendUndoToHost handlerSendUndoToHost = new HandlerSendUndoToHost(this);

    private final HandlerSendBillPaymentPurchaseUndoToHost handlerSendBillPaymentPurchaseUndoToHost = new HandlerSendBillPaymentPurchaseUndoToHost(this);

    private final HandlerSendConfirmationToHost handlerSendConfirmationToHost = new HandlerSendConfirmationToHost(this);

    private final HandlerSendAdviceToHost handlerSendAdviceToHost = new HandlerSendAdviceToHost(this);

    /**
     * Printer status of the merchant receipt. 0 means success. It keeps the value -1 when the
     * print call throws before returning, and HandlerPrintReceipt shows the error text for any
     * nonzero value.
     */
    private int retPrint = -1;

    private final HandlerPrintReceipt handlerPrintReceipt = new HandlerPrintReceipt(this);

    //endregion

    //region Password and manual entry

    private ManualEntryCardDialog.ManualEntryCardDialogListener manualEntryDialogListener = new ManualEntryCardDialog.ManualEntryCardDialogListener() {
        // Cancelling the dialog ends the sale through abortOperation, the same path as the back
        // key.
        @Override
        public void handleCancel(DialogInterface dialog) {
            hideKeyboard();
            dialog.dismiss();

            abortOperation();
        }

        @Override
        public void handleMagstripeTransaction(DialogInterface dialog, String cvv, boolean isFallback) {
            hideKeyboard();
            dialog.dismiss();

            // Only the CVV is added to the card already read. prepareTransactionAndSendToHost
            // opens this dialog for stripe cards, and once a CVV is present that check lets the
            // sale through on the next pass.
            cardData.setCvv(cvv);

            manualTransaction = true;

            // The key index is chosen before closing the session because the send path needs it
            // for card-data encryption and for the request.
            prepareAcquirerMasterKeyIndex();
            // Closing clears openCommand, so encryptCard opens a new session when card encryption
            // is on before it encrypts the PAN part.
            closeCommandAndStartSendTransaction();
        }

        @Override
        public void handleManualTransaction(DialogInterface dialog, String pan, String cvv, Date expirationDate, boolean isFallback) {
            hideKeyboard();
            dialog.dismiss();

            // Marks the manual flow before the pinpad is aborted, so the GetCard callback that
            // ends because of the abort shows no decline.
            manualTransaction = true;

            try {
                // isFallback picks the fallback capture type for the host. A
                // CardValidationException from the typed PAN, expiry or CVV ends the sale with its
                // message.
                cardData = new CardData(context, pan, expirationDate, cvv, isFallback ? CaptureType.MANUAL_CARD_ENTRY_FALLBACK : CaptureType.MANUAL_CARD_ENTRY);
            } catch (CardValidationException exception) {
                closeCommandAndShowResultDeclinedView(exception.getMessage(), null);
                return;
            }

            // The product parameters of the typed BIN replace the general permissions before the
            // checks below.
            updateTransactionParametersFromProductParameters(cardData);
            boolean isTransactionValid = validateTransactionForProductParameters();

            String errorText;

            if(!isTransactionValid) {
                errorText = getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin);
                closeCommandAndShowResultDeclinedView(errorText, null);
                return;
            }

            // Categories are looked up by the first ten PAN digits. A null list counts as no
            // withdrawal permission.
            List<BinProductCategory> binProductCategories = getBinProductCategoriesPrivateLabel(cardData);

            prepareAcquirerMasterKeyIndex();

            //noinspection ConstantConditions
            if(paymentMethod == PaymentMethod.CARD_WITHDRAWAL && !(binProductCategories != null && binProductCategories.contains(BinProductCategory.CARD_WITHDRAW))) {
                Log.i(TAG, "Cartao nao autorizado a fazer transação de saque.");

                errorText = getString(R.string.ralvelio_p2_sdk_internal_error_withdrawal_not_allowed);
                closeCommandAndShowResultDeclinedView(errorText, null);

                return;
            }

            // Each opener of this dialog sets or requires PIN_NOT_CAPTURED first, so the manual
            // sale goes out without a PIN.
            closeCommandAndStartSendTransaction();
        }
    };

    //endregion

    //region New BC

    private EntradaComandoOpen openCommand;
    private SaidaComandoFinishChip retFinishChip;
    private SaidaComandoGetCard retGetCard;
    private SaidaComandoGoOnChip retGoOnChip;
    private SaidaComandoGetPin retGetPin;

    /**
     * Stops the running pinpad command and ends the sale as aborted. The back key, the back button
     * and the dialog cancel call it.
     */
    private void abortOperation() {
        try {
            device.abort();

            // While a BC call is running, the cancellation is handled by that call's callback
            if(bcCallStarted) {
                // Only the GetCard callback reads this flag. GetPin and GoOnChip callbacks decline
                // with their own result codes after an abort.
                operationCancelled = true;
            } else {
                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.OPERACAO_ABORTADA), null);
            }
        } catch (Throwable exception) {
            // If the abort call itself throws, the sale still ends as aborted.
            exception.printStackTrace();

            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.OPERACAO_ABORTADA), null);
        }
    }

    /**
     * Swipe fallback after a failed chip read. It shows the swipe prompt and waits for a
     * magnetic-stripe event. A readable swipe becomes a fallback card that is checked like any
     * other, and an unreadable one goes to manual entry when that is allowed.
     */
    private void callBcCheckEventFallback() {
        try {
            rlProcessing.setVisibility(View.GONE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.VISIBLE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);
            // The manual button is hidden here, so manual entry during the fallback happens only
            // through the dialog offered when the swipe fails.
            btnManualTransaction.setVisibility(View.GONE);

            txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_card));
            txtGetCardText.setText(getString(R.string.ralvelio_p2_sdk_message_magstripe_fallback).toUpperCase());
            imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_swipe_card);

            List<EntradaComandoCheckEvent.Eventos> events = new ArrayList<>();
            events.add(EntradaComandoCheckEvent.Eventos.VERIFICA_PASSAGEM_CARTAO_MAGNETICO);

            EntradaComandoCheckEvent commandCheckEvent = new EntradaComandoCheckEvent(events);

            device.checkEvent(commandCheckEvent, new EntradaComandoCheckEvent.CheckEventCallback() {
                @Override
                public void eventoRecebido(SaidaComandoCheckEvent checkEventResult) {
                    if(checkEventResult.obtemResultadoOperacao() == CodigosRetorno.OK) {
                        // The key index is set before any later step that needs it for PIN capture
                        // or card-data encryption.
                        prepareAcquirerMasterKeyIndex();

                        if(checkEventResult.obtemEventoOcorrido() != SaidaComandoCheckEvent.EventoOcorrido.CARTAO_MAG_LIDO) {
                            return;
                        }

                        if(checkEventResult.obtemDadosCartao() == null) {
                            if(isManualFallbackAllowed) {
                                pinValidationType = PinValidationType.PIN_NOT_CAPTURED;

                                // The sale continues in manualEntryDialogListener once the dialog
                                // returns.
                                Dialog dialog = new ManualEntryCardDialog(fragmentActivity, manualEntryDialogListener, false, true, false, null);
                                dialog.show();
                            } else {
                                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.ERRO_LEITURA_CARTAO_MAG), null);
                            }
                            return;
                        }

                        try {
                            // The capture type tells the host this was a fallback swipe. A
                            // CardValidationException from the tracks ends the sale with its
                            // message.
                            cardData = new CardData(context,
                                    checkEventResult.obtemDadosCartao().obtemTrilha1(),
                                    checkEventResult.obtemDadosCartao().obtemTrilha2(),
                                    checkEventResult.obtemDadosCartao().obtemTrilha3(),
                                    CaptureType.MAGNETIC_STRIPE_FALLBACK);
                        } catch (CardValidationException exception) {
                            closeCommandAndShowResultDeclinedView(exception.getMessage(), null);
                            return;
                        }

                        // Product parameters of the swiped BIN replace the general permissions,
                        // including the PIN requirement checked below.
                        updateTransactionParametersFromProductParameters(cardData);

                        if(!validateTransactionForProductParameters()) {
                            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                            return;
                        }

                        // The first ten PAN digits, read as a number, are the category key, the
                        // same as in getBinProductCategoriesPrivateLabel.
                        List<BinProductCategory> binProductCategories = new BinProductHelper(context)
                                .getBinProductCategories(Long.parseLong(cardData.getPan().substring(0, 10)));

                        if(paymentMethod == PaymentMethod.CARD_WITHDRAWAL && !(binProductCategories != null && binProductCategories.contains(BinProductCategory.CARD_WITHDRAW))) {
                            Log.i(TAG, "Cartao nao autorizado a fazer transação de saque.");

                            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_internal_error_withdrawal_not_allowed), null);
                            return;
                        }

                        // A card that needs a password goes to GetPin, which then sends the sale
                        // with online PIN validation. Any other card goes to the host with no PIN.
                        if(cardData.isNeedPassword()) {
                            Log.i(TAG, "Cartao Tarja com senha.");
                            callBcGetPinProcessing();
                        } else {
                            Log.i(TAG, "Cartao Tarja sem senha.");
                            pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                            checkLastTransactionToContinue(false);
                        }
                    } else if(checkEventResult.obtemResultadoOperacao() == CodigosRetorno.ERRO_LEITURA_CARTAO_MAG) {
                        // An unreadable swipe is handled the same way as a read that returned no
                        // card data.
                        if(isManualFallbackAllowed) {
                            pinValidationType = PinValidationType.PIN_NOT_CAPTURED;

                            Dialog dialog = new ManualEntryCardDialog(fragmentActivity, manualEntryDialogListener, false, true, false, null);
                            dialog.show();
                        } else {
                            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.ERRO_LEITURA_CARTAO_MAG), null);
                        }
                    }
                }
            });
        } catch (Throwable exception) {
            exception.printStackTrace();

            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * Encrypts the padded PAN part with the card-data working key of the current key index. The
     * buffer's bytes are turned into hex, the first 16 hex characters go into this EncryptBuffer
     * call, and the rest go to CardNumberEncryptCallback. For a 16-character ASCII buffer the hex
     * text has 32 characters, split into 16 and 16.
     */
    private void callBcEncryptBuffer(String softKeyEntryPanPinCvv, boolean isViewResultPending) {

        try {
            EncryptionKey encryptionKey = EncryptionKeyHelper.getByTypeAndIndex(context, EncryptionKeyType.CARD_DATA, AcquirerLogicalIndex.fromValue(acquirerMasterKeyIndex),
                    TerminalLibraryEncryptionType.TRIPLE_DES, acquirerMasterKeyIndex);

            // A missing key declines the sale before any pinpad call.
            if(encryptionKey == null) {
                closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_encryption_card_key_not_found), null);
            } else {
                String infoNext = HexUtil.byteArrayToHex(softKeyEntryPanPinCvv.getBytes());
                String pinblock = infoNext.substring(0, 16);
                infoNext = infoNext.substring(16);

                // The command receives the bytes of the 16 hex characters, in MK/WK 3DES mode
                // under the master key index, and the working key is the stored key text's bytes.
                EntradaComandoEncryptBuffer.Builder builder = new EntradaComandoEncryptBuffer.Builder(pinblock.getBytes(), ModoCriptografia.MK_WK_3DES, acquirerMasterKeyIndex);
                builder.informaWorkingKey(encryptionKey.getKey().getBytes());

                EntradaComandoEncryptBuffer commandEncryptBuffer = builder.build();

                // The second block is chained and encrypted by the callbacks, which then send the
                // transaction or the advice.
                device.encryptBuffer(commandEncryptBuffer, new CardNumberEncryptCallback(this, infoNext, encryptionKey, isViewResultPending));
            }
        } catch (Throwable exception) {
            exception.printStackTrace();

            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    //endregion

    private void callBcFinishChipProcessing(
            EntradaComandoFinishChip.ResultadoComunicacaoAdquirente resultadoComunicacaoAdquirente) {
        // Second chip step after the host answer. It builds a response code, passes the issuer
        // data and the second-generate tag list to FinishChip, and lets the card's answer decide
        // between confirming, undoing and ending declined.
        try {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            final String resultValue;

            // Code order: an undo in progress sends Z3, a host reply sends 00, and otherwise the
            // host's response code is used, or 05 when there is none.
            if (undoSent) {
                resultValue = "Z3";
            } else if (cardTransactionResponseData != null) {
                resultValue = "00";
            } else {
                // For the brand tested here, a 20-character issuer authentication value gives the
                // code: its last 4 hex characters are read as 2 ASCII characters, so a value
                // ending in 3531 gives 51. Any other length or a parse failure uses the normal
                // code.
                if (brand == Brand.AMEX) {
                    String amexEmvResultData;
                    try {
                        amexEmvResultData = EmvHelper
                                .getIssuerAuthenticationData(issuerEmvResponseData);
                    } catch (Throwable ex) {
                        amexEmvResultData = null;
                    }
                    if (amexEmvResultData != null && amexEmvResultData.length() == 20) {
                        amexEmvResultData = amexEmvResultData.substring(amexEmvResultData.length() - 4);
                        amexEmvResultData = HexUtil.hexToAscii(amexEmvResultData);
                        resultValue = amexEmvResultData;
                    } else {
                        resultValue = acquirerResponseCode != null ? acquirerResponseCode : "05";
                    }
                } else {
                    resultValue = acquirerResponseCode != null ? acquirerResponseCode : "05";
                }
            }

            EntradaComandoFinishChip.ResultadoComunicacaoAdquirente result = EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_APROVADA;
            // Only 00 counts as approved. Every other code, Z3 included, is sent to the card as a
            // host decline.
            if (!resultValue.equalsIgnoreCase("00")) {
                result = EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_NEGADA;
            }

            EntradaComandoFinishChip ecfc = new EntradaComandoFinishChip(result, resultValue);

            // The issuer data is passed as the bytes of its hex text.
            if (issuerEmvResponseData != null) {
                ecfc.informaDadosEMVRecebidos(issuerEmvResponseData.getBytes());
            }

            // The second-generate tags depend on the AID network and table index that
            // processGetCardSuccess stored on the card.
            byte[] bytesTags = EmvTagsHelper.getSecondGenerateRequiredTags(
                    context,
                    cardData.getAidAccreditId(),
                    cardData.getAidTableIndex()).getBytes();

            ecfc.informaListaTagsEMV(bytesTags);

            device.finishChip(ecfc, new EntradaComandoFinishChip.FinishChipCallback() {
                @Override
                public void comandoFinishChipEncerrado(SaidaComandoFinishChip saidaComandoFinishChip) {
                    // The result is kept because the advice uses its EMV data and the undo handler
                    // checks it to tell a card decline from a card approval.
                    retFinishChip = saidaComandoFinishChip;
                    successFinishChip = retFinishChip.transacaoAprovada();

                    // During an undo the card's answer no longer changes the outcome. Contact
                    // cards wait for removal and contactless ones end at once.
                    if (undoSent) {
                        TransactionCardProcessingFragment.this.messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_processing_transaction);
                        if (cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP &&
                                cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
                            callBcRemoveCardProcessing(false);
                        } else {
                            closeCommandAndShowResultDeclinedView(messageErrorAdditional, null);
                        }
                    } else {
                        // Approval needs an OK command result, card approval and a host reply, all
                        // three.
                        if (!(retFinishChip.obtemResultadoOperacao() == CodigosRetorno.OK &&
                                successFinishChip && cardTransactionResponseData != null)) {
                            // The host approved but the card or the command did not, so the host
                            // sale is undone with the FinishChip EMV data in hex. The undo handler
                            // then sends an advice when the card declined.
                            if (cardTransactionResponseData != null) {
                                String emvData = null;

                                if (retFinishChip.obtemDadosEMV() != null) {
                                    emvData = HexUtil.byteArrayToHex(retFinishChip.obtemDadosEMV());
                                }

                                sendUndoToHost(emvData);
                            } else {
                                // A host decline keeps the host's message. Only when none was set
                                // does the command result describe the decline.
                                if (TransactionCardProcessingFragment.this.messageErrorAdditional == null) {
                                    TransactionCardProcessingFragment.this.messageErrorAdditional = BcErrorDescriptionHelper.getErrorDescription(retFinishChip.obtemResultadoOperacao());

                                }

                                if (cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP &&
                                        cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
                                    callBcRemoveCardProcessing(false);
                                } else {
                                    closeCommandAndShowResultDeclinedView(messageErrorAdditional, null);
                                }
                            }
                        } else {
                            // Both sides approved, so the host gets a confirmation and the receipt
                            // is printed after it.
                            sendConfirmationToHost();
                        }
                    }
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            this.closeCommandAndShowResultDeclinedView(
                    getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * Call card reading process with delay.
     *
     * @param message          GetCard message to show to operator.
     * @param imageResourceId  GetCard Image to show to operator.
     * @param waitTimeInMillis Waiting time
     */
    private void callBcGetCardDelayedProcessing(final String message, final int imageResourceId, final long waitTimeInMillis) {
        // Closes the pinpad session and opens a new one with a fresh callback, shows the given
        // prompt on the get-card panel and starts GetCard after the delay. A swiped chip card uses
        // it with no delay, and an external-device request uses it with 5000 ms.
        EntradaComandoClose ecc = new EntradaComandoClose() {
            @Override
            public void comandoCloseEncerrado() {
                openCommand = new EntradaComandoOpen(new CallbackInterfacePinpad());
                device.open(openCommand, new EntradaComandoOpen.OpenCallback() {
                    @Override
                    public void comandoOpenEncerrado(CodigosRetorno resultadoOperacao) {
                        if (resultadoOperacao == CodigosRetorno.OK) {
                            // Marks the second attempt, so callBcGetCardProcessing keeps this
                            // prompt instead of switching to the processing panel.
                            isGetCardSecondAttempt = true;
                            final TransactionCardProcessingFragment fragment = TransactionCardProcessingFragment.this;
                            fragment.rlProcessing.setVisibility(View.GONE);
                            fragment.rlPassword.setVisibility(View.GONE);
                            fragment.rlRemoveCard.setVisibility(View.GONE);
                            fragment.rlGetCard.setVisibility(View.VISIBLE);
                            fragment.llMenuBc.setVisibility(View.GONE);
                            fragment.rlPrinting.setVisibility(View.GONE);
                            fragment.txtGetCardText.setText(message);
                            fragment.txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_card));
                            fragment.imageViewCardReadingAction.setImageResource(imageResourceId);
                            fragment.btnManualTransaction.setVisibility(View.GONE);

                            // The Handler is created on the thread that runs the open callback and
                            // uses that thread's looper for the delay.
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callBcGetCardProcessing();
                                }
                            }, waitTimeInMillis);
                        } else {
                            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                        }
                    }
                });
            }
        };
        device.close(ecc);
    }

    /**
     * Starts card reading on the pinpad and handles its outcome.
     */
    private void callBcGetCardProcessing() {
        // Starts a card read. On the first attempt it shows the processing panel with an image and
        // prompt for the allowed interfaces. It then builds GetCard from the date, acquirer index,
        // amount, tables version, contactless flag and one application type, and sends the result
        // to success handling, a table reload, the swipe fallback, a contact re-read, a delayed
        // re-read or a decline.
        this.txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing));
        if (!isGetCardSecondAttempt) {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            if (!isMagneticStripeDisabled) {
                if (isContactlessAllowed || isContactlessTransaction) {
                    imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_insert_swipe_contactless_card);
                } else {
                    imageViewCardReadingAction.setImageResource(R.drawable.ralvelio_p2_sdk_insert_swipe_card);
                }
                if (isContactlessReadingError) {
                    this.txtGetCardText.setText(getString(R.string.ralvelio_p2_sdk_message_contactless_reading_error));
                } else if (isContactlessAllowed) {
                    this.txtGetCardText.setText(GetCardTextHelper.buildGetCardContactlessText(context));
                } else {
                    this.txtGetCardText.setText(GetCardTextHelper.buildGetCardText(context));
                }
            }
        }

        try {
            this.bcCallStarted = true;

            // Application type 2 is used for DEBIT and 1 for every other method, the same split as
            // the product type and the AID check.
            int tipoLeitura = 1;
            List<Integer> flowTypes = new ArrayList<>();
            if (this.paymentMethod == PaymentMethod.DEBIT) {
                tipoLeitura = 2;
            }

            EntradaComandoGetCard.Builder builder = new EntradaComandoGetCard.Builder(new Date());

            builder.informaIndiceAdquirente(getSdk().getSession(context).getAcquirerId());
            builder.informaValorTotal(ConversionHelper.currencyAmountToLong(amount));
            // The tables version is passed as the timestamp, the same value that a table load
            // below sends.
            builder.informaTimestamp(getSdk().getTablesVersion(context));

            // Contactless is offered when it is allowed or already in use and the stripe is not
            // disabled, so after a swiped chip card it is off.
            if (!(!(isContactlessAllowed || isContactlessTransaction) || isMagneticStripeDisabled)) {
                builder.informaPermiteCtls(true);
            } else {
                builder.informaPermiteCtls(false);
            }

            flowTypes.add(tipoLeitura);
            builder.informaTipoAplicacao(flowTypes);

            Log.i("TablesDate - Get Card", getSdk().getTablesVersion(context));

            device.getCard(builder.build(), new EntradaComandoGetCard.GetCardCallback() {
                @Override
                public void comandoGetCardEncerrado(SaidaComandoGetCard retGetCard) {
                    // Cleared first, so an abort from this point on declines at once instead of
                    // waiting for a callback.
                    bcCallStarted = false;

                    try {
                        if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.OK) {
                            processGetCardSuccess(retGetCard);

                        } else if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.TABELAS_EXPIRADAS) {
                            // If tables expired flag is here true, shows card declined view
                            if (expiredTablesLoaded) {
                                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                        .getErrorDescription(retGetCard.obtemResultadoOperacao()), null);
                            } else {
                                // First expired-tables result: show a loading message, load the
                                // AID and CAPK tables from the SDK, and read the card again if the
                                // load succeeds.
                                final TransactionCardProcessingFragment fragment = TransactionCardProcessingFragment.this;
                                fragment.rlProcessing.setVisibility(View.VISIBLE);
                                fragment.rlPassword.setVisibility(View.GONE);
                                fragment.rlRemoveCard.setVisibility(View.GONE);
                                fragment.rlGetCard.setVisibility(View.GONE);
                                fragment.llMenuBc.setVisibility(View.GONE);
                                fragment.rlPrinting.setVisibility(View.GONE);
                                fragment.txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_loading_tables));

                                try {
                                    Log.i("TablesDate - Table Load", RalvelioSdk.getInstance().getTablesVersion(context));

                                    EntradaComandoTableLoad tableLoad = new EntradaComandoTableLoad(RalvelioSdk.getInstance().
                                            getAcquirerIdIndex(context), RalvelioSdk.getInstance().getTablesVersion(context),
                                            RalvelioSdk.getInstance().getAidTables(context), RalvelioSdk.getInstance().getCapkTables(context), null);

                                    device.tableLoad(tableLoad,
                                            new EntradaComandoTableLoad.TableLoadCallback() {
                                                @Override
                                                public void comandoTableLoadEncerrado(CodigosRetorno resultadoOperacao) {
                                                    // Set before the result is checked, so even a failed
                                                    // load is not attempted again in this sale.
                                                    expiredTablesLoaded = true;
                                                    if (resultadoOperacao == CodigosRetorno.OK) {
                                                        callBcGetCardProcessing();
                                                    } else {
                                                        closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                                                .getErrorDescription(resultadoOperacao), null);
                                                    }
                                                }
                                            });
                                } catch (Throwable tableLoadError) {
                                    tableLoadError.printStackTrace();
                                    closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                            .getErrorDescription(CodigosRetorno.ERRO_GRAVACAO_TABELAS), null);
                                }
                            }
                        } else if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.CARTAO_MUDO
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.CARTAO_SEM_APLICACAO
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.ERRO_COMUNICACAO_CARTAO) {
                            // A mute card, a card with no application or a chip communication
                            // error leads to the swipe fallback when the product parameters allow
                            // it. Withdrawals are declined instead.
                            Log.e("PinbankSunmiP2", "Erro no comando GetCard: " + retGetCard.obtemResultadoOperacao());

                            // Fallback magnetic stripe
                            if (isMagneticFallbackAllowed && paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
                                callBcCheckEventFallback();
                            } else {
                                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                        .getErrorDescription(retGetCard.obtemResultadoOperacao()), null);
                            }
                        } else if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_SEM_APLICACAO
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_COM_PROBLEMAS
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.ERRO_COMUNICACAO_CTLSS
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_APLICACAO_NAO_SUPORTADA
                                || retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_MUDA_INTERFACE) {

                            Log.e("PinbankSunmiP2", "Erro no comando GetCard: " + retGetCard.obtemResultadoOperacao());
                            // A contactless failure turns contactless off for the rest of the sale
                            // and reads again. The new read shows the contactless error text, and
                            // a contact chip read after it records the contactless-read-error
                            // capture type.
                            isContactlessAllowed = false;
                            isContactlessTransaction = false;
                            isContactlessReadingError = true;
                            callBcGetCardProcessing();

                        } else if (retGetCard.obtemResultadoOperacao() == CodigosRetorno.CTLSS_DISPOSITIVO_EXTERNO) {
                            // The pinpad asks for authentication on the customer's own device, so
                            // after 5000 ms a new read starts on a reopened session with the
                            // contactless prompt.
                            Log.e("PinbankSunmiP2", "Requer autenticacao em dispositivo externo: " + retGetCard.obtemResultadoOperacao());
                            callBcGetCardDelayedProcessing(getString(R.string.ralvelio_p2_sdk_message_get_card_external_device),
                                    R.drawable.ralvelio_p2_sdk_insert_contactless, 5000);

                        } else if (operationCancelled && retGetCard.obtemResultadoOperacao() == CodigosRetorno.ERRO_INTERNO) {
                            // An aborted read comes back as an internal error, and only the flag
                            // set by abortOperation tells the two apart.
                            Log.e("PinbankSunmiP2", "Erro no comando GetCard: " + retGetCard.obtemResultadoOperacao());
                            operationCancelled = false;
                            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper
                                    .getErrorDescription(CodigosRetorno.OPERACAO_ABORTADA), null);
                        } else if (!manualTransaction) {
                            // Any other error declines with its description, unless a manual entry
                            // has already taken over the sale.
                            Log.e("PinbankSunmiP2", "Erro no comando GetCard: " + retGetCard.obtemResultadoOperacao());
                            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(retGetCard.obtemResultadoOperacao()), null);
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        closeCommandAndShowResultDeclinedView(
                                getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                    }
                }
            });

            Log.i("PinbankSunmiP2", "Get Card iniciado.");

        } catch (Throwable ex) {
            ex.printStackTrace();
            closeCommandAndShowResultDeclinedView(
                    getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * Captures an online PIN block with DUKPT 3DES for the card's PAN under the current key index,
     * then sends the sale with online PIN validation. The password panel appears only when the
     * pinpad sends PIN capture notices.
     */
    private void callBcGetPinProcessing() {
        try {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            // Marks a running call so an abort waits for this callback instead of declining at
            // once.
            this.bcCallStarted = true;

            EntradaComandoGetPin entradaComandoGetPin = new EntradaComandoGetPin(
                    ModoCriptografia.DUKPT_3DES,
                    acquirerMasterKeyIndex,
                    "00000000000000000000000000000000".getBytes(),
                    cardData.getPan(),
                    ""
            );

            // ATIVA O LISTENER PARA FAZER O HANDLING DOS NOTIFICATION BYTES QUE FOREM RECEBIDOS
            this.needInitiateKeyboardListener = true;

            // CHAMA O GETPIN
            device.getPin(entradaComandoGetPin, new EntradaComandoGetPin.GetPinCallback() {

                @Override
                public void comandoGetPinEncerrado(SaidaComandoGetPin pRetorno) {
                    bcCallStarted = false;

                    try {
                        if (pRetorno.obtemResultadoOperacao() == CodigosRetorno.OK) {
                            retGetPin = pRetorno;

                            // The KSN is kept only when returned, and sendTransactionToHost
                            // attaches KSN and PIN block only for online validation.
                            if (pRetorno.obtemKSN() != null) {
                                ksn = HexUtil.byteArrayToHex(pRetorno.obtemKSN());
                            }
                            pinCriptografado = HexUtil.byteArrayToHex(pRetorno.obtemPinCriptografado());

                            Log.i("PinbankSunmiP2", "Comando GetPin Ok.");

                            pinValidationType = PinValidationType.ONLINE_VALIDATION;
                            checkLastTransactionToContinue(false);
                        } else {
                            Log.e("PinbankSunmiP2", "Erro no comando GetPin: " + pRetorno.obtemResultadoOperacao());
                            closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(pRetorno.obtemResultadoOperacao()), null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * First chip step. It builds GoOnChip with the amount, the first-generate tags, forced online
     * processing and PIN bypass, plus the AID risk parameters for contactless cards. The callback
     * maps the card's verification result to pinValidationType and then sends the sale, asks for a
     * PIN, sends an advice or declines.
     */
    private void callBcGoOnChipProcessing() {
        try {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            this.bcCallStarted = true;

            try {
                EntradaComandoGoOnChip.Builder entradaComandoGoOnChipBuilder = new EntradaComandoGoOnChip.Builder(getSdk().getSession(context).getAcquirerId(), ModoCriptografia.DUKPT_3DES, acquirerMasterKeyIndex);

                // The required tag list and the optional data both get the same two extra tags
                // appended to the helper's lists.
                byte[] tags = (
                    EmvTagsHelper.getFirstGenerateRequiredTags(context, cardData.getAidAccreditId(), cardData.getAidTableIndex())
                    + "9F6E9F7C"
                ).getBytes();

                byte[] dadosEmv = (
                    EmvTagsHelper.getFirstGenerateOptionalTags(context, cardData.getAidAccreditId(), cardData.getAidTableIndex())
                    + "9F6E9F7C"
                ).getBytes();

                entradaComandoGoOnChipBuilder.informaValorTotal(ConversionHelper.currencyAmountToLong(this.amount));
                entradaComandoGoOnChipBuilder.informaListaTagsEMV(tags);
                entradaComandoGoOnChipBuilder.informaDadosEMV(dadosEmv);
                entradaComandoGoOnChipBuilder.informaMensagemPin("Digite a senha");
                entradaComandoGoOnChipBuilder.informaForcaTransacaoOnline(true);
                entradaComandoGoOnChipBuilder.informaPanNaListaExcecao(false);
                entradaComandoGoOnChipBuilder.informaValorTroco(0L);
                entradaComandoGoOnChipBuilder.informaWorkingKey("00000000000000000000000000000000".getBytes());
                entradaComandoGoOnChipBuilder.informaPermiteBypass(true);

                // Only contactless reads get terminal risk parameters from the AID complement
                // table. Contact reads set none here.
                if (isContactlessTransaction) {
                    AidTableComplementHelper aidTableComplementHelper = new AidTableComplementHelper(context);
                    AidTableComplementEntity aidTableComplement = aidTableComplementHelper.getAidTableComplement(cardData.getAidTableIndex());

                    if (aidTableComplement != null) {
                        EntradaComandoGoOnChip.ParametrosTerminalRiskManagement parametrosTerminalRiskManagement = new EntradaComandoGoOnChip.ParametrosTerminalRiskManagement();
                        // The percentages are stored as text, parsed to int and cut to a byte. A
                        // non-numeric value throws, and the inner catch ends the sale with the
                        // general error.
                        parametrosTerminalRiskManagement.informaMaxTargetPercentage((byte) Integer.parseInt(aidTableComplement.getMaxTargetPercentage()));
                        parametrosTerminalRiskManagement.informaTargetPercentage((byte) Integer.parseInt(aidTableComplement.getTargetPercentage()));
                        if (this.aidContactlessFloorLimit != null) {
                            parametrosTerminalRiskManagement.informaTerminalFloorLimit(this.aidContactlessFloorLimit);
                        }
                        // The threshold text is left-padded with 0 to 8 characters, so 5000
                        // becomes 00005000, and it is sent as those character bytes.
                        parametrosTerminalRiskManagement.informaThresholdValue(Utilities.STRINGS.padLeft(new String(aidTableComplement.getThresholdValue().getBytes(), StandardCharsets.UTF_8), '0', 8).getBytes());

                        entradaComandoGoOnChipBuilder.informaParametrosTerminalRiskManagement(parametrosTerminalRiskManagement);
                    }
                }

                // ATIVA O LISTENER PARA FAZER O HANDLING DOS NOTIFICATION BYTES QUE FOREM RECEBIDOS
                this.needInitiateKeyboardListener = true;

                // CHAMA O COMANDO GOONCHIP
                device.goOnChip(entradaComandoGoOnChipBuilder.build(), new EntradaComandoGoOnChip.GoOnChipCallback() {

                    @Override
                    public void comandoGoOnChipEncerrado(SaidaComandoGoOnChip pRetorno) {
                        try {
                            bcCallStarted = false;

                            if (pRetorno.obtemResultadoOperacao() == CodigosRetorno.OK) {
                                // Kept because the sale request, the advice,
                                // finishTransactionProcessing and the undo and print handlers test
                                // it to know a chip flow is running.
                                retGoOnChip = pRetorno;

                                Log.i("PinbankSunmiP2", "Comando GoOnChip Ok.");

                                if (pRetorno.obtemKsn() != null) {
                                    ksn = HexUtil.byteArrayToHex(pRetorno.obtemKsn());
                                }
                                if (pRetorno.obtemPinCriptografado() != null) {
                                    pinCriptografado = HexUtil.byteArrayToHex(pRetorno.obtemPinCriptografado());
                                }

                                // An offline decline counts as a card decline only while no
                                // blocked PIN was reported. It then ends as an advice when advice
                                // is allowed, or at once as declined otherwise.
                                if ((pRetorno.obtemResultadoProcessamentoEMV() == SaidaComandoGoOnChip.ResultadoProcessamentoEMV.TRANSACAO_NEGADA_OFFLINE) && !cardChipBlocked) {
                                    Log.i("PinbankSunmiP2", "Comando GoOnChip com resultado de Transacao Negada Offline.");

                                    boolean transactionAdviceAllowed = ParametersSingleton.getInstance().getGeneralParameters(context).isTransactionAdviceAllowed();
                                    if (!transactionAdviceAllowed) {
                                        Log.e("PinbankSunmiP2", "Erro no comando GoOnChip: " + pRetorno.obtemResultadoOperacao());
                                        closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_denied_by_card_1st_generate_ac), null);
                                    } else {
                                        checkLastTransactionToContinue(true);
                                    }
                                    return;
                                }

                                // CVM mapping: a paper signature gives PIN_NOT_CAPTURED, no PIN
                                // captured gives NO_CVM, an online PIN gives ONLINE_VALIDATION, an
                                // offline PIN gives OFFLINE_VALIDATION, and any other mode gives
                                // NO_CVM.
                                if (pRetorno.deveColetarAssinaturaPapel()) {
                                    // PIN NÃO CAPTURADO. ENTÃO, É NECESSÁRIO COLETAR A ASSINATURA DO CLIENTE
                                    pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                                } else {
                                    if (pRetorno.obtemModoCapturaPIN() == SaidaComandoGoOnChip.ModoCapturaPIN.PIN_NAO_CAPTURADO) {
                                        pinValidationType = PinValidationType.NO_CVM;
                                    } else {
                                        if (pRetorno.obtemModoCapturaPIN() == SaidaComandoGoOnChip.ModoCapturaPIN.PIN_DEVE_SER_VERIFICADO_ONLINE) {
                                            pinValidationType = PinValidationType.ONLINE_VALIDATION;
                                        } else {
                                            if (pRetorno.obtemModoCapturaPIN() == SaidaComandoGoOnChip.ModoCapturaPIN.PIN_VERIFICADO_OFFLINE) {
                                                pinValidationType = PinValidationType.OFFLINE_VALIDATION;
                                            } else {
                                                pinValidationType = PinValidationType.NO_CVM;
                                            }
                                        }
                                    }
                                }

                                Log.i("PinbankSunmiP2", "Password Captured: " + passwordCaptured);
                                Log.i("PinbankSunmiP2", "Capture Type: " + cardData.getCaptureType().value);
                                Log.i("PinbankSunmiP2", "Contactless Without Password Allowed: " + isContactlessWithoutPasswordAllowed);
                                Log.i("PinbankSunmiP2", "Contactless Maximum Amount Without Password: " + contactlessMaximumAmountWithoutPassword);
                                Log.i("PinbankSunmiP2", "Contactless Maximum Amount Without Password (General): " + contactlessMaximumAmountWithoutPasswordGeneralParameters);

                                // VERIFICANDO SE DEVE CHAMAR COMANDO GETPIN PARA SOLICITAR SENHA
                                if (!passwordCaptured && (cardData.getCaptureType() == CaptureType.CONTACTLESS_EMV_CHIP || cardData.getCaptureType() == CaptureType.CONTACTLESS_MAGNETIC_STRIPE)) {
                                    // A contactless read with no PIN entered so far needs GetPin
                                    // when contactless without a PIN is not allowed.
                                    // passwordCaptured comes from the pinpad's PIN capture
                                    // notices.
                                    if (!isContactlessWithoutPasswordAllowed) {
                                        Log.i("PinbankSunmiP2", "Get Pin contactless. Transações contactless sem senha não permitidas.");
                                        callBcGetPinProcessing();
                                        return;
                                    }

                                    // PARAMETROS GERAIS
                                    // The amount is turned into cents by rounding and compared
                                    // with the general limit, also in cents. For example, 150.00
                                    // gives 15000, which is above a limit of 10000, so the PIN is
                                    // asked. An amount equal to the limit goes to the host without
                                    // a PIN.
                                    if (Math.round(amount * 100) > contactlessMaximumAmountWithoutPasswordGeneralParameters) {
                                        Log.i("PinbankSunmiP2", "Get Pin contactless. Valor maior que o permitido nos parametros gerais.");
                                        callBcGetPinProcessing();
                                        return;
                                    }

                                    Log.i("PinbankSunmiP2", "Enviando transacao para o Host.");
                                    checkLastTransactionToContinue(false);
                                } else {
                                    // Contact cards, and contactless cards where a PIN was already
                                    // entered during GoOnChip, go to the host with the mapping
                                    // above.
                                    Log.i("PinbankSunmiP2", "Enviando transacao para o Host.");
                                    checkLastTransactionToContinue(false);
                                }
                            } else {
                                Log.e("PinbankSunmiP2", "Erro no comando GoOnChip: " + pRetorno.obtemResultadoOperacao());
                                closeCommandAndShowResultDeclinedView(
                                        BcErrorDescriptionHelper.getErrorDescription(pRetorno.obtemResultadoOperacao()),
                                        null
                                );
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * Shows the remove-card panel and asks the pinpad to wait until the card is taken out. It then
     * ends approved or declined by the given flag, whatever return code the pinpad reports.
     */
    private void callBcRemoveCardProcessing(boolean approved) {
        try {
            rlProcessing.setVisibility(View.GONE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.VISIBLE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);

            String displayMessage = getString(approved? R.string.ralvelio_p2_sdk_message_remove_card_approved : R.string.ralvelio_p2_sdk_message_remove_card_declined);
            // The pinpad message is right-padded with spaces to 32 characters, so a 20-character
            // text gets 12 spaces. The notification handler fills the panel text when the pinpad
            // reports approval or decline.
            displayMessage = Utilities.STRINGS.padRight(displayMessage, ' ', 32);

            EntradaComandoRemoveCard entradaComandoRemoveCard = new EntradaComandoRemoveCard(displayMessage);
            device.removeCard(entradaComandoRemoveCard, new EntradaComandoRemoveCard.RemoveCardCallback() {
                @Override
                public void cartaoRemovido(CodigosRetorno codigosRetorno) {
                    Log.i("PinbankSunmiP2", "Retorno remove card: " + codigosRetorno);
                    if (approved) {
                        closeCommandAndShowResultApprovedView();
                    } else {
                        closeCommandAndShowResultDeclinedView(messageErrorAdditional, null);
                    }
                }
            });
            Log.i("PinbankSunmiP2", "Chamou remove card");
        } catch (Throwable e) {
            e.printStackTrace();
            closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
        }
    }

    /**
     * Gate before every sale or advice. If a pending earlier transaction exists, it is undone on a
     * worker thread and HandlerSendUndoLastTransactionToHost then calls
     * prepareTransactionAndSendToHost with the saved advice flag. Otherwise that call happens at
     * once.
     */
    private void checkLastTransactionToContinue(boolean advice) {
        this.advice = advice;
        final LastTransactionEntity lastTransaction = LastPendingTransactionHelper.getLastPendingTransaction(this.context);
        if (lastTransaction != null) {
            rlProcessing.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            rlRemoveCard.setVisibility(View.GONE);
            rlGetCard.setVisibility(View.GONE);
            llMenuBc.setVisibility(View.GONE);
            rlPrinting.setVisibility(View.GONE);
            txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_resolving_pending_transaction));

            // Handler made on the calling thread so the worker can update the attempt label there.
            final Handler handler = new Handler();

            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        UndoTransactionRequestData undoTransactionRequestData = new UndoTransactionRequestData();
                        undoTransactionRequestData.setAmount(lastTransaction.getAmount());
                        undoTransactionRequestData.setCaptureType(lastTransaction.getCaptureType());
                        undoTransactionRequestData.setOriginalNsuTransaction(lastTransaction.getNsuTerminal());
                        undoTransactionRequestData.setOriginalTransactionTimestamp(lastTransaction.getTerminalTimestamp());
                        undoTransactionRequestData.setPaymentMethod(lastTransaction.getPaymentMethod());
                        undoTransactionRequestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);
                        // The undo copies the pending entry's amount, capture type, terminal NSU,
                        // timestamp and payment method, and uses the current key index rather than
                        // a stored one.
                        undoTransactionRequestData.setAuxiliaryMessage("POS ULT TRANS PEND");
                        final UndoTransactionProcessor undoTransactionProcessor = new UndoTransactionProcessor(TransactionCardProcessingFragment.this.context, getSdk().getSerialNumber(TransactionCardProcessingFragment.this.context), getSdk().getAppVersion(TransactionCardProcessingFragment.this.context), getSdk().getTerminalLogicalKeysIndexes(TransactionCardProcessingFragment.this.context), undoTransactionRequestData);
                        // Two attempts, retried only on a socket timeout. Any other error leaves
                        // the loop through the catches below, and when both attempts time out the
                        // loop just ends.
                        int maxAttemptQty = 2;
                        TransactionCardProcessingFragment.this.currentInquiryAttempt = 1;
                        while (TransactionCardProcessingFragment.this.currentInquiryAttempt <= maxAttemptQty) {
                            try {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TransactionCardProcessingFragment.this.txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_undo_last_transaction, new Object[]{TransactionCardProcessingFragment.this.currentInquiryAttempt}).toUpperCase());
                                    }
                                });
                                undoTransactionProcessor.execute();
                                break;
                            } catch (SocketConnectionTimeoutException e) {
                                ++TransactionCardProcessingFragment.this.currentInquiryAttempt;
                            }
                        }
                    } catch (ValidationException e) {
                        e.printStackTrace();

                        if (e.getMessage() != null) {
                            messageErrorAdditional = e.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + e.getErrorCode();
                        } else {
                            messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_error_code, e.getErrorCode());
                        }
                    } catch (SocketConnectionException e) {
                        e.printStackTrace();

                        if (e.getMessage() != null) {
                            messageErrorAdditional = e.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + e.getErrorCode();
                        } else {
                            messageErrorAdditional = HostErrorDescriptionHelper.hostErrorCodeToString(context, e.getErrorCode());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                    } finally {
                        // The sale continues whatever the undo outcome. messageErrorAdditional may
                        // then hold the undo error, but the handler does not check it.
                        handlerSendUndoLastTransactionToHost.sendMessage(handlerSendUndoLastTransactionToHost.obtainMessage());
                    }
                }
            };

            Thread thread = new Thread(runnable);
            thread.start();
        } else {
            prepareTransactionAndSendToHost(advice);
        }
    }

    /**
     * Aborts and closes an open session and shows the approved screen in the close callback, so
     * the screen changes only after the close completes.
     */
    private void closeCommandAndShowResultApprovedView() {

        if (openCommand != null) {
            device.abort();
            Log.i("PinbankSunmiP2", "ABORT OK");
            EntradaComandoClose closeCallback = new EntradaComandoClose() {

                @Override
                public void comandoCloseEncerrado() {
                    showApprovedView();
                }
            };

            device.close(closeCallback);
        } else {
            showApprovedView();
        }
    }

    /**
     * Every decline screen is reached through here, including from the worker-thread handlers.
     * After the close it clears openCommand, so a later call sees no session.
     */
    final void closeCommandAndShowResultDeclinedView(final String message, final String detail) {
        if (openCommand != null) {
            device.abort();
            Log.i("PinbankSunmiP2", "ABORT OK");
            EntradaComandoClose closeCallback = new EntradaComandoClose() {

                @Override
                public void comandoCloseEncerrado() {
                    openCommand = null;
                    showDeclinedView(message, detail);
                }
            };

            device.close(closeCallback);
        } else {
            showDeclinedView(message, detail);
        }
    }

    /**
     * Used by the manual-entry callbacks: aborts and closes any session, clears openCommand, and
     * continues with the pending-transaction check and a sale without advice.
     */
    private void closeCommandAndStartSendTransaction() {
        if (openCommand != null) {
            device.abort();
            Log.i("PinbankSunmiP2", "ABORT OK");
            EntradaComandoClose closeCallback = new EntradaComandoClose() {

                @Override
                public void comandoCloseEncerrado() {
                    openCommand = null;
                    checkLastTransactionToContinue(false);
                }
            };

            device.close(closeCallback);
        } else {
            checkLastTransactionToContinue(false);
        }
    }

    /**
     * Shows processing and opens a session first when none is open, then encrypts. A failed open
     * declines with the general error.
     */
    private void encryptCard(final String buffer, final boolean advice) {
        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        if (openCommand == null) {
            Log.i("PinbankSunmiP2", "Vai executar comando open.");
            openCommand = new EntradaComandoOpen(new CallbackInterfacePinpad());
            device.open(openCommand, new EntradaComandoOpen.OpenCallback() {
                @Override
                public void comandoOpenEncerrado(CodigosRetorno retorno) {
                    if (retorno == CodigosRetorno.OK) {
                        callBcEncryptBuffer(buffer, advice);
                    } else {
                        Log.e("PinbankSunmiP2", "Erro no comando Open: " + retorno);
                        closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_general_error), null);
                    }
                }

            });
        } else {
            callBcEncryptBuffer(buffer, advice);
        }
    }

    /**
     * Runs after the sale was sent and no undo is needed. Stripe and manual sales, and chip sales
     * declined offline, end on the host result alone: a host reply leads to confirmation and
     * anything else to the decline screen. Other chip sales go through FinishChip.
     */
    private void finishTransactionProcessing() {
        TerminalHelper.beep(this.context);
        if (this.retGoOnChip == null || this.retGoOnChip.obtemResultadoProcessamentoEMV() == SaidaComandoGoOnChip.ResultadoProcessamentoEMV.TRANSACAO_NEGADA_OFFLINE) {
            if (this.cardTransactionResponseData != null) {
                Log.i("PinbankSunmiP2", "Transacao aprovada.");
                this.sendConfirmationToHost();
            } else {
                Log.e("PinbankSunmiP2", "Transacao negada.");
                this.closeCommandAndShowResultDeclinedView(this.messageErrorAdditional, null);
            }
        } else {
            this.callBcFinishChipProcessing(this.isHostCommunicationSuccess ? EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_APROVADA : EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_NEGADA);
        }
    }

    /**
     * Product categories of the card's BIN, keyed by its first ten PAN digits as a number, so a
     * PAN starting 5500000000 gives the key 5500000000. A PAN shorter than ten digits makes
     * substring throw.
     */
    private List<BinProductCategory> getBinProductCategoriesPrivateLabel(CardData cardData) {
        long cardBin = Long.parseLong(cardData.getPan().substring(0, 10));
        BinProductHelper binProductHelper = new BinProductHelper(this.context);
        return binProductHelper.getBinProductCategories(cardBin);
    }

    /**
     * Hides the soft keyboard of the focused view after a manual-entry dialog closes. Nothing
     * happens when no view has focus.
     */
    private void hideKeyboard() {
        View view = this.fragmentActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)this.fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private boolean isBrandPendingLastTransactionValidToUndoS (Brand brand) {
        return (brand != Brand.PIX && brand != Brand.RALVELIO && brand != Brand.TECBAN_WITHDRAWAL)
            && (brand != Brand.GOOD_CARD && brand != Brand.TICKET_LOG);
    }

    private boolean isCaptureTypePendingLastTransactionValidToUndo (CaptureType captureType) {
        return (captureType != CaptureType.PIX && captureType != CaptureType.TECBAN_WITHDRAWAL
                && captureType != CaptureType.CARD_QRCODE) && (captureType != CaptureType.DIGITAL_ACCOUNT
                && captureType != CaptureType.DIGITAL_ACCOUNT_QRCODE);
    }

    /**
     * Private-label sales and withdrawals use the fixed global index. Other sales take the
     * session's index, and an SDK error leaves the previous value in place.
     */
    private void prepareAcquirerMasterKeyIndex() {
        if (!this.isPrivateLabel && this.paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
            try {
                this.acquirerMasterKeyIndex = this.getSdk().getSession(this.context).getAcquirerMasterKeyIndex();
            } catch (RalvelioSdkException e) {
                e.printStackTrace();
            }
        } else {
            this.acquirerMasterKeyIndex = GlobalConstants.RALVELIO_ACQUIRER_MASTER_INDEX;
        }

    }

    /**
     * Last step before the host. It asks for the CVV on a stripe sale without PIN when the
     * parameters require one. Otherwise it chooses plain or truncated card data and either
     * encrypts the PAN part first or sends the sale or advice directly.
     */
    private void prepareTransactionAndSendToHost(boolean advice) {
        this.rlProcessing.setVisibility(View.VISIBLE);
        this.rlPassword.setVisibility(View.GONE);
        this.rlRemoveCard.setVisibility(View.GONE);
        this.rlGetCard.setVisibility(View.GONE);
        this.llMenuBc.setVisibility(View.GONE);
        this.rlPrinting.setVisibility(View.GONE);
        txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing));

        // The CVV dialog returns to handleMagstripeTransaction, which sets the CVV and comes back
        // through closeCommandAndStartSendTransaction, and with a CVV present this check lets the
        // sale through.
        if ((this.cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE_FALLBACK || this.cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE) && this.isMagneticStripeRequestsCvv && this.cardData.getCvv() == null && this.paymentMethod != PaymentMethod.CARD_WITHDRAWAL && this.pinValidationType == PinValidationType.PIN_NOT_CAPTURED) {
            new ManualEntryCardDialog(this.fragmentActivity, this.manualEntryDialogListener, true,
                    false, false, this.cardData.getPan()).show();
        } else {
            if (parameters.getGeneralParameters(context).isEncryptCard() && this.paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
                track1 = cardData.getTruncatedTrack1();
                track2 = cardData.getTruncatedTrack2();
                track3 = cardData.getTruncatedTrack3();
                cardNumber = cardData.getTruncatedPan();
                /*
                 * Pega a parte (sem bin) do PAN e
                 * preenche o que não tem com F.
                 */
                // The substring starts after the 6-digit BIN and runs to the end of the full PAN.
                String panWithoutBin = Utilities.STRINGS.padRight(cardData.getPan().substring(6), 'F', 16);
                // A 16-digit PAN leaves 10 digits after the BIN and gets 6 F characters, and a
                // 19-digit PAN leaves 13 digits and gets 3.
                encryptCard(panWithoutBin, advice);
            } else {
                track1 = cardData.getTrack1();
                track2 = cardData.getTrack2();
                track3 = cardData.getTrack3();
                cardNumber = cardData.getPan();
                // In the plain branch no encrypted PAN part is sent.
                encryptedPartCardNumber = null;
                if (!advice) {
                    sendTransactionToHost();
                } else {
                    sendAdviceToHost();
                }
            }
        }

    }

    /**
     * Prints the merchant receipt on a worker thread after the confirmation step. From here the
     * back key no longer aborts, and HandlerPrintReceipt picks the final step.
     */
    private void printReceipt() {
        canAbortOperation = false;

        rlProcessing.setVisibility(View.GONE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The receipt uses the card, the request and the host reply, so all three must
                    // be set by the time printing starts.
                    retPrint = CardSalePrinterReceiptHelper.printMerchantReceipt(context, cardData, cardTransactionRequestData, cardTransactionResponseData);
                } catch (Throwable e) {
                    e.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    handlerPrintReceipt.sendMessage(handlerPrintReceipt.obtainMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * Handles a successful card read. It builds CardData, applies product parameters, declines
     * cards whose BIN brand CardHelper marks as private label and non-withdrawal BINs on a
     * withdrawal, and then routes by read type to GoOnChip, GetPin, a re-read for chip insertion
     * or a direct send.
     */
    private void processGetCardSuccess(SaidaComandoGetCard ret) {
        try {
            rlProcessing.setVisibility(View.VISIBLE);
            rlGetCard.setVisibility(View.GONE);

            retGetCard = ret;
            // A CardValidationException from the read data ends the sale with its message through
            // the outer catch.
            cardData = new CardData(context, ret.obtemDadosCartao(), ret.obtemTipoCartaoLido());
            Log.i("ExamplePaySunmiP2", "Comando GetCard Ok: " + cardData);

            updateTransactionParametersFromProductParameters(cardData);
            if (!validateTransactionForProductParameters()) {
                // Cartao nao permitido de acordo com os parametros do produto.
                closeCommandAndShowResultDeclinedView(
                        getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                return;
            }

            if (CardHelper.isPrivateLabel(
                    new BinProductHelper(context).getBinBrand(Long.parseLong(cardData.getPan().substring(0, 10)))
            )) {
                Log.i("ExamplePaySunmiP2", "Cartao private label da ticket nao autorizado a transacionar no fluxo padrao.");
                closeCommandAndShowResultDeclinedView(
                        getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                return;
            }

            List<BinProductCategory> binProductCategories = getBinProductCategoriesPrivateLabel(cardData);

            // The key index is chosen here, before GoOnChip or GetPin needs it.
            prepareAcquirerMasterKeyIndex();

            if (paymentMethod == PaymentMethod.CARD_WITHDRAWAL &&
                    (binProductCategories == null || !binProductCategories.contains(BinProductCategory.CARD_WITHDRAW))) {
                // Cartao nao permitido para o saque.
                Log.i("ExamplePaySunmiP2", "Cartao nao autorizado a fazer transação de saque.");
                closeCommandAndShowResultDeclinedView(
                        getString(R.string.ralvelio_p2_sdk_internal_error_withdrawal_not_allowed), null);
                return;
            }

            if (ret.obtemTipoCartaoLido() == TipoCartaoLido.EMV_COM_CONTATO) {
                TabelaAID tabelaAid = null;
                try {
                    // The AID is picked from the first result entry's first record index, which is
                    // one-based, so record 3 reads entry 2 of the SDK's zero-based list. A missing
                    // list or an out-of-range index leaves tabelaAid null.
                    if (ret.obtemInformacaoTabelaAIDs() != null && ret.obtemInformacaoTabelaAIDs().size() > 0) {
                        tabelaAid = getSdk().getAidTables(context).get(
                                ret.obtemInformacaoTabelaAIDs().get(0).obtemListaRegistrosAID().getListaIndiceRegistro().get(0) - 1
                        );
                        cardData.setAidAccreditId(tabelaAid.obtemIdentificadorRedeCredenciadora());
                        cardData.setAidTableIndex(tabelaAid.obtemIndiceRegistroTabela());
                        cardData.setAidApplicationId(tabelaAid.obtemApplicationIdentifier());

                        Log.i("TESTE", "AID: " + new String(tabelaAid.obtemApplicationIdentifier()));
                        // A contact read after a contactless read error, or after the host
                        // answered A0, gets its own capture type for the host.
                        if (isContactlessReadingError ||
                                (acquirerResponseCode != null && acquirerResponseCode.equalsIgnoreCase("A0"))) {
                            // Leitura por contato apos falha na leitura por aproximacao.
                            cardData.setCaptureType(CaptureType.EMV_CHIP_CONTACTLESS_READING_ERROR);
                        }
                        aidContactlessFloorLimit = tabelaAid.obtemContactlessFloorLimit();
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                // Without an AID table entry the chip cannot be processed, so the sale is declined
                // as an invalid operation.
                if (tabelaAid == null) {
                    // Falha ao processar o cartao: AID nao encontrado.
                    closeCommandAndShowResultDeclinedView(
                            fragment.getString(R.string.ralvelio_p2_sdk_message_error_invalid_operation), null);
                } else if (
                        (tabelaAid.obtemTipoAplicacaoCartao() == 2 && paymentMethod != PaymentMethod.DEBIT) ||
                                (tabelaAid.obtemTipoAplicacaoCartao() == 1 && paymentMethod == PaymentMethod.DEBIT)
                ) {
                    // Application type 2 with a non-debit sale, or type 1 with a debit sale, is
                    // declined as not allowed for the BIN.
                    closeCommandAndShowResultDeclinedView(
                            getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                } else {
                    Log.i("ExamplePaySunmiP2", "Cartao EMV.");
                    callBcGoOnChipProcessing();
                }
                return;
            } else if (ret.obtemTipoCartaoLido() == TipoCartaoLido.EMV_SEM_CONTATO) {
                // Contactless chip: the same AID lookup and type check as the contact branch,
                // without the contact-read-error capture type.
                isContactlessTransaction = true;
                TabelaAID tabelaAid = null;
                try {
                    if (ret.obtemInformacaoTabelaAIDs() != null && ret.obtemInformacaoTabelaAIDs().size() > 0) {
                        tabelaAid = getSdk().getAidTables(context).get(
                                ret.obtemInformacaoTabelaAIDs().get(0).obtemListaRegistrosAID().getListaIndiceRegistro().get(0) - 1
                        );
                        cardData.setAidAccreditId(tabelaAid.obtemIdentificadorRedeCredenciadora());
                        cardData.setAidTableIndex(tabelaAid.obtemIndiceRegistroTabela());
                        cardData.setAidApplicationId(tabelaAid.obtemApplicationIdentifier());
                        aidContactlessFloorLimit = tabelaAid.obtemContactlessFloorLimit();
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                if (tabelaAid == null) {
                    // Falha ao processar o cartao: AID nao encontrado.
                    closeCommandAndShowResultDeclinedView(
                            fragment.getString(R.string.ralvelio_p2_sdk_message_error_invalid_operation), null);
                } else if (
                        (tabelaAid.obtemTipoAplicacaoCartao() == 2 && paymentMethod != PaymentMethod.DEBIT) ||
                                (tabelaAid.obtemTipoAplicacaoCartao() == 1 && paymentMethod == PaymentMethod.DEBIT)
                ) {
                    closeCommandAndShowResultDeclinedView(
                            getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                } else {
                    Log.i("ExamplePaySunmiP2", "Cartao EMV Contactless.");
                    callBcGoOnChipProcessing();
                }
                return;
            } else {
                if (ret.obtemTipoCartaoLido() == TipoCartaoLido.TARJA_SEM_CONTATO) {
                    // A contactless stripe read counts as contactless for the rest of the sale.
                    isContactlessTransaction = true;
                    // Amount is converted to hundredths and rounded to the nearest one, so 25.50
                    // becomes 2550 and is compared with the general-parameter limit in the same
                    // unit. A contactless stripe card over the limit, or without permission, falls
                    // through to PIN capture.
                    if (isContactlessWithoutPasswordAllowed && Math.round(this.amount * 100) <= contactlessMaximumAmountWithoutPasswordGeneralParameters) {
                        // Tarja por aproximacao dentro do limite sem senha.
                        Log.i("ExamplePaySunmiP2", "Cartao Tarja sem senha.");
                        pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                        checkLastTransactionToContinue(false);
                        return;
                    }
                } else {
                    // Any read type other than magnetic stripe is declined here.
                    if (ret.obtemTipoCartaoLido() != TipoCartaoLido.MAGNETICO) {
                        Log.e("ExamplePaySunmiP2", "Tipo de cartao lido nao tratado: " + ret.obtemTipoCartaoLido());
                        // Falha ao processar o cartao: tipo nao tratado.
                        closeCommandAndShowResultDeclinedView(
                                fragment.getString(R.string.ralvelio_p2_sdk_message_error_invalid_operation), null);
                        return;
                    }

                    // The stripe permission is skipped for withdrawals, so a withdrawal may go on
                    // by stripe.
                    if (!isMagneticStripeAllowed && paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
                        // Falha ao processar o cartao: leitura via tarja magnetica nao permitida.
                        closeCommandAndShowResultDeclinedView(
                                fragment.getString(R.string.ralvelio_p2_sdk_message_error_magstripe_not_allowed), null);
                        return;
                    }
                    // A chip card read by its stripe must be inserted: the stripe and contactless
                    // are turned off, and the card is read again on a reopened session with the
                    // insert prompt.
                    if (cardData.isEmvCard()) {
                        // Cartao com chip lido pela tarja: solicita a insercao do chip.
                        isMagneticStripeDisabled = true;
                        callBcGetCardDelayedProcessing(
                                getString(R.string.ralvelio_p2_sdk_message_get_card_chip),
                                R.drawable.ralvelio_p2_sdk_insert_card,
                                0L
                        );
                        return;
                    }
                    // A stripe card with no PIN need goes to the host at once. Every other stripe
                    // case, including a contactless stripe over the no-PIN limit or without
                    // permission, reaches GetPin below.
                    if (!cardData.isNeedPassword() && !isMagneticStripeRequestsPin) {
                        Log.i("ExamplePaySunmiP2", "Cartao Tarja sem senha.");
                        pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                        checkLastTransactionToContinue(false);
                        return;
                    }
                }

                Log.i("ExamplePaySunmiP2", "Cartao Tarja com senha.");
                callBcGetPinProcessing();
                return;
            }
        } catch (CardValidationException e) {
            closeCommandAndShowResultDeclinedView(e.getMessage(), null);
        }
    }

    /**
     * Reports a card-declined chip sale to the host on a worker thread. HandlerSendAdviceToHost
     * then ends the sale as declined in both of its branches. Nothing is sent when advice is off
     * or the sale is a withdrawal.
     */
    final void sendAdviceToHost() {
        // From here the back key no longer aborts, because the host may already be receiving data.
        canAbortOperation = false;
        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));
        txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_advice).toUpperCase());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (parameters.getGeneralParameters(context).isTransactionAdviceAllowed() &&
                            paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {
                        SendAdviceRequestData requestData = new SendAdviceRequestData();
                        requestData.setAmount(ConversionHelper.currencyAmountToLong(amount));
                        requestData.setInstallmentsNumber(installments);
                        requestData.setCaptureType(cardData.getCaptureType());
                        // The NSU and timestamp come from the request, and the Ralvelio NSU from
                        // the response. All three are left unset when there is no response.
                        if (cardTransactionResponseData != null) {
                            requestData.setNsuTransaction(cardTransactionRequestData.getNsuTransaction());
                            requestData.setTransactionTimestamp(cardTransactionRequestData.getTransactionTimestamp());
                            requestData.setNsuRalvelio(cardTransactionResponseData.getNsuRalvelio());
                        }
                        requestData.setPaymentMethod(paymentMethod);
                        // After a decline at the first generate AC there is no FinishChip result
                        // yet, so the GoOnChip data is sent.
                        byte[] emvData = retFinishChip != null ? retFinishChip.obtemDadosEMV() : retGoOnChip.obtemDadosEMV();
                        if (emvData != null) {
                            requestData.setEmvTags(HexUtil.byteArrayToHex(emvData));
                        }
                        // The expiry goes out as yyMM, two digits of year and then two of month.
                        requestData.setCardExpirationDate(
                                new SimpleDateFormat("yyMM").format(cardData.getCardExpirationDate())
                        );
                        requestData.setEncryptedPartCardNumber(encryptedPartCardNumber);
                        requestData.setMaskedCardNumber(cardNumber);
                        requestData.setLast4DigitsCard(cardData.getLast4Pan());
                        requestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);

                        SendAdviceProcessor sendAdviceProcessor = new SendAdviceProcessor(context,
                                getSdk().getSerialNumber(context),
                                getSdk().getAppVersion(context),
                                getSdk().getTerminalLogicalKeysIndexes(context),
                                requestData);
                        // A failure here only sets messageErrorAdditional, and the advice handler
                        // replaces that text with its own message afterwards.
                        sendAdviceProcessor.execute();
                    }
                } catch (ValidationException e) {
                    e.printStackTrace();
                    messageErrorAdditional = e.getMessage() != null ?
                            e.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) +
                                    e.getErrorCode() : getString(R.string.ralvelio_p2_sdk_message_error_error_code, e.getErrorCode());
                } catch (SocketConnectionException e) {
                    e.printStackTrace();
                    messageErrorAdditional =
                            e.getMessage() != null ? e.getMessage() + " " +
                                    getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) +
                                    e.getErrorCode() :
                                    HostErrorDescriptionHelper
                                            .hostErrorCodeToString(context, e.getErrorCode());
                } catch (Throwable e) {
                    e.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    handlerSendAdviceToHost.sendMessage(handlerSendAdviceToHost.obtainMessage());
                }
            }
        }).start();
    }

    private void sendBillPaymentPurchaseUndoToHost() {
        canAbortOperation = false;

        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));

        final Handler handler = new Handler();
        final Runnable undoRunnable = new Runnable() {
            public void run() {
                try {
                    UndoTransactionRequestData undoRequestData = new UndoTransactionRequestData();
                    undoRequestData.setAmount(cardTransactionRequestData.getAmount());
                    undoRequestData.setCaptureType(cardTransactionRequestData.getCaptureType());
                    undoRequestData.setCardExpirationDate(cardTransactionRequestData.getCardExpirationDate());
                    undoRequestData.setEncryptedPartCardNumber(cardTransactionRequestData.getEncryptedPartCardNumber());
                    undoRequestData.setOriginalNsuTransaction(cardTransactionRequestData.getNsuTransaction());
                    undoRequestData.setOriginalTransactionTimestamp(cardTransactionRequestData.getTransactionTimestamp());
                    undoRequestData.setLast4DigitsCard(cardData.getLast4Pan());
                    undoRequestData.setPaymentMethod(cardTransactionRequestData.getPaymentMethod());
                    undoRequestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);
                    undoRequestData.setTrack2(track2);
                    undoRequestData.setCardNumber(cardData.getPan());

                    UndoTransactionProcessor processor = new UndoTransactionProcessor(context,
                            getSdk().getSerialNumber(context),
                            getSdk().getAppVersion(context),
                            getSdk().getTerminalLogicalKeysIndexes(context),
                            undoRequestData);

                    currentInquiryAttempt = 1;
                    undoSent = true;

                    while (currentInquiryAttempt <= 3) {
                        try {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_undo_transaction_due_bill_payment_error, currentInquiryAttempt).toUpperCase());
                                }
                            });
                            processor.execute();
                            break;
                        } catch (SocketConnectionTimeoutException e) {
                            ++currentInquiryAttempt;
                        }
                    }
                } catch (ValidationException ve) {
                    ve.printStackTrace();
                    messageErrorAdditional = (ve.getMessage() != null ? ve.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + ve.getErrorCode() : getString(R.string.ralvelio_p2_sdk_message_error_error_code, ve.getErrorCode()));
                } catch (SocketConnectionException sce) {
                    sce.printStackTrace();
                    messageErrorAdditional = (sce.getMessage() != null ? sce.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + sce.getErrorCode() : HostErrorDescriptionHelper.hostErrorCodeToString(context, sce.getErrorCode()));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    handlerSendBillPaymentPurchaseUndoToHost.sendMessage(handlerSendBillPaymentPurchaseUndoToHost.obtainMessage());
                }
            }
        };

        new Thread(undoRunnable).start();
    }

    /**
     * Confirms an approved sale to the host on a worker thread when the parameters ask for
     * confirmation and the sale is not a withdrawal. The handler prints the receipt whatever
     * happened, so a failed confirmation does not stop the approval.
     */
    private void sendConfirmationToHost() {
        canAbortOperation = false;

        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));
        txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_confirmation).toUpperCase());

        new Thread(new Runnable() {
            public void run() {
                try {
                    if (parameters.getGeneralParameters(context).isRequestTransactionConfirmation() &&
                            paymentMethod != PaymentMethod.CARD_WITHDRAWAL) {

                        ConfirmTransactionRequestData confirmationRequestData = new ConfirmTransactionRequestData();
                        confirmationRequestData.setAmount(cardTransactionRequestData.getAmount());
                        confirmationRequestData.setCaptureType(cardTransactionRequestData.getCaptureType());
                        confirmationRequestData.setOriginalNsuTransaction(cardTransactionRequestData.getNsuTransaction());
                        confirmationRequestData.setOriginalTransactionTimestamp(cardTransactionRequestData.getTransactionTimestamp());
                        confirmationRequestData.setLast4DigitsCard(cardData.getLast4Pan());
                        confirmationRequestData.setPaymentMethod(cardTransactionRequestData.getPaymentMethod());
                        // The host's own NSU comes from the reply, which is present on both paths
                        // that call this method.
                        confirmationRequestData.setNsuRalvelio(cardTransactionResponseData.getNsuRalvelio());
                        confirmationRequestData.setEmvTags(cardTransactionRequestData.getEmvTags());
                        // Whether the processor waits for the host's answer to the confirmation
                        // comes from the general parameters.
                        confirmationRequestData.setWaitForTransactionConfirmationResult(ParametersSingleton.getInstance().getGeneralParameters(context).isWaitForTransactionConfirmationResult());
                        ConfirmTransactionProcessor processor = new ConfirmTransactionProcessor(context, getSdk().getSerialNumber(context), getSdk().getAppVersion(context), getSdk().getTerminalLogicalKeysIndexes(context), confirmationRequestData);
                        processor.execute();
                    }
                } catch (ValidationException ve) {
                    ve.printStackTrace();
                    messageErrorAdditional = (ve.getMessage() != null ? ve.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + ve.getErrorCode() : getString(R.string.ralvelio_p2_sdk_message_error_error_code, ve.getErrorCode()));
                } catch (SocketConnectionException se) {
                    se.printStackTrace();
                    messageErrorAdditional = (se.getMessage() != null ? se.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + se.getErrorCode() : HostErrorDescriptionHelper.hostErrorCodeToString(context, se.getErrorCode()));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    handlerSendConfirmationToHost.sendMessage(handlerSendConfirmationToHost.obtainMessage());
                }
            }
        }).start();
    }

    /**
     * Builds the sale request on a worker thread from the card, sale and verification state, sends
     * it, and records the reply or the failure in shared fields. HandlerSendTransactionToHost
     * reads those fields afterwards on its own thread.
     */
    final void sendTransactionToHost() {

        //SHOW LAYOUT FOR LABELS AND UPDATE FEEDBACK IMAGE
        this.canAbortOperation = false;
        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));
        txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_sending_transaction).toUpperCase());

        //RUN BACKGROUND TASK
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    //CREATE REQUEST BASE
                    cardTransactionRequestData = new SendCardTransactionRequestData();

                    // A new NSU and the current timestamp identify this sale. The undo and the
                    // confirmation copy both from this request, so a second send after a
                    // contactless retry gets its own NSU.
                    cardTransactionRequestData.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
                    cardTransactionRequestData.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());
                    cardTransactionRequestData.setAmount(ConversionHelper.currencyAmountToLong(amount));
                    // Every method except PRE_AUTHORIZATION is sent as captured.
                    cardTransactionRequestData.setCapturedTransaction(paymentMethod != PaymentMethod.PRE_AUTHORIZATION);

                    if (!Utilities.STRINGS.isNullOrEmpty(cardData.getCardHolderName()))
                        cardTransactionRequestData.setCustomerName(cardData.getCardHolderName());

                    if (!Utilities.STRINGS.isNullOrEmpty(cardData.getApplicationName()))
                        cardTransactionRequestData.setApplicationName(cardData.getApplicationName());

                    // A service code that is not numeric throws here and ends as an internal error
                    // followed by an undo.
                    if (!Utilities.STRINGS.isNullOrEmpty(cardData.getServiceCode()))
                        cardTransactionRequestData.setServiceCode(Integer.parseInt(cardData.getServiceCode()));

                    //SET ACQUIRER MASTER KEY INDEX
                    cardTransactionRequestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);

                    cardTransactionRequestData.setExtraData(extraData);
                    cardTransactionRequestData.setPaymentMethod(paymentMethod);
                    cardTransactionRequestData.setInstallmentsNumber(installments);
                    cardTransactionRequestData.setCaptureType(cardData.getCaptureType());
                    if (cardData.getCardExpirationDate() != null)
                        cardTransactionRequestData.setCardExpirationDate(new SimpleDateFormat("yyMM").format(cardData.getCardExpirationDate()));
                    cardTransactionRequestData.setPinValidationType(pinValidationType);
                    cardTransactionRequestData.setChipPinBlocked(cardChipBlocked);
                    cardTransactionRequestData.setPrivateLabelCard(isPrivateLabel);

                    cardTransactionRequestData.setMaskedCardNumber(cardData.getMaskedPan());

                    cardTransactionRequestData.setTrack1(track1);
                    cardTransactionRequestData.setTrack2(track2);
                    cardTransactionRequestData.setTrack3(track3);

                    cardTransactionRequestData.setCardNumber(cardNumber);

                    cardTransactionRequestData.setEncryptedPartCardNumber(encryptedPartCardNumber);

                    cardTransactionRequestData.setCvv2(cardData.getCvv());

                    // Chip data is added only after GoOnChip. The PAN sequence number is sent only
                    // when it is above zero.
                    if (retGoOnChip != null) {

                        cardTransactionRequestData.setSelectedAid(new String(cardData.getAidApplicationId()));

                        if (retGetCard.obtemDadosCartao().obtemPanSequenceNumber() > 0)
                            cardTransactionRequestData.setCardSequenceNumber(retGetCard.obtemDadosCartao().obtemPanSequenceNumber());

                        if (retGoOnChip.obtemDadosEMV() != null) {

                            cardTransactionRequestData.setArqc(EmvHelper.getArqc(HexUtil.byteArrayToHex(retGoOnChip.obtemDadosEMV())));
                            cardTransactionRequestData.setEmvTags(HexUtil.byteArrayToHex(retGoOnChip.obtemDadosEMV()));

                            // An AID found in the EMV tags replaces the one from the AID table.
                            final String aid = EmvHelper.getAid(cardTransactionRequestData.getEmvTags());
                            if (aid != null) {
                                cardTransactionRequestData.setSelectedAid(aid);
                            }

                        }

                    }

                    // PIN block and KSN go only with online validation, and each only when it was
                    // captured.
                    if (pinValidationType == PinValidationType.ONLINE_VALIDATION) {

                        if (pinCriptografado != null) {
                            cardTransactionRequestData.setPin(pinCriptografado);
                            cardTransactionRequestData.setPinCaptured(true);
                        }

                        if (ksn != null) {
                            cardTransactionRequestData.setKsn(ksn);
                            cardTransactionRequestData.setKsnCaptured(true);
                        }

                    }

                    //LOG ONLY NON-SENSITIVE DATA (REQUEST HOLDS TRACKS, PAN, PIN BLOCK AND CVV)
                    Log.i("PinbankSunmiP2", "Sending card transaction, NSU " + cardTransactionRequestData.getNsuTransaction());

                    //PROCESS HOST COMMUNICATION AND SEND MESSAGE TO END OPERATION
                    SendTransactionProcessor processor = new SendTransactionProcessor(
                            context,
                            getSdk().getSerialNumber(context),
                            getSdk().getAppVersion(context),
                            getSdk().getTerminalLogicalKeysIndexes(context),
                            cardTransactionRequestData
                    );

                    cardTransactionResponseData = processor.execute();
                    // Reaching this line means the processor returned a normal host reply.
                    isHostCommunicationSuccess = true;
                    issuerEmvResponseData = cardTransactionResponseData.getIssuerEMVData();

                } catch (ValidationException ve) {
                    ve.printStackTrace();
                    // A ValidationException can still carry a host answer. Its response code,
                    // issuer data and brand feed FinishChip and the contactless retry in the
                    // handler.
                    isHostCommunicationSuccess = ve.isHostCommunicationSuccess();
                    acquirerResponseCode = ve.getAcquirerResponseCode();

                    if (ve.getIssuerEmvData() != null)
                        issuerEmvResponseData = ve.getIssuerEmvData();

                    brand = ve.getBrand();
                    if (ve.getMessage() != null)
                        messageErrorAdditional = ve.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + " " + ve.getErrorCode();
                    else
                        messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_error_code, ve.getErrorCode());
                } catch (SocketConnectionException se) {
                    se.printStackTrace();

                    // Only the internet-unavailable code skips the undo. A timeout or any other
                    // socket failure makes the handler undo the sale before it ends.
                    if (se.getErrorCode() != ErrorCode.INTERNET_UNAVAILABLE.getValue())
                        needUndoTransaction = true;

                    if (se.getMessage() != null)
                        messageErrorAdditional = se.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + " " + se.getErrorCode();
                    else
                        messageErrorAdditional = HostErrorDescriptionHelper.hostErrorCodeToString(context, se.getErrorCode());
                } catch (Throwable t) {
                    t.printStackTrace();

                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                    // An unexpected error also leads to an undo, since the request may already
                    // have left the terminal.
                    needUndoTransaction = true;
                } finally {
                    handlerSendTransactionToHost.sendMessage(handlerSendTransactionToHost.obtainMessage());
                }
            }
        }).start();
    }

    /**
     * Send undo transaction to host
     */
    private void sendUndoToHost(final String emvTags) {

        //SHOW LAYOUT FOR LABELS AND UPDATE FEEDBACK IMAGE
        this.canAbortOperation = false;
        // Undoes the sale just sent, reusing the request's amount, NSU, timestamp and card fields,
        // with retries on socket timeouts. HandlerSendUndoToHost then decides between FinishChip,
        // an advice and a decline.
        rlProcessing.setVisibility(View.VISIBLE);
        rlPassword.setVisibility(View.GONE);
        rlRemoveCard.setVisibility(View.GONE);
        rlGetCard.setVisibility(View.GONE);
        llMenuBc.setVisibility(View.GONE);
        rlPrinting.setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_processing));

        //HANDLER BOUND TO THE CALLING (UI) THREAD, USED TO UPDATE THE ATTEMPT LABEL
        final Handler handler = new Handler();

        //RUN BACKGROUND TASK
        final Runnable undoTransactionTask = new Runnable() {

            @Override
            public void run() {
                try {
                    //CREATE REQUEST BASE
                    UndoTransactionRequestData undoTransactionRequestData = new UndoTransactionRequestData();

                    undoTransactionRequestData.setAmount(cardTransactionRequestData.getAmount());
                    undoTransactionRequestData.setCaptureType(cardTransactionRequestData.getCaptureType());
                    undoTransactionRequestData.setCardExpirationDate(cardTransactionRequestData.getCardExpirationDate());
                    undoTransactionRequestData.setEncryptedPartCardNumber(cardTransactionRequestData.getEncryptedPartCardNumber());
                    undoTransactionRequestData.setOriginalNsuTransaction(cardTransactionRequestData.getNsuTransaction());
                    undoTransactionRequestData.setOriginalTransactionTimestamp(cardTransactionRequestData.getTransactionTimestamp());
                    undoTransactionRequestData.setLast4DigitsCard(cardData.getLast4Pan());
                    undoTransactionRequestData.setPaymentMethod(cardTransactionRequestData.getPaymentMethod());

                    undoTransactionRequestData.setAcquirerMasterKeyIndex(acquirerMasterKeyIndex);

                    undoTransactionRequestData.setTrack2(track2);

                    undoTransactionRequestData.setCardNumber(cardData.getPan());

                    // FinishChip EMV data is added when given. The host-error path passes null, so
                    // that undo carries no EMV tags.
                    if (!Utilities.STRINGS.isNullOrEmpty(emvTags))
                        undoTransactionRequestData.setEmvTags(emvTags);

                    //PROCESS UNDO
                    final UndoTransactionProcessor processor = new UndoTransactionProcessor(
                            context,
                            getSdk().getSerialNumber(context),
                            getSdk().getAppVersion(context),
                            getSdk().getTerminalLogicalKeysIndexes(context),
                            undoTransactionRequestData
                    );

                    currentInquiryAttempt = 1;
                    // Set before sending, so a later FinishChip reports the undo even when every
                    // attempt fails.
                    undoSent = true;

                    //RESEND UNDO ON TIMEOUT, UP TO 3 ATTEMPTS
                    while (currentInquiryAttempt <= 3) {
                        try {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    txtProcessingDetail.setText(getString(R.string.ralvelio_p2_sdk_message_processing_undo, currentInquiryAttempt).toUpperCase());
                                }
                            });

                            processor.execute();
                            break;
                        } catch (SocketConnectionTimeoutException ste) {
                            currentInquiryAttempt++;
                        }
                    }

                } catch (ValidationException ve) {
                    ve.printStackTrace();
                    if (ve.getMessage() != null)
                        messageErrorAdditional = ve.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + ve.getErrorCode();
                    else
                        messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_error_code, ve.getErrorCode());
                } catch (SocketConnectionException se) {
                    se.printStackTrace();
                    if (se.getMessage() != null)
                        messageErrorAdditional = se.getMessage() + " " + getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + se.getErrorCode();
                    else
                        messageErrorAdditional = HostErrorDescriptionHelper.hostErrorCodeToString(context, se.getErrorCode());
                } catch (Throwable t) {
                    t.printStackTrace();
                    messageErrorAdditional = getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
                } finally {
                    // The handler runs whatever the undo result, and messageErrorAdditional may
                    // hold the undo error by then.
                    handlerSendUndoToHost.sendMessage(handlerSendUndoToHost.obtainMessage());
                }
            }

        };

        new Thread(undoTransactionTask).start();
    }

    // region Métodos Relacionados ao PINPAD

    private void showApprovedView() {
        // Hands the host reply, the request and the card to the approved screen under fixed keys.
        Fragment fragment = new TransactionResultApprovedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SALE_RESPONSE_DATA", cardTransactionResponseData);
        bundle.putSerializable("SALE_REQUEST_CARD_DATA", cardTransactionRequestData);
        bundle.putSerializable("CARD_DATA", cardData);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state, since the pinpad callbacks and handlers can arrive at any time.
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    /**
     * The detail is added only when given, so the declined screen sees no DESCRIPTION_DETAIL key
     * when there is none.
     */
    private void showDeclinedView(String description, String descriptionDetail) {
        Fragment fragment = new TransactionResultDeclinedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DESCRIPTION", description);
        if (descriptionDetail != null) {
            bundle.putString("DESCRIPTION_DETAIL", descriptionDetail);
        }
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Shows the processing panel and gets a pinpad session before startTransactionProcessing. A
     * failed open or any exception declines with the general error.
     */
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
            // A session from an earlier screen is reused only when its GetCard result is stored as
            // well.
            openCommand = cardTransaction.getOpenCommand();

            // Verifica se já possui OPEN e GETCARD já efetuados
            if ((openCommand != null) && (cardTransaction.getGetCardCommandResult() != null)) {
                //já possui, vamos prosseguir para o processamento da transação

                CallbackInterfacePinpad callback = new CallbackInterfacePinpad();
                // The reused session gets this fragment's callback, so its notifications update
                // these views.
                cardTransaction.setPinpadCallback(callback);

                startTransactionProcessing();
            } else {
                //não possui, vamos iniciar novamente

                CallbackInterfacePinpad callback = new CallbackInterfacePinpad();
                openCommand = new EntradaComandoOpen(callback);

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
     * Picks the first pinpad step from what is already known about the card: nothing known means a
     * card read.
     */
    private void startTransactionProcessing() {
        if(cardData != null) {
            // A fallback swipe from an earlier screen needs only PIN capture or a direct send.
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
                // A stored GetCard result is handled as if the read had just finished here.
                if (cardTransaction.getGetCardCommandResult() != null) {
                    // já efetuou o GetCard

                    processGetCardSuccess(cardTransaction.getGetCardCommandResult());
                } else {
                    // A chip card with no stored read is read again so the chip can be used.
                    if(cardData.isEmvCard()) {
                        callBcGetCardProcessing();
                    } else {
                        // Stripe cards with no chip, no password and no PIN requirement were
                        // already sent to processing in onActivityCreated before this point.
                        if(cardData.isNeedPassword() || isMagneticStripeRequestsPin) {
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

    /**
     * Overwrites the permission fields with the first product-parameter entry whose product type
     * matches the sale, 2 for DEBIT and 1 otherwise. With no BIN entry or no match, the values
     * already set, normally from the general parameters, stay.
     */
    private void updateTransactionParametersFromProductParameters(CardData cardData) {
        int productType = (paymentMethod == PaymentMethod.DEBIT) ? 2 : 1;
        String cardNumberLeft10Digits = cardData.getPan().substring(0, 10);
        BinProductDbHelper binProductDbHelper = new BinProductDbHelper(context);
        // The BIN key is the first ten PAN digits as a number, so the PAN needs at least ten
        // digits.
        BinProductEntity binProductEntity = binProductDbHelper.selectByBin(Long.parseLong(cardNumberLeft10Digits));
        if(binProductEntity != null) {
            BinProductHelper binProductHelper = new BinProductHelper(context);
            ArrayList<ProductParametersEntity> listProductParameters = binProductHelper.getProductParameters(binProductEntity);
            if(listProductParameters != null) {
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
                        contactlessMaximumAmountWithoutPassword = productParameter.getContactlessMaximumAmountWithoutPassword();

                        break;
                    }
                }
            }
        }
    }

    private boolean validateTransactionForProductParameters() {
        return true;
    }

    // endregion


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Wires the views and listeners, loads the default permissions and the sale data, and then
        // either sends a stripe sale without PIN at once or starts the pinpad flow.
        super.onActivityCreated(savedInstanceState);

        fragment = this;
        fragmentActivity = getActivity();
        final View view = fragment.getView();
        fragmentManager = fragment.getFragmentManager();
        context = getContext();
        device = RalvelioSdk.getInstance().getDevice();
        parameters = ParametersSingleton.getInstance();

        // With no view, manager or activity only a toast is shown and no sale starts.
        if (view == null || fragmentManager == null || getActivity() == null) {
            Toast.makeText(getActivity(), fragment.getString(R.string.ralvelio_p2_sdk_message_error_building_view), Toast.LENGTH_SHORT).show();
        } else {
            //capturar eventos no botão do teclado
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back-key presses are consumed even when aborting is no longer allowed, so
                    // the activity never receives them from this view.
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
                    // The manual button starts a sale without PIN, before the dialog opens.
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
            // General-parameter permissions are the defaults, and product parameters may replace
            // them once the BIN is known.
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
            // Both limit fields start from the same general value.
            contactlessMaximumAmountWithoutPasswordGeneralParameters = parameters.getGeneralParameters(context).getContactlessMaximumAmountWithoutPassword();

            // region Recupera os dados da transação
            Bundle bundle = getArguments();

            // Without arguments the amount stays 0 and paymentMethod stays null.
            if (bundle != null) {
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
                    // For example, 3 installments on a non-debit sale show the installments label
                    // with 3.
                    if(installments > 1) {
                        paymentType = getString(R.string.ralvelio_p2_sdk_label_credit_in_installments, installments);
                    } else {
                        paymentType = getString(R.string.ralvelio_p2_sdk_label_credit_in_one_installment);
                    }
                }
                txtPaymentType.setText(paymentType);
            }

            // The button follows the general manual-entry permission because product parameters
            // are applied only later.
            if(isManualEntryAllowed && (paymentMethod != PaymentMethod.DEBIT && paymentMethod != PaymentMethod.CARD_WITHDRAWAL)) {
                btnManualTransaction.setVisibility(View.VISIBLE);
            } else {
                btnManualTransaction.setVisibility(View.GONE);
            }

            txtPasswordInformation.setText("");
            //endregion

            if(cardData != null) {
                // A card passed with IS_PRIVATE_LABEL true is declined at once. The categories
                // fetched here serve the withdrawal check below.
                List<BinProductCategory> binProductCategoryListFiltered = getBinProductCategoriesPrivateLabel(cardData);
                if(isPrivateLabel) {
                    closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                    return;
                }

                // The key index is set before product parameters and any send that needs it.
                prepareAcquirerMasterKeyIndex();

                updateTransactionParametersFromProductParameters(cardData);
                if(!validateTransactionForProductParameters()) {
                    closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_message_error_transaction_not_allowed_for_the_card_bin), null);
                    return;
                }

                if(paymentMethod == PaymentMethod.CARD_WITHDRAWAL) {
                    if(binProductCategoryListFiltered == null || !binProductCategoryListFiltered.contains(BinProductCategory.CARD_WITHDRAW)) {
                        Log.i("PinbankSunmiP2", "Cartao nao autorizado a fazer transação de saque.");
                        closeCommandAndShowResultDeclinedView(getString(R.string.ralvelio_p2_sdk_internal_error_withdrawal_not_allowed), null);
                        return;
                    }
                }
                if (cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE || cardData.getCaptureType() == CaptureType.MAGNETIC_STRIPE_FALLBACK) {
                    // A stripe card with no chip, no password and no PIN required by the
                    // parameters skips the BC flow and is processed at once with no PIN.
                    if (!cardData.isEmvCard() && !cardData.isNeedPassword() && !isMagneticStripeRequestsPin) { // Tarja sem senha
                        Log.i("PinbankSunmiP2", "Cartao Tarja sem senha.");

                        pinValidationType = PinValidationType.PIN_NOT_CAPTURED;
                        checkLastTransactionToContinue(false);
                        return;
                    }
                }
                Log.i("PinbankSunmiP2", "Necessario iniciar BC para ler cartao.");
            } else { // sem dados de cartao
                Log.i("PinbankSunmiP2", "Necessario iniciar BC para ler cartao.");
                CardTransactionSingleton.reset();
            }

            startBcProcessing();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the processing layout. Views are looked up later, in onActivityCreated.
        return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_card_processing, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Receives pinpad screen events: display text, menus and PIN capture progress. It moves them
     * to the UI thread, where the panels change, and ignores contactless LED events.
     */
    private class CallbackInterfacePinpad implements InterfaceUsuarioPinpad {

        @Override
        public void ledsProcessamentoContactless(LedsContactless ledsContactless) {
        }

        @Override
        public void mensagemNotificacao(final String text, final TipoNotificacao tipoNotificacao) {
            // Runs of whitespace collapse to one space, so text split over display lines compares
            // as one line. The split approval text is then rewritten to the form checked below.
            String msg = text.trim().replaceAll("\\s+", " ");
            if (msg.equalsIgnoreCase("TRANSACAO APROVA DA")) {
                msg = "TRANSACAO APROVADA";
            }
            if (msg.equalsIgnoreCase("SENHA BLOQUEADA")) {
                // This text is the only source of cardChipBlocked.
                cardChipBlocked = true;
            }
            Log.i("PinbankSunmiP2", "Notificacao texto: " + msg);
            Log.i("PinbankSunmiP2", "Notificacao tipo: " + tipoNotificacao.toString());

            if (fragmentActivity != null) {

                final String finalMsg = msg;
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // On the remove-card panel only the approval and decline texts change the
                        // view, and the approval text shows the host's authorization code.
                        if (rlRemoveCard.getVisibility() == View.VISIBLE) {
                            if (finalMsg.equalsIgnoreCase("TRANSACAO APROVADA")) {
                                txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_approved));
                                imgFeedbackApproved.setVisibility(View.VISIBLE);
                                imgFeedbackDeclined.setVisibility(View.GONE);
                                txtRemoveCardCodAutoriz.setVisibility(View.VISIBLE);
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
                        // On the password panel only blocked-card, blocked-PIN, invalid-PIN and
                        // last-try notices are shown.
                        if (rlPassword.getVisibility() == View.VISIBLE) {
                            if ((tipoNotificacao == TipoNotificacao.DSP_CARTAO_BLOQUEADO) ||
                                    (tipoNotificacao == TipoNotificacao.DSP_SENHA_BLOQUEADA) ||
                                    (tipoNotificacao == TipoNotificacao.DSP_SENHA_INVALIDA) ||
                                    (tipoNotificacao == TipoNotificacao.DSP_SENHA_ULTIMA_TENTATIVA)) {
                                txtPasswordInformation.setText(finalMsg);
                            }
                            return;
                        }
                        // Card prompts show the get-card panel, unless a second read or a swiped
                        // chip card has already set its own prompt.
                        if (finalMsg.equalsIgnoreCase("INSIRA OU PASSE O CARTÃO") || finalMsg.contains("APROXIME, INSIRA OU PASSE CARTÃO")) {
                            if (!isMagneticStripeDisabled && !isGetCardSecondAttempt) {
                                txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_card));
                                rlProcessing.setVisibility(View.GONE);
                                rlPassword.setVisibility(View.GONE);
                                rlRemoveCard.setVisibility(View.GONE);
                                rlGetCard.setVisibility(View.VISIBLE);
                                llMenuBc.setVisibility(View.GONE);
                                rlPrinting.setVisibility(View.GONE);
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
                        // PIN start and end notices leave the screen as it is, since the PIN
                        // capture notices drive the password panel.
                        if ((tipoNotificacao == TipoNotificacao.DSP_INICIA_PIN) || (tipoNotificacao == TipoNotificacao.DSP_ENCERRA_PIN)) {
                            return;
                        }
                        // Any other text becomes the processing status line.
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
            // A pinpad menu replaces the panels with a list. A null menu ends the sale declined,
            // with a menu error as the detail.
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
                                    // After a choice the processing panel returns while the pinpad
                                    // goes on.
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
                closeCommandAndShowResultDeclinedView(BcErrorDescriptionHelper.getErrorDescription(null), fragment.getString(R.string.ralvelio_p2_sdk_message_error_menu_bc));
            }
        }

        @Override
        public void notificacaoCapturaPin(final NotificacaoCapturaPin notificacaoCapturaPin) {
            // The first PIN capture notice sets passwordCaptured, which lets a contactless chip
            // sale skip the extra GetPin, and shows the password panel once.
            try {
                if ((notificacaoCapturaPin != null) && (fragmentActivity != null)) {
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!passwordCaptured) {
                                passwordCaptured = true;
                            }
                            if (rlPassword.getVisibility() != View.VISIBLE) {
                                txtTitle.setText(getString(R.string.ralvelio_p2_sdk_label_password));
                                rlPassword.setVisibility(View.VISIBLE);
                            }
                            Log.i("PinbankSunmiP2", "Captura Pin: " + notificacaoCapturaPin.obtemMensagemCapturaPin().trim());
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
     * Runs after the sale worker thread ends. The fragment is held weakly, so a message that
     * arrives after the fragment is gone is dropped.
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
                    // The chip and PIN state of the contactless attempt is cleared before the new
                    // read, so the contact read starts fresh, and the later send gets a new NSU.
                    transactionCardProcessingFragment.isContactlessAllowed = false;
                    transactionCardProcessingFragment.isContactlessTransaction = false;
                    transactionCardProcessingFragment.retGoOnChip = null;
                    transactionCardProcessingFragment.pinCriptografado = null;
                    transactionCardProcessingFragment.passwordCaptured = false;
                    transactionCardProcessingFragment.issuerEmvResponseData = null;
                    transactionCardProcessingFragment.callBcGetCardProcessing();
                } else {
                    // A nonzero host timestamp sets the terminal clock before the next step.
                    if (transactionCardProcessingFragment.cardTransactionResponseData != null && transactionCardProcessingFragment.cardTransactionResponseData.getHostTimestamp() != 0) {
                        TerminalHelper.setDateTime(transactionCardProcessingFragment.context, transactionCardProcessingFragment.cardTransactionResponseData.getHostTimestamp());
                    }
                    // An undo comes before any card completion. Otherwise the result goes through
                    // finishTransactionProcessing.
                    if (transactionCardProcessingFragment.needUndoTransaction) {
                        transactionCardProcessingFragment.sendUndoToHost(null);
                    } else {
                        transactionCardProcessingFragment.finishTransactionProcessing();
                    }
                }
            }
        }
    }

    /**
     * After the confirmation, whether it succeeded or not, the receipt is printed.
     */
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
                // The message names the first or second generate AC by whether FinishChip has run.
                // Contact cards then wait for removal and contactless ones end at once.
                transactionCardProcessingFragment.messageErrorAdditional = transactionCardProcessingFragment.getString((transactionCardProcessingFragment.retFinishChip == null) ? R.string.ralvelio_p2_sdk_message_error_denied_by_card_1st_generate_ac : R.string.ralvelio_p2_sdk_message_error_denied_by_card_2st_generate_ac);
                if (transactionCardProcessingFragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP && transactionCardProcessingFragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
                    transactionCardProcessingFragment.callBcRemoveCardProcessing(false);
                } else {
                    transactionCardProcessingFragment.closeCommandAndShowResultDeclinedView(transactionCardProcessingFragment.messageErrorAdditional, null);
                }
            }
        }
    }

    /**
     * After an undo: a chip sale that never reached FinishChip runs it now, which sends Z3. A card
     * decline at FinishChip leads to an advice, and a card approval with a failed command ends
     * with the processing error. Sales without GoOnChip end declined.
     */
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

    /**
     * Continues the sale after the pending-transaction undo, keeping whether it is an advice.
     */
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
                transactionCardProcessingFragment.prepareTransactionAndSendToHost(transactionCardProcessingFragment.advice);
            }
        }
    }

    /**
     * Printing errors do not decline the sale: the printer error is shown for 2000 ms and the sale
     * still ends approved.
     */
    private static class HandlerPrintReceipt extends Handler {

        private final WeakReference<TransactionCardProcessingFragment> weakReferenceClass;

        HandlerPrintReceipt(TransactionCardProcessingFragment reference) {
            weakReferenceClass = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            final TransactionCardProcessingFragment fragment = weakReferenceClass.get();
            if (fragment != null) {
                if (fragment.retPrint != 0) {
                    fragment.txtPrinting.setText(PrinterErrorDescriptionHelper.printerStatusErrorCodeToString(fragment.retPrint));
                    fragment.txtPrinting.setTextColor(fragment.getResources().getColor(R.color.ralvelio_p2_sdk_printer_error));

                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Contact chip cards read through GoOnChip wait for removal
                                    // first. Stripe, manual and contactless sales show the
                                    // approved screen at once.
                                    if ((fragment.retGoOnChip != null) && (fragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_EMV_CHIP && fragment.cardData.getCaptureType() != CaptureType.CONTACTLESS_MAGNETIC_STRIPE)) {
                                        fragment.callBcRemoveCardProcessing(true);
                                    } else {
                                        fragment.closeCommandAndShowResultApprovedView();
                                    }
                                }
                            }, 2000);
                } else {
                    // On success the same 2000 ms pause and the same ending apply.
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
