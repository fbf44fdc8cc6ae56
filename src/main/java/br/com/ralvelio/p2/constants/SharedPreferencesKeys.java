package br.com.ralvelio.p2.constants;

/**
 * Classe que contém as constantes de SharedPreferences do SDK.
 */
public class SharedPreferencesKeys {
    /**
     * Values saved under these keys persist across runs. Renaming a key leaves the old value
     * behind, and the new key reads as absent. All keys share the "ralvelio_p2_" prefix.
     */
    public static final String KEY_TABLES_VERSION = "ralvelio_p2_tables_version";
    public static final String KEY_APPLICATION_LABEL_VERSION = "ralvelio_p2_application_label_version";
    public static final String KEY_SERIAL_NUMBER = "ralvelio_p2_serial_number";
    public static final String KEY_SDK_INITIATED = "ralvelio_p2_sdk_initiated";
    public static final String KEY_TERMINAL_LOGICAL_KEYS_INDEXES = "ralvelio_p2_terminal_logical_keys_indexes";
    public static final String KEY_TERMINAL_ACQUIRER_INDEXES = "ralvelio_p2_terminal_acquirer_indexes";
    public static final String KEY_GENERAL_PARAMETERS = "ralvelio_p2_general_parameters";
    public static final String KEY_ACQUIRER_ID_INDEX = "ralvelio_p2_acquirer_id_index";
    public static final String KEY_TRANSACTION_PARAMETERS = "ralvelio_p2_transaction_parameters";
    public static final String KEY_PAYMENT_METHOD_PARAMETERS = "ralvelio_p2_payment_method_parameters";
    public static final String KEY_ENVIRONMENT = "ralvelio_p2_environment";

}
