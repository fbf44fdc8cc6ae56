package br.com.calmeza.commmanager;

/**
 * A communication channel (Bluetooth, LAN, mobile data, WiFi) that can be switched on and off.
 */
public interface SPIChannel {
    void disableSP() throws SPChannelException;
    void enableSP() throws SPChannelException;
    boolean isEnabledSP();
}
