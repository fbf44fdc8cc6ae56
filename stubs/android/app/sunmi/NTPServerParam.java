package android.app.sunmi;

/** Stand-in for the Sunmi system's NTP server setting. */
public class NTPServerParam {
    private final String ntpServer;

    public NTPServerParam(String ntpServer) {
        this.ntpServer = ntpServer;
    }

    public String getNtpServer() {
        return ntpServer;
    }
}
