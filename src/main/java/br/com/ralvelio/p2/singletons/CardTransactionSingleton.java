package br.com.ralvelio.p2.singletons;

import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

/**
 * Estado do pinpad compartilhado entre a leitura do cartão e o processamento da venda: o comando
 * de abertura e o resultado do GetCard. As notificações do pinpad vão para o callback informado por
 * último, de modo que cada tela que assume a transação passa a recebê-las.
 */
public class CardTransactionSingleton {

    private static CardTransactionSingleton instance;

    private InterfaceUsuarioPinpad pinpadCallback;

    private EntradaComandoOpen openCommand;

    private SaidaComandoGetCard getCardCommandResult;

    private CardTransactionSingleton() {
    }

    public static synchronized CardTransactionSingleton getInstance() {
        if (instance == null) {
            instance = new CardTransactionSingleton();
        }
        return instance;
    }

    /**
     * Descarta o comando de abertura e o resultado do GetCard.
     */
    public static synchronized void reset() {
        instance = null;
    }

    public void setPinpadCallback(InterfaceUsuarioPinpad pinpadCallback) {
        this.pinpadCallback = pinpadCallback;
    }

    /**
     * Comando de abertura do pinpad; null enquanto nenhum callback foi informado.
     */
    public EntradaComandoOpen getOpenCommand() {
        if (openCommand == null && pinpadCallback != null) {
            openCommand = new EntradaComandoOpen(new InterfaceUsuarioPinpad() {
                @Override
                public void mensagemNotificacao(String mensagem, TipoNotificacao tipoNotificacao) {
                    pinpadCallback.mensagemNotificacao(mensagem, tipoNotificacao);
                }

                @Override
                public void menu(Menu menu) {
                    pinpadCallback.menu(menu);
                }

                @Override
                public void notificacaoCapturaPin(NotificacaoCapturaPin notificacaoCapturaPin) {
                    pinpadCallback.notificacaoCapturaPin(notificacaoCapturaPin);
                }

                @Override
                public void ledsProcessamentoContactless(LedsContactless ledsContactless) {
                    pinpadCallback.ledsProcessamentoContactless(ledsContactless);
                }
            });
        }
        return openCommand;
    }

    public SaidaComandoGetCard getGetCardCommandResult() {
        return getCardCommandResult;
    }

    public void setGetCardCommandResult(SaidaComandoGetCard getCardCommandResult) {
        this.getCardCommandResult = getCardCommandResult;
    }
}
