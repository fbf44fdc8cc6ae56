/*
 * Identifies a digital-account customer channel by merchant id, channel id and name in a mutable
 * serializable bean.
 */
package br.com.ralvelio.p2.vo.response;

import java.io.Serializable;

/**
 * Canal de um cliente de conta digital.
 */
public class CustomerChannelResponseData implements Serializable {

    /**
     * Identificador do estabelecimento.
     */
    private long merchantId;

    /**
     * Identificador do canal.
     */
    private int channelId;

    /**
     * Nome do canal.
     */
    private String channelName;

    public long getMerchantId() {
        return merchantId;
    }

    /**
     * The merchant id is a long, wider than the int that MerchantResponseData uses for its
     * merchant id. Copying from that class widens without a cast, but copying the other way needs
     * a cast that can truncate.
     */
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
