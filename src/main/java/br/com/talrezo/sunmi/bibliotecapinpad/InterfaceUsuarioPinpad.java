package br.com.talrezo.sunmi.bibliotecapinpad;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

/**
 * Interface de usuario informada no Open: recebe as mensagens, menus, captura de senha e leds
 * durante os comandos da sessao.
 */
public interface InterfaceUsuarioPinpad {
    void mensagemNotificacao(String mensagem, TipoNotificacao tipoNotificacao);

    void menu(Menu menu);

    void notificacaoCapturaPin(NotificacaoCapturaPin notificacaoCapturaPin);

    void ledsProcessamentoContactless(LedsContactless ledsContactless);
}
