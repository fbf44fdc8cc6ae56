/*
 * Plain holder for one customer channel record, filled by CustomerChannelLayoutReader from field
 * 126 data.
 */
package br.com.ralvelio.p2.internal.layouts;

/**
 * One customer channel record of the host's generic data (field 126).
 */
public class CustomerChannelLayout {

    /**
     * Kept as a long because the reader decodes four unsigned bytes, which can reach 4294967295,
     * beyond the range of int.
     */
    private long merchantId;
    private int channelId;
    private String channelName;

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
