/*
 * Reads a payment card on a pinpad device through a chain of asynchronous device callbacks, then
 * reports the outcome to a ReadCardCallback. startReadCard opens the device. After a successful
 * open, callBcCheckEventProcessing waits for a chip insertion or a magnetic swipe. A swipe is
 * turned into CardData straight from its tracks, while a chip or contactless event hands off to
 * callBcGetCardProcessing, which may load expired tables and retry. Every failure and interruption
 * goes through the closeAndCall and interrupt methods, which abort and close the device first
 * whenever openCommand is set. setCallback must be called before startReadCard, and the fields
 * below are shared state between these callbacks.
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
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.CardData;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaAID;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ReadCardBCProvider {

    /**
     * Tag for the pinpad notification logs in CallbackInterfacePinpad; TAG_OP tags the open, abort
     * and close step logs.
     */
    private static final String TAG = "PinbankSunmiP2";
    private static final String TAG_OP = "RalvelioPaxOpTimes";
    /**
     * Taken from the SDK singleton once, when the provider is constructed, and used by every
     * device command below.
     */
    AcessoFuncoesPinpad device = RalvelioSdk.getInstance().getDevice();
    private ReadCardCallback callback;
    private Context context;
    private SessionEntity session;
    private boolean isContactlessEnabled;
    /**
     * Seeded from the general parameters in startReadCard, and afterwards only ever raised to true
     * by updateTransactionParametersFromProductParameter.
     */
    boolean isMagneticStripeAllowedForEmvChipCard;
    private String tablesVersion;
    private EntradaComandoOpen openCommand;
    private Menu multiApplicationCardMenu;
    /**
     * Set after the first table load attempt, so a second TABELAS_EXPIRADAS result ends the read
     * instead of loading tables again.
     */
    boolean expiredTablesLoaded;
    /**
     * Set by the interrupt methods before closing, so the ERRO_INTERNO that the aborted getCard
     * returns is ignored rather than reported as an error.
     */
    boolean operationCancelled;
    private boolean cardReadSuccess;

    /**
     * Waits for one device event and branches on it: a magnetic swipe is completed here, and a
     * chip insertion or contactless detection moves on to getCard. A non-OK result, or any other
     * event, triggers no callback from this method.
     */
    private void callBcCheckEventProcessing(final Context context) {
        try {
            List<EntradaComandoCheckEvent.Eventos> eventos = new ArrayList<>();
            // Only chip insertion and magnetic swipe are requested here, although the result check
            // below also handles a contactless detection.
            eventos.add(EntradaComandoCheckEvent.Eventos.VERIFICA_INSERCAO_ICC);
            eventos.add(EntradaComandoCheckEvent.Eventos.VERIFICA_PASSAGEM_CARTAO_MAGNETICO);
            EntradaComandoCheckEvent entrada = new EntradaComandoCheckEvent(eventos);
            device.checkEvent(entrada, new EntradaComandoCheckEvent.CheckEventCallback() {
                @Override
                public void eventoRecebido(SaidaComandoCheckEvent resultado) {
                    try {
                        if (resultado.obtemResultadoOperacao() == CodigosRetorno.OK) {

                            if (resultado.obtemEventoOcorrido() == SaidaComandoCheckEvent.EventoOcorrido.CARTAO_MAG_LIDO) {
                                callback.onStartReadingCard();
                                SaidaComandoGetCard.DadosCartao cardData = resultado.obtemDadosCartao();
                                // A swipe without track 2 is reported as MAGSTRIPE_FALLBACK
                                // through onCardReadingError, not through onError.
                                if (cardData == null || Utilities.STRINGS.isNullOrEmpty(cardData.obtemTrilha2())) {
                                    closeAndCallCardReadingError(CardReadingErrorType.MAGSTRIPE_FALLBACK);
                                } else {
                                    CardData dadosCartao = new CardData(context, cardData.obtemTrilha1(), cardData.obtemTrilha2(),
                                            cardData.obtemTrilha3(), CaptureType.MAGNETIC_STRIPE);

                                    //VALIDAR CARTÃO COM CHIP
                                    updateTransactionParametersFromProductParameter(dadosCartao.getPan());
                                    // A swiped card that identifies itself as EMV is refused
                                    // unless magnetic stripe is allowed either globally or by one
                                    // of the card's product parameters.
                                    if (dadosCartao.isEmvCard() && !isMagneticStripeAllowedForEmvChipCard) {
                                        closeAndCallCardReadingError(CardReadingErrorType.MAGNETIC_STRIPE_ATTEMPT_WITH_CHIP);
                                    } else {
                                        closeAndCallCardDataReadingSuccess(dadosCartao);
                                    }
                                }
                            } else if (resultado.obtemEventoOcorrido() == SaidaComandoCheckEvent.EventoOcorrido.CARTAO_ICC_INSERIDO ||
                                    resultado.obtemEventoOcorrido() == SaidaComandoCheckEvent.EventoOcorrido.CARTAO_CTLS_DETECTADO) {
                                callBcGetCardProcessing(context);
                            }
                        }
                    } catch (final CardValidationException ex) {
                        // A CardValidationException's own message goes to the caller unchanged;
                        // any other throwable gets a fixed generic message.
                        closeAndCallError(Error.ERROR_READING_CARD_DATA, ex.getMessage());
                    } catch (final Throwable ex) {
                        ex.printStackTrace();
                        closeAndCallError(Error.ERROR_READING_CARD_DATA, "Erro interno no processamento da leitura do cartão.");
                    }
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            closeAndCallError(Error.ERROR_READING_CARD_DATA, "Erro interno no processamento da leitura do cartão.");
        }
    }

    /**
     * Asks the device to run the full card capture, then handles the result in its callback.
     * Success builds CardData enriched with AID table data. Expired tables cause one table load
     * followed by a recursive retry. Dead or unusable chips are reported as CHIP_FALLBACK, and
     * other failures become onError calls.
     */
    final void callBcGetCardProcessing(final Context context) {

        try {
            callback.onStartReadingCard();

            // The command carries the current date, the session's acquirer id and the tables
            // version read in startReadCard.
            EntradaComandoGetCard.Builder builder = new EntradaComandoGetCard.Builder(new Date());
            builder.informaIndiceAdquirente(session.getAcquirerId());
            builder.informaTimestamp(tablesVersion);

            device.getCard(builder.build(), new EntradaComandoGetCard.GetCardCallback() {

                @Override
                public void comandoGetCardEncerrado(SaidaComandoGetCard resultado) {
                    try {
                        if (resultado.obtemResultadoOperacao() == CodigosRetorno.OK) {
                            // The raw getCard result is kept on the transaction singleton before
                            // CardData is built, so it is stored even if validation then fails.
                            CardTransactionSingleton.getInstance().setGetCardCommandResult(resultado);

                            // Defaults used when the device reports no AID information or the
                            // lookup below throws. In that case the card data is still built, with
                            // -1 and null.
                            int networkId = -1;
                            int capkTableIndex = -1;
                            byte[] applicationIdentifier = null;
                            TabelaAID aidUsed = null;
                            // Inner try, so a failed AID lookup is only logged and does not abort
                            // a read that otherwise succeeded.
                            try {
                                if (resultado.obtemInformacaoTabelaAIDs() != null && resultado.obtemInformacaoTabelaAIDs().size() > 0) {
                                    // The device's register index is treated as 1-based: index 1
                                    // selects position 0 of the SDK's AID table list. Only the
                                    // first table's first index is used.
                                    int aidIndex = resultado.obtemInformacaoTabelaAIDs().get(0).obtemListaRegistrosAID().getListaIndiceRegistro().get(0) - 1;
                                    aidUsed = RalvelioSdk.getInstance().getAidTables(context).get(aidIndex);
                                    networkId = aidUsed.obtemIdentificadorRedeCredenciadora();
                                    capkTableIndex = aidUsed.obtemIndiceRegistroTabela();
                                    applicationIdentifier = aidUsed.obtemApplicationIdentifier();
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                            final CardData dadosCartao = new CardData(context, resultado.obtemDadosCartao(), resultado.obtemTipoCartaoLido(), networkId, capkTableIndex, applicationIdentifier);

                            //VALIDAR CARTÃO COM CHIP
                            updateTransactionParametersFromProductParameter(dadosCartao.getPan());

                            // Same rule as the swipe path, but a refused read here goes to onError
                            // with ERROR_CARD_WITH_CHIP instead of onCardReadingError.
                            if ((resultado.obtemTipoCartaoLido() == SaidaComandoGetCard.TipoCartaoLido.MAGNETICO ||
                                    resultado.obtemTipoCartaoLido() == SaidaComandoGetCard.TipoCartaoLido.MAGNETICO) && dadosCartao.isEmvCard() && !isMagneticStripeAllowedForEmvChipCard) {
                                closeAndCallError(Error.ERROR_CARD_WITH_CHIP, "Transação com tarja não permitida, cartão com chip.");
                            } else {
                                closeAndCallCardDataReadingSuccess(dadosCartao);
                            }
                        } else if (resultado.obtemResultadoOperacao() == CodigosRetorno.TABELAS_EXPIRADAS) {
                            //Verifica se já enviou a table load.
                            if (expiredTablesLoaded) {
                                closeAndCallError(Error.ERROR_READING_CARD_DATA, BcErrorDescriptionHelper.getErrorDescription(resultado.obtemResultadoOperacao()));
                            } else {

                                try {
                                    // The table load reuses the SDK's acquirer index, tables
                                    // version, AID tables and CAPK tables for the same context.
                                    Log.i("TablesDate - Table Load", RalvelioSdk.getInstance().getTablesVersion(context));
                                    EntradaComandoTableLoad entradaTableLoad = new EntradaComandoTableLoad(RalvelioSdk.getInstance().getAcquirerIdIndex(context),  RalvelioSdk.getInstance().getTablesVersion(context), RalvelioSdk.getInstance().getAidTables(context), RalvelioSdk.getInstance().getCapkTables(context), null);
                                    device.tableLoad(entradaTableLoad, new EntradaComandoTableLoad.TableLoadCallback() {
                                        @Override
                                        public void comandoTableLoadEncerrado(CodigosRetorno resultado) {
                                            // Set whatever the load returns, so that after one
                                            // failed or expired retry the next TABELAS_EXPIRADAS
                                            // ends the read.
                                            expiredTablesLoaded = true;
                                            if (resultado == CodigosRetorno.OK) {
                                                // Retrying restarts getCard from the beginning,
                                                // which calls onStartReadingCard again.
                                                callBcGetCardProcessing(context);
                                            } else {
                                                closeAndCallError(Error.ERROR_READING_CARD_DATA, BcErrorDescriptionHelper.getErrorDescription(resultado));
                                            }
                                        }
                                    });
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                    closeAndCallError(Error.ERROR_READING_CARD_DATA, BcErrorDescriptionHelper.getErrorDescription(CodigosRetorno.ERRO_GRAVACAO_TABELAS));
                                }
                            }
                        } else if (resultado.obtemResultadoOperacao() == CodigosRetorno.CARTAO_MUDO ||
                                resultado.obtemResultadoOperacao() == CodigosRetorno.CARTAO_SEM_APLICACAO ||
                                resultado.obtemResultadoOperacao() == CodigosRetorno.CARTAO_COM_PROBLEMAS) {
                            // A mute chip, a chip without an application or a faulty chip is
                            // reported as a CHIP_FALLBACK reading error instead of a generic
                            // error.
                            closeAndCallCardReadingError(CardReadingErrorType.CHIP_FALLBACK);
                        } else if (operationCancelled && resultado.obtemResultadoOperacao() == CodigosRetorno.ERRO_INTERNO) {
                            // After an interrupt, the device's ERRO_INTERNO is expected from the
                            // aborted command and is dropped silently, because the interrupt path
                            // already notifies the caller.
                            return;
                        } else if (resultado.obtemResultadoOperacao() == CodigosRetorno.CARTAO_INVALIDADO) {
                            closeAndCallError(Error.ERROR_READING_CARD_DATA, "Cartão invalidado.");
                        } else {
                            closeAndCallError(Error.ERROR_READING_CARD_DATA, "Erro na leitura dos dados do cartão.");
                        }
                    } catch (final CardValidationException ex) {
                        closeAndCallError(Error.ERROR_READING_CARD_DATA, ex.getMessage());
                    } catch (final Throwable ex) {
                        ex.printStackTrace();
                        // Unexpected throwables inside the result handler are reported as
                        // INTERNAL_ERROR. Failures when starting the command, below, are reported
                        // as ERROR_READING_CARD_DATA.
                        closeAndCallError(Error.INTERNAL_ERROR, "Erro na leitura dos dados do cartão.");
                    }
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            closeAndCallError(Error.ERROR_READING_CARD_DATA, "Erro interno no processamento da leitura do cartão.");
        }
    }

    /**
     * Marks the read as successful so that interrupt() later reports directly without aborting.
     * Unlike the error paths, it issues no abort or close.
     */
    final void closeAndCallCardDataReadingSuccess(CardData data) {
        this.cardReadSuccess = true;
        this.callback.onSuccess(data);
    }

    /**
     * When the device was opened, it aborts the running command and then closes the device. The
     * caller is told only from the close completion callback, so the error arrives after the
     * device has closed. A failing abort is logged and the close still runs. openCommand stays set
     * here.
     */
    final void closeAndCallCardReadingError(final CardReadingErrorType errorType) {
        if (openCommand != null) {
            try {
                Log.i(TAG_OP, "STARTING ABORT");
                device.abort();
                Log.i(TAG_OP, "ABORT OK");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            EntradaComandoClose entradaClose = new EntradaComandoClose() {
                @Override
                public void comandoCloseEncerrado() {
                    Log.i(TAG_OP, "CLOSE OK");
                    callback.onCardReadingError(errorType);
                }
            };
            Log.i(TAG_OP, "STARTING CLOSE");
            device.close(entradaClose);
        } else {
            callback.onCardReadingError(errorType);
        }
    }

    /**
     * Looks up the card's BIN in the local database and turns on the magnetic-stripe-for-chip
     * permission if any of the product's parameters allow it. PANs shorter than 10 characters are
     * ignored. The flag is never turned off here.
     */
    final void updateTransactionParametersFromProductParameter(String pan) {

        if (pan != null && pan.length() >= 10) {

            // The BIN is the first 10 digits as a number: for example, the PAN 1234567890123456
            // gives 1234567890. A non-digit character throws NumberFormatException, which the
            // callers' catch blocks report as an error.
            long bin = Long.parseLong(pan.substring(0, 10));
            BinProductDbHelper dbHelper = new BinProductDbHelper(context);
            BinProductEntity binProduct = dbHelper.selectByBin(bin);

            if (binProduct != null) {
                ArrayList<ProductParametersEntity> productParameters = new BinProductHelper(context).getProductParameters(binProduct);

                if (productParameters != null) {
                    // The first product parameter that allows it is enough; the loop stops there.
                    for (ProductParametersEntity productParameter : productParameters) {
                        if (productParameter.isMagneticStripeAllowedForEmvChipCard()) {
                            isMagneticStripeAllowedForEmvChipCard = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same abort-then-close sequence as closeAndCallCardReadingError, but it reports through
     * onError with the given error and message, and only once the close completes.
     */
    public void closeAndCallError(Error error, String message) {
        if (openCommand != null) {
            try {
                Log.i(TAG_OP, "STARTING ABORT");
                device.abort();
                Log.i(TAG_OP, "ABORT OK");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            EntradaComandoClose close = new EntradaComandoClose() {
                @Override
                public void comandoCloseEncerrado() {
                    Log.i(TAG_OP, "CLOSE OK");
                    callback.onError(error, message);
                }
            };
            Log.i(TAG_OP, "STARTING CLOSE");
            device.close(close);
        } else {
            this.callback.onError(error, message);
        }
    }

    /**
     * Forwards the user's choice to the menu the device last sent through
     * CallbackInterfacePinpad.menu. It must only be called after that menu has arrived, because
     * multiApplicationCardMenu is null until then.
     */
    public void informMultiApplicationCardSelectedItem(int selectedItem) {
        Menu.MenuCallback callback = multiApplicationCardMenu.obtemMenuCallback();
        if (callback != null) {
            callback.informaOpcaoSelecionada(selectedItem);
        }
    }

    /**
     * Cancels the read at the caller's request. With no open device, or after a successful read,
     * onInterrupted is called immediately. Otherwise the device is aborted and closed first, and
     * openCommand is cleared only once the close completes.
     */
    public void interrupt() {
        if (openCommand == null || cardReadSuccess) {
            this.callback.onInterrupted();
        } else {
            try {
                Log.i(TAG_OP, "STARTING ABORT");
                this.device.abort();
                Log.i(TAG_OP, "ABORT OK");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Set before the close is issued, so the getCard callback that the abort completes can
            // recognise the cancellation.
            operationCancelled = true;
            EntradaComandoClose close = new EntradaComandoClose() {
                @Override
                public void comandoCloseEncerrado() {
                    Log.i(TAG_OP, "CLOSE OK");
                    callback.onInterrupted();
                    openCommand = null;
                }
            };
            Log.i(TAG_OP, "STARTING CLOSE");
            device.close(close);
        }
    }

    /**
     * Same as interrupt(), but forwards an integer reason. It does not check cardReadSuccess, so
     * after a successful read it still aborts and closes while openCommand is set.
     */
    public void interrupt(final int reason) {
        if (openCommand != null) {
            try {
                Log.i(TAG_OP, "STARTING ABORT");
                device.abort();
                Log.i(TAG_OP, "ABORT OK");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            operationCancelled = true;
            EntradaComandoClose close = new EntradaComandoClose() {
                @Override
                public void comandoCloseEncerrado() {
                    Log.i(TAG_OP, "CLOSE OK");
                    callback.onInterrupted(reason);
                    openCommand = null;
                }
            };
            Log.i(TAG_OP, "STARTING CLOSE");
            device.close(close);
        } else {
            this.callback.onInterrupted(reason);
        }
    }

    /**
     * Object-reason variant of interrupt(int), with the same abort, close and openCommand
     * handling.
     */
    public void interrupt(final Object reason) {
        if (openCommand != null) {
            try {
                Log.i(TAG_OP, "STARTING ABORT");
                device.abort();
                Log.i(TAG_OP, "ABORT OK");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            operationCancelled = true;
            EntradaComandoClose close = new EntradaComandoClose() {
                @Override
                public void comandoCloseEncerrado() {
                    Log.i(TAG_OP, "CLOSE OK");
                    callback.onInterrupted(reason);
                    openCommand = null;
                }
            };
            Log.i(TAG_OP, "STARTING CLOSE");
            device.close(close);
        } else {
            this.callback.onInterrupted(reason);
        }
    }

    public void setCallback(ReadCardCallback callback) {
        this.callback = callback;
    }

    /**
     * Entry point of the read. It rejects calls from any package other than the one named below
     * and refuses to start without a callback. It then loads the session, tables version and
     * general parameters and resets the per-read flags. Exceptions thrown before the open is sent
     * reach the caller as RalvelioSdkException; failures after that point are reported through the
     * callback.
     */
    public void startReadCard(final Context context) throws RalvelioSdkException {
        this.context = context;
        if (!context.getPackageName().equalsIgnoreCase("br.com.ralvelio.p2.pinbankpos")){
            throw new RalvelioSdkException("Utilização do método depreciada.");
        } else if (callback == null) {
            throw new RalvelioSdkException("Callback não setado no provider.");
        } else {
            session = RalvelioSdk.getInstance().getSession(context);
            tablesVersion = RalvelioSdk.getInstance().getTablesVersion(context);
            isContactlessEnabled = ParametersSingleton.getInstance().getGeneralParameters(context).isContactlessAllowed();
            isMagneticStripeAllowedForEmvChipCard = ParametersSingleton.getInstance().getGeneralParameters(context).isMagneticStripeAllowedForEmvChipCard();
            // Clears the flags a previous read may have left set, so an earlier interrupt or
            // success does not affect this read.
            operationCancelled = false;
            cardReadSuccess = false;
            // Checked after the parameters are loaded, but before the transaction singleton is
            // reset or the device is touched.
            if (session == null) {
                throw new RalvelioSdkException("Não foi possível iniciar processo de leitura do cartão, sessão não encontrada.");
            }
            try {
                // The transaction singleton is reset before the pinpad UI callback is registered
                // on it. Its open command is then kept in openCommand, and a non-null value there
                // tells the close and interrupt paths that an abort and close are needed.
                CardTransactionSingleton.reset();
                CardTransactionSingleton singleton = CardTransactionSingleton.getInstance();
                singleton.setPinpadCallback(new CallbackInterfacePinpad());

                openCommand = singleton.getOpenCommand();
                Log.i(TAG_OP, "STARTING OPEN");
                device.open(openCommand, new EntradaComandoOpen.OpenCallback() {
                    @Override
                    public void comandoOpenEncerrado(CodigosRetorno result) {
                        Log.i(TAG_OP, "OPEN OK");
                        // Only an OK open starts event checking. Any other result is reported as
                        // a card reading error.
                        if (result == CodigosRetorno.OK) {
                            try {
                                callBcCheckEventProcessing(context);
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                                closeAndCallError(Error.INTERNAL_ERROR, "Erro interno no processamento da solicitação.");
                            }
                        } else {
                            closeAndCallError(Error.ERROR_READING_CARD_DATA, BcErrorDescriptionHelper.getErrorDescription(result));
                        }
                    }
                });
            } catch (Throwable ex) {
                ex.printStackTrace();
                // This runs with openCommand possibly already set, in which case closeAndCallError
                // also aborts and closes the device.
                closeAndCallError(Error.INTERNAL_ERROR, "Erro interno no processamento da solicitação.");
            }
        }
    }

    /**
     * Receives the device's user-interface requests during a read. Notifications are only logged,
     * and a multi-application menu is stored and passed on to the caller.
     */
    private class CallbackInterfacePinpad implements InterfaceUsuarioPinpad {
        @Override
        public void mensagemNotificacao(String notificacao, TipoNotificacao tipoNotificacao) {
            // Runs of whitespace in the device message are collapsed to single spaces so the
            // notification logs on one line.
            Log.i(TAG, "Notificacao: " + notificacao.trim().replaceAll("\\s+", " "));
            Log.i(TAG, "Tipo Notificacao: " + tipoNotificacao.toString());
        }

        @Override
        public void notificacaoCapturaPin(NotificacaoCapturaPin notificacaoCapturaPin) {

        }

        @Override
        public void menu(Menu menu) {
            // Stored so that informMultiApplicationCardSelectedItem can answer this menu's
            // callback once the user chooses an option.
            multiApplicationCardMenu = menu;
            callback.multiApplicationCardMenu(menu.obtemOpcoesMenu());
        }

        @Override
        public void ledsProcessamentoContactless(LedsContactless ledsContactless) {

        }
    }
}
