package br.com.brariren.icc;

/**
 * Fields of an APDU: the command header, Lc, the data field and the expected response length Le.
 */
public class SPApduSendInfo {
    public int getLcSP() {
        return 0;
    }

    public void setLcSP(int Lc) {
    }

    public byte[] getDataInSP() {
        return null;
    }

    public void setDataInSP(byte[] dataIn) {
    }

    public int getLeSP() {
        return 0;
    }

    public void setLeSP(int Le) {
    }

    public byte[] getCommandSP() {
        return null;
    }

    public void setCommandSP(byte[] command) {
    }
}
