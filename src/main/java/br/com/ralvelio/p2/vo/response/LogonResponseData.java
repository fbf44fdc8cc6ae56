package br.com.ralvelio.p2.vo.response;

import java.io.Serializable;
import java.util.List;

/**
 * Resposta do logon do terminal.
 */
public class LogonResponseData implements Serializable {

    /**
     * Indica que as chaves do terminal foram atualizadas.
     */
    private boolean terminalKeysUpdated;

    /**
     * Registros da tabela de AID.
     */
    private List<String> aidRows;

    /**
     * Registros da tabela de CAPK.
     */
    private List<String> capkRows;

    /**
     * Identificador do adquirente das tabelas.
     */
    private int acquirerId;

    /**
     * Data e hora do host (yyyyMMddHHmmss).
     */
    private long hostTimestamp;

    public boolean isTerminalKeysUpdated() {
        return terminalKeysUpdated;
    }

    public void setTerminalKeysUpdated(boolean terminalKeysUpdated) {
        this.terminalKeysUpdated = terminalKeysUpdated;
    }

    public List<String> getAidRows() {
        return aidRows;
    }

    public void setAidRows(List<String> aidRows) {
        this.aidRows = aidRows;
    }

    public List<String> getCapkRows() {
        return capkRows;
    }

    public void setCapkRows(List<String> capkRows) {
        this.capkRows = capkRows;
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(int acquirerId) {
        this.acquirerId = acquirerId;
    }

    public long getHostTimestamp() {
        return hostTimestamp;
    }

    public void setHostTimestamp(long hostTimestamp) {
        this.hostTimestamp = hostTimestamp;
    }
}
