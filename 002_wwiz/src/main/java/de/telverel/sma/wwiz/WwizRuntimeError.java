/*
 * Unchecked base error for the wizard that can carry extra objects alongside the message and the
 * cause.
 */
package de.telverel.sma.wwiz;

public class WwizRuntimeError extends RuntimeException {

	private static final long serialVersionUID = 6432380379615521426L;

	/**
	 * Only the varargs constructor assigns this; every other constructor leaves it null.
	 */
	Object[] objects;

	public WwizRuntimeError() {
		super();
	}

	public WwizRuntimeError(String message, Throwable cause) {
		super(message, cause);
	}

	public WwizRuntimeError(String message, Throwable cause, Object... objects) {
		super(message, cause);
		this.objects = objects;
	}


	public WwizRuntimeError(String message) {
		super(message);
	}

	public WwizRuntimeError(Throwable cause) {
		super(cause);
	}

	/**
	 * Returns the stored array itself, or null when it was never set.
	 */
	public Object[] getObjects() {
		return objects;
	}
}
