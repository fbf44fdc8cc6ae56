/*
 * Adapts a device-level SLE4442 memory card to the SP card interface, forwarding each call with
 * unchanged arguments and returning the device result. A Sle4442DevException goes to
 * throwSpException, which maps the numeric code to an SP enum and always throws, without printing
 * the original. The returns after each catch only satisfy the compiler. setSlotSP is the one
 * method with no exception translation.
 */
package app.smartcard;

import br.com.calmeza.icc.SPICardSle4442;
import br.com.calmeza.icc.SPSle4442Exception;
import br.com.calmeza.icc.enums.ESle4442SP;

import com.pax.dal.exceptions.Sle4442DevException;
import com.pax.dal.memorycard.ICardSle4442;

public class Sle4442Adapter implements SPICardSle4442 {

    /**
     * The device-level card every method forwards to; it is fixed at construction.
     */
    public final ICardSle4442 device;

    public Sle4442Adapter(ICardSle4442 device) {
        this.device = device;
    }

    // Always throws: maps the device error code to the matching SP error.
    public final void throwSpException(Sle4442DevException e) throws SPSle4442Exception {
        ESle4442SP sp;
        // Codes -1 to -5 and -10 to -14 have card-specific names, and 98, 99, 100 and 102 the
        // common ones. A code from -6 to -9, or any other unlisted value, becomes GENERIC_ERROR.
        switch (e.getErrCode()) {
            case -3:
                sp = ESle4442SP.SLE4442_CARD_NO_EXIST;
                break;
            case -14:
                sp = ESle4442SP.SLE4442_UP_SC_ERR;
                break;
            case -13:
                sp = ESle4442SP.SLE4442_CARD_LOCK;
                break;
            case -12:
                sp = ESle4442SP.SLE4442_RDWR_ERR;
                break;
            case -11:
                sp = ESle4442SP.SLE4442_VER_SC_ERR;
                break;
            case -10:
                sp = ESle4442SP.SLE4442_ATR_ERR;
                break;
            case -5:
                sp = ESle4442SP.SLE4442_SIZE_EXCEED;
                break;
            case -1:
                sp = ESle4442SP.SLE4442_NOT_OPEN;
                break;
            case -4:
                sp = ESle4442SP.SLE4442_CARD_NOT_RESET;
                break;
            case -2:
                sp = ESle4442SP.SLE4442_SLOT_ERR;
                break;
            case 100:
                sp = ESle4442SP.METHOD_UNAVAILABLE;
                break;
            case 98:
                sp = ESle4442SP.INVALID_PARAMETER;
                break;
            case 102:
                sp = ESle4442SP.DISABLED_ERR;
                break;
            case 99:
                sp = ESle4442SP.CONN_ERR;
                break;
            default:
                sp = ESle4442SP.GENERIC_ERROR;
                break;
        }
        throw new SPSle4442Exception(sp);
    }

    @Override
    public void closeSP() throws SPSle4442Exception {
        try {
            device.close();
        } catch (Sle4442DevException e) {
            // Only the code is carried over, so the device exception's message and trace are not
            // passed on; each catch below does the same.
            throwSpException(e);
        }
    }

    @Override
    public void openSP() throws SPSle4442Exception {
        try {
            device.open();
        } catch (Sle4442DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public byte[] readMMemSP(int addr, int dataLen) throws SPSle4442Exception {
        try {
            return device.readMMem(addr, dataLen);
        } catch (Sle4442DevException e) {
            throwSpException(e);
        }

        // Compiler-only fallback; a failed main-memory read throws instead of returning an empty
        // array.
        return new byte[0];
    }

    @Override
    public byte[] readProMMemSP() throws SPSle4442Exception {
        try {
            return device.readProMMem();
        } catch (Sle4442DevException e) {
            throwSpException(e);
        }

        // Unreachable for the same reason; protection-memory read errors always end in an
        // exception.
        return new byte[0];
    }

    @Override
    public byte[] resetSP() throws SPSle4442Exception {
        try {
            return device.reset();
        } catch (Sle4442DevException e) {
            throwSpException(e);
        }

        return new byte[0];
    }

    @Override
    public void setSlotSP(byte slot) {
        // Called outside any try, so whatever this throws reaches the caller without being mapped
        // to an SP exception.
        device.setSlot(slot);
    }

    @Override
    public void updateScSP(byte[] bytes) throws SPSle4442Exception {
        try {
            device.updateSc(bytes);
        } catch (Sle4442DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public void verifyScSP(byte[] bytes) throws SPSle4442Exception {
        try {
            device.verifySc(bytes);
        } catch (Sle4442DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public void writeMMemSP(int addr, int dataLen, byte[] data) throws SPSle4442Exception {
        try {
            // addr, dataLen and data go through unchanged, and their consistency is left to the
            // device; writeProMMemSP below behaves the same way.
            device.writeMMem(addr, dataLen, data);
        } catch (Sle4442DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public void writeProMMemSP(int addr, int dataLen, byte[] data) throws SPSle4442Exception {
        try {
            device.writeProMMem(addr, dataLen, data);
        } catch (Sle4442DevException e) {
            throwSpException(e);
        }
    }
}
