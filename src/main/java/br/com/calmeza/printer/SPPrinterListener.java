/*
 * The callback passed to both printSP overloads and printStrDirectlySP. onError receives an int
 * code, and onSuccess takes no data.
 */
package br.com.calmeza.printer;

public interface SPPrinterListener {

    void onError(int error);

    void onSuccess();
}
