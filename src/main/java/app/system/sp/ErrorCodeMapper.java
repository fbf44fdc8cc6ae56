/*
 * Stateless static lookup that turns integer status codes into ESysReturnsSP codes.
 */
package app.system.sp;

import br.com.calmeza.sys.enums.ESysReturnsSP;

public class ErrorCodeMapper {
    // Maps install/uninstall result codes to ESysReturnsSP codes.
    public static int mapSysError(int code) {
        // Several inputs share one output: -101 and -104 both give the verification failure, and
        // -107 and -111 both give the version downgrade. Any code not listed, including positive
        // values, falls to GENERIC_ERROR; for example, -105 maps to the generic error.
        switch (code) {
            case 0:
                return ESysReturnsSP.SUCCESS.getCod();
            case -100:
                return ESysReturnsSP.INSTALL_FAIL.getCod();
            case -101:
            case -104:
                return ESysReturnsSP.INSTALL_FAILED_VERIFICATION_FAILURE.getCod();
            case -103:
                return ESysReturnsSP.INSTALL_FAILED_NO_SPACE.getCod();
            case -102:
                return ESysReturnsSP.UPDATE_PERMISSION_ERROR.getCod();
            case -107:
            case -111:
                return ESysReturnsSP.INSTALL_FAILED_VERSION_DOWNGRADE.getCod();
            case -200:
                return ESysReturnsSP.UNINSTALL_FAILED.getCod();
            case -201:
                return ESysReturnsSP.UNINSTALL_FAILED_APP_NOT_FOUND.getCod();
            case -202:
                return ESysReturnsSP.UNINSTALL_FAILED_NO_PERMISSION.getCod();
            default:
                return ESysReturnsSP.GENERIC_ERROR.getCod();
        }
    }
}
