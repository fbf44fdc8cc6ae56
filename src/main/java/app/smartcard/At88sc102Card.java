/*
 * Wraps an AT88SC102 memory-card device from the device library behind the SPICardAT88SC102
 * interface. Each interface method passes its arguments unchanged to the matching device call:
 * turnOnSP goes to powerOn, turnOffSP to powerOff, and the rest go to the method of the same name
 * without the SP suffix. On an AT88SC102DevException, the method prints the stack trace and passes
 * the exception to throwSPException, which rethrows it as SPAT88SC102Exception carrying an
 * EAT88SC102SP value. The class holds no state besides the device, so any order the card needs
 * between power, verification and writes is left to the caller and the device.
 */
package app.smartcard;

import br.com.calmeza.icc.SPAT88SC102Exception;
import br.com.calmeza.icc.SPICardAT88SC102;
import br.com.calmeza.icc.enums.EAT88SC102SP;

import com.pax.dal.exceptions.AT88SC102DevException;
import com.pax.dal.memorycard.ICardAT88SC102;

public class At88sc102Card implements SPICardAT88SC102 {

    /**
     * The wrapped device; it is final, set only in the constructor and used by every method.
     */
    public final ICardAT88SC102 device;

    public At88sc102Card(ICardAT88SC102 device) {
        this.device = device;
    }

    /**
     * Always throws and never returns. Device codes -1 to -9 map to card-specific constants, and
     * 98, 99, 100 and 102 map to the shared INVALID_PARAMETER, CONN_ERR, METHOD_UNAVAILABLE and
     * DISABLED_ERR. Any other code, such as 0 or -10, maps to GENERIC_ERROR. For example, -5
     * yields AT88SC102_LEN_ERR and -9 yields AT88SC102_NO_ALLOW.
     */
    public final void throwSPException(AT88SC102DevException ex) throws SPAT88SC102Exception {

        EAT88SC102SP eat88SC102SP;
        switch (ex.getErrCode()){
            case -1: eat88SC102SP = EAT88SC102SP.AT88SC102_CARD_NO_EXIST;
                break;
            case -2: eat88SC102SP = EAT88SC102SP.AT88SC102_NO_POWER;
                break;
            case -3: eat88SC102SP = EAT88SC102SP.AT88SC102_ADDR_ERR;
                break;
            case -4: eat88SC102SP = EAT88SC102SP.AT88SC102_PGM_ERR;
                break;
            case -5: eat88SC102SP = EAT88SC102SP.AT88SC102_LEN_ERR;
                break;
            case -6: eat88SC102SP = EAT88SC102SP.AT88SC102_SCV_ERR;
                break;
            case -7: eat88SC102SP = EAT88SC102SP.AT88SC102_EZ1V_ERR;
                break;
            case -8: eat88SC102SP = EAT88SC102SP.AT88SC102_EZ2V_ERR;
                break;
            case -9: eat88SC102SP = EAT88SC102SP.AT88SC102_NO_ALLOW;
                break;
            case 98: eat88SC102SP = EAT88SC102SP.INVALID_PARAMETER;
                break;
            case 99: eat88SC102SP = EAT88SC102SP.CONN_ERR;
                break;
            case 100: eat88SC102SP = EAT88SC102SP.METHOD_UNAVAILABLE;
                break;
            case 102: eat88SC102SP = EAT88SC102SP.DISABLED_ERR;
                break;
            default: eat88SC102SP = EAT88SC102SP.GENERIC_ERROR;
        }

        throw new SPAT88SC102Exception(eat88SC102SP);
    }

    @Override
    public void blockErWriteSP(int block) throws SPAT88SC102Exception {
        try {
            // The block number reaches the device unchanged, with no range check here; a bad value
            // shows up only as whatever error code the device reports.
            device.blockErWrite(block);
        }
        catch (AT88SC102DevException ex){
            // The SP exception is built from the mapped enum alone, not from ex, so this print is
            // the one place the original stack trace and code appear. The same print-then-convert
            // pattern repeats in every method below.
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void eraseAZSL2SP(int zone, byte[] psc) throws SPAT88SC102Exception {
        try {
            // The zone and psc array are handed over exactly as given, with no null or length
            // check in this class.
            device.eraseAZSL2(zone, psc);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void fusePGMSP(int pgm) throws SPAT88SC102Exception {
        try {
            device.fusePGM(pgm);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public byte[] readStringSP(int zone, int offset) throws SPAT88SC102Exception {
        try {
            // Only zone and offset are passed, so the length of the returned array is decided
            // entirely by the device; the bytes are returned as-is.
            return device.readString(zone, offset);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
            // Never reached, because throwSPException always throws; the return exists only
            // because the compiler needs one on this path.
            return null;
        }
    }

    @Override
    public void resetSP() throws SPAT88SC102Exception {
        try {
            device.reset();
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void turnOffSP() throws SPAT88SC102Exception {
        try {
            device.powerOff();
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void turnOnSP() throws SPAT88SC102Exception {
        try {
            device.powerOn();
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void updateSCSP(byte[] psc) throws SPAT88SC102Exception {
        try {
            device.updateSC(psc);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void verifySCSP(byte[] psc) throws SPAT88SC102Exception {
        try {
            device.verifySC(psc);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void writeAZSL1SP(int zone, int offset, byte[] data) throws SPAT88SC102Exception {
        try {
            // writeAZSL1SP and writeAZSL2SP differ only in which device method receives the zone,
            // offset and data.
            device.writeAZSL1(zone, offset, data);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void writeAZSL2SP(int zone, int offset, byte[] data) throws SPAT88SC102Exception {
        try {
            device.writeAZSL2(zone, offset, data);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void writeCPZSP(byte[] cpz) throws SPAT88SC102Exception {
        try {
            // This and the following single-array writes each forward one byte array to its own
            // device method, with no checks here.
            device.writeCPZ(cpz);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void writeEC2SP(byte[] ec2) throws SPAT88SC102Exception {
        try {
            device.writeEC2(ec2);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void writeEZ1SP(byte[] ez1) throws SPAT88SC102Exception {
        try {
            device.writeEZ1(ez1);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void writeEZ2SP(byte[] ez2) throws SPAT88SC102Exception {
        try {
            device.writeEZ2(ez2);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void writeIZSP(byte[] iz) throws SPAT88SC102Exception {
        try {
            device.writeIZ(iz);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }

    @Override
    public void writeMTZSP(byte[] mtz) throws SPAT88SC102Exception {
        try {
            device.writeMTZ(mtz);
        }
        catch (AT88SC102DevException ex){
            ex.printStackTrace();
            throwSPException(ex);
        }
    }
}
