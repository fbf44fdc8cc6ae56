package br.com.calmeza.commmanager.enums;

/**
 * <p>
 * Route type, used by setRoute and removeRoute
 * </p>
 */
public enum ERouteSP {
    /**
     * Uses ETHERNET where EChannelTypeSP uses LAN, and it has no BT entry.
     */
    ETHERNET, MOBILE, WIFI;
}
