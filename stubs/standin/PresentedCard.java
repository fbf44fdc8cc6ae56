package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the card in front of the terminal: every stand-in card reader (Sunmi pay SDK, PAX
 * DAL) reads the card from here. The setting is the system property "standin.card":
 * <pre>kind;key=value;key=value...</pre>
 * kind: mag (swiped once per presentation), ic (chip in the slot), rf (contactless in the field),
 * or a memory card in the slot: sle4442, sle4428, at24c, at88sc102, at88sc153, at88sc1608.
 * Keys: track1, track2, track3; atr; uid; pan, aid, label, psn, cid (online|approve|decline) for
 * the EMV kernel; pin (the card's PIN) and typed (what the cardholder keys in, default pin);
 * apdu.CMDHEX=RESPHEX (answer, status words included, to the command that starts with CMDHEX);
 * mem=HEX (memory card contents, default 256 bytes of FF) and psc=HEX (the security code that
 * SLE and AT88 cards ask before a write; default FFFFFF, FFFF for sle4428).
 * No value, or "none", means no card.
 */
public final class PresentedCard {

    public static final String SETTING = "standin.card";

    private static String lastSpec;
    private static PresentedCard last;

    public final String kind;
    private final Map<String, String> values = new HashMap<>();
    public byte[] memory;
    public boolean swiped;
    public boolean authenticated;
    public int attemptsLeft = 3;
    public int atc;

    private PresentedCard(String spec) {
        String[] parts = spec.split(";");
        kind = parts[0].trim().toLowerCase(Locale.ROOT);
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) values.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
        }
        memory = values.containsKey("mem") ? Hex.toBytes(values.get("mem")) : filled(256);
    }

    private static byte[] filled(int n) {
        byte[] b = new byte[n];
        java.util.Arrays.fill(b, (byte) 0xFF);
        return b;
    }

    /** Presents a card (null removes it); the same spec presented again is a new swipe or insertion. */
    public static synchronized void present(String spec) {
        if (spec == null) System.clearProperty(SETTING); else System.setProperty(SETTING, spec);
        lastSpec = null;
        last = null;
    }

    /** The card now presented, or null. State (memory writes, swipe taken) lasts while the setting stays. */
    public static synchronized PresentedCard current() {
        String spec = System.getProperty(SETTING);
        if (spec == null || spec.trim().isEmpty() || spec.trim().equalsIgnoreCase("none")) return null;
        if (!spec.equals(lastSpec)) {
            lastSpec = spec;
            last = new PresentedCard(spec);
        }
        return last;
    }

    public boolean isMemoryCard() {
        return kind.startsWith("sle") || kind.startsWith("at");
    }

    /** A contact card: chip or memory card in the slot. */
    public boolean inSlot() {
        return kind.equals("ic") || isMemoryCard();
    }

    public String get(String key, String def) {
        String v = values.get(key);
        return v == null ? def : v;
    }

    public String atr() {
        return get("atr", kind.equals("ic") ? "3B6800000073C84013009000" : "A2131091");
    }

    public String uid() {
        return get("uid", "04A1B2C3");
    }

    public String typedPin() {
        return get("typed", get("pin", null));
    }

    /** Takes the swipe of a magnetic card once; later calls see no swipe until the card is presented again. */
    public synchronized boolean takeSwipe() {
        if (!kind.equals("mag") || swiped) return false;
        swiped = true;
        return true;
    }

    /**
     * The card's answer to a command APDU: the longest apdu.* prefix that matches, or 6D00
     * (instruction not supported); VERIFY (INS 20) with a plain PIN block is checked against pin.
     */
    public byte[] answer(byte[] command) {
        String cmd = Hex.toHex(command);
        String best = null;
        for (String key : values.keySet()) {
            if (!key.startsWith("apdu.")) continue;
            String prefix = key.substring(5).toUpperCase(Locale.ROOT);
            if (cmd.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        if (best != null) return Hex.toBytes(values.get("apdu." + best));
        if (command.length >= 13 && command[1] == 0x20 && values.containsKey("pin")) {
            if (attemptsLeft == 0) return new byte[]{(byte) 0x69, (byte) 0x83};
            String block = Hex.toHex(java.util.Arrays.copyOfRange(command, 5, 13));
            int len = Character.digit(block.charAt(1), 16);
            if (block.substring(2, 2 + len).equals(values.get("pin"))) {
                attemptsLeft = 3;
                return new byte[]{(byte) 0x90, 0x00};
            }
            attemptsLeft--;
            return new byte[]{(byte) 0x63, (byte) (0xC0 | attemptsLeft)};
        }
        return new byte[]{0x6D, 0x00};
    }

    /** Checks a memory card's security code; three wrong codes lock it. */
    public synchronized boolean verify(byte[] code) {
        if (attemptsLeft == 0) return false;
        byte[] psc = Hex.toBytes(get("psc", kind.equals("sle4428") ? "FFFF" : "FFFFFF"));
        authenticated = java.util.Arrays.equals(psc, code);
        attemptsLeft = authenticated ? 3 : attemptsLeft - 1;
        return authenticated;
    }

    public synchronized void changeCode(byte[] code) {
        if (!authenticated) throw new IllegalStateException("security code not presented");
        values.put("psc", Hex.toHex(code));
    }

    public synchronized byte[] read(int address, int length) {
        byte[] out = new byte[Math.max(0, Math.min(length, memory.length - address))];
        System.arraycopy(memory, address, out, 0, out.length);
        return out;
    }

    /** Writes to a memory card; cards with a security code take writes only after it was presented. */
    public synchronized void write(int address, byte[] data) {
        if ((kind.startsWith("sle") || kind.startsWith("at88")) && !authenticated) throw new IllegalStateException("security code not presented");
        if (address + data.length > memory.length) memory = java.util.Arrays.copyOf(memory, address + data.length);
        System.arraycopy(data, 0, memory, address, data.length);
    }
}
