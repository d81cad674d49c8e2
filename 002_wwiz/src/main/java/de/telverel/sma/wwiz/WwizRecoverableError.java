/*
 * Unchecked wizard error that also records the class it was raised from, readable via getOrigin.
 * Each constructor mirrors one of WwizRuntimeError's and sets origin.
 */
package de.telverel.sma.wwiz;

public class WwizRecoverableError extends WwizRuntimeError {

	private static final long serialVersionUID = 5892352704401247554L;

	/**
	 * Holds whatever class the caller passes; a null is stored as given.
	 */
	private Class<?> origin;

	public Class<?> getOrigin() {
		return origin;
	}

	public WwizRecoverableError(Class<?> origin) {
		super();
		this.origin = origin;
	}

	public WwizRecoverableError(Class<?> origin, String message, Throwable cause) {
		super(message, cause);
		this.origin = origin;
	}

	public WwizRecoverableError(Class<?> origin, String message, Throwable cause, Object... objects) {
		super(message, cause, objects);
		this.origin = origin;
	}

	public WwizRecoverableError(Class<?> origin, String message) {
		super(message);
		this.origin = origin;
	}

	public WwizRecoverableError(Class<?> origin, Throwable cause) {
		super(cause);
		this.origin = origin;
	}

}
