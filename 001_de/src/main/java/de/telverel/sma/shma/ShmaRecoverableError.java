package de.telverel.sma.shma;

/**
 * A special RuntimeException which indicates an error which may well be recoverable.
 */
public class ShmaRecoverableError extends ShmaRuntimeError {

	/**
	 * The message key is passed on as the exception message.
	 */
	public ShmaRecoverableError(String messageKey) {
		super(messageKey);
	}

	public ShmaRecoverableError(String messageKey, Throwable cause) {
		super(messageKey, cause);
	}

}
