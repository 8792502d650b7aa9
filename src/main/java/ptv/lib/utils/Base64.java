/*
 * Encodes bytes as Base64 text through the platform encoder; decoding is refused with a checked
 * exception.
 */
package ptv.lib.utils;

/**
 * Used by PlatformUtils. Only encoding is supported: decode always throws, so
 * PlatformUtils.getDecryptedURL returns every URL as it is given.
 */
public class Base64 {

	public static String encode(byte[] data) {
		// NO_WRAP keeps the result on one line, with no line breaks.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws Base64DecoderException {
		throw new Base64DecoderException("Decoding is not supported");
	}
}
