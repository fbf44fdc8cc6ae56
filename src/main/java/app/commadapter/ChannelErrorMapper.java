package app.commadapter;

import br.com.calmeza.commmanager.enums.ECommManagerReturnsSP;

/**
 * Maps PAX ChannelException error codes to the code an SPChannelException carries: the position of
 * the matching ECommManagerReturnsSP value.
 */
public class ChannelErrorMapper {

    /**
     * 100 is a channel the device does not have; any other code becomes GENERIC_ERROR.
     */
    public static int mapErrorCode(int channelExceptionErrorCode) {
        switch (channelExceptionErrorCode) {
            case 100: return ECommManagerReturnsSP.METHOD_UNAVAILABLE.ordinal();
            default: return ECommManagerReturnsSP.GENERIC_ERROR.ordinal();
        }
    }
}
