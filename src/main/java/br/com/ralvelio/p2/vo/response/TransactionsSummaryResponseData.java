/*
 * Groups a sales summary for one period: its start and end as yyyyMMddHHmmss numbers, the
 * per-brand and per-method rows, and a totals object. Setters store the references they receive,
 * so the list and totals object stay shared with the caller.
 */
package br.com.ralvelio.p2.vo.response;

import java.io.Serializable;
import java.util.List;

/**
 * Resumo de vendas de um período.
 */
public class TransactionsSummaryResponseData implements Serializable {

    /**
     * Início do período (yyyyMMddHHmmss).
     */
    private long initialTimestamp;

    /**
     * Fim do período (yyyyMMddHHmmss).
     */
    private long finalTimestamp;

    /**
     * Itens do resumo.
     */
    private List<TransactionsSummaryItemResponseData> items;

    /**
     * Totais do resumo.
     */
    private TransactionsSummaryTotalResponseData totalData;

    public long getInitialTimestamp() {
        return initialTimestamp;
    }

    public void setInitialTimestamp(long initialTimestamp) {
        this.initialTimestamp = initialTimestamp;
    }

    public long getFinalTimestamp() {
        return finalTimestamp;
    }

    public void setFinalTimestamp(long finalTimestamp) {
        this.finalTimestamp = finalTimestamp;
    }

    /**
     * Returns null until setItems is called, because the field has no initial list. The whole
     * object serializes only if the list set here is itself serializable.
     */
    public List<TransactionsSummaryItemResponseData> getItems() {
        return items;
    }

    public void setItems(List<TransactionsSummaryItemResponseData> items) {
        this.items = items;
    }

    public TransactionsSummaryTotalResponseData getTotalData() {
        return totalData;
    }

    public void setTotalData(TransactionsSummaryTotalResponseData totalData) {
        this.totalData = totalData;
    }
}
