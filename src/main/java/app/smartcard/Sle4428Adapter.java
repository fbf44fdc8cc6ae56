/*
 * Adapts a device-level SLE4428 memory card to the SP card interface by forwarding each call with
 * its arguments unchanged and returning the device result. Any Sle4428DevException is passed
 * straight to throwSpException, which maps its numeric code to an SP enum and always throws.
 * Unlike the ICC and AT88SC1608 adapters, nothing is printed first. The statements after each
 * catch only satisfy the compiler, and the wrapped device reference is the only state.
 */
package app.smartcard;

import br.com.calmeza.icc.SPICardSle4428;
import br.com.calmeza.icc.SPSle4428Exception;
import br.com.calmeza.icc.enums.ESle4428SP;

import com.pax.dal.exceptions.Sle4428DevException;
import com.pax.dal.memorycard.ICardSle4428;

public class Sle4428Adapter implements SPICardSle4428 {

    /**
     * The device-level card every method forwards to; it is fixed at construction.
     */
    public final ICardSle4428 device;

    public Sle4428Adapter(ICardSle4428 device) {
        this.device = device;
    }

    // Always throws: maps the device error code to the matching SP error.
    public final void throwSpException(Sle4428DevException e) throws SPSle4428Exception {
        ESle4428SP sp;
        // Codes 1 to 8 and 10 have card-specific names, and 98, 99, 100 and 102 the common ones.
        // Code 9, like any other unlisted value, falls to default and becomes GENERIC_ERROR.
        switch (e.getErrCode()) {
            case 8:
                sp = ESle4428SP.SLE4428_LEN_RDWR_ERR;
                break;
            case 7:
                sp = ESle4428SP.SLE4428_ADDR_RDWR_ERR;
                break;
            case 1:
                sp = ESle4428SP.SLE4428_CARD_TYPE_ERR;
                break;
            case 2:
                sp = ESle4428SP.SLE4428_CARD_LOCKED_ERR;
                break;
            case 5:
                sp = ESle4428SP.SLE4428_PSC_ERR;
                break;
            case 4:
                sp = ESle4428SP.SLE4428_CARD_NO_EXIST;
                break;
            case 3:
                sp = ESle4428SP.SLE4428_VCC_ERR;
                break;
            case 10:
                sp = ESle4428SP.SLE4428_SLOT_ERR;
                break;
            case 6:
                sp = ESle4428SP.SLE4428_RDWR_ERR;
                break;
            case 100:
                sp = ESle4428SP.METHOD_UNAVAILABLE;
                break;
            case 98:
                sp = ESle4428SP.INVALID_PARAMETER;
                break;
            case 102:
                sp = ESle4428SP.DISABLED_ERR;
                break;
            case 99:
                sp = ESle4428SP.CONN_ERR;
                break;
            default:
                sp = ESle4428SP.GENERIC_ERROR;
                break;
        }
        throw new SPSle4428Exception(sp);
    }

    @Override
    public void closeSP() throws SPSle4428Exception {
        try {
            device.close();
        } catch (Sle4428DevException e) {
            // Only the error code survives translation, so the device exception's message and
            // stack trace do not reach the caller; the same holds in every catch below.
            throwSpException(e);
        }
    }

    @Override
    public void editPinCounterSP(byte counter) throws SPSle4428Exception {
        try {
            device.editPinCounter(counter);
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public void editPinSP(byte[] bytes) throws SPSle4428Exception {
        try {
            device.editPin(bytes);
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public byte[] iccInitSP() throws SPSle4428Exception {
        try {
            return device.iccInit();
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }

        // Compiler-only fallback; a failed init reports an exception, never an empty array.
        return new byte[0];
    }

    @Override
    public void openSP() throws SPSle4428Exception {
        try {
            device.open();
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public byte readPinCounterSP() throws SPSle4428Exception {
        try {
            return device.readPinCounter();
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }

        // A failed counter read reports an exception, never a counter of 0.
        return 0;
    }

    @Override
    public byte[] readWithPBSP(short addrMsb_addrLsb, short dataLen) throws SPSle4428Exception {
        try {
            // addrMsb_addrLsb and dataLen are handed on unchanged; this adapter does no range
            // checking of its own, so any bounds problem comes back as a device error code.
            return device.readWithPB(addrMsb_addrLsb, dataLen);
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }

        return new byte[0];
    }

    @Override
    public byte[] readWithoutPBSP(short addrMsb_addrLsb, short dataLen) throws SPSle4428Exception {
        try {
            return device.readWithoutPB(addrMsb_addrLsb, dataLen);
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }

        return new byte[0];
    }

    @Override
    public byte[] resetSP() throws SPSle4428Exception {
        try {
            return device.reset();
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }

        // Unreachable fallback, like the other returns after a catch.
        return new byte[0];
    }

    @Override
    public void setPBSP(short addrMsb_addrLsb, short dataLen, byte[] data)
            throws SPSle4428Exception {
        try {
            // dataLen and data are passed as separate values, and nothing here checks that they
            // agree; the same applies to both write methods below.
            device.setPB(addrMsb_addrLsb, dataLen, data);
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public void verifyPinSP(byte[] bytes) throws SPSle4428Exception {
        try {
            device.verifyPin(bytes);
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public void writeWithPBSP(short addrMsb_addrLsb, short dataLen, byte[] data)
            throws SPSle4428Exception {
        try {
            device.writeWithPB(addrMsb_addrLsb, dataLen, data);
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }
    }

    @Override
    public void writeWithoutPBSP(short addrMsb_addrLsb, short dataLen, byte[] data)
            throws SPSle4428Exception {
        try {
            device.writeWithoutPB(addrMsb_addrLsb, dataLen, data);
        } catch (Sle4428DevException e) {
            throwSpException(e);
        }
    }
}
