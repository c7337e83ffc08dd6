/*
 * Unchecked exception for invalid parameters, with constructors for a message, a cause, both, or
 * neither.
 */
package net.peltalor.lib.exception;

public class InvalidParamException extends RuntimeException {
	private static final long serialVersionUID = -7304673580997556644L;

	public InvalidParamException(Exception e) {
		super(e);
	}
	
	public InvalidParamException(String msg, Exception e) {
		super(msg, e);
	}

	public InvalidParamException(String msg) {
		super(msg);
	}
	
	public InvalidParamException() {
	}

}
