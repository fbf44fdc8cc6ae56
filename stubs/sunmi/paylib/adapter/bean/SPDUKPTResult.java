package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's DUKPT result: output data and the KSN used. */
public class SPDUKPTResult {
    private final byte[] result;
    private final byte[] ksn;

    public SPDUKPTResult(byte[] result, byte[] ksn) {
        this.result = result;
        this.ksn = ksn;
    }

    public byte[] getResultSP() {
        return result;
    }

    public byte[] getKsnSP() {
        return ksn;
    }
}
