/*
 * Holds one CA public key record and turns it into the single hex string the kernel takes. The
 * nested Builder fills the record one field at a time. Each byte-array setter changes its input
 * into hex text through the helper that TabelaAID's builder also uses, so the key fields share one
 * text form with the AID records. obtemDadosKernel then joins the stored texts in a fixed order
 * and puts a one-byte length before the exponent and before the modulus.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Registro da tabela de chaves publicas das bandeiras (CAPK). Os campos chegam como texto
 * hexadecimal.
 */
public class TabelaCAPK {

    private int identificadorRedeCredenciadora;
    private int indiceRegistroTabela;
    private String rid = "";
    private String indice = "";
    private String expoente = "";
    private String modulo = "";

    public int obtemIdentificadorRedeCredenciadora() {
        return identificadorRedeCredenciadora;
    }

    /**
     * A chave no formato entregue ao kernel: RID (5 bytes), indice (1), tamanho do expoente (1),
     * expoente, tamanho do modulo (1) e modulo, em hexadecimal.
     */
    public String obtemDadosKernel() {
        // The length is the hex character count halved, written as two uppercase hex digits.
        // Example: exponent "010001" has 6 characters, so 3 bytes, giving "03". A 128-byte modulus
        // has 256 characters, giving "80". A field over 255 bytes gives three digits, and an odd
        // character count is rounded down by the integer division.
        return rid + indice + String.format("%02X", expoente.length() / 2) + expoente
                + String.format("%02X", modulo.length() / 2) + modulo;
    }

    public static class Builder {
        /**
         * Only one instance exists per Builder, and build hands back that same object. Setter
         * calls made after build still change the record that was returned.
         */
        private final TabelaCAPK tabela = new TabelaCAPK();

        public Builder informaIdentificadorRedeCredenciadora(int valor) {
            tabela.identificadorRedeCredenciadora = valor;
            return this;
        }

        public Builder informaIndiceRegistroTabela(int valor) {
            tabela.indiceRegistroTabela = valor;
            return this;
        }

        public Builder informaRegisteredApplicationProviderIdentifier(byte[] valor) {
            // The RID comes first in obtemDadosKernel's output, so it is text here, not bytes.
            tabela.rid = TabelaAID.Builder.texto(valor);
            return this;
        }

        public Builder informaCertificationAuthorityPublicKeyIndex(byte[] valor) {
            tabela.indice = TabelaAID.Builder.texto(valor);
            return this;
        }

        public Builder informaPublicKeyExponent(byte[] valor) {
            tabela.expoente = TabelaAID.Builder.texto(valor);
            return this;
        }

        public Builder informaPublicKeyModulus(byte[] valor) {
            tabela.modulo = TabelaAID.Builder.texto(valor);
            return this;
        }

        /**
         * This does not check that any setter was called.
         */
        public TabelaCAPK build() {
            return tabela;
        }
    }
}
