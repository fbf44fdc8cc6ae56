package br.com.calmeza.cashdrawer;

/**
 * Cash drawer of the terminal, handed out by SPIDal.getSPICashDrawer.
 */
public interface SPICashDrawer {
}
