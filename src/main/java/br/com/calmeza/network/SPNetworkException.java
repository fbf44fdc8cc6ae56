/*
 * Checked exception carrying the given ENetworkReturnsSP constant's name as its message.
 */
package br.com.calmeza.network;

import br.com.calmeza.network.enums.ENetworkReturnsSP;

/**
 * Thrown by SPINetwork.
 */
public class SPNetworkException extends Exception {

    public SPNetworkException(ENetworkReturnsSP error) {
        super(error.name());
    }
}
