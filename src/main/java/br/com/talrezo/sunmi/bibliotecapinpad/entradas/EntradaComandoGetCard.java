package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

import java.util.Date;
import java.util.List;

/**
 * Leitura do cartao (tarja, chip ou aproximacao). O timestamp deve ser o da ultima carga de
 * tabelas; a aproximacao so e oferecida com valor total e permissao de contactless.
 */
public class EntradaComandoGetCard {

    public interface GetCardCallback {
        void comandoGetCardEncerrado(SaidaComandoGetCard saida);
    }

    private Date dataHora;
    private int indiceAdquirente;
    private String timestamp;
    private long valorTotal;
    private boolean permiteCtls;
    private List<Integer> tiposAplicacao;

    public Date obtemDataHora() {
        return dataHora;
    }

    public int obtemIndiceAdquirente() {
        return indiceAdquirente;
    }

    public String obtemTimestamp() {
        return timestamp;
    }

    public long obtemValorTotal() {
        return valorTotal;
    }

    public boolean permiteCtls() {
        return permiteCtls;
    }

    /** Tipos de aplicacao aceitos (1 credito, 2 debito); null aceita todos. */
    public List<Integer> obtemTiposAplicacao() {
        return tiposAplicacao;
    }

    public static class Builder {
        private final EntradaComandoGetCard entrada = new EntradaComandoGetCard();

        public Builder(Date dataHora) {
            entrada.dataHora = dataHora;
        }

        /** 0 aceita os AIDs de todas as redes. */
        public Builder informaIndiceAdquirente(int indiceAdquirente) {
            entrada.indiceAdquirente = indiceAdquirente;
            return this;
        }

        public Builder informaTimestamp(String timestamp) {
            entrada.timestamp = timestamp;
            return this;
        }

        /** Valor em centavos. */
        public Builder informaValorTotal(long valorTotal) {
            entrada.valorTotal = valorTotal;
            return this;
        }

        public Builder informaPermiteCtls(boolean permiteCtls) {
            entrada.permiteCtls = permiteCtls;
            return this;
        }

        public Builder informaTipoAplicacao(List<Integer> tiposAplicacao) {
            entrada.tiposAplicacao = tiposAplicacao;
            return this;
        }

        public EntradaComandoGetCard build() {
            return entrada;
        }
    }
}
