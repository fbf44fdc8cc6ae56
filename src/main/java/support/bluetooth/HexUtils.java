/*
 * Converts between byte arrays, numbers and hex text, with uppercase output throughout. bytesToHex
 * separates bytes with spaces and bytesToHexString does not. intToHex and longToHex left-pad to
 * twice a byte count, and readLong builds a little-endian value from a byte range.
 */
package support.bluetooth;

public class HexUtils {

	/**
	 * Reads only the first length bytes of b; a length beyond b.length throws.
	 */
	public static String bytesToHex(byte[] b, int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			String buf = Integer.toHexString(b[i] & 0xFF);
			if (buf.length() == 1) {
				buf = '0' + buf;
			}
			sb.append(buf.toUpperCase()).append(" ");
		}
		return sb.toString();

	}

	/**
	 * Parses pairs of hex digits, so "0aFF" gives {0x0A, (byte) 0xFF}; an odd trailing digit is
	 * dropped.
	 */
	public static byte[] hexToBytes(final String hex) {
		final byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; ++i) {
			result[i] = Integer.valueOf(hex.substring(i * 2, (i + 1) * 2), 16)
					.byteValue();
		}
		return result;
	}

	/**
	 * Pads with zeros to two digits per byte of maxLength, so intToHex(10, 2) gives "000A"; longer
	 * values are not trimmed.
	 */
	public static String intToHex(int t, int maxLength) {
		String str = Integer.toHexString(t);
		int leftLength = (maxLength << 1) - str.length();
		if (leftLength > 0) {
			for (int i = 0; i < leftLength; i++) {
				str = "0" + str;
			}
		}
		return str.toUpperCase();
	}

	public static String longToHex(long t, int maxLength) {
		String str = Long.toHexString(t);
		int leftLength = (maxLength << 1) - str.length();
		if (leftLength > 0) {
			for (int i = 0; i < leftLength; i++) {
				str = "0" + str;
			}
		}
		return str.toUpperCase();
	}

	public static String bytesToHexString(byte[] src) {
		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		
		if ( src == null ) {
			return "";
		}
		
		for (int n = 0; n < src.length; n++) {
			stmp = Integer.toHexString(src[n]);

			if (stmp.length() > 2) {
				// negative bytes are sign-extended; keep only the last two hex digits
				stmp = stmp.substring(stmp.length()-2, stmp.length()).toUpperCase();
				sb.append(stmp);
			} else if (stmp.length() == 1) {
				sb.append("0" + stmp.toUpperCase());
			} else {
				sb.append(stmp.toUpperCase());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns 0 when the range falls outside data. For example, {0x34, 0x12} with offset 0 and
	 * count 2 gives 0x1234.
	 */
	public static long readLong(byte[] data, int offset, int count) {
		long res = 0, ext = 0;
			
		if ((data.length <= offset) || (data.length < offset + count)) {
			return res;
		}
		
		// little-endian: first byte is the least significant
		for (int i = offset; i < offset + count; i += 1) {
			res |= (long) (data[i] & 0xFF) << ext;
			ext += 8;
		}

		return res;
	}

}
