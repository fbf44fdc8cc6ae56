/*
 * Runs one card read on a pinpad. It checks its preconditions, opens the device, and waits for a
 * chip insertion or a stripe swipe. A swiped card is decoded straight from the event. A chip or
 * contactless card triggers a getCard command, which can reload expired tables once and then
 * retry. Every outcome reaches the caller through the ReadCardCallback given to setCallback, which
 * must be called before startReadCard. The device callbacks, the interrupt threads and the close
 * paths share the fields openCommand, operationCancelled, cardReadSuccess and expiredTablesLoaded.
 */
package br.com.ralvelio.p2.providers;

import android.content.Context;
import android.util.Log;

import br.com.ralvelio.p2.callbacks.ReadCardCallback;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.CardReadingErrorType;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.helpers.BcErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.BinProductEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.ProductParametersEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.BinProductDbHelper;
import br.com.ralvelio.p2.internal.exceptions.CardValidationException;
import br.com.ralvelio.p2.internal.helpers.BinProductHelper;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.root.RalvelioSdkException;
import br.com.ralvelio.p2.singletons.CardTransactionSingleton;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.CardData;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu.MenuCallback;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaAID;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent.CheckEventCallback;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard.GetCardCallback;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen.OpenCallback;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad.TableLoadCallback;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent.EventoOcorrido;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard.DadosCartao;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard.InformacaoTabelaAID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the state of a read from startReadCard until its final callback, and forwards the pinpad's
 * multi-application menu to the caller and back.
 */
public class ReadCardProvider {

    /**
     * Tag for the notification messages logged by the pinpad UI callback.
     */
    private static final String TAG = "PinbankSunmiP2";
    /**
     * Tag for the timing logs of the open, abort and close commands and for the getCard result.
     */
    private static final String TAG_OP = "RalvelioPaxOpTimes";

    /**
     * Taken from the SDK singleton when the provider is constructed; every open, checkEvent,
     * getCard, tableLoad, abort and close goes through this one device.
     */
    AcessoFuncoesPinpad device = RalvelioSdk.getInstance().getDevice();
    private Context context;
    private ReadCardCallback callback;
    /**
     * Supplies the acquirer index for the getCard command; startReadCard refuses to go on when it
     * is null.
     */
    private SessionEntity session;
    /**
     * A non-null value means a device session was opened, or an open was attempted, so the error
     * paths must abort and close before calling back; the interrupt methods set it back to null
     * once close completes.
     */
    private EntradaComandoOpen openCommand;
    /**
     * Sent as the timestamp in each getCard command.
     */
    private String tablesVersion;
    private boolean isContactlessEnabled;
    /**
     * Starts from the general parameters in each startReadCard.
     * updateTransactionParametersFromProductParameter can switch it on for a BIN but never off.
     * The stripe-on-chip checks read it after that lookup.
     */
    boolean isMagneticStripeAllowedForEmvChipCard;
    /**
     * Set by the interrupt methods and read in the getCard callback, so that the ERRO_INTERNO
     * produced by cancelling is not reported as a read error.
     */
    boolean operationCancelled;
    /**
     * Stored by the pinpad menu callback so that informMultiApplicationCardSelectedItem can answer
     * the same menu later.
     */
    private Menu multiApplicationCardMenu;
    /**
     * Set only by the success path; interrupt() checks it and skips abort and close once a card
     * has been delivered.
     */
    private boolean cardReadSuccess;
    /**
     * Limits the expired-table reload to one per provider instance; startReadCard does not reset
     * it, unlike the other flags.
     */
    boolean expiredTablesLoaded;

    public ReadCardProvider() {
    }

    /**
     * Precondition failures throw before the device is touched. Once open is sent, every result,
     * including failures, arrives asynchronously through the callback and never as an exception.
     */
    public void startReadCard(final Context context) throws RalvelioSdkException {
        this.context = context;

        // Only the one hard-coded host package may use this method, compared case-insensitively;
        // any other caller gets an exception.
        if (!context.getPackageName().equalsIgnoreCase("br.com.ralvelio.p2.pinbankpos")) {
            throw new RalvelioSdkException("Utilização do método depreciada.");
        }

        if (callback == null) {
            throw new RalvelioSdkException("Callback não setado no provider.");
        }

        // Session, table version and general parameters are read before the session null check,
        // and both flags are reset, so each call starts from fresh per-read state.
        session = RalvelioSdk.getInstance().getSession(context);
        tablesVersion = RalvelioSdk.getInstance().getTablesVersion(context);
        isContactlessEnabled = ParametersSingleton.getInstance().getGeneralParameters(context).isContactlessAllowed();
        isMagneticStripeAllowedForEmvChipCard = ParametersSingleton.getInstance().getGeneralParameters(context).isMagneticStripeAllowedForEmvChipCard();
        operationCancelled = false;
        cardReadSuccess = false;

        if (session == null){
            throw new RalvelioSdkException("Não foi possível iniciar processo de leitura do cartão, sessão não encontrada.");
        }

        try {
            // The singleton is reset before the pinpad UI callback is registered and the open
            // command is taken, so the getCard result stored later belongs to this read only.
            CardTransactionSingleton.reset();
            CardTransactionSingleton cardTransactionSingleton = CardTransactionSingleton.getInstance();
            cardTransactionSingleton.setPinpadCallback(new CallbackInterfacePinpad());
            // Assigned before device.open, so any failure from here on, including a failed open,
            // goes through abort and close in closeAndCallError.
            openCommand = cardTransactionSingleton.getOpenCommand();

            // Captured only to log how long the open command takes.
            final Date startTime = new Date();
            device.open(openCommand, new OpenCallback() {
                @Override
                public void comandoOpenEncerrado(CodigosRetorno retorno) {
                    Log.i(TAG_OP, "OPEN DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");

                    // verificacao de sucesso da abertura da transacao
                    if (retorno == CodigosRetorno.OK) {
                        try {
                            // Only a successful open moves on to waiting for a card event; an
                            // exception thrown while arming that wait is reported as an internal
                            // error.
                            callBcCheckEventProcessing(context);
                        } catch (final Throwable error) {
                            error.printStackTrace();

                            closeAndCallError(Error.INTERNAL_ERROR, "Erro interno no processamento da solicitação.");
                        }
                    } else {
                        // A non-OK open result is turned into readable text by the error helper
                        // and reported as a card reading error after abort and close.
                        closeAndCallError(Error.ERROR_READING_CARD_DATA, BcErrorDescriptionHelper.getErrorDescription(retorno));
                    }
                }
            });
        } catch (final Throwable error) {
            // Catches failures raised synchronously while preparing or sending open, for example
            // from the singleton or the device call.
            error.printStackTrace();

            closeAndCallError(Error.INTERNAL_ERROR, "Erro interno no processamento da solicitação.");
        }
    }

    /**
     * Arms a single checkEvent for chip insertion and stripe swipe. The callback also branches on
     * contactless detection. A swipe is finished right here from its track data; chip and
     * contactless hand over to callBcGetCardProcessing. A non-OK result or any other event makes
     * no callback at all.
     */
    private void callBcCheckEventProcessing(final Context context) {
        try {
            List<EntradaComandoCheckEvent.Eventos> eventos = new ArrayList<>();
            eventos.add(EntradaComandoCheckEvent.Eventos.VERIFICA_INSERCAO_ICC);
            eventos.add(EntradaComandoCheckEvent.Eventos.VERIFICA_PASSAGEM_CARTAO_MAGNETICO);

            EntradaComandoCheckEvent entradaComandoCheckEvent = new EntradaComandoCheckEvent(eventos);

            CheckEventCallback checkEventCallback = new CheckEventCallback() {
                @Override
                public void eventoRecebido(SaidaComandoCheckEvent saida) {
                    try {
                        if (saida.obtemResultadoOperacao() == CodigosRetorno.OK) {
                            // A swipe delivers its tracks inside the event itself, so no getCard
                            // command is needed on this path.
                            if (saida.obtemEventoOcorrido() == EventoOcorrido.CARTAO_MAG_LIDO) {
                                // Fired before the tracks are parsed, so the caller learns that
                                // reading has begun even if parsing fails next.
                                callback.onStartReadingCard();

                                DadosCartao dadosCartao = saida.obtemDadosCartao();

                                // Track 2 is required. A swipe without it, or without any card
                                // data, is reported as MAGSTRIPE_FALLBACK instead of being parsed.
                                if (dadosCartao != null && !Utilities.STRINGS.isNullOrEmpty(dadosCartao.obtemTrilha2())) {
                                    CardData cardData = new CardData(context, dadosCartao.obtemTrilha1(), dadosCartao.obtemTrilha2(), dadosCartao.obtemTrilha3(), CaptureType.MAGNETIC_STRIPE);

                                    // Must run before the chip check below, because a product
                                    // linked to this card's BIN may enable the swipe. For example,
                                    // with the general parameter false and a matching product that
                                    // allows it, the flag becomes true and the EMV card succeeds.
                                    updateTransactionParametersFromProductParameter(cardData.getPan());

                                    // A card that CardData flags as EMV, swiped while the flag is
                                    // still false, ends in MAGNETIC_STRIPE_ATTEMPT_WITH_CHIP after
                                    // abort and close.
                                    if (cardData.isEmvCard() && !isMagneticStripeAllowedForEmvChipCard) {
                                        closeAndCallCardReadingError(CardReadingErrorType.MAGNETIC_STRIPE_ATTEMPT_WITH_CHIP);

                                        return;
                                    } else {
                                        closeAndCallCardDataReadingSuccess(cardData);
                                    }
                                } else {
                                    closeAndCallCardReadingError(CardReadingErrorType.MAGSTRIPE_FALLBACK);
                                }

                            } else if (saida.obtemEventoOcorrido() == EventoOcorrido.CARTAO_ICC_INSERIDO
                                    || saida.obtemEventoOcorrido() == EventoOcorrido.CARTAO_CTLS_DETECTADO) {
                                // Chip and contactless cards need the full getCard command so
                                // their data can be read.
                                callBcGetCardProcessing(context);
                            }
                        }
                    } catch (CardValidationException e) {
                        // A validation failure raised while building CardData keeps its own
                        // message in the error sent to the caller.
                        closeAndCallError(Error.ERROR_READING_CARD_DATA, e.getMessage());
                    } catch (final Throwable error) {
                        error.printStackTrace();

                        closeAndCallError(Error.ERROR_READING_CARD_DATA, "Erro interno no processamento da leitura do cartão.");
                    }
                }
            };

            device.checkEvent(entradaComandoCheckEvent, checkEventCallback);
        } catch (final Throwable error) {
            error.printStackTrace();

            closeAndCallError(Error.ERROR_READING_CARD_DATA, "Erro interno no processamento da leitura do cartão.");
        }
    }

    /**
     * Sends getCard with the acquirer index and the table version, then turns the result into
     * CardData or an error. It calls itself again after a successful table reload. Because of
     * that, onStartReadingCard fires once per attempt.
     */
    final void callBcGetCardProcessing(final Context context) {
        try {
            callback.onStartReadingCard();

            // The builder is given the current date and time for this command.
            EntradaComandoGetCard.Builder builder = new EntradaComandoGetCard.Builder(new Date());
            builder.informaIndiceAdquirente(session.getAcquirerId());
            builder.informaTimestamp(tablesVersion);

            device.getCard(builder.build(), new GetCardCallback() {
                @Override
                public void comandoGetCardEncerrado(SaidaComandoGetCard saida) {
                    Log.i(TAG_OP, "READ CARD RESULT: " + saida.obtemResultadoOperacao().name());

                    try {
                        if (saida.obtemResultadoOperacao() == CodigosRetorno.OK) {

                            // The raw getCard result is kept in the transaction singleton so later
                            // steps can use it beyond the CardData built here.
                            CardTransactionSingleton.getInstance().setGetCardCommandResult(saida);

                            // obtendo dados da tabela de AID lida
                            int networkId = -1;
                            // These defaults, -1, -1 and null, reach CardData unchanged when the
                            // result has no AID information or when the lookup below fails.
                            int appIdRecordIndex = -1;
                            byte[] aid = null;
                            try {
                                // Only the first AID information entry and its first record index
                                // are used.
                                if(saida.obtemInformacaoTabelaAIDs() != null && saida.obtemInformacaoTabelaAIDs().size() > 0) {
                                    InformacaoTabelaAID informacaoTabelaAID = saida.obtemInformacaoTabelaAIDs().get(0);
                                    List<Integer> aidsIndexes = informacaoTabelaAID.obtemListaRegistrosAID().getListaIndiceRegistro();
                                    // The record index is one-based while the SDK table list is
                                    // zero-based. For example, index 3 selects get(2).
                                    TabelaAID tabelaAID = RalvelioSdk.getInstance().getAidTables(context).get(aidsIndexes.get(0) - 1);
                                    networkId = tabelaAID.obtemIdentificadorRedeCredenciadora();
                                    appIdRecordIndex = tabelaAID.obtemIndiceRegistroTabela();
                                    aid = tabelaAID.obtemApplicationIdentifier();
                                }
                            } catch (final Throwable error) {
                                // A lookup failure, such as an index beyond the table list, is
                                // only logged, so the read goes on with the default values.
                                error.printStackTrace();
                            }

                            // May throw CardValidationException, which the outer catch reports
                            // with its own message.
                            CardData cardData = new CardData(context,
                                    saida.obtemDadosCartao(),
                                    saida.obtemTipoCartaoLido(),
                                    networkId,
                                    appIdRecordIndex,
                                    aid);

                            // Same BIN lookup as the swipe path, done before the stripe check for
                            // the same reason.
                            updateTransactionParametersFromProductParameter(cardData.getPan());

                            // When getCard itself reports a stripe read of an EMV card that is not
                            // allowed, the caller gets the ERROR_CARD_WITH_CHIP error instead of a
                            // card reading error type.
                            if ((saida.obtemTipoCartaoLido() == SaidaComandoGetCard.TipoCartaoLido.MAGNETICO || saida.obtemTipoCartaoLido() == SaidaComandoGetCard.TipoCartaoLido.MAGNETICO)
                                    && cardData.isEmvCard() && !isMagneticStripeAllowedForEmvChipCard) {
                                closeAndCallError(Error.ERROR_CARD_WITH_CHIP, "Transação com tarja não permitida, cartão com chip.");

                                return;
                            } else {
                                closeAndCallCardDataReadingSuccess(cardData);
                            }

                        } else {
                            // Expired tables lead to one reload followed by a new getCard. If the
                            // tables are still expired after that, the second expiry falls to the
                            // error branch below.
                            if (saida.obtemResultadoOperacao() == CodigosRetorno.TABELAS_EXPIRADAS) {
                                if (!expiredTablesLoaded) {
                                    try {
                                        Log.i("TablesDate - Table Load", RalvelioSdk.getInstance().getTablesVersion(context) );

                                        // The reload sends the acquirer index, the table version,
                                        // the AID tables and the CAPK tables from the SDK, and
                                        // null as the last argument.
                                        EntradaComandoTableLoad entradaComandoTableLoad = new EntradaComandoTableLoad(RalvelioSdk.getInstance().getAcquirerIdIndex(context),
                                                RalvelioSdk.getInstance().getTablesVersion(context),
                                                RalvelioSdk.getInstance().getAidTables(context),
                                                RalvelioSdk.getInstance().getCapkTables(context),
                                                null);

                                        device.tableLoad(entradaComandoTableLoad, new TableLoadCallback() {
                                            @Override
                                            public void comandoTableLoadEncerrado(CodigosRetorno retorno) {
                                                // Set before the result is checked, so neither a
                                                // failed load nor a second expiry can start another
                                                // reload.
                                                expiredTablesLoaded = true;

                                                if (retorno == CodigosRetorno.OK) {
                                                    // Retries the full read. The new getCard result goes
                                                    // through this same callback again.
                                                    callBcGetCardProcessing(context);
                                                } else {
                                                    closeAndCallError(Error.ERROR_READING_CARD_DATA, BcErrorDescriptionHelper.getErrorDescription(retorno));
                                                }
                                            }
                                        });
                                    } catch (final Throwable error) {
                                        error.printStackTrace();
                                        // Failing to build or send the table load is reported with
                                        // the description of the table-write error code.
                                        closeAndCallError(Error.ERROR_READING_CARD_DATA, BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.ERRO_GRAVACAO_TABELAS));
                                    }
                                } else {
                                    closeAndCallError(Error.ERROR_READING_CARD_DATA, BcErrorDescriptionHelper.getErrorDescription(saida.obtemResultadoOperacao()));
                                }
                            } else if (saida.obtemResultadoOperacao() == CodigosRetorno.CARTAO_MUDO
                                    || saida.obtemResultadoOperacao() == CodigosRetorno.CARTAO_SEM_APLICACAO
                                    || saida.obtemResultadoOperacao() == CodigosRetorno.CARTAO_COM_PROBLEMAS) {
                                // A mute card, a card without a matching application, or a faulty
                                // chip is reported as CHIP_FALLBACK after abort and close.
                                closeAndCallCardReadingError(CardReadingErrorType.CHIP_FALLBACK);
                                return;
                            } else if (operationCancelled && saida.obtemResultadoOperacao() == CodigosRetorno.ERRO_INTERNO) {
                                // retorno comum no cancelamento sendo encerrado
                            } else if (saida.obtemResultadoOperacao() == CodigosRetorno.CARTAO_INVALIDADO) {
                                // An invalidated card gets its own message; every other failure
                                // code falls to the generic message below.
                                closeAndCallError(Error.ERROR_READING_CARD_DATA, "Cartão invalidado.");
                            } else {
                                closeAndCallError(Error.ERROR_READING_CARD_DATA, "Erro na leitura dos dados do cartão.");
                            }
                        }
                    } catch (CardValidationException e) {
                        closeAndCallError(Error.ERROR_READING_CARD_DATA, e.getMessage());
                    } catch (final Throwable error) {
                        error.printStackTrace();

                        // Unexpected exceptions in this callback are reported as internal errors,
                        // while CardValidationException above keeps the card reading error type.
                        closeAndCallError(Error.INTERNAL_ERROR, "Erro na leitura dos dados do cartão.");
                    }
                }
            });
        } catch (final Throwable error) {
            error.printStackTrace();

            closeAndCallError(Error.ERROR_READING_CARD_DATA, "Erro interno no processamento da leitura do cartão.");
        }
    }

    /**
     * Success does not abort or close the device, so the session stays open for later transaction
     * steps; the flag makes interrupt() skip abort and close from then on.
     */
    final void closeAndCallCardDataReadingSuccess(CardData cardData) {
        cardReadSuccess = true;

        callback.onSuccess(cardData);
    }

    /**
     * Aborts and then closes when a session was opened, and calls onCardReadingError only when
     * close completes. Without a session it calls back at once.
     */
    final void closeAndCallCardReadingError(final CardReadingErrorType type) {
        if (openCommand != null) {
            try {
                final Date startTime = new Date();
                // An abort failure is only logged, so close still runs and the caller still gets
                // its callback.
                device.abort();
                Log.i(TAG_OP, "ABORT DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");
            } catch (final Throwable error) {
                error.printStackTrace();
            }

            final Date startTime = new Date();
            EntradaComandoClose commandClose = new EntradaComandoClose() {
                @Override
                public void comandoCloseEncerrado() {
                    Log.i(TAG_OP, "CLOSE DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");

                    callback.onCardReadingError(type);
                }
            };
            device.close(commandClose);
        } else {
            callback.onCardReadingError(type);
        }
    }

    /**
     * Looks up the first ten digits of the PAN as a numeric BIN. For example, a PAN starting
     * 1234567890 looks up 1234567890. A PAN shorter than ten characters changes nothing. A
     * non-numeric prefix throws NumberFormatException, which the callers' catch blocks report as
     * an error.
     */
    final void updateTransactionParametersFromProductParameter (final String pan) {
        if (pan != null && pan.length() >= 10) {
            BinProductEntity binProductEntity = new BinProductDbHelper(context).selectByBin(Long.parseLong(pan.substring(0, 10)));

            if (binProductEntity != null) {
                List<ProductParametersEntity> productParametersEntityList = new BinProductHelper(context).getProductParameters(binProductEntity);

                if (productParametersEntityList != null) {
                    // Stops at the first product that allows stripe on chip cards; if none does,
                    // the flag keeps its earlier value.
                    for (ProductParametersEntity productParameters : productParametersEntityList) {
                        if (productParameters.isMagneticStripeAllowedForEmvChipCard()) {
                            isMagneticStripeAllowedForEmvChipCard = true;

                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same abort-then-close order as closeAndCallCardReadingError, but it ends in onError with the
     * given error and message. It is public, so outside code can end a read through it too.
     */
    public void closeAndCallError(final Error error, final String message) {
        if (openCommand != null) {
            try {
                final Date startTime = new Date();
                device.abort();
                Log.i(TAG_OP, "ABORT DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");
            } catch (final Throwable error2) {
                error2.printStackTrace();
            }

            final Date startTime = new Date();
            EntradaComandoClose commandClose = new EntradaComandoClose() {
                @Override
                public void comandoCloseEncerrado() {
                    Log.i(TAG_OP, "CLOSE DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");

                    callback.onError(error, message);
                }
            };
            device.close(commandClose);
        } else {
            callback.onError(error, message);
        }
    }

    /**
     * Only meaningful after the pinpad menu callback has stored a menu; the index is passed to the
     * pinpad as given, without a range check.
     */
    public void informMultiApplicationCardSelectedItem(int selectedItemIndex) {
        MenuCallback menuCallback = multiApplicationCardMenu.obtemMenuCallback();

        if (menuCallback != null) {
            menuCallback.informaOpcaoSelecionada(selectedItemIndex);
        }
    }

    /**
     * Cancels the read unless it never opened or already succeeded, in which case onInterrupted is
     * called at once. Otherwise abort and close run on a new thread, and onInterrupted is called
     * only after close completes.
     */
    public void interrupt() {
        if (openCommand != null && !cardReadSuccess) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set before the abort so the GetCard callback ignores the ERRO_INTERNO that
                    // the cancellation produces.
                    operationCancelled = true;

                    try {
                        final Date startTime = new Date();
                        device.abort();
                        Log.i(TAG_OP, "ABORT DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");
                    } catch (final Throwable error) {
                        error.printStackTrace();
                    }

                    final Date startTime = new Date();
                    EntradaComandoClose commandClose = new EntradaComandoClose() {
                        @Override
                        public void comandoCloseEncerrado() {
                            Log.i(TAG_OP, "CLOSE DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");

                            callback.onInterrupted();
                            // Cleared after the callback, so later error paths on this instance
                            // call back at once instead of aborting and closing again.
                            openCommand = null;
                        }
                    };
                    device.close(commandClose);
                }
            }).start();
        } else {
            callback.onInterrupted();
        }
    }

    /**
     * Unlike interrupt(), it does not check cardReadSuccess, and it calls onInterrupted with the
     * step at once on the caller's thread, without waiting for abort and close on the background
     * thread.
     */
    public void interrupt(final int processingStepToContinue) {
        if (openCommand != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Date startTime = new Date();
                        device.abort();
                        Log.i(TAG_OP, "ABORT DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");
                    } catch (final Throwable error) {
                        error.printStackTrace();
                    }

                    // Here the flag is set only after abort returns, while interrupt() sets it
                    // before abort.
                    operationCancelled = true;

                    final Date startTime = new Date();
                    EntradaComandoClose commandClose = new EntradaComandoClose() {
                        @Override
                        public void comandoCloseEncerrado() {
                            Log.i(TAG_OP, "CLOSE DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");

                            openCommand = null;
                        }
                    };
                    device.close(commandClose);
                }
            }).start();
        }
        // Runs whether or not a device session exists, and usually before close has finished.
        callback.onInterrupted(processingStepToContinue);
    }

    /**
     * Same flow as the int overload, except the caller receives the given object to continue with.
     */
    public void interrupt(final Object processingObjectToContinue) {
        if (openCommand != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Date startTime = new Date();
                        device.abort();
                        Log.i(TAG_OP, "ABORT DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");
                    } catch (final Throwable error) {
                        error.printStackTrace();
                    }

                    operationCancelled = true;

                    final Date startTime = new Date();
                    EntradaComandoClose commandClose = new EntradaComandoClose() {
                        @Override
                        public void comandoCloseEncerrado() {
                            Log.i(TAG_OP, "CLOSE DURATION: " + DateUtilities.getDateDiff(startTime, new Date(), TimeUnit.MILLISECONDS) + "ms");

                            openCommand = null;
                        }
                    };
                    device.close(commandClose);
                }
            }).start();
        }
        // Called at once on the caller's thread, usually before the background close completes.
        callback.onInterrupted(processingObjectToContinue);
    }

    /**
     * Must be called before startReadCard, which throws when no callback has been set; all results
     * go to this callback.
     */
    public void setCallback(ReadCardCallback callback) {
        this.callback = callback;
    }

    /**
     * Registered with the transaction singleton in startReadCard to receive the pinpad's UI
     * events. LED and PIN capture notifications are ignored; messages are only logged; the menu is
     * forwarded to the caller.
     */
    private class CallbackInterfacePinpad implements InterfaceUsuarioPinpad {

        @Override
        public void ledsProcessamentoContactless(LedsContactless ledsContactless) {
        }

        @Override
        public void mensagemNotificacao(String mensagem, TipoNotificacao tipoNotificacao) {
            // Normaliza espacos em branco da mensagem
            mensagem = mensagem.trim().replaceAll("\\s+", " ");
            // For example, "  A   B " is logged as "A B".
            Log.i(TAG, "Notificacao: " + mensagem);
            Log.i(TAG, "Tipo Notificacao: " + tipoNotificacao.toString());
        }

        @Override
        public void menu(Menu menu) {
            // Stored first, so the selection the caller later sends through
            // informMultiApplicationCardSelectedItem reaches this menu's callback; the caller only
            // receives the option list.
            multiApplicationCardMenu = menu;

            callback.multiApplicationCardMenu(menu.obtemOpcoesMenu());
        }

        @Override
        public void notificacaoCapturaPin(NotificacaoCapturaPin notificacaoCapturaPin) {
        }
    }
}
