package com.sunmi.pay.hardware.aidlv2.pinpad;

import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.bean.PinPadConfigV2;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.Ped;
import standin.PresentedCard;

/**
 * Stand-in for the Sunmi pay SDK's PIN pad screen. initPinPad takes the PIN the cardholder keys
 * in from the standin.PresentedCard setting (typed, else pin), reports each digit, and confirms:
 * online, the ISO 9564 format 0 block enciphered with the PIN key of the index's current DUKPT
 * KSN; offline, no block (the EMV kernel checks the PIN with the card). No PIN keyed in cancels;
 * fewer digits than the minimum, or no DUKPT key, is error -1.
 */
public class PinPadOptV2 {

    public String initPinPad(PinPadConfigV2 config, PinPadListenerV2 listener) throws RemoteException {
        PresentedCard card = PresentedCard.current();
        String pin = card == null ? null : card.typedPin();
        if (pin == null) {
            listener.onCancel();
            return null;
        }
        for (int i = 1; i <= pin.length(); i++) listener.onPinLength(i);
        if (pin.length() < config.minInput) {
            listener.onError(-1);
            return null;
        }
        if (config.pinType == 1) {
            listener.onConfirm(1, null);
            return null;
        }
        byte[] key = Ped.dukptKey(config.pinKeyIndex, "pin");
        if (key == null) {
            listener.onError(-1);
            return null;
        }
        byte[] block = Ped.cipher(key, Ped.pinBlock(pin, "0" + new String(config.pan, StandardCharsets.US_ASCII) + "0"), true, null);
        listener.onConfirm(0, pin.isEmpty() ? null : Arrays.copyOf(block, 8));
        return null;
    }

    public int cancelInputPin() throws RemoteException {
        return 0;
    }
}
