/*
 * Describes a menu for the user interface to show: its options, its title and the callback through
 * which the chosen option is returned. Setters store the references they receive without copying
 * them.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu apresentado pelo pinpad (ex.: selecao de aplicacao). A opcao escolhida volta pelo
 * MenuCallback, numerada a partir de 1.
 */
public class Menu {

    public interface MenuCallback {
        void informaOpcaoSelecionada(int opcao);
    }

    /**
     * Starts as an empty list, so obtemOpcoesMenu returns null only if null was set.
     */
    private List<String> opcoesMenu = new ArrayList<>();
    private String tituloMenu;
    private int timeout;
    private MenuCallback menuCallback;

    /**
     * The list is kept by reference, so later changes made by the caller show through here.
     */
    public void informaOpcoesMenu(List<String> opcoesMenu) {
        this.opcoesMenu = opcoesMenu;
    }

    public void informaTituloMenu(String tituloMenu) {
        this.tituloMenu = tituloMenu;
    }

    public void informaTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void informaMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    public List<String> obtemOpcoesMenu() {
        return opcoesMenu;
    }

    public String obtemTituloMenu() {
        return tituloMenu;
    }

    public MenuCallback obtemMenuCallback() {
        return menuCallback;
    }
}
