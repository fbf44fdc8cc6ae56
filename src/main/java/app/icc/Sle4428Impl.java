package app.icc;

import android.os.RemoteException;

import br.com.calmeza.icc.SPICardSle4428;
import br.com.calmeza.icc.SPSle4428Exception;
import br.com.calmeza.icc.enums.ESle4428SP;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * SLE4428 card access through the Sunmi ReadCardOptV2 reader. Every RemoteException from the
 * reader, and every refusal (a wrong PIN, for one), is reported as GENERIC_ERROR. cardData holds
 * the ATR string last stored by Sle4428CheckCallback, and it is cleared on close and on reset.
 */
public class Sle4428Impl implements SPICardSle4428 {
    public volatile String cardData;
    public final ReadCardOptV2 cardReader;

    public Sle4428Impl(ReadCardOptV2 cardReader) {
        this.cardReader = cardReader;
        this.cardData = "";
    }

    @Override
    public void closeSP() throws SPSle4428Exception {
        // If cardOff or cancelCheckCard throws, cardData is left as it was.
        try {
            cardReader.cardOff(AidlConstants.CardType.SLE4428.getValue());
            cardReader.cancelCheckCard();
            cardData = "";
        } catch (RemoteException e) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
    }

    @Override
    public void editPinCounterSP(byte newErrAmt) throws SPSle4428Exception {

    }

    @Override
    public void editPinSP(byte[] pin) throws SPSle4428Exception {
        // The SLE4428 PIN must be exactly 2 bytes. Any other length fails before the reader is
        // called, and a null pin throws NullPointerException.
        if (pin.length != 2) {
            throw new SPSle4428Exception(ESle4428SP.INVALID_PARAMETER);
        }
        try {
            if (cardReader.sleChangeKey(pin) < 0) {
                throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
    }

    @Override
    public byte[] iccInitSP() throws SPSle4428Exception {
        // Do nothing
        return new byte[0];
    }

    @Override
    public void openSP() throws SPSle4428Exception {
        try {
            cardReader.checkCard(AidlConstants.CardType.SLE4428.getValue(), new Sle4428CheckCallback(this), 120);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
    }

    @Override
    public byte readPinCounterSP() throws SPSle4428Exception {
        try {
            // The reader returns an int and the cast keeps only the low 8 bits, so 255 would come
            // back as -1.
            return (byte) cardReader.sleGetRemainAuthCount();
        } catch (RemoteException e) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
    }

    /**
     * Power-cycles the card in this order: off, then a fresh card check, then an existence check.
     * The ATR is returned as UTF-8 bytes once the check reports it, or as an empty array if the
     * check reports an error instead.
     */
    @Override
    public byte[] resetSP() throws SPSle4428Exception {
        /**
         * We close the card if its already open
         */
        try {
            cardReader.cardOff(AidlConstants.CardType.SLE4428.getValue());
            cardReader.cancelCheckCard();
            cardData = "";
        } catch (RemoteException e) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
        /**
         * We open the card
         */
        Sle4428CheckCallback callback = new Sle4428CheckCallback(this);
        try {
            // Each check gets a new callback, and every callback writes into this same instance.
            cardReader.checkCard(AidlConstants.CardType.SLE4428.getValue(), callback, 120);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
        /**
         * We check the status of the card to see if we got an ATR so we return it if we did
         */
        int status;
        try {
            status = cardReader.getCardExistStatus(AidlConstants.CardType.IC.getValue());
        } catch (RemoteException e) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
        // Any status other than 2 fails the reset, even if an ATR was stored.
        if (status != 2) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        } else {
            // The reader reports the ATR on its own thread: wait for it, or for its error.
            try {
                callback.reported.await(120, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
            }
            return cardData.getBytes(StandardCharsets.UTF_8);
        }
    }

    @Override
    public void verifyPinSP(byte[] pin) throws SPSle4428Exception {
        // Same 2-byte rule as editPinSP, checked before the reader is called.
        if (pin.length != 2) {
            throw new SPSle4428Exception(ESle4428SP.INVALID_PARAMETER);
        }
        try {
            if (cardReader.sleAuthKey(pin) < 0) {
                throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
    }

    @Override
    public void setPBSP(short address, short bytesNum, byte[] bytes) throws SPSle4428Exception {
    }

    @Override
    public void writeWithPBSP(short address, short nBytes, byte[] bytes) throws SPSle4428Exception {
        throw new SPSle4428Exception(ESle4428SP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeWithoutPBSP(short address, short nBytes, byte[] bytes) throws SPSle4428Exception {
        try {
            // Only address and bytes reach the reader; nBytes is not used.
            if (cardReader.sleWriteData(address, bytes) < 0) {
                throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
    }

    @Override
    public byte[] readWithPBSP(short address, short bytesNum) throws SPSle4428Exception {
        byte[] result = new byte[bytesNum];
        try {
            if (cardReader.sleReadMemoryProtectionStatus(address, bytesNum, result) < 0) {
                throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
        return result;
    }

    @Override
    public byte[] readWithoutPBSP(short address, short bytesNum) throws SPSle4428Exception {
        byte[] result = new byte[bytesNum];
        try {
            if (cardReader.sleReadData(address, bytesNum, result) < 0) {
                throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPSle4428Exception(ESle4428SP.GENERIC_ERROR);
        }
        return result;
    }
}
