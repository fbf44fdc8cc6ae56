package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

/**
 * Encerra a sessao com o pinpad; comandoCloseEncerrado e chamado quando a sessao foi fechada.
 */
public abstract class EntradaComandoClose {

    public abstract void comandoCloseEncerrado();
}
