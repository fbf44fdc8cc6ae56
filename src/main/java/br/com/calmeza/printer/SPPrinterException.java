package br.com.calmeza.printer;

import br.com.calmeza.printer.enums.EPrinterReturnsSP;

/**
 * Thrown by SPIPrinter; the message is the return's text.
 */
public class SPPrinterException extends Exception {

    public SPPrinterException(EPrinterReturnsSP printerReturns) {
        super(printerReturns.getRetString());
    }
}
