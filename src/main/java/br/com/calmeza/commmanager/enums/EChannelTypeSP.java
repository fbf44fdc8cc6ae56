package br.com.calmeza.commmanager.enums;

/**
 *
 * <p>
 * Channel type, used by enableChannelExclusive
 * </p>
 */
public enum EChannelTypeSP {
    /**
     * The declaration order fixes ordinal(), so reordering changes any stored ordinals.
     */
    BT, LAN, MOBILE, WIFI;
}
