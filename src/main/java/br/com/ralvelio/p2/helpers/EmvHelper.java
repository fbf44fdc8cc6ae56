/*
 * Parses a hex-encoded TLV string, two hex characters per byte, into a map from tag to value and
 * returns one tag's value. The three methods run the same loop and differ only in the tag they
 * look up: 84, 9F26 or 91. Only the top level is parsed, so a constructed tag's contents stay
 * inside its value. If a tag repeats, the later value wins. Any parse failure is rethrown as a
 * RuntimeException with its cause.
 */
package br.com.ralvelio.p2.helpers;

import java.util.HashMap;
import java.util.Map;

public class EmvHelper {
    /**
     * Returns the value of tag 84, or null if it is absent. For example, "8407A0000000041010"
     * gives "A0000000041010". An empty string skips the loop and returns null. A null or
     * odd-length string throws.
     */
    public static String getAid(String tlv) {
        if (tlv == null || tlv.length() % 2 != 0)
            throw new RuntimeException("Tlv invalido.");

        Map<String, String> fields = new HashMap<>();

        int index = 0;

        while (index < tlv.length()) {
            int indexFim = index + 2;

            try {
                //Obtém a Tag ######################
                String tag = tlv.substring(index, indexFim);

                // Reads the first tag byte as hex. Characters that are not hex raise
                // NumberFormatException, which is wrapped below.
                long tagTemp = Integer.parseInt(tag, 16);

                //Avalia se a tag possui dois byte
                if ((tagTemp & 31) == 31) {
                    index = indexFim;
                    indexFim = index + 2;

                    String tagSecondByte = tlv.substring(index, indexFim);

                    tag = tag + tagSecondByte;
                }

                //Obtém o Length #################
                index = indexFim;
                indexFim = index + 2;

                String lengthTemp = tlv.substring(index, indexFim);
                int length = Integer.parseInt(lengthTemp, 16);

                //Para campos com length maior que 127 bytes ######################
                if (length > 127) {
                    int lengthSize = (length - 128) * 2;

                    index = indexFim;
                    indexFim = index + lengthSize;

                    String realLengthTemp = tlv.substring(index, indexFim);
                    length = Integer.parseInt(realLengthTemp, 16);
                }

                //Obtém o Value ######################
                index = indexFim;
                // The value spans length*2 hex characters. If it runs past the end of the string,
                // substring throws IndexOutOfBoundsException, which is wrapped below.
                indexFim = index + length * 2;
                String value = tlv.substring(index, indexFim);

                fields.put(tag, value);
                index = indexFim;
            } catch (NumberFormatException ex) {
                throw new RuntimeException("Erro convertendo campo numerico.", ex);
            } catch (IndexOutOfBoundsException ex) {
                throw new RuntimeException("Erro processando campos.", ex);
            }
        }

        return fields.get("84");
    }

    /**
     * Same parse as getAid, but returns the two-byte tag 9F26. For example, "9F2608" followed by
     * 16 hex characters yields those 16 characters.
     */
    public static String getArqc(String tlv) {
        if (tlv == null || tlv.length() % 2 != 0)
            throw new RuntimeException("Tlv invalido.");

        Map<String, String> fields = new HashMap<>();

        int index = 0;

        while (index < tlv.length()) {
            int indexFim = index + 2;

            try {
                //Obtém a Tag ######################
                String tag = tlv.substring(index, indexFim);

                long tagTemp = Integer.parseInt(tag, 16);

                //Avalia se a tag possui dois byte
                if ((tagTemp & 31) == 31) {
                    index = indexFim;
                    indexFim = index + 2;

                    String tagSecondByte = tlv.substring(index, indexFim);

                    tag = tag + tagSecondByte;
                }

                //Obtém o Length #################
                index = indexFim;
                indexFim = index + 2;

                String lengthTemp = tlv.substring(index, indexFim);
                int length = Integer.parseInt(lengthTemp, 16);

                //Para campos com length maior que 127 bytes ######################
                if (length > 127) {
                    int lengthSize = (length - 128) * 2;

                    index = indexFim;
                    indexFim = index + lengthSize;

                    String realLengthTemp = tlv.substring(index, indexFim);
                    length = Integer.parseInt(realLengthTemp, 16);
                }

                //Obtém o Value ######################
                index = indexFim;
                indexFim = index + length * 2;
                String value = tlv.substring(index, indexFim);

                fields.put(tag, value);
                index = indexFim;
            } catch (NumberFormatException ex) {
                throw new RuntimeException("Erro convertendo campo numerico.", ex);
            } catch (IndexOutOfBoundsException ex) {
                throw new RuntimeException("Erro processando campos.", ex);
            }
        }

        return fields.get("9F26");
    }

    /**
     * Same parse as getAid, but returns the one-byte tag 91, or null when it is absent.
     */
    public static String getIssuerAuthenticationData(String tlv) {
        if (tlv == null || tlv.length() % 2 != 0)
            throw new RuntimeException("Tlv invalido.");

        Map<String, String> fields = new HashMap<>();

        int index = 0;

        while (index < tlv.length()) {
            int indexFim = index + 2;

            try {
                //Obtém a Tag ######################
                String tag = tlv.substring(index, indexFim);

                long tagTemp = Integer.parseInt(tag, 16);

                //Avalia se a tag possui dois byte
                if ((tagTemp & 31) == 31) {
                    index = indexFim;
                    indexFim = index + 2;

                    String tagSecondByte = tlv.substring(index, indexFim);

                    tag = tag + tagSecondByte;
                }

                //Obtém o Length #################
                index = indexFim;
                indexFim = index + 2;

                String lengthTemp = tlv.substring(index, indexFim);
                int length = Integer.parseInt(lengthTemp, 16);

                //Para campos com length maior que 127 bytes ######################
                if (length > 127) {
                    int lengthSize = (length - 128) * 2;

                    index = indexFim;
                    indexFim = index + lengthSize;

                    String realLengthTemp = tlv.substring(index, indexFim);
                    length = Integer.parseInt(realLengthTemp, 16);
                }

                //Obtém o Value ######################
                index = indexFim;
                indexFim = index + length * 2;
                String value = tlv.substring(index, indexFim);

                fields.put(tag, value);
                index = indexFim;
            } catch (NumberFormatException ex) {
                throw new RuntimeException("Erro convertendo campo numerico.", ex);
            } catch (IndexOutOfBoundsException ex) {
                throw new RuntimeException("Erro processando campos.", ex);
            }
        }

        return fields.get("91");
    }
}
