/*
 * Checked exception with an optional message, built through either of two constructors.
 */
package ptv.lib.utils;

public class ValidationException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public ValidationException(){
		super();
	}
	
	public ValidationException(String message) {
		super(message);
	}
}
