package br.com.calmeza.dal;

/**
 * Told when the hardware layer of the terminal is connected (with its SPIDal) or lost.
 */
public interface HardwareServiceListenerSP {
    void onServiceConnected(SPIDal dal);

    void onServiceDisconnected();
}
