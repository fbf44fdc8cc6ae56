package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's serial port parameters. */
public class SPUartParam {
    private EUartPortSP port;
    private String attr;

    public EUartPortSP getUartPortSP() {
        return port;
    }

    public void setUartPortSP(EUartPortSP port) {
        this.port = port;
    }

    public String getAttrSP() {
        return attr;
    }

    public void setAttrSP(String attr) {
        this.attr = attr;
    }
}
