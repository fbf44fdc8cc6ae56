package br.com.calmeza.ped;

/**
 * Result of a DUKPT operation: the output data and the KSN used.
 */
public class SPDUKPTResult {
    private byte[] result;
    private byte[] ksn;

    public byte[] getResultSP() {
        return result;
    }

    public void setResultSP(byte[] result) {
        this.result = result;
    }

    public byte[] getKsnSP() {
        return ksn;
    }

    public void setKsnSP(byte[] ksn) {
        this.ksn = ksn;
    }
}
