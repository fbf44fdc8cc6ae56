/*
 * Implements the SPIIcc contact-card contract over a ReadCardOptV2 reader plus an SPIICC adapter.
 * toCardType translates caller slot numbers into reader card types for the exchange, APDU and
 * close calls. detectSP, isoCommandSP and the last step of closeSP instead pass the raw slot to
 * the adapter. Memory-card helpers are built once over the same reader and handed out by the
 * getters, and failures from either path are rethrown as this library's SPICCException.
 */
package app.icc;

import android.os.RemoteException;

import br.com.calmeza.icc.SPApduSendInfo;
import br.com.calmeza.icc.SPICCException;
import br.com.calmeza.icc.SPICardAT24Cxx;
import br.com.calmeza.icc.SPICardAT88SC102;
import br.com.calmeza.icc.SPICardAT88SC153;
import br.com.calmeza.icc.SPICardAT88SC1608;
import br.com.calmeza.icc.SPICardSle4428;
import br.com.calmeza.icc.SPICardSle4442;
import br.com.calmeza.icc.SPIIcc;
import br.com.calmeza.icc.SPIccPara;
import br.com.calmeza.icc.enums.EIccReturnsSP;
import br.com.calmeza.picc.SPApduRespInfo;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.bean.ApduRecvV2;
import com.sunmi.pay.hardware.aidlv2.bean.ApduSendV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

import sunmi.paylib.adapter.spiicc.SPIICC;

public class IccReader implements SPIIcc {

  /**
   * Each helper is built over the same ReadCardOptV2 object as this class.
   */
  public final SPICardAT24Cxx at24cxxCard;
  public final SPICardSle4428 sle4428Card;
  public final SPICardSle4442 sle4442Card;
  public final SPICardAT88SC1608 at88sc1608Card;
  public final ReadCardOptV2 readCard;
  public final SPIICC iccAdapter;

  public IccReader(ReadCardOptV2 readCardOptV2) {
    this.readCard = readCardOptV2;
    this.at24cxxCard = new At24CardReader(readCardOptV2);
    this.sle4428Card = new Sle4428Impl(readCardOptV2);
    this.sle4442Card = new Sle4442Impl(readCardOptV2);
    this.at88sc1608Card = new At88sc1608CardReader(readCardOptV2);
    // Adapter from SPIICC.getInstance; it receives the caller's raw slot number rather than a
    // translated card type.
    this.iccAdapter = SPIICC.getInstance();
  }

  // Maps a slot number to the reader's card type; slot 5 is not supported here
  public final byte toCardType(byte slot) throws SPICCException {
    // Slot 1 and any value other than 0 and 2 to 5 fall to default and give INVALID_PARAMETER,
    // while slot 5 gets a separate UNAVAILABLE_PARAMETER code.
    switch (slot) {
      case 0:
        return (byte) AidlConstants.CardType.IC.getValue();
      case 2:
        return (byte) AidlConstants.CardType.SAM1.getValue();
      case 3:
        return (byte) AidlConstants.CardType.SAM2.getValue();
      case 4:
        return (byte) AidlConstants.CardType.SAM3.getValue();
      case 5:
        throw new SPICCException(EIccReturnsSP.UNAVAILABLE_PARAMETER);
      default:
        throw new SPICCException(EIccReturnsSP.INVALID_PARAMETER);
    }

  }

  @Override
  public void autoRestSP(byte slot, boolean enable) throws SPICCException {
    throw new SPICCException(EIccReturnsSP.METHOD_UNAVAILABLE);
  }

  @Override
  public byte[] cmdExchangeSP(byte slot, byte[] pSend) throws SPICCException {
    // Response buffer of 260 bytes; the reader fills it and returns the length it used.
    byte[] xchgData = new byte[260];

    try {
      // toCardType runs inside the try, but its SPICCException is not a RemoteException, so it
      // passes this catch unchanged.
      int len = readCard.smartCardExchange(toCardType(slot), pSend, xchgData);
      if (len < 0) {
        throw new SPICCException(EIccReturnsSP.GENERIC_ERROR);
      }
      // Trims the buffer to the reported length: a 2-byte reply yields a 2-element array.
      xchgData = java.util.Arrays.copyOf(xchgData, len);
    } catch (RemoteException e) {
      throw new SPICCException(EIccReturnsSP.GENERIC_ERROR);
    }

    return xchgData;
  }

  @Override
  public void closeSP(byte slot) throws SPICCException {
    try {
      // Order is cancel the pending check, power off the slot's card, then close through the
      // adapter. A bad slot throws from toCardType after the cancel has already run.
      readCard.cancelCheckCard();
      readCard.cardOff(toCardType(slot));
      iccAdapter.closeSP(slot);
    } catch (RemoteException | sunmi.paylib.adapter.exception.SPICCException e) {
      throw new SPICCException(EIccReturnsSP.GENERIC_ERROR);
    }
  }

  @Override
  public boolean detectSP(byte slot) throws SPICCException {
    try {
      // Presence detection is left to the adapter, using the slot number as given.
      return iccAdapter.detectSP(slot);
    } catch (sunmi.paylib.adapter.exception.SPICCException e) {
      throw new SPICCException(EIccReturnsSP.GENERIC_ERROR);
    }
  }

  @Override
  public SPICardAT24Cxx getCardAT24CxxSP() {
    return at24cxxCard;
  }

  @Override
  public SPICardAT88SC102 getCardAT88SC102SP() throws SPICCException {
    throw new SPICCException(EIccReturnsSP.METHOD_UNAVAILABLE);
  }

  @Override
  public SPICardAT88SC153 getCardAT88SC153SP() throws SPICCException {
    throw new SPICCException(EIccReturnsSP.METHOD_UNAVAILABLE);
  }

  @Override
  public SPICardAT88SC1608 getCardAT88SC1608SP() {
    return at88sc1608Card;
  }

  @Override
  public SPICardSle4428 getCardSle4428SP() {
    return sle4428Card;
  }

  @Override
  public SPICardSle4442 getCardSle4442SP() {
    return sle4442Card;
  }

  @Override
  public byte[] initSP(byte slot) throws SPICCException {
    // Checks the slot with the same accept and reject rules as toCardType and returns an empty
    // array for accepted slots.
    switch (slot) {
      case 0:
        AidlConstants.CardType.IC.getValue();
        break;
      case 2:
        AidlConstants.CardType.SAM1.getValue();
        break;
      case 3:
        AidlConstants.CardType.SAM2.getValue();
        break;
      case 4:
        AidlConstants.CardType.SAM3.getValue();
        break;
      case 5:
        throw new SPICCException(EIccReturnsSP.UNAVAILABLE_PARAMETER);
      default:
        throw new SPICCException(EIccReturnsSP.INVALID_PARAMETER);
    }
    return new byte[0];
  }

  @Override
  public SPApduRespInfo isoCommandByApduSP(byte slot, SPApduSendInfo pApduSend) throws SPICCException {

    // The slot is translated first, so an invalid slot fails before any remote call.
    byte cardType = toCardType(slot);

    ApduSendV2 apduSend = new ApduSendV2();
    ApduRecvV2 apduRecv = new ApduRecvV2();

    apduSend.command = pApduSend.getCommandSP();
    apduSend.dataIn = pApduSend.getDataInSP();
    // Lc and Le are narrowed to short for the reader's request bean.
    apduSend.lc = (short) pApduSend.getLcSP();
    apduSend.le = (short) pApduSend.getLeSP();

    try {
      // Only a RemoteException counts as failure here; the caller judges the outcome from the
      // fields copied below.
      readCard.apduCommand(cardType, apduSend, apduRecv);
    } catch (RemoteException e) {
      throw new SPICCException(EIccReturnsSP.GENERIC_ERROR);
    }

    SPApduRespInfo pApduRecv = new SPApduRespInfo();
    // Copies swb, swa and outData from the reader's reply into the library's response type.
    pApduRecv.setSwbSP(apduRecv.swb);
    pApduRecv.setSwaSP(apduRecv.swa);
    pApduRecv.setGetDataOutSP(apduRecv.outData);

    return pApduRecv;
  }

  @Override
  public byte[] isoCommandSP(byte slot, byte[] pSend) throws SPICCException {
    try {
      // Passes the raw slot to the adapter; the adapter's exception is logged and replaced by this
      // library's SPICCException.
      return this.iccAdapter.isoCommandSP(slot, pSend);
    } catch (sunmi.paylib.adapter.exception.SPICCException e) {
      e.printStackTrace();
      throw new SPICCException(EIccReturnsSP.GENERIC_ERROR);
    }
  }

  @Override
  public void lightSP(boolean bOn) throws SPICCException {
    throw new SPICCException(EIccReturnsSP.METHOD_UNAVAILABLE);
  }

  @Override
  public SPIccPara readParamSP(byte slot) throws SPICCException {
    throw new SPICCException(EIccReturnsSP.METHOD_UNAVAILABLE);
  }

  @Override
  public void setParamSP(byte slot, SPIccPara para) throws SPICCException {
    throw new SPICCException(EIccReturnsSP.METHOD_UNAVAILABLE);
  }
}
