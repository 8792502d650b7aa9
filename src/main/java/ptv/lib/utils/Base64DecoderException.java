/*
 * Checked exception that Base64.decode throws, carrying only a message.
 */
package ptv.lib.utils;

/**
 * Thrown by Base64.decode.
 */
public class Base64DecoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public Base64DecoderException(String message) {
		super(message);
	}
}
