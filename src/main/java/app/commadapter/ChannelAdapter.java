/*
 * Wraps a PAX DAL channel behind SPIChannel so callers can enable, disable and query it. Every DAL
 * ChannelException becomes an SPChannelException carrying the code from ChannelErrorMapper.
 */
package app.commadapter;

import br.com.calmeza.commmanager.SPChannelException;
import br.com.calmeza.commmanager.SPIChannel;

import com.pax.dal.IChannel;
import com.pax.dal.exceptions.ChannelException;

public class ChannelAdapter implements SPIChannel {

    public final IChannel channel;

    public ChannelAdapter(IChannel channel) {
        this.channel = channel;
    }

    @Override
    public void disableSP() throws SPChannelException {
        try {
            channel.disable();
        } catch (ChannelException e) {
            // Only the mapped code is carried over, because the caught exception is not passed on
            // as a cause.
            throw new SPChannelException(ChannelErrorMapper.mapErrorCode(e.getErrCode()));
        }
    }

    @Override
    public void enableSP() throws SPChannelException {
        try {
            channel.enable();
        } catch (ChannelException e) {
            throw new SPChannelException(ChannelErrorMapper.mapErrorCode(e.getErrCode()));
        }
    }

    @Override
    public boolean isEnabledSP() {
        return channel.isEnabled();
    }
}
