package br.com.brariren.commmanager;

import br.com.calmeza.comm.SPCommException;

/**
 * <p>
 * SPIChannel interface.
 * </p>
 */
public interface SPIChannel {

    /**
     * Disable the channel.
     *
     * @throws SPCommException
     *          when an error occurs in the channel.
     */
    public void disableSP() throws SPCommException;

    /**
     * Enable the channel.
     *
     * @throws SPCommException
     *          when an error occurs in the channel.
     */
    public void enableSP() throws SPCommException;

    /**
     * Checks if the communication channel is enabled.
     *
     * @throws SPCommException
     *          when an error occurs in the channel
     * @return true, if the channel is enabled
     */
    public boolean isEnabledSP() throws SPCommException;

}
