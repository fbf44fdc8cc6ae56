/*
 * A mutable holder exchanged through SPISys's NTP getter and setter. ntpServer starts as null and
 * timeout starts at 0 until their setters run.
 */
package br.com.calmeza.sys;

public class SPNtpServerParam {

    private String ntpServer;
    private long timeout;

    public String getNtpServer() {
        return ntpServer;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setNtpServer(String ntpServer) {
        this.ntpServer = ntpServer;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
