/*
 * Turns stored log-in text into lowercase hex of XOR-ed UTF-8 bytes and back again; the same xor
 * routine serves both directions, since applying it twice restores the bytes.
 */
package ptv.setantasports.utils;

import java.nio.charset.Charset;

/**
 * Encodes the log-in details kept in the preferences ("userkey"/"userpwd"). The bytes are
 * XOR-ed with a fixed key and written as hex, so the same text gives the same value in every run
 * and decryptLogin(encryptLogin(x)) equals x.
 */
public class SecurityUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "ptv.login.store".getBytes(UTF8);
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * @return the hex text, or null for null
	 */
	public static String encryptLogin(String plain) {
		if (plain == null) {
			return null;
		}
		byte[] bytes = xor(plain.getBytes(UTF8));
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask drops sign extension: byte -1 shifts to -1, and -1 & 0x0f gives 15, so 0xff
			// becomes "ff".
			sb.append(HEX[(b >> 4) & 0x0f]);
			sb.append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Never throws: null gives null, and text that is not hex of even length is returned as it is.
	 */
	public static String decryptLogin(String encoded) {
		if (encoded == null || encoded.length() % 2 != 0) {
			return encoded;
		}
		byte[] bytes = new byte[encoded.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Character.digit returns -1 for a character that is not hex, which sends the input
			// back unchanged; uppercase hex is accepted too.
			int high = Character.digit(encoded.charAt(2 * i), 16);
			int low = Character.digit(encoded.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return encoded;
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return new String(xor(bytes), UTF8);
	}

	private static byte[] xor(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			// The key repeats: with its 15 bytes, byte 15 is XOR-ed with KEY[0] again.
			bytes[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
		}
		return bytes;
	}

}
