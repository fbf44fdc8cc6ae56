/*
 * Builds one AID table record through its nested Builder. Each setter writes its value into the
 * contact map, the contactless map or both, keyed by EMV tag and converted to uppercase hex text.
 * Text fields become the hex of their ISO-8859-1 bytes, numeric fields become zero-padded decimal
 * digits, and DOLs lose their trailing zero padding. A few values are also kept as plain members
 * for direct lookup. Both maps belong to the record and are returned, not copied, by their
 * getters.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registro da tabela de AIDs. Os campos binarios chegam como texto hexadecimal (ex.: "E0F0C8") e
 * sao guardados como tags EMV em dois mapas (tag -> valor hexadecimal), um para o kernel de
 * contato e outro para o contactless; um campo de contato vale tambem para o contactless quando
 * este nao tem o seu proprio. As tags DF8E0x sao proprias da biblioteca.
 */
public class TabelaAID {

    /**
     * These DF8E tags hold the contactless mode, the zero-amount action and the device CVM
     * support, each stored as the hex of a single character.
     */
    public static final int TAG_MODO_CTLS = 0xDF8E03;
    public static final int TAG_ACAO_VALOR_ZERO = 0xDF8E04;
    public static final int TAG_CVM_DISPOSITIVO = 0xDF8E05;

    private int identificadorRedeCredenciadora;
    private int indiceRegistroTabela;
    private int tipoAplicacaoCartao;
    private String etiquetaDefaultAplicacao;
    private byte[] applicationIdentifier;
    private byte[] contactlessFloorLimit;
    /**
     * Starts at '0', so a record whose contactless mode is never set reads as not accepted by
     * contactless.
     */
    private char contactlessMode = '0';
    /**
     * Both maps are final and created with the object, and the Builder writes straight into them.
     */
    private final Map<Integer, String> dadosContato = new HashMap<>();
    private final Map<Integer, String> dadosContactless = new HashMap<>();

    public int obtemIdentificadorRedeCredenciadora() {
        return identificadorRedeCredenciadora;
    }

    public int obtemIndiceRegistroTabela() {
        return indiceRegistroTabela;
    }

    public byte[] obtemApplicationIdentifier() {
        return applicationIdentifier;
    }

    public byte[] obtemContactlessFloorLimit() {
        return contactlessFloorLimit;
    }

    /** 1 credito, 2 debito. */
    public int obtemTipoAplicacaoCartao() {
        return tipoAplicacaoCartao;
    }

    public String obtemEtiquetaDefaultAplicacao() {
        return etiquetaDefaultAplicacao;
    }

    /** '0' quando o AID nao e aceito por aproximacao; outro valor indica o kernel contactless. */
    public char obtemContactlessMode() {
        return contactlessMode;
    }

    /**
     * Returns the live map, so changes made by the caller alter this record.
     */
    public Map<Integer, String> obtemDadosContato() {
        return dadosContato;
    }

    public Map<Integer, String> obtemDadosContactless() {
        return dadosContactless;
    }

    public static class Builder {
        /**
         * A Builder creates one TabelaAID, and build returns that same instance. A setter called
         * after build therefore still changes the returned record.
         */
        private final TabelaAID tabela = new TabelaAID();

        /**
         * Decodes bytes that already hold hex characters as ISO-8859-1, then trims and uppercases
         * them: the bytes of "e0f0c8 " give "E0F0C8". A null array throws NullPointerException.
         */
        static String texto(byte[] valor) {
            return new String(valor, StandardCharsets.ISO_8859_1).trim().toUpperCase(Locale.ROOT);
        }

        /**
         * Turns each character into two uppercase hex digits of its ISO-8859-1 code: "A1" gives
         * "4131". A character outside ISO-8859-1 is encoded as '?' and so gives "3F".
         */
        private static String ascii(String valor) {
            StringBuilder sb = new StringBuilder();
            for (byte b : valor.getBytes(StandardCharsets.ISO_8859_1)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        }

        /** Lista de objetos (DOL) sem o preenchimento de zeros a direita. */
        private static String dol(byte[] valor) {
            // Strips whole "00" pairs from the end of the text: "9F37040000" becomes "9F3704".
            return texto(valor).replaceAll("(00)+$", "");
        }

        /**
         * Writes to both maps, overwriting any earlier value in either.
         */
        private Builder ambos(int tag, String valor) {
            tabela.dadosContato.put(tag, valor);
            tabela.dadosContactless.put(tag, valor);
            return this;
        }

        /**
         * Always sets the contact value but fills the contactless map only where the tag is
         * absent, so a contactless-specific value wins whatever the call order. If contactless
         * runs before contato, the contactless value is kept. If contato runs first, contactless
         * overwrites it.
         */
        private Builder contato(int tag, String valor) {
            tabela.dadosContato.put(tag, valor);
            tabela.dadosContactless.putIfAbsent(tag, valor);
            return this;
        }

        /**
         * Touches only the contactless map; the contact map never receives these tags.
         */
        private Builder contactless(int tag, String valor) {
            tabela.dadosContactless.put(tag, valor);
            return this;
        }

        public Builder informaIdentificadorRedeCredenciadora(int valor) {
            tabela.identificadorRedeCredenciadora = valor;
            return this;
        }

        public Builder informaIndiceRegistroTabela(int valor) {
            tabela.indiceRegistroTabela = valor;
            return this;
        }

        public Builder informaTipoAplicacaoCartao(int valor) {
            tabela.tipoAplicacaoCartao = valor;
            return this;
        }

        public Builder informaEtiquetaDefaultAplicacao(String valor) {
            tabela.etiquetaDefaultAplicacao = valor;
            return this;
        }

        public Builder informaApplicationIdentifier(byte[] valor) {
            tabela.applicationIdentifier = valor;
            // Keeps the raw bytes for obtemApplicationIdentifier, and stores the hex text under
            // 9F06 in both maps.
            return ambos(0x9F06, texto(valor));
        }

        public Builder informaTerminalApplicationVer1(byte[] valor) {
            return ambos(0x9F09, texto(valor));
        }

        /** O kernel aceita uma versao de aplicacao (9F09) por AID; as versoes 2 e 3 nao sao usadas. */
        public Builder informaTerminalApplicationVer2(byte[] valor) {
            return this;
        }

        public Builder informaTerminalApplicationVer3(byte[] valor) {
            return this;
        }

        public Builder informaTerminalCountryCode(int valor) {
            // Zero-padded to four decimal digits, so 76 becomes "0076". The number is written as
            // decimal digits, not converted to hex.
            return ambos(0x9F1A, String.format(Locale.ROOT, "%04d", valor));
        }

        public Builder informaTransactionCurrencyCode(int valor) {
            return ambos(0x5F2A, String.format(Locale.ROOT, "%04d", valor));
        }

        public Builder informaTransactionCurrencyExponent(int valor) {
            // Formatted as two digits, so 2 becomes "02".
            return ambos(0x5F36, String.format(Locale.ROOT, "%02d", valor));
        }

        public Builder informaMerchantIdentifier(String valor) {
            // Nothing pads or limits the text, so the stored hex is always twice the length of the
            // text.
            return ambos(0x9F16, ascii(valor));
        }

        public Builder informaMerchantCategoryCode(int valor) {
            return ambos(0x9F15, String.format(Locale.ROOT, "%04d", valor));
        }

        public Builder informaTerminalIdentification(String valor) {
            return ambos(0x9F1C, ascii(valor));
        }

        public Builder informaTerminalType(int valor) {
            return ambos(0x9F35, String.format(Locale.ROOT, "%02d", valor));
        }

        public Builder informaTransactionCategoryCode(char valor) {
            // A single character gives two hex digits, so 'R' becomes "52".
            return ambos(0x9F53, ascii(String.valueOf(valor)));
        }

        public Builder informaDefaultTransactionCertificateDataObjectList(byte[] valor) {
            return ambos(0x97, dol(valor));
        }

        public Builder informaDefaultDynamicDataAuthenticationDataObjectList(byte[] valor) {
            return ambos(0x9F49, dol(valor));
        }

        public Builder informaTerminalCapababilities(byte[] valor) {
            // Goes through contato, so the value also serves contactless unless
            // informaTerminalCapababilitiesContactless supplies its own 9F33.
            return contato(0x9F33, texto(valor));
        }

        public Builder informaAdditionalTerminalCapabilities(byte[] valor) {
            return contato(0x9F40, texto(valor));
        }

        public Builder informaTerminalDefaultActionCode(byte[] valor) {
            return contato(0xDF8120, texto(valor));
        }

        public Builder informaTerminalDenialActionCode(byte[] valor) {
            return contato(0xDF8121, texto(valor));
        }

        public Builder informaTerminalOnlineActionCode(byte[] valor) {
            return contato(0xDF8122, texto(valor));
        }

        public Builder informaTerminalFloorLimit(byte[] valor) {
            // Written to the contact map only, bypassing contato, so the contactless map gets no
            // 9F1B fallback. Contactless has its own floor limit under DF8123.
            tabela.dadosContato.put(0x9F1B, texto(valor));
            return this;
        }

        public Builder informaTerminalCapababilitiesContactless(byte[] valor) {
            return contactless(0x9F33, texto(valor));
        }

        public Builder informaAdditionalTerminalCapabilitiesContactless(byte[] valor) {
            return contactless(0x9F40, texto(valor));
        }

        public Builder informaTerminalDefaultActionCodeContactless(byte[] valor) {
            return contactless(0xDF8120, texto(valor));
        }

        public Builder informaTerminalDenialActionCodeContactless(byte[] valor) {
            return contactless(0xDF8121, texto(valor));
        }

        public Builder informaTerminalOnlineActionCodeContactless(byte[] valor) {
            return contactless(0xDF8122, texto(valor));
        }

        public Builder informaContactlessFloorLimit(byte[] valor) {
            // Keeps the raw bytes for obtemContactlessFloorLimit, alongside the hex text under
            // DF8123.
            tabela.contactlessFloorLimit = valor;
            return contactless(0xDF8123, texto(valor));
        }

        public Builder informaContactlessTransactionLimit(byte[] valor) {
            return contactless(0xDF8124, texto(valor));
        }

        public Builder informaContactlessTransactionLimitMobile(byte[] valor) {
            return contactless(0xDF8125, texto(valor));
        }

        public Builder informaContactlessCvmRequiredLimit(byte[] valor) {
            return contactless(0xDF8126, texto(valor));
        }

        public Builder informaMagStripeApplicationVersionNumber(byte[] valor) {
            return contactless(0x9F6D, texto(valor));
        }

        public Builder informaContactlessMode(char valor) {
            // Kept both as the char returned by obtemContactlessMode and as hex under
            // TAG_MODO_CTLS, so '2' gives "32".
            tabela.contactlessMode = valor;
            return contactless(TAG_MODO_CTLS, ascii(String.valueOf(valor)));
        }

        public Builder informaContactlessZeroAction(char valor) {
            return contactless(TAG_ACAO_VALOR_ZERO, ascii(String.valueOf(valor)));
        }

        public Builder informaMobileCVMSupport(char valor) {
            return contactless(TAG_CVM_DISPOSITIVO, ascii(String.valueOf(valor)));
        }

        public TabelaAID build() {
            // Returns the single instance without validation. Fields never set keep their
            // defaults: 0, null, '0', or absent from the maps.
            return tabela;
        }
    }
}
