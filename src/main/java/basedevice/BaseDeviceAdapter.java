/*
 * Wraps an IBase device so it can be used through the SPIBase interface. Each operation forwards
 * to the device inside a try/catch and sends any BaseDevException to translateException, which
 * throws an SPBaseException carrying the matching EBaseReturnsSP code. getBaseExInfoSP also copies
 * the device's info object into a new SPBaseExInfo, so callers never receive device-library types.
 */
package basedevice;

import br.com.calmeza.base.SPBaseExInfo;
import br.com.calmeza.base.SPBaseException;
import br.com.calmeza.base.SPIBase;
import br.com.calmeza.base.enums.EBaseReturnsSP;

import com.pax.dal.IBase;
import com.pax.dal.entity.BaseExInfo;
import com.pax.dal.exceptions.BaseDevException;

public class BaseDeviceAdapter implements SPIBase {
    public final IBase device;

    public BaseDeviceAdapter(IBase device) {
        this.device = device;
    }

    /**
     * Every branch throws, so this method never returns normally. Callers can end a catch block
     * with it, and the compiler still needs a return after it. For example, error code -4 becomes
     * BASE_ERR_COMM_TIME_OUT, the positive code 1 becomes SERVICE_UNAVAILABLE, and any unlisted
     * code falls to GENERIC_ERROR.
     */
    public final void translateException(BaseDevException e) throws SPBaseException {
        switch (e.getErrCode()) {
            case -1:
                throw new SPBaseException(EBaseReturnsSP.BASE_ERR_FILE_SIG);
            case -2:
                throw new SPBaseException(EBaseReturnsSP.BASE_ERR_FILE_NO_EXIST);
            case -4:
                throw new SPBaseException(EBaseReturnsSP.BASE_ERR_COMM_TIME_OUT);
            case -6:
                throw new SPBaseException(EBaseReturnsSP.BASE_ERR_FILE_TYPE);
            case -7:
                throw new SPBaseException(EBaseReturnsSP.BASE_ERR_WRITE_FILE);
            case -8:
                throw new SPBaseException(EBaseReturnsSP.BASE_ERR_READ_FILE);
            case 1:
                throw new SPBaseException(EBaseReturnsSP.SERVICE_UNAVAILABLE);
            case -12:
                throw new SPBaseException(EBaseReturnsSP.INVALID_PARAMETER);
            case -14:
                throw new SPBaseException(EBaseReturnsSP.BASE_ERR_FILE_TOO_BIG);
            case -99:
                throw new SPBaseException(EBaseReturnsSP.BASE_ERR_GET_CFG);
            case -100:
                throw new SPBaseException(EBaseReturnsSP.BASE_ERR_NOT_SUPPORT_CFG_KEY);
            default:
                throw new SPBaseException(EBaseReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void baseRebootSP() throws SPBaseException {
        try {
            this.device.baseReboot();
        } catch (BaseDevException e) {
            translateException(e);
        }
    }

    @Override
    public SPBaseExInfo getBaseExInfoSP() throws SPBaseException {
        try {
            BaseExInfo deviceBaseExInfo = this.device.getBaseExInfo();
            // If the device reports no info, this returns null rather than an empty SPBaseExInfo,
            // so callers must check for null.
            if (deviceBaseExInfo != null) {
                // Each field is copied one by one into a new object, so later changes to the
                // device's object do not reach the returned value.
                SPBaseExInfo info = new SPBaseExInfo();
                info.setBoard(deviceBaseExInfo.getBoard());
                info.setFontInfoSP(deviceBaseExInfo.getFontInfo());
                info.setMacSP(deviceBaseExInfo.getMac());
                info.setPnSP(deviceBaseExInfo.getPn());
                info.setSnSP(deviceBaseExInfo.getSn());
                info.setBootVersionSP(deviceBaseExInfo.getBootVersion());
                info.setExsnSP(deviceBaseExInfo.getExsn());
                info.setMonitorVersionSP(deviceBaseExInfo.getMonitorVersion());
                return info;
            }
            return null;
        } catch (BaseDevException e) {
            translateException(e);
            // Unreachable: translateException always throws.
            return null;
        }
    }

    @Override
    public void updateBaseFirmwareSP(String s) throws SPBaseException {
        try {
            // The firmware argument is passed through unchanged; the result depends entirely on
            // the device call.
            this.device.updateBaseFirmware(s);
        } catch (BaseDevException e) {
            translateException(e);
        }
    }
}
