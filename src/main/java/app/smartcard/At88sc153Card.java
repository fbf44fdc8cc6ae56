/*
 * Exposes an AT88SC153 memory-card device from the device library through the SPICardAT88SC153
 * interface. Each method calls the same-named device method, without the SP suffix, with its
 * arguments unchanged. On an AT88SC153DevException, it prints the stack trace and calls
 * throwSPException, which maps the error code to an EAT88SC153SP value and throws
 * SPAT88SC153Exception. cryptoF2_153SP is the only method that reshapes a result, copying the
 * device's QInfo into the interface's SPQInfo. No state is kept besides the device, so the order
 * of open, authentication and verification calls is left to the caller and the device.
 */
package app.smartcard;

import br.com.calmeza.icc.SPAT88SC153Exception;
import br.com.calmeza.icc.SPICardAT88SC153;
import br.com.calmeza.icc.SPQInfo;
import br.com.calmeza.icc.enums.EAT88SC153SP;

import com.pax.dal.entity.QInfo;
import com.pax.dal.exceptions.AT88SC153DevException;
import com.pax.dal.memorycard.ICardAT88SC153;

public class At88sc153Card implements SPICardAT88SC153 {

    public final ICardAT88SC153 device;

    public At88sc153Card(ICardAT88SC153 device) {
        this.device = device;
    }

    /**
     * Always throws and never returns. Codes -1 to -11 each map to a card-specific constant, and
     * 98, 99, 100 and 102 map to the shared parameter, connection, method-unavailable and disabled
     * constants. Any other code maps to GENERIC_ERROR; for example, -8 gives
     * AT88SC153_CARD_NO_ACTIVATED and 5 gives GENERIC_ERROR.
     */
    public final void throwSPException(AT88SC153DevException ex) throws SPAT88SC153Exception {

        EAT88SC153SP eat88SC153SP;
        switch (ex.getErrCode()){
            case -1 : eat88SC153SP = EAT88SC153SP.AT88SC153_WR_NACK;
                break;
            case -2: eat88SC153SP = EAT88SC153SP.AT88SC153_RESET_ERR;
                break;
            case -3: eat88SC153SP = EAT88SC153SP.AT88SC153_CARD_NO_EXIST;
                break;
            case -4: eat88SC153SP = EAT88SC153SP.AT88SC153_CHANNEL_ERR;
                break;
            case -5: eat88SC153SP = EAT88SC153SP.AT88SC153_ADDR_ROLL_ERR;
                break;
            case -6: eat88SC153SP = EAT88SC153SP.AT88SC153_SC_INDEX_ERR;
                break;
            case -7: eat88SC153SP = EAT88SC153SP.AT88SC153_POLL_ANSWER_ERR;
                break;
            case -8: eat88SC153SP = EAT88SC153SP.AT88SC153_CARD_NO_ACTIVATED;
                break;
            case -9: eat88SC153SP = EAT88SC153SP.AT88SC153_VER_SC_ERR;
                break;
            case -10: eat88SC153SP = EAT88SC153SP.AT88SC153_ANTHEN_ERR;
                break;
            case -11: eat88SC153SP = EAT88SC153SP.AT88SC153_ZONE_NUM_ERR;
                break;
            case 98: eat88SC153SP = EAT88SC153SP.INVALID_PARAMETER;
                break;
            case 99: eat88SC153SP = EAT88SC153SP.CONN_ERR;
                break;
            case 100: eat88SC153SP = EAT88SC153SP.METHOD_UNAVAILABLE;
                break;
            case 102: eat88SC153SP = EAT88SC153SP.DISABLED_ERR;
                break;
            default: eat88SC153SP = EAT88SC153SP.GENERIC_ERROR;
        }

        throw  new SPAT88SC153Exception(eat88SC153SP);
    }

    @Override
    public void closeSP() throws SPAT88SC153Exception {
        try {
            this.device.close();
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }
    }

    @Override
    public SPQInfo cryptoF2_153SP(byte[] data1, byte[] data2, byte[] data3) throws SPAT88SC153Exception {
        try {
            // The three input arrays go to the device untouched; only the two outputs of the
            // returned QInfo are used below.
            QInfo qInfo = this.device.cryptoF2_153(data1, data2, data3);

            // Only Q1 and Q2 are copied, into a new SPQInfo, so the caller gets the interface's
            // own type rather than the device's QInfo.
            SPQInfo spqInfo = new SPQInfo();
            spqInfo.setQ1SP(qInfo.getQ1());
            spqInfo.setQ2SP(qInfo.getQ2());

            return spqInfo;
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }

        // Never reached: the catch always ends in a throw, and this return exists because the
        // compiler needs one after the try statement.
        return null;
    }

    @Override
    public void initAuthSP(byte[] data) throws SPAT88SC153Exception {
        try {
            this.device.initAuth(data);
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }
    }

    @Override
    public byte[] openSP() throws SPAT88SC153Exception {

        try {
            // The bytes the device returns on open are passed back unchanged.
            return this.device.open();
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }

        return null;
    }

    @Override
    public void progEEPROMSP(byte zone, int offset, byte[] data) throws SPAT88SC153Exception {

        try {
            // The zone byte, offset and data reach the device as given; no range or null check is
            // done here.
            this.device.progEEPROM(zone, offset, data);
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }
    }

    @Override
    public void progFuseSP(byte fuse) throws SPAT88SC153Exception {

        try {
            this.device.progFuse(fuse);
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }
    }

    @Override
    public byte[] readEEPROMSP(byte zone, int offset, int length) throws SPAT88SC153Exception {
        try {
            return this.device.readEEPROM(zone, offset, length);
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }

        return null;
    }

    @Override
    public byte readFuseSP() throws SPAT88SC153Exception {
        try {
            return this.device.readFuse();
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }

        // Like the null returns above, this 0 is never returned, because throwSPException always
        // throws. A fuse value of 0 from readFuse therefore always means a real reading, not a
        // failure.
        return 0;
    }

    @Override
    public void verifyAuthSP(byte[] data) throws SPAT88SC153Exception {
        try {
            this.device.verifyAuth(data);
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }
    }

    @Override
    public void verifySCSP(int zone, int pwType, byte[] sc) throws SPAT88SC153Exception {
        try {
            // The zone, password type and code are forwarded unchanged; a failed verification
            // arrives only as a mapped exception.
            this.device.verifySC(zone, pwType, sc);
        }
        catch (AT88SC153DevException eCode){
            eCode.printStackTrace();
            throwSPException(eCode);
        }
    }
}
