/*
 * Turns a numeric error code returned by the host into a user-facing message read from the app's
 * string resources. A single static method switches on the code, picks one resource id and
 * resolves it through the given Context, so the text follows that Context's configuration,
 * including its locale. Many codes share one message, and several messages are reached from
 * separate case groups spread through the switch. A code with no case gets the general error text.
 */
package br.com.ralvelio.p2.helpers;

import android.content.Context;

import br.com.ralvelio.p2.R;

/**
 * Has no fields, so calls share no state, and the only member is a static method needing nothing
 * but a Context.
 */
public class HostErrorDescriptionHelper {

    /**
     * Codes are matched exactly, so zero, negative values and any gap in the numbering land in the
     * default branch. For example, code 5 selects the internal_error id and returns its resolved
     * text, while code 2, having no case, returns the general_error text. The Context must be
     * non-null, because getString is called on it before the switch runs, whatever the code.
     */
    public static String hostErrorCodeToString(Context context, int hostErrorCode) {
        // Left unassigned at declaration; every case that breaks assigns it and the default branch
        // returns before it is read, so the compiler accepts the read after the switch.
        int messageId;
        // Resolved eagerly before the switch, so a matched code still costs one extra resource
        // lookup; this text is only returned from the default branch.
        String message = context.getString(R.string.ralvelio_p2_sdk_host_error_general_error);
        switch (hostErrorCode) {
            // A label followed directly by another label falls through to the same assignment, so
            // both 1 and 5 give the internal_error message; the same pattern groups codes
            // throughout the switch.
            case 1:
            case 5:
                messageId = R.string.ralvelio_p2_sdk_host_error_internal_error;
                break;
            case 7:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_capture_type_for_transaction;
                break;
            case 9:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_merchant_or_terminal;
                break;
            // Cases are not kept in numeric order here, since 8 comes after 9, so check the whole
            // switch for an existing label before adding a code; a duplicate case value does not
            // compile.
            case 8:
                messageId = R.string.ralvelio_p2_sdk_host_error_trasaction_not_authorized;
                break;
            case 10:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_merchant_to_terminal;
                break;
            case 11:
                messageId = R.string.ralvelio_p2_sdk_host_error_merchant_not_active;
                break;
            case 13:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_terminal;
                break;
            case 14:
                messageId = R.string.ralvelio_p2_sdk_host_error_terminal_not_active;
                break;
            case 16:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_transaction_type_for_merchant;
                break;
            case 17:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_merchant_configurations;
                break;
            // 19 and 21 give transaction_not_found, a separate resource from
            // transactions_not_found (103), original_transaction_not_found (37) and
            // transaction_data_not_found (151).
            case 19:
            case 21:
                messageId = R.string.ralvelio_p2_sdk_host_error_transaction_not_found;
                break;
            // 20 and 64 use connection_problems_adq, the same resource as the larger group
            // starting at 60, so changing that string changes the text for all eleven codes.
            case 20:
            case 64:
                messageId = R.string.ralvelio_p2_sdk_host_error_connection_problems_adq;
                break;
            case 22:
                messageId = R.string.ralvelio_p2_sdk_host_error_installment_type_not_allowed;
                break;
            case 30:
                messageId = R.string.ralvelio_p2_sdk_host_error_transaction_amount_not_allowed;
                break;
            case 31:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_phone_number;
                break;
            case 32:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_email;
                break;
            case 33:
                messageId = R.string.ralvelio_p2_sdk_host_error_phone_number_or_email_required;
                break;
            case 34:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_customer_data;
                break;
            case 35:
                messageId = R.string.ralvelio_p2_sdk_host_error_transaction_already_voided;
                break;
            case 36:
                messageId = R.string.ralvelio_p2_sdk_host_error_void_not_allowed;
                break;
            case 37:
                messageId = R.string.ralvelio_p2_sdk_host_error_original_transaction_not_found;
                break;
            // 42 reuses the trasaction_not_authorized resource already chosen for 8.
            case 42:
                messageId = R.string.ralvelio_p2_sdk_host_error_trasaction_not_authorized;
                break;
            // These five codes share connection_problems_gtw, a separate resource from
            // connection_problems_adq, so the two groups can show different texts.
            case 45:
            case 184:
            case 206:
            case 208:
            case 233:
                messageId = R.string.ralvelio_p2_sdk_host_error_connection_problems_gtw;
                break;
            case 48:
                messageId = R.string.ralvelio_p2_sdk_host_error_functionality_not_allowed;
                break;
            case 55:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_brand;
                break;
            // 56, 57 and later 73 all map to merchant_payment_plan_not_found.
            case 56:
            case 57:
                messageId = R.string.ralvelio_p2_sdk_host_error_merchant_payment_plan_not_found;
                break;
            // Nine codes here share connection_problems_adq with 20 and 64; to give one of them
            // its own text, move it to a new case rather than editing the shared string.
            case 60:
            case 119:
            case 131:
            case 132:
            case 168:
            case 179:
            case 203:
            case 204:
            case 209:
                messageId = R.string.ralvelio_p2_sdk_host_error_connection_problems_adq;
                break;
            case 62:
                messageId = R.string.ralvelio_p2_sdk_host_error_brand_not_allowed;
                break;
            // 65 reuses the invalid_capture_type_for_transaction resource also used for 7.
            case 65:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_capture_type_for_transaction;
                break;
            case 66:
            case 67:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_card_expiration_date;
                break;
            case 68:
            case 69:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_cvv;
                break;
            case 71:
            case 72:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_card_data;
                break;
            case 73:
                messageId = R.string.ralvelio_p2_sdk_host_error_merchant_payment_plan_not_found;
                break;
            case 74:
                messageId = R.string.ralvelio_p2_sdk_host_error_transaction_not_allowed;
                break;
            case 77:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_token;
                break;
            // 78 shares transaction_not_allowed with 74; 97 and 100 use the separate blacklist
            // variant below.
            case 78:
                messageId = R.string.ralvelio_p2_sdk_host_error_transaction_not_allowed;
                break;
            // 86 uses partial_void_not_permited while 229 uses partial_void_not_allowed, two
            // distinct resources whose texts can differ.
            case 86:
                messageId = R.string.ralvelio_p2_sdk_host_error_partial_void_not_permited;
                break;
            case 87:
                messageId = R.string.ralvelio_p2_sdk_host_error_transaction_amount_lower_than_configured;
                break;
            case 88:
                messageId = R.string.ralvelio_p2_sdk_host_error_transaction_amount_greater_than_configured;
                break;
            case 89:
                messageId = R.string.ralvelio_p2_sdk_host_error_customer_not_found;
                break;
            case 97:
            case 100:
                messageId = R.string.ralvelio_p2_sdk_host_error_transaction_not_allowed_blacklist;
                break;
            // 98 reports repeated_transactions; 146 has the separate
            // repeated_transactions_same_customer message.
            case 98:
                messageId = R.string.ralvelio_p2_sdk_host_error_repeated_transactions;
                break;
            // 102 and 158 both give invalid_password; 115 and the withdrawal codes 239 to 242 and
            // 244 each have their own password message.
            case 102:
            case 158:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_password;
                break;
            case 103:
                messageId = R.string.ralvelio_p2_sdk_host_error_transactions_not_found;
                break;
            case 104:
                messageId = R.string.ralvelio_p2_sdk_host_error_unable_get_spc_data;
                break;
            case 105:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_spc_operation;
                break;
            // 106 reuses invalid_token, the same resource as 77.
            case 106:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_token;
                break;
            case 107:
                messageId = R.string.ralvelio_p2_sdk_host_error_customer_multi_channel;
                break;
            case 108:
                messageId = R.string.ralvelio_p2_sdk_host_error_magstripe_transaction_not_allowed;
                break;
            case 110:
                messageId = R.string.ralvelio_p2_sdk_host_error_insuficient_merchant_funds;
                break;
            case 111:
                messageId = R.string.ralvelio_p2_sdk_host_error_database_error;
                break;
            case 115:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_void_password;
                break;
            case 121:
                messageId = R.string.ralvelio_p2_sdk_host_error_insuficient_funds;
                break;
            case 122:
                messageId = R.string.ralvelio_p2_sdk_host_error_unavailable_issuer;
                break;
            case 134:
                messageId = R.string.ralvelio_p2_sdk_host_error_merchants_not_found_for_terminal;
                break;
            case 135:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_installments;
                break;
            case 137:
                messageId = R.string.ralvelio_p2_sdk_host_error_terminal_without_crypt_key;
                break;
            case 138:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_crypt_key;
                break;
            case 142:
                messageId = R.string.ralvelio_p2_sdk_host_error_customer_account_not_specified;
                break;
            case 143:
                messageId = R.string.ralvelio_p2_sdk_host_error_withdraw_error;
                break;
            case 144:
                messageId = R.string.ralvelio_p2_sdk_host_error_void_withdraw_error;
                break;
            case 145:
                messageId = R.string.ralvelio_p2_sdk_host_error_customers_same_ownership;
                break;
            case 146:
                messageId = R.string.ralvelio_p2_sdk_host_error_repeated_transactions_same_customer;
                break;
            case 147:
                messageId = R.string.ralvelio_p2_sdk_host_error_getting_operations_amount;
                break;
            case 148:
                messageId = R.string.ralvelio_p2_sdk_host_error_operations_amount_not_found;
                break;
            case 149:
                messageId = R.string.ralvelio_p2_sdk_host_error_sending_receipt;
                break;
            case 150:
                messageId = R.string.ralvelio_p2_sdk_host_error_withdraw_receipt_phone_number_required;
                break;
            case 151:
                messageId = R.string.ralvelio_p2_sdk_host_error_transaction_data_not_found;
                break;
            case 157:
                messageId = R.string.ralvelio_p2_sdk_host_error_multi_ec_password_not_defined;
                break;
            case 160:
                messageId = R.string.ralvelio_p2_sdk_host_error_different_merchants;
                break;
            case 161:
                messageId = R.string.ralvelio_p2_sdk_host_error_original_transaction_is_not_pre_authorization;
                break;
            case 162:
                messageId = R.string.ralvelio_p2_sdk_host_error_different_cards;
                break;
            case 163:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_merchant_registration_data;
                break;
            case 164:
                messageId = R.string.ralvelio_p2_sdk_host_error_tid_not_found_for_merchant;
                break;
            case 166:
                messageId = R.string.ralvelio_p2_sdk_host_error_manual_entry_fallback_not_allowed;
                break;
            case 167:
                messageId = R.string.ralvelio_p2_sdk_host_error_magstripe_fallback_not_allowed;
                break;
            case 169:
                messageId = R.string.ralvelio_p2_sdk_host_error_card_not_allowed_for_withdraw_operations;
                break;
            case 178:
                messageId = R.string.ralvelio_p2_sdk_host_error_merchant_data_invalid_for_transaction;
                break;
            // 183 and 219 give the timeout message, while 236 has its own internal_timeout
            // resource.
            case 183:
            case 219:
                messageId = R.string.ralvelio_p2_sdk_host_error_timeout;
                break;
            case 195:
                messageId = R.string.ralvelio_p2_sdk_host_error_system_maintenance;
                break;
            // Both 196 and 197 resolve to the reset_terminal message.
            case 196:
            case 197:
                messageId = R.string.ralvelio_p2_sdk_host_error_reset_terminal;
                break;
            // 201 reuses invalid_merchant_configurations, the same resource as 17.
            case 201:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_merchant_configurations;
                break;
            case 207:
                messageId = R.string.ralvelio_p2_sdk_host_error_hsm;
                break;
            case 214:
                messageId = R.string.ralvelio_p2_sdk_host_error_expired_pre_authorization;
                break;
            case 215:
                messageId = R.string.ralvelio_p2_sdk_host_error_merchant_parameters_not_found;
                break;
            case 217:
                messageId = R.string.ralvelio_p2_sdk_host_error_encryption_error;
                break;
            case 218:
                messageId = R.string.ralvelio_p2_sdk_host_error_pix_transaction_undo;
                break;
            case 222:
                messageId = R.string.ralvelio_p2_sdk_host_error_pix_inquiry_qrcode_error;
                break;
            case 224:
                messageId = R.string.ralvelio_p2_sdk_host_error_contactless_transaction_amount_need_password;
                break;
            case 229:
                messageId = R.string.ralvelio_p2_sdk_host_error_partial_void_not_allowed;
                break;
            case 236:
                messageId = R.string.ralvelio_p2_sdk_host_error_internal_timeout;
                break;
            case 237:
                messageId = R.string.ralvelio_p2_sdk_host_error_redo_not_allowed;
                break;
            case 238:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_transaction_type;
                break;
            case 239:
                messageId = R.string.ralvelio_p2_sdk_host_error_withdrawal_invalid_password_length;
                break;
            case 240:
                messageId = R.string.ralvelio_p2_sdk_host_error_withdrawal_invalid_password;
                break;
            case 241:
                messageId = R.string.ralvelio_p2_sdk_host_error_withdrawal_blocked_password;
                break;
            case 242:
                messageId = R.string.ralvelio_p2_sdk_host_error_withdrawal_expired_password;
                break;
            case 243:
                messageId = R.string.ralvelio_p2_sdk_host_error_withdrawal_limit_exceeded;
                break;
            case 244:
                messageId = R.string.ralvelio_p2_sdk_host_error_withdrawal_password_not_found;
                break;
            case 245:
                messageId = R.string.ralvelio_p2_sdk_host_error_invalid_account_documentation;
                break;
            default:
                // Unknown codes fall back to the general error message
                return message;
        }
        // Reached only from a case that broke out of the switch, so messageId always holds one of
        // the ids assigned above, resolved with the same Context as the fallback text.
        return context.getString(messageId);
    }
}
