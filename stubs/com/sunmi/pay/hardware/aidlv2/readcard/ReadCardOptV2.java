package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.AidlConstants.CardType;
import com.sunmi.pay.hardware.aidlv2.bean.ApduRecvV2;
import com.sunmi.pay.hardware.aidlv2.bean.ApduSendV2;

import java.util.Arrays;

import standin.PresentedCard;

/**
 * Stand-in for the Sunmi pay SDK's card reader. checkCard reports the card of the
 * standin.PresentedCard setting that matches the asked types, at once if it is there, else when
 * it arrives (polled by a reader thread) or onError(-1, ...) at the timeout. Commands then work on
 * that card. Results: 0 or a length when done, -1 when no such card is there or it refuses.
 */
public class ReadCardOptV2 {

    private Thread waiter;
    private int field = -1;

    public synchronized void checkCard(int cardType, CheckCardCallbackV2 callback, int timeout) throws RemoteException {
        cancelCheckCard();
        if (report(cardType, callback)) return;
        long end = System.currentTimeMillis() + timeout * 1000L;
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(50);
                    synchronized (this) {
                        if (waiter != Thread.currentThread()) return;
                        if (report(cardType, callback)) return;
                        if (System.currentTimeMillis() > end) {
                            waiter = null;
                            callback.onError(-1, "timeout");
                            return;
                        }
                    }
                }
            } catch (InterruptedException | RemoteException e) {
                // cancelled
            }
        }, "standin-checkCard");
        t.setDaemon(true);
        waiter = t;
        t.start();
    }

    private boolean report(int mask, CheckCardCallbackV2 callback) throws RemoteException {
        PresentedCard card = PresentedCard.current();
        if (card == null) return false;
        if ((mask & CardType.MAGNETIC.getValue()) != 0 && card.takeSwipe()) {
            waiter = null;
            Bundle info = new Bundle();
            info.putString("TRACK1", card.get("track1", ""));
            info.putString("TRACK2", card.get("track2", ""));
            info.putString("TRACK3", card.get("track3", ""));
            callback.findMagCard(info);
            return true;
        }
        int rf = CardType.NFC.getValue() | CardType.MIFARE.getValue() | CardType.MIFARE_PLUS.getValue() | CardType.MIFARE_DESFIRE.getValue();
        if ((mask & rf) != 0 && card.kind.equals("rf")) {
            waiter = null;
            field = mask & rf;
            callback.findRFCard(card.uid());
            return true;
        }
        if ((mask & slotTypes(card)) != 0) {
            waiter = null;
            callback.findICCard(card.atr());
            return true;
        }
        return false;
    }

    private static int slotTypes(PresentedCard card) {
        switch (card.kind) {
            case "ic": return CardType.IC.getValue();
            case "sle4442": return CardType.SLE4442.getValue();
            case "sle4428": return CardType.SLE4428.getValue();
            case "at88sc1608": return CardType.AT88SC1608.getValue();
            default: return 0;
        }
    }

    public synchronized void cancelCheckCard() throws RemoteException {
        if (waiter != null && waiter != Thread.currentThread()) waiter.interrupt();
        waiter = null;
    }

    public synchronized void cardOff(int cardType) throws RemoteException {
        PresentedCard card = PresentedCard.current();
        if (card != null) card.authenticated = false;
        field = -1;
    }

    /** 2 when a card is in the slot (chip or memory card), 1 when the slot is empty. */
    public int getCardExistStatus(int cardType) throws RemoteException {
        PresentedCard card = PresentedCard.current();
        return card != null && card.inSlot() ? 2 : 1;
    }

    private static PresentedCard card(int cardType) {
        PresentedCard card = PresentedCard.current();
        if (card == null) return null;
        boolean contactless = (cardType & (CardType.NFC.getValue() | CardType.MIFARE.getValue()
                | CardType.MIFARE_PLUS.getValue() | CardType.MIFARE_DESFIRE.getValue())) != 0;
        return contactless == card.kind.equals("rf") ? card : null;
    }

    public int apduCommand(int cardType, ApduSendV2 send, ApduRecvV2 recv) throws RemoteException {
        PresentedCard card = card(cardType);
        if (card == null) return -1;
        byte[] data = send.dataIn == null ? new byte[0] : Arrays.copyOf(send.dataIn, send.lc);
        byte[] apdu = new byte[4 + (data.length > 0 ? 1 + data.length : 0)];
        System.arraycopy(send.command, 0, apdu, 0, 4);
        if (data.length > 0) {
            apdu[4] = (byte) data.length;
            System.arraycopy(data, 0, apdu, 5, data.length);
        }
        byte[] answer = card.answer(apdu);
        recv.outData = Arrays.copyOf(answer, answer.length - 2);
        recv.swa = answer[answer.length - 2];
        recv.swb = answer[answer.length - 1];
        return 0;
    }

    /** Sends a whole APDU; the answer (status words included) goes to recv, its length is returned. */
    public int smartCardExchange(int cardType, byte[] send, byte[] recv) throws RemoteException {
        PresentedCard card = card(cardType);
        if (card == null) return -1;
        byte[] answer = card.answer(send);
        int n = Math.min(answer.length, recv.length);
        System.arraycopy(answer, 0, recv, 0, n);
        return n;
    }

    private static PresentedCard memoryCard(String kind) {
        PresentedCard card = PresentedCard.current();
        return card != null && card.kind.startsWith(kind) ? card : null;
    }

    private static int read(PresentedCard card, int address, int length, byte[] out) {
        if (card == null) return -1;
        byte[] data = card.read(address, length);
        int n = Math.min(data.length, out.length);
        System.arraycopy(data, 0, out, 0, n);
        return n;
    }

    private static int write(PresentedCard card, int address, byte[] data) {
        if (card == null) return -1;
        try {
            card.write(address, data);
            return 0;
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    private static int auth(PresentedCard card, byte[] key) {
        return card != null && card.verify(key) ? 0 : -1;
    }

    /** Mifare Classic: the key is checked against the card's psc (default FFFFFFFFFFFF). */
    public int mifareAuth(int keyType, int block, byte[] key) throws RemoteException {
        PresentedCard card = card(CardType.MIFARE.getValue());
        if (card == null) return -1;
        // One psc key opens every block here, and keyType and block are ignored, whereas Mifare
        // Classic authenticates each sector separately, with that sector's key A or key B.
        card.authenticated = Arrays.equals(key, standin.Hex.toBytes(card.get("psc", "FFFFFFFFFFFF")));
        return card.authenticated ? 0 : -1;
    }

    public int mifareReadBlock(int block, byte[] out) throws RemoteException {
        PresentedCard card = card(CardType.MIFARE.getValue());
        return card == null || !card.authenticated ? -1 : read(card, block * 16, 16, out);
    }

    public int mifareWriteBlock(int block, byte[] data) throws RemoteException {
        PresentedCard card = card(CardType.MIFARE.getValue());
        if (card == null || !card.authenticated) return -1;
        card.write(block * 16, Arrays.copyOf(data, 16));
        return 0;
    }

    public int sleAuthKey(byte[] key) throws RemoteException {
        return auth(memoryCard("sle"), key);
    }

    public int sleChangeKey(byte[] key) throws RemoteException {
        PresentedCard card = memoryCard("sle");
        if (card == null || !card.authenticated) return -1;
        card.changeCode(key);
        return 0;
    }

    public int sleGetRemainAuthCount() throws RemoteException {
        PresentedCard card = memoryCard("sle");
        return card == null ? -1 : card.attemptsLeft;
    }

    public int sleReadData(int address, int length, byte[] out) throws RemoteException {
        return read(memoryCard("sle"), address, length, out);
    }

    public int sleWriteData(int address, byte[] data) throws RemoteException {
        return write(memoryCard("sle"), address, data);
    }

    /** SLE4428 protection bits: 1 for each byte that can still be written, as no byte is locked here. */
    public int sleReadMemoryProtectionStatus(int address, int length, byte[] out) throws RemoteException {
        if (memoryCard("sle4428") == null) return -1;
        int n = Math.min(length, out.length);
        Arrays.fill(out, 0, n, (byte) 1);
        return n;
    }

    public int at24cReadData(int address, int length, byte[] out) throws RemoteException {
        return read(memoryCard("at24c"), address, length, out);
    }

    public int at24cWriteData(int address, byte[] data) throws RemoteException {
        return write(memoryCard("at24c"), address, data);
    }

    public int at88scAuthKey(byte[] password, int which, int address) throws RemoteException {
        return auth(memoryCard("at88"), password);
    }

    /** AT88SC1608: zone z, address a is byte z * 256 + a of the card memory. */
    public int at88scReadData(int address, int length, int zone, byte[] out) throws RemoteException {
        return read(memoryCard("at88"), zone * 256 + address, length, out);
    }

    public int at88scWriteData(int address, int zone, byte[] data) throws RemoteException {
        return write(memoryCard("at88"), zone * 256 + address, data);
    }
}
