/*
 * Parses fixed-width EMV table records, held as strings, into the SDK's AID and CAPK table
 * objects. readAidTableData and readCapkTableData each take a list of record strings, cut every
 * field at fixed character positions, feed the fields to a builder, and collect the built tables.
 * Both return null when given a null list. readAidTableData also looks up a complement record for
 * each table index and, when one exists, adds its contactless and mobile settings. readTableData
 * splits one concatenated string into records using a three-digit length at the start of each
 * record.
 */
package br.com.ralvelio.p2.helpers;

import android.content.Context;
import android.util.Log;

import br.com.ralvelio.p2.internal.dataaccess.entities.AidTableComplementEntity;
import br.com.ralvelio.p2.internal.helpers.AidTableComplementHelper;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaAID;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaCAPK;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for managing EMV tables
 */
public class TableLoadHelper {

    /**
     * Reads AID table data
     *
     * @param context  The Android Context
     * @param acquirer The acquirer's AID table
     * @return AID table data
     */
    public static List<TabelaAID> readAidTableData(Context context, List<String> acquirer) {
        List<TabelaAID> aidTables;

        // A null list yields null, while an empty list yields an empty list.
        if (acquirer != null) {
            aidTables = new ArrayList<TabelaAID>(acquirer.size());

            for (int i = 0; i < acquirer.size(); i++) {
                // Each row must be at least 314 characters long with digits in the numeric fields;
                // otherwise substring or parseInt throws out of this method, since nothing catches
                // it here. Characters 0-3, 60-61 and 276-283 are never read.
                String row = acquirer.get(i);

                // Fields are read at fixed positions of the record
                int acquirerId = Integer.parseInt(row.substring(4, 6));
                int tableIndex = Integer.parseInt(row.substring(6, 8));
                // The two digits at 8-10 give the identifier length in bytes, doubled to count hex
                // characters; for example, "07" takes the 14 characters from position 10 to 24.
                String applicationIdentifier = row.substring(10, Integer.parseInt(row.substring(8, 10)) * 2 + 10);
                int applicationType = Integer.parseInt(row.substring(42, 44));
                String defaultLabel = row.substring(44, 60);
                String applicationVersion1 = row.substring(62, 66);
                String applicationVersion2 = row.substring(66, 70);
                String applicationVersion3 = row.substring(70, 74);
                int countryCode = Integer.parseInt(row.substring(74, 77));
                int transactionCurrencyCode = Integer.parseInt(row.substring(77, 80));
                int transactionCurrencyExponent = Integer.parseInt(row.substring(80, 81));
                String merchantIdentifier = row.substring(81, 96);
                int merchantCategoryCode = Integer.parseInt(row.substring(96, 100));
                String terminalIdentification = row.substring(100, 108);
                String terminalCapabilities = row.substring(108, 114);
                String additionalTerminalCapabilities = row.substring(114, 124);
                int terminalType = Integer.parseInt(row.substring(124, 126));
                String tdacDefault = row.substring(126, 136);
                String tdacDenial = row.substring(136, 146);
                String tdacOnline = row.substring(146, 156);
                String terminalFloorLimit = row.substring(156, 164);
                // Each substring(n, n + 1).charAt(0) is the same as charAt(n): a single-character
                // flag.
                char transactionCategoryCode = row.substring(164, 165).charAt(0);
                char contactlessZeroAction = row.substring(165, 166).charAt(0);
                char contactlessMode = row.substring(166, 167).charAt(0);
                String contactlessTransactionLimit = row.substring(167, 175);
                String contactlessFloorLimit = row.substring(175, 183);
                String contactlessCvmRequiredLimit = row.substring(183, 191);
                String magStripeApplicationVersionNumber = row.substring(191, 195);
                // Read but not used
                row.substring(195, 196).charAt(0);
                String defaultTransactionCertificateDataObjectList = row.substring(196, 236);
                String defaultDynamicDataAuthenticationDataObjectList = row.substring(236, 276);
                String contactlessTdacDefault = row.substring(284, 294);
                String contactlessDefaultTdacDenial = row.substring(294, 304);
                String contactlessTdacOnline = row.substring(304, 314);

                TabelaAID.Builder aid = new TabelaAID.Builder();

                // A new complement helper is built, and one lookup is done, for every row, keyed
                // by the row's table index.
                AidTableComplementHelper aidTableComplementHelper = new AidTableComplementHelper(context);
                AidTableComplementEntity aidTableComplement = aidTableComplementHelper.getAidTableComplement(tableIndex);

                // When no complement exists for the index, the four contactless and mobile setters
                // below are simply not called.
                if (aidTableComplement != null) {
                    aid.informaTerminalCapababilitiesContactless(aidTableComplement.getContactlessTerminalCapabilities().getBytes());

                    Log.i("MobileTransactionLimit", tableIndex + " - " + aidTableComplement.getContactlessMobileTransactionLimit());

                    aid.informaAdditionalTerminalCapabilitiesContactless(aidTableComplement.getContactlessAdditionalTerminalCapabilities().getBytes());
                    aid.informaContactlessTransactionLimitMobile(aidTableComplement.getContactlessMobileTransactionLimit().getBytes());
                    aid.informaMobileCVMSupport(aidTableComplement.getSupportCardholderDeviceVerification().charAt(0));
                }

                // Hex-looking fields are passed as the character bytes of their text, through
                // getBytes, not decoded into binary; so "E0F8C8" becomes six bytes.
                aid.informaContactlessCvmRequiredLimit(contactlessCvmRequiredLimit.getBytes());
                aid.informaContactlessFloorLimit(contactlessFloorLimit.getBytes());
                aid.informaContactlessMode(contactlessMode);
                aid.informaContactlessTransactionLimit(contactlessTransactionLimit.getBytes());
                aid.informaContactlessZeroAction(contactlessZeroAction);
                aid.informaTerminalDefaultActionCodeContactless(contactlessTdacDefault.getBytes());
                aid.informaTerminalDenialActionCodeContactless(contactlessDefaultTdacDenial.getBytes());
                aid.informaTerminalOnlineActionCodeContactless(contactlessTdacOnline.getBytes());
                aid.informaTerminalCapababilities(terminalCapabilities.getBytes());
                aid.informaAdditionalTerminalCapabilities(additionalTerminalCapabilities.getBytes());
                aid.informaApplicationIdentifier(applicationIdentifier.getBytes());
                aid.informaDefaultDynamicDataAuthenticationDataObjectList(defaultDynamicDataAuthenticationDataObjectList.getBytes());
                aid.informaDefaultTransactionCertificateDataObjectList(defaultTransactionCertificateDataObjectList.getBytes());
                aid.informaEtiquetaDefaultAplicacao(defaultLabel);
                aid.informaIdentificadorRedeCredenciadora(acquirerId);
                aid.informaIndiceRegistroTabela(tableIndex);
                aid.informaMagStripeApplicationVersionNumber(magStripeApplicationVersionNumber.getBytes());
                aid.informaMerchantCategoryCode(merchantCategoryCode);
                aid.informaMerchantIdentifier(merchantIdentifier);
                aid.informaTerminalApplicationVer1(applicationVersion1.getBytes());
                aid.informaTerminalApplicationVer2(applicationVersion2.getBytes());
                aid.informaTerminalApplicationVer3(applicationVersion3.getBytes());
                aid.informaTerminalCountryCode(countryCode);
                aid.informaTerminalDefaultActionCode(tdacDefault.getBytes());
                aid.informaTerminalDenialActionCode(tdacDenial.getBytes());
                aid.informaTerminalFloorLimit(terminalFloorLimit.getBytes());
                aid.informaTerminalIdentification(terminalIdentification);
                aid.informaTerminalOnlineActionCode(tdacOnline.getBytes());
                aid.informaTerminalType(terminalType);
                aid.informaTipoAplicacaoCartao(applicationType);
                aid.informaTransactionCategoryCode(transactionCategoryCode);
                aid.informaTransactionCurrencyCode(transactionCurrencyCode);
                aid.informaTransactionCurrencyExponent(transactionCurrencyExponent);

                // Output order matches input order.
                aidTables.add(aid.build());
            }
        } else {
            aidTables = null;
        }

        return aidTables;
    }

    /**
     * Reads CAPK table data
     *
     * @param acquirer The acquirer's CAPK table
     * @return CAPK table data
     */
    public static List<TabelaCAPK> readCapkTableData(List<String> acquirer) {
        List<TabelaCAPK> capkTables;

        if (acquirer != null) {
            capkTables = new ArrayList<TabelaCAPK>(acquirer.size());

            for (int i = 0; i < acquirer.size(); i++) {
                String row = acquirer.get(i);
                // CAPK rows carry the acquirer and table index at the same positions 4-8 as AID
                // rows.
                int acquirerId = Integer.parseInt(row.substring(4, 6));
                int tableIndex = Integer.parseInt(row.substring(6, 8));
                String registeredApplicationProviderIdentifier = row.substring(8, 18);
                String certificationAuthorityPublicKeyIndex = row.substring(18, 20);
                // The single digit gives the exponent length in bytes, doubled to hex characters;
                // "3" takes all 6 characters of the 23-29 field, and "1" takes the first 2. A
                // digit above 3 overruns the field and throws.
                int publicKeyExponentLength = Integer.parseInt(row.substring(22, 23)) * 2;
                String publicKeyExponent = row.substring(23, 29).substring(0, publicKeyExponentLength);
                // The three digits give the modulus length in bytes; "248" fills the whole
                // 496-character field from 32 to 528, and "128" takes its first 256 characters.
                int publicKeyModulusLength = Integer.parseInt(row.substring(29, 32)) * 2;
                String publicKeyModulus = row.substring(32, 528).substring(0, publicKeyModulusLength);
                // Checksum fields, read but not used
                Integer.parseInt(row.substring(528, 529));
                row.substring(529, 569);

                TabelaCAPK.Builder capk = new TabelaCAPK.Builder();
                capk.informaIdentificadorRedeCredenciadora(acquirerId);
                capk.informaIndiceRegistroTabela(tableIndex);
                capk.informaRegisteredApplicationProviderIdentifier(registeredApplicationProviderIdentifier.getBytes());
                capk.informaCertificationAuthorityPublicKeyIndex(certificationAuthorityPublicKeyIndex.getBytes());
                capk.informaPublicKeyExponent(publicKeyExponent.getBytes());
                capk.informaPublicKeyModulus(publicKeyModulus.getBytes());

                capkTables.add(capk.build());
            }
        } else {
            // As with AID data, null input gives null, not an empty list.
            capkTables = null;
        }

        return capkTables;
    }

    /**
     * Reads table data
     *
     * @param acquirer The acquirer's table
     * @return Table data, or null if it is missing or malformed
     */
    private static List<String> readTableData(String acquirer) {
        List<String> tables;

        if (acquirer != null) {
            try {
                // Strings of 3 characters or fewer, which cannot hold more than a length prefix,
                // return null.
                if (acquirer.length() > 3) {
                    tables = new ArrayList<String>();
                    int length = 3;
                    int index = 0;

                    while (true) {
                        // The three-digit prefix counts the whole record including itself, and the
                        // record is kept with its prefix; for example, "005AB007CDEF" yields
                        // "005AB", then "007CDEF".
                        length = Integer.parseInt(acquirer.substring(index, index + length));
                        tables.add(acquirer.substring(index, (index - 1) + length + 1));

                        // The loop stops once the current record reaches the end of the string. A
                        // length that overruns the string makes substring throw, which ends in
                        // null.
                        if ((index + length) < acquirer.length()) {
                            index += length;
                            length = 3;
                        } else {
                            break;
                        }
                    }

                    return tables;
                }
            } catch (Throwable error) {
                // Malformed data yields null
            }
        }

        // Reached for null input, input of 3 characters or fewer, or any parse or substring
        // failure.
        return null;
    }

}
