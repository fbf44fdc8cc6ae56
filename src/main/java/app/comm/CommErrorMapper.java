/*
 * Translates the integer error codes of PAX CommException into the ECommReturnsSP values that
 * CommAdapter puts into SPCommException.
 */
package app.comm;

import br.com.calmeza.comm.enums.ECommReturnsSP;

public class CommErrorMapper {

    public static ECommReturnsSP toCommError(int commExceptionErrorCode)
    {
        // Codes 1 to 8 map to communication errors and 98 to 100 to device errors; anything else,
        // such as 0, 9 or a negative code, falls to GENERIC_ERROR, so the method never returns
        // null.
        switch (commExceptionErrorCode) {
            case 1: return ECommReturnsSP.COMM_ERR_CONNECT;
            case 2: return ECommReturnsSP.COMM_ERR_SEND;
            case 3: return ECommReturnsSP.COMM_ERR_RECV;
            case 4: return ECommReturnsSP.COMM_ERR_DISCONNECT;
            case 5: return ECommReturnsSP.COMM_ERR_HTTP_GET;
            case 6: return ECommReturnsSP.COMM_ERR_HTTP_POST;
            case 7: return ECommReturnsSP.COMM_ERR_CANCEL;
            case 8: return ECommReturnsSP.COMM_ERR_KEY_MANAGEMENT;
            case 98: return ECommReturnsSP.DEVICES_ERR_NULL_POINT;
            case 99: return ECommReturnsSP.DEVICES_ERR_CONNECT;
            case 100: return ECommReturnsSP.DEVICES_ERR_NO_SUPPORT;
            default: return ECommReturnsSP.GENERIC_ERROR;
        }
    }
}
