/*
 * Mutable holder for a command: command bytes, input data, and two ints kept in lc and le. Setters
 * store the given array references without copying, and nothing checks that the lengths agree with
 * the arrays.
 */
package br.com.calmeza.icc;

public class SPApduSendInfo {
    private int lc;
    private byte[] dataIn;
    private int le;
    private byte[] command;

    public int getLcSP() {
        return lc;
    }

    public void setLcSP(int Lc) {
        this.lc = Lc;
    }

    public byte[] getDataInSP() {
        return dataIn;
    }

    public void setDataInSP(byte[] dataIn) {
        this.dataIn = dataIn;
    }

    public int getLeSP() {
        return le;
    }

    public void setLeSP(int Le) {
        this.le = Le;
    }

    public byte[] getCommandSP() {
        return command;
    }

    public void setCommandSP(byte[] command) {
        this.command = command;
    }
}
