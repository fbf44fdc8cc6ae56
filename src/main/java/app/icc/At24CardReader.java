/*
 * Adapts the AT24Cxx card contract to the reader service. Reads and writes are forwarded with the
 * address given on each call, and close powers the card off by its card type.
 */
package app.icc;

import android.os.RemoteException;

import br.com.calmeza.icc.SPAT24CxxException;
import br.com.calmeza.icc.SPICardAT24Cxx;
import br.com.calmeza.icc.enums.EAT24CxxSP;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

/**
 * AT24Cxx memory-card access over ReadCardOptV2. Every RemoteException, and every refusal by the
 * reader, is reported as GENERIC_ERROR.
 */
public class At24CardReader implements SPICardAT24Cxx {

  public final ReadCardOptV2 readCard;
  public int address;

  public At24CardReader(ReadCardOptV2 readCard) {
    this.readCard = readCard;
  }

  @Override
  public void closeSP() throws SPAT24CxxException {
    try {
      // Powers off the card identified by the AT24C card type value.
      readCard.cardOff(AidlConstants.CardType.AT24C.getValue());
    } catch (RemoteException e) {
      throw new SPAT24CxxException(EAT24CxxSP.GENERIC_ERROR);
    }
  }

  /**
   * Only records the address. Without openSP the stored value stays 0.
   */
  @Override
  public void openSP(int address, byte number) throws SPAT24CxxException {
    this.address = address;
  }

  @Override
  public void writeSP(int address, byte[] data) throws SPAT24CxxException {
    try {
      // Uses the address passed to this call, not the one stored by openSP; a negative return code
      // means failure.
      if (readCard.at24cWriteData(address, data) < 0) {
        throw new SPAT24CxxException(EAT24CxxSP.GENERIC_ERROR);
      }
    } catch (RemoteException e) {
      throw new SPAT24CxxException(EAT24CxxSP.GENERIC_ERROR);
    }
  }

  @Override
  public byte[] readSP(int address, int length) throws SPAT24CxxException {
    // The buffer is sized from length before any remote call, and a negative length makes this
    // allocation throw NegativeArraySizeException.
    byte[] data = new byte[length];
    try {
      if (readCard.at24cReadData(address, length, data) < 0) {
        throw new SPAT24CxxException(EAT24CxxSP.GENERIC_ERROR);
      }
    } catch (RemoteException e) {
      throw new SPAT24CxxException(EAT24CxxSP.GENERIC_ERROR);
    }
    return data;
  }

}
