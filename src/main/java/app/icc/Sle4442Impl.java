package app.icc;

import android.os.RemoteException;

import br.com.calmeza.icc.SPICardSle4442;
import br.com.calmeza.icc.SPSle4442Exception;
import br.com.calmeza.icc.enums.ESle4442SP;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * SLE4442 card access through the Sunmi ReadCardOptV2 reader. Every RemoteException, and every
 * refusal (a wrong security code, for one), is reported as GENERIC_ERROR. cardData holds the ATR
 * string stored by Sle4442CheckCallback and is cleared on close and reset.
 */
public class Sle4442Impl implements SPICardSle4442 {
    public volatile String cardData;
    public final ReadCardOptV2 cardReader;

    public Sle4442Impl(ReadCardOptV2 cardReader) {
        this.cardReader = cardReader;
        this.cardData = "";
    }

    @Override
    public void closeSP() throws SPSle4442Exception {
        // If cardOff or cancelCheckCard throws, cardData keeps its old value.
        try {
            cardReader.cardOff(AidlConstants.CardType.SLE4442.getValue());
            cardReader.cancelCheckCard();
            cardData = "";
        } catch (RemoteException e) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        }
    }

    @Override
    public void openSP() throws SPSle4442Exception {
        try {
            cardReader.checkCard(AidlConstants.CardType.SLE4442.getValue(), new Sle4442CheckCallback(this), 120);
        } catch (RemoteException e) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        }
    }

    @Override
    public byte[] readProMMemSP() throws SPSle4442Exception {
        // Do nothing
        return new byte[0];
    }

    @Override
    public byte[] readMMemSP(int startMemAddress, int nReadBytes) throws SPSle4442Exception {
        byte[] result = new byte[nReadBytes];

        try {
            if (cardReader.sleReadData(startMemAddress, nReadBytes, result) < 0) {
                throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        }

        return result;
    }

    /**
     * Order is off, then a fresh card check, then an existence check. The ATR is returned as UTF-8
     * bytes once the check reports it, or as an empty array if the check reports an error instead.
     */
    @Override
    public byte[] resetSP() throws SPSle4442Exception {
        /**
         * We close the card if its already open
         */
        try {
            cardReader.cardOff(AidlConstants.CardType.SLE4442.getValue());
            cardReader.cancelCheckCard();
            cardData = "";
        } catch (RemoteException e) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        }
        /**
         * We open the card
         */
        Sle4442CheckCallback callback = new Sle4442CheckCallback(this);
        try {
            cardReader.checkCard(AidlConstants.CardType.SLE4442.getValue(), callback, 120);
        } catch (RemoteException e) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        }
        /**
         * We check the status of the card to see if we got an ATR so we return it if we did
         */
        int status;
        try {
            status = cardReader.getCardExistStatus(AidlConstants.CardType.IC.getValue());
        } catch (RemoteException e) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        }
        // Any status other than 2 fails the reset, even if an ATR was stored.
        if (status != 2) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        } else {
            // The reader reports the ATR on its own thread: wait for it, or for its error.
            try {
                callback.reported.await(120, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
            }
            return cardData.getBytes(StandardCharsets.UTF_8);
        }
    }

    @Override
    public void setSlotSP(byte tableNumber) {
    }

    @Override
    public void updateScSP(byte[] securityCode) throws SPSle4442Exception {
        // The SLE4442 security code must be exactly 3 bytes. Other lengths fail before the reader
        // is called, and null throws NullPointerException.
        if (securityCode.length != 3) {
            throw new SPSle4442Exception(ESle4442SP.INVALID_PARAMETER);
        }
        try {
            if (cardReader.sleChangeKey(securityCode) < 0) {
                throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        }
    }

    @Override
    public void verifyScSP(byte[] securityCode) throws SPSle4442Exception {
        // Same 3-byte rule as updateScSP.
        if (securityCode.length != 3) {
            throw new SPSle4442Exception(ESle4442SP.INVALID_PARAMETER);
        }
        try {
            if (cardReader.sleAuthKey(securityCode) < 0) {
                throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        }
    }

    @Override
    public void writeMMemSP(int startMemAddress, int nBytes, byte[] bytes) throws SPSle4442Exception {
        try {
            // Only the start address and bytes reach the reader; nBytes is not used.
            if (cardReader.sleWriteData(startMemAddress, bytes) < 0) {
                throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPSle4442Exception(ESle4442SP.GENERIC_ERROR);
        }
    }

    @Override
    public void writeProMMemSP(int startMemAddress, int nBytes, byte[] bytes) throws SPSle4442Exception {
        /** Do nothing */
    }
}
