/*
 * Adapts the AT88SC1608 card contract to the reader service. The selected zone, held in zone and
 * changed only by setUserZoneSP, is passed to every read and write, so it must be set before
 * zone-specific access; it starts at 0. Negative reader return codes and RemoteExceptions both
 * surface as GENERIC_ERROR, while operations the reader does not provide throw METHOD_UNAVAILABLE.
 */
package app.icc;

import android.os.RemoteException;

import br.com.calmeza.icc.SPAT88SC1608Exception;
import br.com.calmeza.icc.SPICardAT88SC1608;
import br.com.calmeza.icc.SPQInfo;
import br.com.calmeza.icc.enums.EAT88SC1608SP;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

public class At88sc1608CardReader implements SPICardAT88SC1608 {

  public final ReadCardOptV2 readCard;
  /**
   * Zone index from 0 to 7, shared by all read and write methods; setUserZoneSP enforces the
   * range.
   */
  public int zone;

  public At88sc1608CardReader(ReadCardOptV2 readCard) {
    this.readCard = readCard;
    this.zone = 0;
  }

  @Override
  public byte[] openSP() throws SPAT88SC1608Exception {
    // Returns an empty array without calling the reader.
    return new byte[0];
  }

  @Override
  public void closeSP() throws SPAT88SC1608Exception {
    try {
      // Powers the card off first, then cancels any pending card check; a RemoteException from
      // either call becomes GENERIC_ERROR.
      readCard.cardOff(AidlConstants.CardType.AT88SC1608.getValue());
      readCard.cancelCheckCard();
    } catch (RemoteException e) {
      throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
    }
  }

  @Override
  public SPQInfo cryptoF2SP(byte[] secretKey, byte[] challenge, byte[] mac) throws SPAT88SC1608Exception {
    throw new SPAT88SC1608Exception(EAT88SC1608SP.METHOD_UNAVAILABLE);
  }

  @Override
  public void initAuthSP(byte[] challenge) throws SPAT88SC1608Exception {
    throw new SPAT88SC1608Exception(EAT88SC1608SP.METHOD_UNAVAILABLE);
  }

  @Override
  public void progConfigZoneSP(int address, byte[] data) throws SPAT88SC1608Exception {
    try {
      // Uses the same at88scWriteData call as progUserZoneSP, with the currently selected zone.
      if (readCard.at88scWriteData(address, zone, data) < 0) {
        throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
      }
    } catch (RemoteException e) {
      throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
    }
  }

  @Override
  public void progFuseSP() throws SPAT88SC1608Exception {
    throw new SPAT88SC1608Exception(EAT88SC1608SP.METHOD_UNAVAILABLE);
  }

  @Override
  public void progUserZoneSP(int address, byte[] data) throws SPAT88SC1608Exception {
    try {
      if (readCard.at88scWriteData(address, zone, data) < 0) {
        throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
      }
    } catch (RemoteException e) {
      throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
    }
  }

  @Override
  public byte readFuseSP() throws SPAT88SC1608Exception {
    throw new SPAT88SC1608Exception(EAT88SC1608SP.METHOD_UNAVAILABLE);
  }

  @Override
  public void setUserZoneSP(int byteUserZone) throws SPAT88SC1608Exception {
    // Accepts 0 through 7 only: 8 or -1 throw INVALID_PARAMETER and leave the previous zone
    // unchanged.
    if (byteUserZone < 0 || byteUserZone > 7) {
      throw new SPAT88SC1608Exception(EAT88SC1608SP.INVALID_PARAMETER);
    }
    zone = byteUserZone;
  }

  @Override
  public void verifyAuthSP(byte[] mac) throws SPAT88SC1608Exception {
    throw new SPAT88SC1608Exception(EAT88SC1608SP.METHOD_UNAVAILABLE);
  }

  @Override
  public void verifySCSP(int address, int card, byte[] password) throws SPAT88SC1608Exception {
    try {
      // Any nonzero card value is sent as 1, so card 2 behaves like card 1; a negative return is
      // treated as failure.
      if (readCard.at88scAuthKey(password, card == 0 ? 0 : 1, address) < 0) {
        throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
      }
    } catch (RemoteException e) {
      throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
    }
  }

  @Override
  public byte[] readConfigZoneSP(int address, int length) throws SPAT88SC1608Exception {
    // Fills a length-sized buffer from the current zone, through the same call readUserZoneSP
    // makes.
    byte[] data = new byte[length];

    try {
      if (readCard.at88scReadData(address, length, zone, data) < 0) {
        throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
      }
    } catch (RemoteException e) {
      throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
    }

    return data;
  }

  @Override
  public byte[] readUserZoneSP(int address, int length) throws SPAT88SC1608Exception {
    byte[] data = new byte[length];

    try {
      if (readCard.at88scReadData(address, length, zone, data) < 0) {
        throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
      }
    } catch (RemoteException e) {
      throw new SPAT88SC1608Exception(EAT88SC1608SP.GENERIC_ERROR);
    }

    return data;
  }

}
