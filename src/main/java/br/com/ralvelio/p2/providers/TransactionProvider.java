/*
 * Routes SDK transactions from the app to the host and screens. The card sale opens
 * RalvelioActivity with amount, payment method and installments preset, and its result goes to the
 * stored TransactionCallback. All other operations go through run: execute builds a processor from
 * the serial number, app version and logical key indexes read from RalvelioSdk, runs it on a new
 * thread, and either the result or an Error with a message is posted to the main looper.
 * Pending-transaction resolution combines a full query with an undo request when needed.
 */
package br.com.ralvelio.p2.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.callbacks.ConfirmPreAuthorizationCallback;
import br.com.ralvelio.p2.callbacks.GetTransactionsCallback;
import br.com.ralvelio.p2.callbacks.GetTransactionsSummaryCallback;
import br.com.ralvelio.p2.callbacks.ResolvePendingTransactionCallback;
import br.com.ralvelio.p2.callbacks.TerminalValidationCallback;
import br.com.ralvelio.p2.callbacks.TransactionCallback;
import br.com.ralvelio.p2.callbacks.VoidTransactionCallback;
import br.com.ralvelio.p2.constants.BundleKeys;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.enums.MainActivityActionType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryRequest;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.helpers.HostErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.LastTransactionEntity;
import br.com.ralvelio.p2.internal.exceptions.NoResultException;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.ConversionHelper;
import br.com.ralvelio.p2.internal.helpers.LastPendingTransactionHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.processors.ConfirmPreAuthorizationProcessor;
import br.com.ralvelio.p2.internal.processors.GetMerchantsProcessor;
import br.com.ralvelio.p2.internal.processors.GetTransactionsProcessor;
import br.com.ralvelio.p2.internal.processors.GetTransactionsSummaryProcessor;
import br.com.ralvelio.p2.internal.processors.UndoTransactionProcessor;
import br.com.ralvelio.p2.internal.processors.VoidTransactionProcessor;
import br.com.ralvelio.p2.printer.general.SalesSummaryPrinterReceiptHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.root.RalvelioSdkException;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.request.UndoTransactionRequestData;
import br.com.ralvelio.p2.vo.response.CancelTransactionResponseData;
import br.com.ralvelio.p2.vo.response.MerchantResponseData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.ralvelio.p2.vo.response.TransactionsSummaryResponseData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Transações do SDK: a venda com cartão pelas telas do SDK (resultado no TransactionCallback) e,
 * direto com o host, a consulta de transações, a resolução da transação pendente, o cancelamento,
 * a confirmação de pré-autorização, o resumo de vendas e a validação do terminal. Os callbacks são
 * chamados na thread principal.
 */
public final class TransactionProvider {

  /**
   * Created on the first getInstance call and then reused for the life of the process.
   */
  private static TransactionProvider instance;

  /**
   * Bound to the main looper, so every success and fail posted by run executes on the UI thread,
   * whichever worker thread produced it.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Used only by the card sale flow; every other operation takes its own callback as a parameter.
   */
  private TransactionCallback callback;

  private TransactionProvider() {
  }

  public static TransactionProvider getInstance() {

    if (instance == null) {
      instance = new TransactionProvider();
    }

    return instance;

  }

  public void setCallback(TransactionCallback callback) {
    this.callback = callback;
  }

  public TransactionCallback getCallback() {
    return callback;
  }

  /**
   * Abre as telas do SDK para uma venda com cartão com valor, forma de pagamento e parcelas já
   * definidos; o cartão é lido nelas. O resultado chega no callback informado em setCallback.
   */
  public void startSaleWithPaymentMethodReadingCard(Activity activity, BigDecimal amount, PaymentMethod paymentMethod, short installments) throws RalvelioSdkException {

    // Without a callback the sale result would have no receiver, so this throws before any screen
    // is opened.
    if (this.callback == null) {
      throw new RalvelioSdkException("Callback não setado no provider.");
    }

    Intent intent = new Intent(activity, RalvelioActivity.class);
    intent.putExtra(BundleKeys.TRANSACTION_TYPE, MainActivityActionType.START_SALE);
    intent.putExtra(BundleKeys.IS_FINISH_SDK_ON_FIRST_VIEW, true);
    // The amount travels as a double, so BigDecimal precision beyond a double is lost; 10.50
    // arrives as 10.5.
    intent.putExtra(BundleKeys.AMOUNT, amount.doubleValue());
    intent.putExtra(BundleKeys.EXTERNAL_AMOUNT_RECEIVED, true);
    intent.putExtra(BundleKeys.PAYMENT_METHOD, paymentMethod);
    intent.putExtra(BundleKeys.EXTERNAL_PAYMENT_METHOD_RECEIVED, true);
    intent.putExtra(BundleKeys.INSTALLMENTS, installments);
    intent.putExtra(BundleKeys.EXTERNAL_INSTALLMENTS_RECEIVED, true);
    activity.startActivity(intent);
  }

  /**
   * Consulta no host as transações do terminal com os status informados (todos, se a lista for
   * vazia); sem transações, a lista vem vazia.
   */
  public void getTransactions(final Context context, final List<TransactionStatusInquiryRequest> statusList, final GetTransactionsCallback callback) {
    run(context, new Task<List<TransactionData>>() {
      @Override
      public List<TransactionData> execute() throws Exception {
        // An empty host result reaches onSuccess as an empty list, because queryTransactions turns
        // NoResultException into one.
        return queryTransactions(context, statusList);
      }

      @Override
      public void success(List<TransactionData> result) {
        callback.onSuccess(result);
      }

      @Override
      public void fail(Error error, String message) {
        callback.onError(error, message);
      }
    });
  }

  /**
   * Resolve a última transação que ficou pendente no terminal: consulta o host e, se lá ela ainda
   * estiver pendente (ou não constar), desfaz a transação. O callback recebe a transação com o
   * status final.
   */
  public void resolvePendingTransaction(final Context context, final ResolvePendingTransactionCallback callback) {
    run(context, new Task<TransactionData>() {
      @Override
      public TransactionData execute() throws Exception {
        LastTransactionEntity pending = LastPendingTransactionHelper.getLastPendingTransaction(context);
        if (pending == null) {
          // Thrown inside execute, so run reports it to onError as HOST_ERROR with this message.
          throw new ValidationException("Não há transação pendente.");
        }

        TransactionData resolved = null;
        // An empty status list asks for transactions of every status.
        for (TransactionData transaction : queryTransactions(context, new ArrayList<TransactionStatusInquiryRequest>())) {
          // The loop does not stop at a match, so if several host transactions share this NSU and
          // timestamp, the last one in the list is kept.
          if (transaction.getNsuTerminal() == pending.getNsuTerminal() && transaction.getTerminalTimestamp() == pending.getTerminalTimestamp()) {
            resolved = transaction;
          }
        }

        // The undo is sent when the host has no record of the transaction or still reports it as
        // PENDING; any other status is returned as the host reported it, with no undo.
        if (resolved == null || resolved.getStatus() == TransactionStatusInquiryResponse.PENDING) {
          UndoTransactionRequestData undoRequest = new UndoTransactionRequestData();
          undoRequest.setAmount(pending.getAmount());
          undoRequest.setCaptureType(pending.getCaptureType());
          undoRequest.setOriginalNsuTransaction(pending.getNsuTerminal());
          undoRequest.setOriginalTransactionTimestamp(pending.getTerminalTimestamp());
          undoRequest.setPaymentMethod(pending.getPaymentMethod());
          // getSession throws RalvelioSdkException when init has not run in this process, and may
          // return null without a logon; either case ends in run's generic handler as
          // INTERNAL_ERROR.
          undoRequest.setAcquirerMasterKeyIndex(RalvelioSdk.getInstance().getSession(context).getAcquirerMasterKeyIndex());
          undoRequest.setAuxiliaryMessage("POS ULT TRANS PEND");
          // If the undo throws, execute stops here and the callback receives the error instead of
          // an UNDONE transaction.
          new UndoTransactionProcessor(context, serialNumber(context), appVersion(context), keys(context), undoRequest).execute();

          if (resolved == null) {
            // When the host had no record, the result is rebuilt from the local pending record,
            // with only these five fields filled.
            resolved = new TransactionData();
            resolved.setNsuTerminal(pending.getNsuTerminal());
            resolved.setTerminalTimestamp(pending.getTerminalTimestamp());
            resolved.setAmount(pending.getAmount());
            resolved.setCaptureType(pending.getCaptureType());
            resolved.setPaymentMethod(pending.getPaymentMethod());
          }
          // Reached only after the undo call returned without throwing.
          resolved.setStatus(TransactionStatusInquiryResponse.UNDONE);
        }

        return resolved;
      }

      @Override
      public void success(TransactionData result) {
        callback.onSuccess(result);
      }

      @Override
      public void fail(Error error, String message) {
        callback.onError(error, message);
      }
    });
  }

  /**
   * Cancela no host a transação informada (com a senha de cancelamento do estabelecimento, quando
   * exigida). O callback recebe a transação com os dados do cancelamento.
   */
  public void voidTransaction(final Context context, final TransactionData transactionData, final String password, final VoidTransactionCallback callback) {
    run(context, new Task<TransactionData>() {
      @Override
      public TransactionData execute() throws Exception {
        // The password is passed unchanged; VoidTransactionProcessor puts it into the request
        // message.
        CancelTransactionResponseData response = new VoidTransactionProcessor(context, serialNumber(context), appVersion(context),
            keys(context), transactionData, password).execute();

        // The caller's own TransactionData object is changed and returned, so after success the
        // caller's reference already shows the cancelled state; if the processor throws, it is
        // left unchanged.
        transactionData.setStatus(TransactionStatusInquiryResponse.CANCELLED);
        transactionData.setNsuAcquirerCancellation(response.getNsuAcquirerCancellation());
        transactionData.setAuthorizationCodeCancellation(response.getAuthorizationCodeCancellation());
        transactionData.setHostTimestampCancellation(response.getTransactionTimestampCancellation());
        return transactionData;
      }

      @Override
      public void success(TransactionData result) {
        callback.onSuccess(result);
      }

      @Override
      public void fail(Error error, String message) {
        callback.onError(error, message);
      }
    });
  }

  /**
   * Confirma a pré-autorização informada pelo valor dado (até o valor autorizado). O callback
   * recebe a transação de confirmação, com o valor pré-autorizado como valor original.
   */
  public void confirmPreAuthorization(final Context context, final TransactionData preAuthorization, final BigDecimal amount, final ConfirmPreAuthorizationCallback callback) {
    run(context, new Task<TransactionData>() {
      @Override
      public TransactionData execute() throws Exception {
        // The BigDecimal is converted through its double value; the resulting long is both sent to
        // the host and stored as the confirmation amount.
        long amountInCents = ConversionHelper.currencyAmountToLong(amount.doubleValue());
        // The NSU is taken once, before the processor is built, so the same number goes into the
        // request and into the returned confirmation.
        int nsuTerminal = new NsuTransactionHelper(context).getNextNsuTransaction();
        SendTransactionResponseData response = new ConfirmPreAuthorizationProcessor(context, serialNumber(context), appVersion(context),
            keys(context), preAuthorization, amountInCents, nsuTerminal).execute();

        TransactionData confirmation = new TransactionData();
        confirmation.setStatus(TransactionStatusInquiryResponse.APPROVED);
        confirmation.setNsuTerminal(nsuTerminal);
        confirmation.setAmount(amountInCents);
        // The pre-authorized amount is kept as the original amount, next to the confirmed amount
        // set just above.
        confirmation.setOriginalAmount(preAuthorization.getAmount());
        confirmation.setPaymentMethod(PaymentMethod.PRE_AUTHORIZATION);
        // A confirmation is always reported as a single installment, whatever the
        // pre-authorization had.
        confirmation.setTotalInstallments(1);
        confirmation.setCaptureType(preAuthorization.getCaptureType());
        // Brand, acquirer NSU, authorization code, Ralvelio NSU and host timestamp come from the
        // host reply; the card data is copied from the pre-authorization.
        confirmation.setBrand(response.getBrand());
        confirmation.setCardNumber(preAuthorization.getCardNumber());
        confirmation.setCardName(preAuthorization.getCardName());
        confirmation.setApplicationName(preAuthorization.getApplicationName());
        confirmation.setAid(preAuthorization.getAid());
        confirmation.setNsuAcquirer(response.getNsuAcquirer());
        confirmation.setAuthorizationCode(response.getAuthorizationCode());
        confirmation.setNsuRalvelio(response.getNsuRalvelio());
        confirmation.setHostTimestamp(response.getHostTimestamp());
        return confirmation;
      }

      @Override
      public void success(TransactionData result) {
        callback.onSuccess(result);
      }

      @Override
      public void fail(Error error, String message) {
        callback.onError(error, message);
      }
    });
  }

  /**
   * Consulta no host o resumo das vendas do período e o imprime; o callback é chamado ao fim, com
   * ou sem sucesso.
   */
  public void printTransactionsSummary(final Context context, final Date initialDate, final Date finalDate, final GetTransactionsSummaryCallback callback) {
    run(context, new Task<Void>() {
      @Override
      public Void execute() throws Exception {
        // Each date becomes 14 digits in the device's default time zone and is parsed as a long,
        // so numeric order matches chronological order.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        List<TransactionsSummaryResponseData> summary = new GetTransactionsSummaryProcessor(context, serialNumber(context),
            appVersion(context), keys(context), Long.parseLong(format.format(initialDate)), Long.parseLong(format.format(finalDate))).execute();
        SalesSummaryPrinterReceiptHelper.print(context, summary, false);
        return null;
      }

      @Override
      public void success(Void result) {
        // Both outcomes call onFinish, so the caller cannot tell a printed summary from a failure;
        // the error and message are dropped.
        callback.onFinish();
      }

      @Override
      public void fail(Error error, String message) {
        callback.onFinish();
      }
    });
  }

  /**
   * Consulta no host os estabelecimentos e canais do terminal.
   */
  public void validateTerminal(final Context context, final TerminalValidationCallback callback) {
    run(context, new Task<List<MerchantResponseData>>() {
      @Override
      public List<MerchantResponseData> execute() throws Exception {
        // Unlike the other processors, this one is built without the logical key indexes.
        return new GetMerchantsProcessor(context, serialNumber(context), appVersion(context)).execute();
      }

      @Override
      public void success(List<MerchantResponseData> result) {
        callback.onSuccess(result);
      }

      @Override
      public void fail(Error error, String message) {
        callback.onError(error, message);
      }
    });
  }

  /**
   * Shared by getTransactions and resolvePendingTransaction; only NoResultException is absorbed
   * here, and any other exception propagates to run.
   */
  private List<TransactionData> queryTransactions(Context context, List<TransactionStatusInquiryRequest> statusList) throws Exception {
    try {
      return new GetTransactionsProcessor(context, serialNumber(context), appVersion(context), keys(context), statusList).execute();
    } catch (NoResultException e) {
      return new ArrayList<>();
    }
  }

  /**
   * These three helpers read from RalvelioSdk on every call, so each request uses the values
   * stored at that moment.
   */
  private static String serialNumber(Context context) {
    return RalvelioSdk.getInstance().getSerialNumber(context);
  }

  private static int appVersion(Context context) {
    return RalvelioSdk.getInstance().getAppVersion(context);
  }

  private static List<Integer> keys(Context context) {
    return RalvelioSdk.getInstance().getTerminalLogicalKeysIndexes(context);
  }

  /**
   * Uma consulta ao host: execute roda fora da thread principal; o resultado chega em success e
   * os erros em fail, na thread principal.
   */
  private interface Task<T> {
    T execute() throws Exception;

    void success(T result);

    void fail(Error error, String message);
  }

  /**
   * Each call starts a new, unpooled thread that is not cancelled; exactly one of success or fail
   * is posted per call.
   */
  private <T> void run(final Context context, final Task<T> task) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        Error error;
        String message;
        try {
          // The result is kept in a final variable so the posted Runnable can reach it; the return
          // below skips the failure post.
          final T result = task.execute();
          handler.post(new Runnable() {
            @Override
            public void run() {
              task.success(result);
            }
          });
          return;
        } catch (ValidationException ex) {
          ex.printStackTrace();
          error = Error.HOST_ERROR;
          message = ex.getMessage() != null ? ex.getMessage() : context.getString(R.string.ralvelio_p2_sdk_message_error_general_error) + " " + context.getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + ex.getErrorCode();
        } catch (SocketConnectionException ex) {
          ex.printStackTrace();
          error = Error.HOST_ERROR;
          message = ex.getMessage() != null ? ex.getMessage() + " " + context.getString(R.string.ralvelio_p2_sdk_message_error_sdk_additional_error_code) + ex.getErrorCode() : HostErrorDescriptionHelper.hostErrorCodeToString(context, ex.getErrorCode());
        } catch (Throwable ex) {
          ex.printStackTrace();
          error = Error.INTERNAL_ERROR;
          message = context.getString(R.string.ralvelio_p2_sdk_message_error_sdk_internal_error);
        }
        // Final copies are needed because the anonymous Runnable can only capture effectively
        // final locals.
        final Error finalError = error;
        final String finalMessage = message;
        handler.post(new Runnable() {
          @Override
          public void run() {
            task.fail(finalError, finalMessage);
          }
        });
      }
    }).start();
  }
}
