/*
 * Adapts a device-level AT88SC1608 memory card to the SP card interface. Each SP method passes its
 * arguments unchanged to the matching device call and returns that call's result. When the device
 * throws AT88SC1608DevException, the method prints the trace and hands the exception to
 * throwSpException, which turns the numeric error code into an SP enum and always throws. The
 * return statements after each catch therefore exist only to satisfy the compiler. The wrapped
 * device reference is the only state, and cryptoF2SP is the one method that converts a result,
 * copying Q1 and Q2 into a new SPQInfo.
 */
package app.smartcard;

import br.com.calmeza.icc.SPAT88SC1608Exception;
import br.com.calmeza.icc.SPICardAT88SC1608;
import br.com.calmeza.icc.SPQInfo;
import br.com.calmeza.icc.enums.EAT88SC1608SP;

import com.pax.dal.entity.QInfo;
import com.pax.dal.exceptions.AT88SC1608DevException;
import com.pax.dal.memorycard.ICardAT88SC1608;

public class At88sc1608Adapter implements SPICardAT88SC1608 {

    /**
     * The device-level card every method forwards to; it is set once in the constructor and never
     * reassigned, so the adapter always talks to the same card object.
     */
    public final ICardAT88SC1608 device;

    public At88sc1608Adapter(ICardAT88SC1608 device) {
        this.device = device;
    }

    // Always throws: maps the device error code to the matching SP error.
    public final void throwSpException(AT88SC1608DevException e) throws SPAT88SC1608Exception {
        // Left unassigned here; every switch branch, default included, assigns it, so it is
        // definitely set by the throw below.
        EAT88SC1608SP sp;
        // Codes -1 to -10 have card-specific names, while 98, 99, 100 and 102 map to the same
        // common names the other adapters in this package use. Any other code lands in default, so
        // -5 gives ADDR_ROLL_ERR and 101 gives GENERIC_ERROR.
        switch (e.getErrCode()) {
            case -2:
                sp = EAT88SC1608SP.AT88SC1608_RESET_ERR;
                break;
            case -1:
                sp = EAT88SC1608SP.AT88SC1608_WR_NACK;
                break;
            case -3:
                sp = EAT88SC1608SP.AT88SC1608_CARD_NO_EXIST;
                break;
            case -4:
                sp = EAT88SC1608SP.AT88SC1608_CHANNEL_ERR;
                break;
            case -5:
                sp = EAT88SC1608SP.AT88SC1608_ADDR_ROLL_ERR;
                break;
            case -6:
                sp = EAT88SC1608SP.AT88SC1608_SC_INDEX_ERR;
                break;
            case -7:
                sp = EAT88SC1608SP.AT88SC1608_POLL_ANSWER_ERR;
                break;
            case -8:
                sp = EAT88SC1608SP.AT88SC1608_CARD_NO_ACTIVATED;
                break;
            case -9:
                sp = EAT88SC1608SP.AT88SC1608_VER_SC_ERR;
                break;
            case -10:
                sp = EAT88SC1608SP.AT88SC1608_AUTHEN_ERR;
                break;
            case 100:
                sp = EAT88SC1608SP.METHOD_UNAVAILABLE;
                break;
            case 98:
                sp = EAT88SC1608SP.INVALID_PARAMETER;
                break;
            case 102:
                sp = EAT88SC1608SP.DISABLED_ERR;
                break;
            case 99:
                sp = EAT88SC1608SP.CONN_ERR;
                break;
            default:
                sp = EAT88SC1608SP.GENERIC_ERROR;
                break;
        }
        // Every path ends here, so this method never returns normally and code after a call to it
        // is never run.
        throw new SPAT88SC1608Exception(sp);
    }

    @Override
    public void closeSP() throws SPAT88SC1608Exception {
        try{
            device.close();
        } catch (AT88SC1608DevException e) {
            // The SP exception is built from the enum alone, so the device exception and its stack
            // trace are printed here before translation; every catch below repeats this
            // print-then-translate pair.
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public SPQInfo cryptoF2SP(byte[] firstBlock, byte[] secondBlock, byte[] thirdBlock)
            throws SPAT88SC1608Exception {
        QInfo info;
        try {
            info = device.cryptoF2(firstBlock, secondBlock, thirdBlock);
            // Q1 and Q2 are copied out of the device QInfo into a fresh SPQInfo, so callers never
            // handle the device entity type.
            SPQInfo ret = new SPQInfo();
            ret.setQ2SP(info.getQ2());
            ret.setQ1SP(info.getQ1());
            return ret;
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        // Reached only in the compiler's view: throwSpException always throws, so the caller gets
        // either the SPQInfo above or an SP exception, never this null.
        return null;
    }

    @Override
    public void initAuthSP(byte[] bytes) throws SPAT88SC1608Exception {
        try {
            device.initAuth(bytes);
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public byte[] openSP() throws SPAT88SC1608Exception {
        try {
            return device.open();
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        // Compiler-only fallback; a failed open surfaces as an SP exception, not as a null result.
        return null;
    }

    @Override
    public void progConfigZoneSP(int addr, byte[] bytes) throws SPAT88SC1608Exception {
        try {
            device.progConfigZone(addr, bytes);
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public void progFuseSP() throws SPAT88SC1608Exception {
        try {
            device.progFuse();
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public void progUserZoneSP(int addr, byte[] bytes) throws SPAT88SC1608Exception {
        try {
            device.progUserZone(addr, bytes);
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public byte[] readConfigZoneSP(int addr, int len) throws SPAT88SC1608Exception {
        try {
            return device.readConfigZone(addr, len);
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        // Unreachable for the same reason; a failed config-zone read always ends in an exception.
        return null;
    }

    @Override
    public byte readFuseSP() throws SPAT88SC1608Exception {
        try {
            return device.readFuse();
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        // A zero fuse byte is never produced by the error path; this return only keeps the
        // compiler satisfied.
        return 0;
    }

    @Override
    public byte[] readUserZoneSP(int addr, int len) throws SPAT88SC1608Exception {
        try {
            return device.readUserZone(addr, len);
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        // Compiler-only fallback; a failed user-zone read throws rather than returning an empty
        // array.
        return new byte[0];
    }

    @Override
    public void setUserZoneSP(int zone) throws SPAT88SC1608Exception {
        try {
            device.setUserZone(zone);
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public void verifyAuthSP(byte[] bytes) throws SPAT88SC1608Exception {
        try {
            device.verifyAuth(bytes);
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public void verifySCSP(int index, int mode, byte[] bytes) throws SPAT88SC1608Exception {
        try {
            device.verifySC(index, mode, bytes);
        } catch (AT88SC1608DevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }
}
