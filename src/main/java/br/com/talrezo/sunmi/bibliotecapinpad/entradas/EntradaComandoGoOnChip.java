/*
 * An input for continuing chip processing after GetCard. It is built through Builder. Builder's
 * constructor takes the three required values (acquirer index, encryption mode and key index), and
 * chained setters add the rest. Fields left unset keep Java defaults: 0 for the amounts, false for
 * the flags and null for the arrays, the PIN message and the risk parameters. build returns the
 * same instance the Builder keeps filling, so later setter calls still change it. The result
 * arrives through GoOnChipCallback as a SaidaComandoGoOnChip.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;

/**
 * Continua o processamento do chip lido no GetCard: verificacao do portador (senha), gerencia de
 * risco e primeiro criptograma. As listas de tags sao texto hexadecimal ("9F269F27..."). A
 * gerencia de risco do kernel usa os dados dos AIDs carregados e a forca online informada aqui;
 * lista de excecao, working key e parametros de risco ficam so na entrada.
 */
public class EntradaComandoGoOnChip {

    public interface GoOnChipCallback {
        void comandoGoOnChipEncerrado(SaidaComandoGoOnChip saida);
    }

    /** Parametros de gerencia de risco do terminal para o AID selecionado. */
    public static class ParametrosTerminalRiskManagement {
        /**
         * Only setters exist. A filled instance is attached whole through
         * Builder.informaParametrosTerminalRiskManagement.
         */
        private byte maxTargetPercentage;
        private byte targetPercentage;
        private byte[] terminalFloorLimit;
        private byte[] thresholdValue;

        public void informaMaxTargetPercentage(byte valor) {
            maxTargetPercentage = valor;
        }

        public void informaTargetPercentage(byte valor) {
            targetPercentage = valor;
        }

        /**
         * The array is kept by reference, not copied.
         */
        public void informaTerminalFloorLimit(byte[] valor) {
            terminalFloorLimit = valor;
        }

        public void informaThresholdValue(byte[] valor) {
            thresholdValue = valor;
        }




    }

    private int indiceAdquirente;
    private ModoCriptografia modoCriptografia;
    private int indiceChave;
    /**
     * This is 0 when informaValorTotal is never called.
     */
    private long valorTotal;
    /**
     * This is 0 when no change amount is given.
     */
    private long valorTroco;
    /**
     * This is hex text as bytes, such as "9F269F27". These tags must appear in the result.
     */
    private byte[] listaTagsEMV;
    /**
     * This uses the same hex tag-list form, but these tags are returned only when present.
     */
    private byte[] dadosEMV;
    private String mensagemPin;
    /**
     * When false, the kernel's own risk management decides whether to go online.
     */
    private boolean forcaTransacaoOnline;
    private boolean panNaListaExcecao;
    private byte[] workingKey;
    private boolean permiteBypass;
    private ParametrosTerminalRiskManagement parametrosTerminalRiskManagement;

    public ModoCriptografia obtemModoCriptografia() {
        return modoCriptografia;
    }

    public int obtemIndiceChave() {
        return indiceChave;
    }

    public long obtemValorTotal() {
        return valorTotal;
    }

    public long obtemValorTroco() {
        return valorTroco;
    }

    /** Tags obrigatorias do retorno. */
    public byte[] obtemListaTagsEMV() {
        return listaTagsEMV;
    }

    /** Tags opcionais do retorno. */
    public byte[] obtemDadosEMV() {
        return dadosEMV;
    }

    public String obtemMensagemPin() {
        return mensagemPin;
    }



    public boolean permiteBypass() {
        return permiteBypass;
    }

    public boolean forcaTransacaoOnline() {
        return forcaTransacaoOnline;
    }


    public static class Builder {
        private final EntradaComandoGoOnChip entrada = new EntradaComandoGoOnChip();

        /**
         * The acquirer index, encryption mode and key index are the only values the Builder
         * requires up front.
         */
        public Builder(int indiceAdquirente, ModoCriptografia modoCriptografia, int indiceChave) {
            entrada.indiceAdquirente = indiceAdquirente;
            entrada.modoCriptografia = modoCriptografia;
            entrada.indiceChave = indiceChave;
        }

        public Builder informaValorTotal(long valor) {
            entrada.valorTotal = valor;
            return this;
        }

        public Builder informaValorTroco(long valor) {
            entrada.valorTroco = valor;
            return this;
        }

        public Builder informaListaTagsEMV(byte[] valor) {
            entrada.listaTagsEMV = valor;
            return this;
        }

        public Builder informaDadosEMV(byte[] valor) {
            entrada.dadosEMV = valor;
            return this;
        }

        public Builder informaMensagemPin(String valor) {
            entrada.mensagemPin = valor;
            return this;
        }

        public Builder informaForcaTransacaoOnline(boolean valor) {
            entrada.forcaTransacaoOnline = valor;
            return this;
        }

        public Builder informaPanNaListaExcecao(boolean valor) {
            entrada.panNaListaExcecao = valor;
            return this;
        }

        public Builder informaWorkingKey(byte[] valor) {
            entrada.workingKey = valor;
            return this;
        }

        public Builder informaPermiteBypass(boolean valor) {
            entrada.permiteBypass = valor;
            return this;
        }

        public Builder informaParametrosTerminalRiskManagement(ParametrosTerminalRiskManagement valor) {
            entrada.parametrosTerminalRiskManagement = valor;
            return this;
        }

        /**
         * This returns the instance that was being filled, not a copy.
         */
        public EntradaComandoGoOnChip build() {
            return entrada;
        }
    }
}
