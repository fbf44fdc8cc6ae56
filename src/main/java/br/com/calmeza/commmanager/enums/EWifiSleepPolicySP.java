package br.com.calmeza.commmanager.enums;

/**
 * <p>
 * WifiSleepPolicy allowed, used by setWifiSleepPolicy
 * </p>
 */
public enum EWifiSleepPolicySP {
    /**
     * The declaration order fixes ordinal(), so new entries belong at the end.
     */
    KEEP_ON_ALWAYS, NEVER, ONLY_PLUGGED_IN;
}
