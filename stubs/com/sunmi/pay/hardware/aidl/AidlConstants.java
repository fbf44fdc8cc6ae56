package com.sunmi.pay.hardware.aidl;

/**
 * Stand-in for the Sunmi pay SDK's constants: the card types a check or a command names. Values
 * are bits, so that a check can ask for several types at once.
 */
public class AidlConstants {

    public enum CardType {
        MAGNETIC(1), IC(2), NFC(4), MIFARE(8), SAM1(16), SAM2(32), SAM3(64),
        MIFARE_PLUS(128), MIFARE_DESFIRE(256), SLE4442(512), SLE4428(1024), AT88SC1608(2048), AT24C(4096);

        private final int value;

        CardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
