package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaAID;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaCAPK;

import java.util.List;

/**
 * Carga das tabelas de AIDs e CAPKs de uma rede, com a versao (timestamp) que o GetCard confere.
 */
public class EntradaComandoTableLoad {

    public interface TableLoadCallback {
        void comandoTableLoadEncerrado(CodigosRetorno retorno);
    }

    private final int indiceAdquirente;
    private final String versaoTabelas;
    private final List<TabelaAID> tabelasAID;
    private final List<TabelaCAPK> tabelasCAPK;

    /**
     * @param certificadosRevogados lista de certificados revogados; o kernel nao a usa e os
     *                              chamadores informam null.
     */
    public EntradaComandoTableLoad(int indiceAdquirente, String versaoTabelas, List<TabelaAID> tabelasAID,
                                   List<TabelaCAPK> tabelasCAPK, List<String> certificadosRevogados) {
        this.indiceAdquirente = indiceAdquirente;
        this.versaoTabelas = versaoTabelas;
        this.tabelasAID = tabelasAID;
        this.tabelasCAPK = tabelasCAPK;
    }


    public String obtemVersaoTabelas() {
        return versaoTabelas;
    }

    public List<TabelaAID> obtemTabelasAID() {
        return tabelasAID;
    }

    public List<TabelaCAPK> obtemTabelasCAPK() {
        return tabelasCAPK;
    }
}
