/*
 * Talks to an EMV contact card through the Sunmi reader held by the RalvelioSdk singleton, writing
 * raw APDUs as hex strings, converting them with HexUtil and reading each reply back as hex. One
 * public method gets a 12-character card group identifier. It tries GET DATA first, then falls
 * back to SELECT, GET PROCESSING OPTIONS and READ RECORD over the AFL records until tag 9F1F is
 * found. The other public method sends a GENERATE AC built from TLV data and returns the raw
 * reply. A nonzero result from apduCommand stops the sequence with null, and exceptions are
 * printed and turned into null rather than thrown.
 */
package br.com.ralvelio.p2.internal.helpers;

import android.content.Context;
import android.util.Log;

import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.HexUtil;

import com.payneteasy.tlv.BerTag;
import com.payneteasy.tlv.BerTlv;
import com.payneteasy.tlv.BerTlvParser;
import com.payneteasy.tlv.BerTlvs;
import com.sunmi.pay.hardware.aidlv2.bean.ApduRecvV2;
import com.sunmi.pay.hardware.aidlv2.bean.ApduSendV2;

public class IIccTicketLogHelper {
    /**
     * Slot number passed as the first argument of every apduCommand call in this class, so all
     * APDUs here go to the same card.
     */
    private static final byte ICC_CARD_SLOT = 0x00;

    /**
     * Walks the AFL hex string in 4-byte (8 hex character) entries and sends READ RECORD for each
     * record in each entry. It returns the first tag 9F1F value found, decoded as a String. It
     * returns null if no record holds the tag, if an APDU call fails or if anything throws.
     * Records are read in AFL order, so the first match wins and no further APDUs are sent.
     */
    private static String getTag9F1FValue(BerTlvParser berTlvParser, final String fileData) {
        try {
            BerTlvs berTlvs;
            int currentPosition = 0;


            while (currentPosition < fileData.length()) {
                final String nextLengthsAndFileNumber = fileData.substring(currentPosition, currentPosition + 8);
                // P2 is the entry's first byte ORed with 0x04, which keeps its SFI bits and asks
                // for a record by number. For example, entry "08010300" gives P2 "0C" and records
                // 1 to 3, so the commands are "00B2010C", "00B2020C" and "00B2030C". The fourth
                // byte of the entry is not used.
                final String p2ParameterInHex = String.format("%02X", (byte) (Integer.parseInt(nextLengthsAndFileNumber.substring(0, 2), 16) | 0x04));
                final int startDataBlock = Integer.parseInt(nextLengthsAndFileNumber.substring(2, 4), 16);
                final int endDataBlock = Integer.parseInt(nextLengthsAndFileNumber.substring(4, 6), 16);

                int currentDataBlock;
                byte[] currentSendBytes;
                ApduSendV2 currentSendApdu;
                ApduRecvV2 currentRecvApdu;

                for (currentDataBlock = startDataBlock; currentDataBlock <= endDataBlock; currentDataBlock++) {
                    // 00B2 is the READ RECORD header, and the record number becomes P1; no Le byte
                    // is appended.
                    currentSendBytes = HexUtil.hexStringToByteArray("00B2" + String.format("%02X", currentDataBlock) + p2ParameterInHex);

                    currentSendApdu = new ApduSendV2();
                    currentSendApdu.dataIn = currentSendBytes;
                    currentRecvApdu = new ApduRecvV2();

                    // Reads the current record of the file.
                    if (RalvelioSdk.getInstance().getSunmiKernelObjects().getReadCardOptV2().apduCommand(ICC_CARD_SLOT, currentSendApdu, currentRecvApdu) != 0) {
                        Log.i("PinbankSunmiP2Sdk", "Invalid response for get card group identifier from Apdeu Get Data.");
                        return null;
                    }

                    // Reset for each record so that a parse failure never leaves the previous
                    // record's TLVs to be searched below.
                    berTlvs = null;
                    final byte[] currentDataOut = currentRecvApdu.outData;

                    try {
                        berTlvs = berTlvParser.parse(currentDataOut);
                    } catch (Throwable th) {
                        th.printStackTrace();

                        // When the record doesn't parse as BER-TLV, the hex text is scanned for
                        // "9F1F". The byte after it is read as the value length, and that many
                        // bytes are returned; for example, "...9F1F03414243..." yields bytes 41 42
                        // 43. If the scan finds nothing or throws, the loop moves on to the next
                        // record.
                        try {
                            final String currentResponseInHex = HexUtil.byteArrayToHex(currentDataOut);
                            final int indexOf9F1F = currentResponseInHex.indexOf("9F1F");

                            if (indexOf9F1F >= 0) {
                                final int firstIndex = indexOf9F1F + 4;
                                final int lengthOfTag9F1F = Integer.parseInt(currentResponseInHex.substring(firstIndex, firstIndex + 2), 16) * 2;

                                byte[] tag9F1FBytes = HexUtil.hexStringToByteArray(currentResponseInHex.substring(firstIndex + 2, firstIndex + 2 + lengthOfTag9F1F));

                                return new String(tag9F1FBytes);
                            }
                        } catch (Throwable th2) {
                            th2.printStackTrace();
                        }
                    }

                    if (berTlvs != null) {
                        BerTlv tlv9F1F = berTlvs.find(new BerTag(0x9F, 0x1F));

                        if (tlv9F1F != null) {
                            return new String(tlv9F1F.getBytesValue());
                        }
                    }
                }

                // Moves to the next AFL entry. A hex string whose length isn't a multiple of 8
                // makes the substring above throw, and the outer catch then returns null.
                currentPosition += 8;
            }

            return null;
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the aid bytes as ASCII hex text of BER-TLV data, which must contain tags 95, 9A, 9F37,
     * 82, 9F36 and 9F10. It then sends one GENERATE AC built from 95, 9A and 9F37; tags 82, 9F36
     * and 9F10 only have to be present. It returns the reply, status word included, as hex when it
     * ends in 9000, otherwise null.
     */
    public static String getTicketLogCardApplicationCryptograms(Context context, final byte[] aid) {
        String recvCommand = null;

        try {
            Log.i("PinbankSunmiP2Sdk", new String(aid));

            // Decode the hex-encoded TLV data.
            byte[] fixedSizeTransactionParameters = HexUtil.hexStringToByteArray(new String(aid));

            BerTlvParser berTlvParser = new BerTlvParser();
            BerTlvs berTlvs = berTlvParser.parse(fixedSizeTransactionParameters);

            BerTlv tlv95 = berTlvs.find(new BerTag(0x95));
            BerTlv tlv9A = berTlvs.find(new BerTag(0x9A));
            BerTlv tlv9F37 = berTlvs.find(new BerTag(0x9F, 0x37));
            BerTlv tlv82 = berTlvs.find(new BerTag(0x82));
            BerTlv tlv9F36 = berTlvs.find(new BerTag(0x9F, 0x36));
            BerTlv tlv9F10 = berTlvs.find(new BerTag(0x9F, 0x10));

            // Fails when any of these tags is missing.
            tlv95.getHexValue();
            // Each find result is dereferenced so that a missing tag throws here. The catch below
            // then makes the method return null before anything is sent to the card.
            tlv9A.getHexValue();
            tlv9F37.getHexValue();
            tlv82.getHexValue();
            tlv9F36.getHexValue();
            tlv9F10.getHexValue();

            ApduSendV2 generateAcApdu = new ApduSendV2();
            // The GENERATE AC data carries this transaction's TVR (95), date (9A) and unpredictable
            // number (9F37) between the fixed amounts, country, currency and type.
            String commandFromChapter3 = "80AE80001D0000000000000000000000000076" + tlv95.getHexValue() + "0986"
                    + tlv9A.getHexValue() + "00" + tlv9F37.getHexValue() + "00";
            generateAcApdu.dataIn = HexUtil.hexStringToByteArray(commandFromChapter3);
            ApduRecvV2 generateAcRecv = new ApduRecvV2();

            if (RalvelioSdk.getInstance().getSunmiKernelObjects().getReadCardOptV2().apduCommand(ICC_CARD_SLOT, generateAcApdu, generateAcRecv) != 0) {
                Log.i("PinbankSunmiP2Sdk", "Invalid response for get card group identifier from Apdeu Get Data.");
                return null;
            }

            recvCommand = HexUtil.byteArrayToHex(generateAcRecv.outData);

            // A reply read from the card but ending in another status word, such as 6985, is
            // dropped here, and the method returns null.
            if (!isCommandResultSuccess(recvCommand)) {
                Log.i("PinbankSunmiP2Sdk", "Invalid response for send application selection.");
                return null;
            }

            if (recvCommand.length() > 0) {
                Log.i("PinbankSunmiP2Sdk", recvCommand);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return recvCommand;
    }

    /**
     * Sends GET DATA 80CADF60 and takes hex characters 6 to 17 (response bytes 3 to 8) as the
     * 12-character identifier. A reply of 18 hex characters or fewer, or an all-zero identifier,
     * returns null so that the caller falls back to the record-based path.
     */
    private static String getTicketLogCardGroupIdentifierFromApduGetData(Context context) {
        try {
            ApduSendV2 getDataApdu = new ApduSendV2();

            String commandFromChapter22 = "80CADF60";

            getDataApdu.dataIn = HexUtil.hexStringToByteArray(commandFromChapter22);
            ApduRecvV2 getDataRecv = new ApduRecvV2();

            if (RalvelioSdk.getInstance().getSunmiKernelObjects().getReadCardOptV2().apduCommand(ICC_CARD_SLOT, getDataApdu, getDataRecv) != 0) {
                Log.i("PinbankSunmiP2Sdk", "Invalid response for get card group identifier from Apdeu Get Data.");
                return null;
            } else {
                String response = HexUtil.byteArrayToHex(getDataRecv.outData);

                if (response.length() > 18) {
                    final String identifier = response.substring(6, 18);

                    if (!identifier.equalsIgnoreCase("000000000000")) {
                        return identifier;
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return null;
    }

    /**
     * SELECTs the application by AID, then sends GET PROCESSING OPTIONS with an empty 83 data
     * object, then reads the AFL records until tag 9F1F appears. Characters 5 to 16 of that value
     * are the identifier. The steps follow this order because the AFL comes only from the GPO
     * reply of the selected application.
     */
    private static String getTicketLogCardGroupIdentifierFromDiscretionaryData(Context context, final byte[] aid) {
        // Validate the AID.
        if (aid == null || aid.length != 14) {
            Log.i("IIccTicketLogHelper", "Invalid aid.");
            return null;
        }

        BerTlvParser berTlvParser = new BerTlvParser();

        try {
            ApduSendV2 selectApdu = new ApduSendV2();

            String commandFromChapter3 = "00A4040007";

            selectApdu.dataIn = HexUtil.hexStringToByteArray(commandFromChapter3 + new String(aid));
            ApduRecvV2 selectRecv = new ApduRecvV2();

            // 1st APDU command of the sequence, selecting the application.
            if (RalvelioSdk.getInstance().getSunmiKernelObjects().getReadCardOptV2().apduCommand(ICC_CARD_SLOT, selectApdu, selectRecv) != 0) {
                Log.i("PinbankSunmiP2Sdk", "Invalid response for get card group identifier from Apdeu Get Data.");
                return null;
            }

            ApduSendV2 gpoApdu = new ApduSendV2();
            String commandFromChapter31 = "80A80000028300";
            gpoApdu.dataIn = HexUtil.hexStringToByteArray(commandFromChapter31);
            ApduRecvV2 gpoRecv = new ApduRecvV2();

            // 2nd APDU command of the sequence, GPO apdu to obtain the AFL and other data.
            if (RalvelioSdk.getInstance().getSunmiKernelObjects().getReadCardOptV2().apduCommand(ICC_CARD_SLOT, gpoApdu, gpoRecv) != 0) {
                Log.i("PinbankSunmiP2Sdk", "Invalid response for get card group identifier from Apdeu Get Data.");
                return null;
            }

            final byte[] dataOut = gpoRecv.outData;

            Log.i("PinbankSunmiP2Sdk", HexUtil.byteArrayToHex(dataOut));

            BerTlvs berTlvs = berTlvParser.parse(dataOut);

            if (berTlvs == null) {
                Log.i("PinbankSunmiP2Sdk", "Invalid response for send application selection.");
                return null;
            }

            // Tag 94 carries the AFL that drives the READ RECORD loop in getTag9F1FValue.
            BerTlv tlv94 = berTlvs.find(new BerTag(0x94));

            if (tlv94 == null) {
                Log.i("PinbankSunmiP2Sdk", "Tag 94 (AFL) not found.");
                return null;
            }

            String afl94 = HexUtil.byteArrayToHex(tlv94.getBytesValue());
            String tag9F1FValue = getTag9F1FValue(berTlvParser, afl94);

            // Needs at least 18 characters and returns the 12 starting at index 5. A null from
            // getTag9F1FValue lands in the catch below, so the method returns null.
            if (tag9F1FValue.length() >= 18) {
                return tag9F1FValue.substring(5, 17);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return null;
    }

    /**
     * Tries GET DATA first and falls back to the SELECT, GPO and READ RECORD path only when that
     * gives null. It returns the first non-null identifier, or null when both fail.
     */
    public static String getTicketLogCardGroupIdentifierFromEmvCard(Context context, final byte[] aid) {
        String ticketLogCardGroupIdentifier = getTicketLogCardGroupIdentifierFromApduGetData(context);

        if (ticketLogCardGroupIdentifier == null)
            ticketLogCardGroupIdentifier = getTicketLogCardGroupIdentifierFromDiscretionaryData(context, aid);

        return ticketLogCardGroupIdentifier;
    }

    /**
     * Checks the status word, which is the last four hex characters, ignoring case. "...9000"
     * passes; "6A82", null or anything shorter than four characters fails.
     */
    private static boolean isCommandResultSuccess(final String commandResponse) {
        if (commandResponse == null || commandResponse.length() < 4)
            return false;

        String responseCodeStr = commandResponse.substring(commandResponse.length() - 4);
        return responseCodeStr.equalsIgnoreCase("9000");
    }
}
