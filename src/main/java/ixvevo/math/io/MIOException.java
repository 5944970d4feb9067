package ixvevo.math.io;

/**
 * An MIOException is thrown to signal an error in MathIO methods. The detail
 * message will only provide a description of the error (i.e. it does not include
 * the class name of the exception).
 */
public final class MIOException extends Exception {

	/**
	 * Creates a new <code>MIOException</code> with the specified detail message.
	 *
	 * @param msg The detail message.
	 */
	public MIOException(String msg) { super(msg); }

	/**
	 * Returns a short description of this exception, including the specified
	 * detail message (if any). The class name is removed from the message.
	 *
	 * @return The <code>String</code> representation of this
	 *		<code>MIOException</code>.
	 */
	public String toString() {
		// With a null detail message there is no colon, indexOf gives -1 and the whole string is
		// returned. Otherwise the text after the first colon is kept, leading space included.
		String s = super.toString();
		//Remove the class name
		return s.substring(s.indexOf(":") + 1);
	}
}
