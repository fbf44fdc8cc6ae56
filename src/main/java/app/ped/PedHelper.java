/*
 * Static helpers for PED code that raise SPPedException on bad input. They provide an inclusive
 * range check and a generic error, and they translate between the two libraries' AES check-mode
 * enums and DUKPT result types.
 */
package app.ped;

import br.com.calmeza.ped.SPDUKPTResult;
import br.com.calmeza.ped.SPPedException;
import br.com.calmeza.ped.enums.EPedReturnsSP;

import sunmi.paylib.adapter.bean.EAesCheckModeSP;

public class PedHelper {

    /**
     * Both bounds are inclusive: checkRange(5, 1, 5) passes, while checkRange(6, 1, 5) throws
     * UNAVAILABLE_PARAMETER.
     */
    public static void checkRange(int value, int min, int max) throws SPPedException {
        if (value < min || value > max) throw new SPPedException(EPedReturnsSP.UNAVAILABLE_PARAMETER);
    }

    public static void throwGenericError() throws SPPedException {
        throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
    }

    public static EAesCheckModeSP convertAesCheckMode(br.com.calmeza.ped.enums.EAesCheckModeSP mode) throws SPPedException {
        EAesCheckModeSP aesCheckModeSP;
        switch (mode) {
            case KCV_NONE:
                aesCheckModeSP = EAesCheckModeSP.KCV_NONE;
                break;
            case KCV_ENCRYPT_0:
                aesCheckModeSP = EAesCheckModeSP.KCV_ENCRYPT_0;
                break;
            case KCV_ENCRYPT_FIX_DATA:
                aesCheckModeSP = EAesCheckModeSP.KCV_ENCRYPT_FIX_DATA;
                break;
            case KCV_MAC_INPUT_DATA:
                aesCheckModeSP = EAesCheckModeSP.KCV_MAC_INPUT_DATA;
                break;
            // Any constant other than the four listed ones ends here and is reported as an
            // unavailable parameter instead of being mapped.
            default:
                throw new SPPedException(EPedReturnsSP.UNAVAILABLE_PARAMETER);
        }
        return aesCheckModeSP;
    }

    /**
     * Builds a new result object and copies only the result value and the KSN; a null argument
     * fails on the first getter.
     */
    public static br.com.calmeza.ped.SPDUKPTResult convertDukptResult(sunmi.paylib.adapter.bean.SPDUKPTResult result) {
        br.com.calmeza.ped.SPDUKPTResult dukptResult = new br.com.calmeza.ped.SPDUKPTResult();
        dukptResult.setResultSP(result.getResultSP());
        dukptResult.setKsnSP(result.getKsnSP());
        return dukptResult;
    }
}
