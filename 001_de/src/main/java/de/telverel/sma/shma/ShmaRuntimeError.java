/*
 * Unchecked exception with a message, a cause or both; DeviceTalkerImpl passes it a message key.
 */
package de.telverel.sma.shma;

public class ShmaRuntimeError extends RuntimeException {

	public ShmaRuntimeError(Throwable cause) {
		super(cause);
	}

	public ShmaRuntimeError(String message) {
		super(message);
	}

	public ShmaRuntimeError(String message, Throwable cause) {
		super(message, cause);
	}

}
