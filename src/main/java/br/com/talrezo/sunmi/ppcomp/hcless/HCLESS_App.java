package br.com.talrezo.sunmi.ppcomp.hcless;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaAID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Aplicacao (AID) definida para o kernel: dados do AID e do terminal (tag -> valor hexadecimal) e
 * as CAPKs do seu RID.
 */
public class HCLESS_App {
    private final int iRef;
    private final String aid;
    private final int iRefData;
    private final Map<Integer, String> dataAid = new HashMap<>();
    private final Map<Integer, String> dataTerm = new HashMap<>();
    private final List<HCLESS_CAPK> capk = new ArrayList<>();

    public HCLESS_App(int iRef, String aid, int iRefData) {
        this.iRef = iRef;
        this.aid = aid;
        this.iRefData = iRefData;
    }

    public int getiRef() {
        return iRef;
    }

    public int getiRefData() {
        return iRefData;
    }

    public String getAID() {
        return aid;
    }

    /**
     * Operacao (kernel) do Sunmi pelo modo contactless do registro: 1 PayPass, 2 payWave,
     * 7 ExpressPay, 9 Elo; 0 (normal) para contato ou modo nao listado.
     */
    public int getOpCode() {
        String modo = dataAid.get(TabelaAID.TAG_MODO_CTLS);
        if (modo == null) {
            return 0;
        }
        switch (modo) {
            case "34":
                return 1;
            case "32":
                return 2;
            case "36":
                return 7;
            case "39":
                return 9;
            default:
                return 0;
        }
    }

    public Map getDataAid() {
        return dataAid;
    }

    public Map getDataTerm() {
        return dataTerm;
    }

    public void addDataAid(int tag, String value) {
        dataAid.put(tag, value);
    }

    public void addDataTerm(int tag, String value) {
        dataTerm.put(tag, value);
    }

    public List<HCLESS_CAPK> getCapk() {
        return capk;
    }
}
