/*
 * Parses a semicolon-separated string into a TecbanQrCodeData. Each field starts with a two-digit
 * id followed by its value, and null input returns null.
 */
package br.com.ralvelio.p2.internal.helpers;

import br.com.ralvelio.p2.internal.models.TecbanQrCodeData;

public class TecbanQrCodeDataHelper {
    public static TecbanQrCodeData extractReceivedParameters(final String transactionData) throws Exception {

        TecbanQrCodeData tecbanQrCodeData = null;
        String[] inputArray = null;
        if (transactionData != null) {

            tecbanQrCodeData = new TecbanQrCodeData();

            // For example, "01abc;0612345" sets uuid "abc" and nsuTecban "12345". An empty input
            // splits into one empty field and fails the length check. A repeated id keeps its last
            // value.
            inputArray = transactionData.split(";");
            for (String field : inputArray) {
                //Verifica o tamanho do field, deve ser maior ou igual a 3, pois possuirá 2 caracteres numéricos para o indentificador
                //e mais 1 no mínmo para o valor;
                if(field.length() < 3) {
                    throw new Exception("FIELD COM TAMANHO INVALIDO");
                }
                // A non-digit id throws NumberFormatException. Id 04, or any id other than 01, 02,
                // 03, 05 and 06, hits the default and throws, so one bad field rejects the whole
                // string.
                int id = Integer.parseInt(field.substring(0,2));
                switch (id){
                    case 1:
                        tecbanQrCodeData.setUuid(field.substring(2));
                        break;
                    case 2:
                        tecbanQrCodeData.setIdRequisicao(field.substring(2));
                        break;
                    case 3:
                        tecbanQrCodeData.setDtHrRequisicao(field.substring(2));
                        break;
                    case 5:
                        tecbanQrCodeData.setDataHoraTransacaoHost(field.substring(2));
                        break;
                    case 6:
                        tecbanQrCodeData.setNsuTecban(field.substring(2));
                        break;
                    default:
                        throw new Exception("FIELD NAO TRATADO");
                }
            }
        }

        return tecbanQrCodeData;
    }
}
