/*
 * Adapts a memory-card device from the device library to the SPICardAT24Cxx interface, so callers
 * see one exception type instead of the library's. Each interface method passes its arguments
 * unchanged to the wrapped device. On an AT24CxxDevException, it hands the exception to
 * throwSPException, which turns the numeric error code into an EAT24CxxSP value and throws
 * SPAT24CxxException. The wrapper keeps no state besides the device, so any order needed between
 * open, read, write and close is left to the caller and the device.
 */
package app.smartcard;

import br.com.calmeza.icc.SPAT24CxxException;
import br.com.calmeza.icc.SPICardAT24Cxx;
import br.com.calmeza.icc.enums.EAT24CxxSP;

import com.pax.dal.exceptions.AT24CxxDevException;
import com.pax.dal.memorycard.ICardAT24Cxx;

public class At24cxxCard implements SPICardAT24Cxx {

    /**
     * Set once by the constructor and shared by every method; each call goes straight to it.
     */
    public final ICardAT24Cxx device;

    public At24cxxCard(ICardAT24Cxx device) {
        this.device = device;
    }

    /**
     * Never returns normally, because it always ends in a throw. Codes 1–5, 7–12, 98, 99, 100 and
     * 102 each map to their own constant; any other code, such as 6 or 0, becomes GENERIC_ERROR.
     */
    public final void throwSPException(AT24CxxDevException ex) throws SPAT24CxxException {

        EAT24CxxSP eat24CxxSP;
        switch (ex.getErrCode()){
            case 1: eat24CxxSP = EAT24CxxSP.AT24Cxx_CARD_NO_EXIST;
                break;
            case 2: eat24CxxSP = EAT24CxxSP.AT24Cxx_DEVICE_OCCUPY;
                break;
            case 3: eat24CxxSP = EAT24CxxSP.AT24Cxx_RESET_ERR;
                break;
            case 4: eat24CxxSP = EAT24CxxSP.AT24Cxx_PARA_NUM_ERR;
                break;
            case 5: eat24CxxSP = EAT24CxxSP.AT24Cxx_PARA_ADDR_ERR;
                break;
            case 7: eat24CxxSP = EAT24CxxSP.AT24Cxx_DEVICE_CLOSE;
                break;
            case 8: eat24CxxSP = EAT24CxxSP.AT24Cxx_DEVICE_NO_VALID;
                break;
            case 9: eat24CxxSP = EAT24CxxSP.AT24Cxx_TWI_WB_ERR;
                break;
            case 10: eat24CxxSP = EAT24CxxSP.AT24Cxx_CTYPE_ERR;
                break;
            case 11: eat24CxxSP = EAT24CxxSP.AT24Cxx_DEVADDR_ERR;
                break;
            case 12: eat24CxxSP = EAT24CxxSP.AT24Cxx_CHIP_TIMEOUT;
                break;
            case 98: eat24CxxSP = EAT24CxxSP.INVALID_PARAMETER;
                break;
            case 99: eat24CxxSP = EAT24CxxSP.CONN_ERR;
                break;
            case 100: eat24CxxSP = EAT24CxxSP.METHOD_UNAVAILABLE;
                break;
            case 102: eat24CxxSP = EAT24CxxSP.DISABLED_ERR;
                break;
            default: eat24CxxSP = EAT24CxxSP.GENERIC_ERROR;
        }

        throw new SPAT24CxxException(eat24CxxSP);
    }

    @Override
    public void closeSP() throws SPAT24CxxException {
        try {
            device.close();
        }
        catch (AT24CxxDevException ex){
            throwSPException(ex);
        }
    }

    @Override
    public void openSP(int cardType, byte voltage) throws SPAT24CxxException {
        try {
            device.open(cardType, voltage);
        }
        catch (AT24CxxDevException ex){
            throwSPException(ex);
        }
    }

    @Override
    public byte[] readSP(int offset, int length) throws SPAT24CxxException {
        try {
            return device.read(offset, length);
        }
        catch (AT24CxxDevException ex){
            throwSPException(ex);
            // Never reached, because throwSPException always throws; the compiler can't see that
            // and still requires a return on this path.
            return null;
        }
    }

    @Override
    public void writeSP(int offset, byte[] data) throws SPAT24CxxException {
        try {
            device.write(offset, data);
        }
        catch (AT24CxxDevException ex){
            throwSPException(ex);
        }
    }
}
