package com.sunmi.pay.hardware.aidlv2.emv;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.AidlConstants.CardType;
import com.sunmi.pay.hardware.aidlv2.bean.AidV2;
import com.sunmi.pay.hardware.aidlv2.bean.CapkV2;
import com.sunmi.pay.hardware.aidlv2.bean.EmvTermParamV2;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Hex;
import standin.PresentedCard;

/**
 * Stand-in for the Sunmi pay SDK's EMV kernel. transactProcessEx runs, on a kernel thread, the
 * card of the standin.PresentedCard setting (rf for NFC, ic for IC): final selection of the card's
 * aid among the added AIDs, card number, the card's cvm (pin: online PIN, sign: signature, cdcvm:
 * see phone), then the card's decision cid (online by default: ARQC and onOnlineProc, then the
 * host's answer through importOnlineProcStatus; approve: TC, or ARQC when the terminal forced the
 * transaction online, TVR byte 4 bit 4; decline: AAC) with onTransResult
 * 1 (approved) or 2 (declined), or -4002 when the card or its application is missing or a step is
 * refused. Cryptograms are a digest of the transaction data. Tag values are read with getTlvList.
 */
public class EMVOptV2 {

    private final List<String> aids = new ArrayList<>();
    private final List<String> capks = new ArrayList<>();
    private final Map<String, String> tlv = new LinkedHashMap<>();
    private final LinkedBlockingQueue<Integer> answer = new LinkedBlockingQueue<>();
    private volatile Thread kernel;

    public int setTlv(int opCode, String tag, String value) throws RemoteException {
        synchronized (tlv) {
            tlv.put(tag.toUpperCase(Locale.ROOT), value.toUpperCase(Locale.ROOT));
        }
        return 0;
    }

    /** Tags asked and found, as TLV, into out; returns their length. */
    public int getTlvList(int opCode, String[] tags, byte[] out) throws RemoteException {
        ByteArrayOutputStream tlvs = new ByteArrayOutputStream();
        synchronized (tlv) {
            for (String tag : tags) {
                String value = tlv.get(tag.toUpperCase(Locale.ROOT));
                if (value == null) continue;
                byte[] v = Hex.toBytes(value);
                tlvs.write(Hex.toBytes(tag), 0, tag.length() / 2);
                if (v.length > 127) tlvs.write(0x81);
                tlvs.write(v.length);
                tlvs.write(v, 0, v.length);
            }
        }
        byte[] all = tlvs.toByteArray();
        System.arraycopy(all, 0, out, 0, Math.min(all.length, out.length));
        return all.length;
    }

    /** 0 clears the transaction data, 2 also the AIDs and CA keys. */
    public void clearData(int mode) throws RemoteException {
        synchronized (tlv) {
            tlv.clear();
        }
        if (mode == 2) {
            aids.clear();
            capks.clear();
        }
    }

    public void initEmvProcess() throws RemoteException {
        abortTransactProcess();
        synchronized (tlv) {
            tlv.keySet().retainAll(List.of("9A", "9F21", "9F03", "9F02", "9C", "5F2A", "9F1A"));
        }
    }

    public int addAid(AidV2 aid) throws RemoteException {
        if (aid == null || aid.aid == null || aid.aid.length < 5) return -1;
        String hex = Hex.toHex(aid.aid);
        if (!aids.contains(hex)) aids.add(hex);
        return 0;
    }

    public int addCapk(CapkV2 capk) throws RemoteException {
        if (capk == null || capk.rid == null || capk.rid.length != 5) return -1;
        capks.add(Hex.toHex(capk.rid) + String.format("%02X", capk.index));
        return 0;
    }

    public int setTerminalParam(EmvTermParamV2 param) throws RemoteException {
        if (param == null) return -1;
        if (param.countryCode != null) setTlv(0, "9F1A", param.countryCode);
        if (param.currencyCode != null) setTlv(0, "5F2A", param.currencyCode);
        return 0;
    }

    public void transactProcessEx(Bundle bundle, EMVListenerV2 listener) throws RemoteException {
        abortTransactProcess();
        String amount = bundle.getString("amount", "0");
        String type = bundle.getString("transType", "00");
        int cardType = bundle.getInt("cardType", CardType.IC.getValue());
        Thread t = new Thread(() -> {
            try {
                run(amount, type, cardType, listener);
            } catch (InterruptedException e) {
                try {
                    listener.onTransResult(-1, "aborted");
                } catch (RemoteException ignored) {
                }
            } catch (RemoteException e) {
                // listener gone
            }
        }, "standin-emv");
        t.setDaemon(true);
        kernel = t;
        t.start();
    }

    private int await() throws InterruptedException {
        Integer status = answer.poll(60, TimeUnit.SECONDS);
        if (status == null) throw new InterruptedException("no answer");
        return status;
    }

    private void offer(int status) {
        if (kernel != null) answer.offer(status);
    }

    private void run(String amount, String type, int cardType, EMVListenerV2 listener) throws InterruptedException, RemoteException {
        PresentedCard card = PresentedCard.current();
        boolean contactless = cardType == CardType.NFC.getValue();
        if (card == null || !card.kind.equals(contactless ? "rf" : "ic")) {
            listener.onTransResult(-4002, "card not found");
            return;
        }
        String cardAid = card.get("aid", "A0000000041010");
        String selected = null;
        // Of the added AIDs that prefix the card's aid, the longest is chosen straight from the
        // standin.PresentedCard setting, with no onWaitAppSelect call and no command sent to the
        // card, whereas an EMV kernel builds its candidate list by selecting applications on the
        // card through the reader.
        for (String aid : aids) if (cardAid.startsWith(aid) && (selected == null || aid.length() > selected.length())) selected = aid;
        if (selected == null) {
            listener.onTransResult(-4002, "no common application");
            return;
        }
        String pan = card.get("pan", "5413330089020011");
        card.atc++;
        String now = new SimpleDateFormat("yyMMddHHmmss", Locale.ROOT).format(new Date());
        synchronized (tlv) {
            tlv.putIfAbsent("9A", now.substring(0, 6));
            tlv.putIfAbsent("9F21", now.substring(6));
            tlv.put("9F02", String.format("%012d", Long.parseLong(amount.isEmpty() ? "0" : amount)));
            tlv.put("9C", type.length() == 2 ? type : "00");
            tlv.put("9F06", selected);
            tlv.put("4F", cardAid);
            tlv.put("84", cardAid);
            tlv.put("50", Hex.toHex(card.get("label", "CREDITO").getBytes()));
            tlv.put("5A", pan.length() % 2 == 0 ? pan : pan + "F");
            // without a given expiry the card is valid until the end of the year after next
            String expiry = card.get("expiry", String.format("%02d1231", Integer.parseInt(now.substring(0, 2)) + 2));
            String track2 = card.get("track2", pan + "D" + expiry.substring(0, 4) + "201");
            tlv.put("57", track2.replace('=', 'D') + (track2.length() % 2 == 0 ? "" : "F"));
            tlv.put("5F24", expiry);
            tlv.put("5F34", card.get("psn", "01"));
            tlv.put("82", "1980");
            tlv.put("95", "0000000000");
            tlv.put("9F36", String.format("%04X", card.atc));
            tlv.put("9F37", String.format("%08X", new java.util.Random().nextInt()));
            tlv.put("9F10", "0110A00000000000");
        }
        answer.clear();
        listener.onAppFinalSelect(selected);
        if (await() != 0) {
            listener.onTransResult(-4002, "application not accepted");
            return;
        }
        answer.clear();
        listener.onConfirmCardNo(pan);
        if (await() != 0) {
            listener.onTransResult(-4002, "card number not confirmed");
            return;
        }
        String cvm = card.get("cvm", "none");
        if (cvm.equals("cdcvm")) {
            listener.onTransResult(-4003, "see phone");
            return;
        }
        if (cvm.equals("pin")) {
            answer.clear();
            listener.onRequestShowPinPad(0, 60);
            if (await() != 0) {
                listener.onTransResult(-4002, "PIN entry failed");
                return;
            }
            setTlv(0, "9F34", "420300");
        } else if (cvm.equals("sign")) {
            answer.clear();
            listener.onRequestSignature();
            if (await() != 0) {
                listener.onTransResult(-4002, "signature refused");
                return;
            }
            setTlv(0, "9F34", "1E0300");
        } else {
            setTlv(0, "9F34", "1F0302");
        }
        if (contactless) listener.onCardDataExchangeComplete();
        String cid = card.get("cid", "online");
        synchronized (tlv) {
            if (cid.equals("approve") && (Hex.toBytes(tlv.get("95"))[3] & 0x08) != 0) cid = "online";
        }
        if (cid.equals("online")) {
            generateAc("80");
            answer.clear();
            listener.onOnlineProc();
            int status = await();
            boolean approved = status == 0 && !card.get("cid2", "approve").equals("decline");
            generateAc(approved ? "40" : "00");
            listener.onTransResult(approved ? 1 : 2, approved ? "approved" : "declined");
        } else {
            boolean approved = cid.equals("approve");
            generateAc(approved ? "40" : "00");
            listener.onTransResult(approved ? 1 : 2, approved ? "approved offline" : "declined offline");
        }
    }

    private void generateAc(String cid) {
        synchronized (tlv) {
            tlv.put("9F27", cid);
            try {
                // The cryptogram is worked out here in the terminal as the first 8 bytes of a
                // SHA-256 digest, whereas under EMV the card computes it with its own key in
                // answer to GENERATE AC.
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(cid.getBytes());
                for (String tag : new String[]{"9F02", "9F1A", "95", "5F2A", "9A", "9C", "9F37", "82", "9F36", "5A", "8A"})
                    md.update(String.valueOf(tlv.get(tag)).getBytes());
                tlv.put("9F26", Hex.toHex(md.digest()).substring(0, 16));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void abortTransactProcess() throws RemoteException {
        Thread t = kernel;
        kernel = null;
        if (t != null && t != Thread.currentThread()) t.interrupt();
    }

    public void importAppSelect(int index) throws RemoteException {
        offer(index);
    }

    public void importAppFinalSelectStatus(int status) throws RemoteException {
        offer(status);
    }

    public void importCardNoStatus(int status) throws RemoteException {
        offer(status);
    }

    public void importPinInputStatus(int pinType, int status) throws RemoteException {
        offer(status);
    }

    public void importSignatureStatus(int status) throws RemoteException {
        offer(status);
    }

    /**
     * The host's answer: 0 approved, 1 declined, 2 not reached; tags 8A, 91, 71, 72 with values.
     * Out gets 9F27 and 9F26 of the card's second cryptogram; returns their length.
     */
    public int importOnlineProcStatus(int status, String[] tags, String[] values, byte[] out) throws RemoteException {
        if (kernel == null) return -1;
        for (int i = 0; i < tags.length && i < values.length; i++)
            if (values[i] != null && !values[i].isEmpty()) setTlv(0, tags[i], values[i]);
        offer(status);
        for (int i = 0; i < 100; i++) {
            synchronized (tlv) {
                if (!"80".equals(tlv.get("9F27"))) break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return getTlvList(0, new String[]{"9F27", "9F26"}, out);
    }
}
