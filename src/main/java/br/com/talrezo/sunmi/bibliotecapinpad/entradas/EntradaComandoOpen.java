package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Abre a sessao com o pinpad; a interface de usuario recebe as notificacoes dos comandos seguintes.
 */
public class EntradaComandoOpen {

    public interface OpenCallback {
        void comandoOpenEncerrado(CodigosRetorno retorno);
    }

    private final InterfaceUsuarioPinpad interfaceUsuario;

    public EntradaComandoOpen(InterfaceUsuarioPinpad interfaceUsuario) {
        this.interfaceUsuario = interfaceUsuario;
    }

    public InterfaceUsuarioPinpad obtemInterfaceUsuario() {
        return interfaceUsuario;
    }
}
