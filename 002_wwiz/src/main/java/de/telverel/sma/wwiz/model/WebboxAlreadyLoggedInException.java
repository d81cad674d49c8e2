/*
 * Login failure raised when the box reports an existing session; the constructors without a
 * message pass the resource key alreadyLoggedIn as the message to WebboxLoginException.
 */
package de.telverel.sma.wwiz.model;

public class WebboxAlreadyLoggedInException extends WebboxLoginException {
	private static final long serialVersionUID = 6946221503933545115L;
	private static final String RESOURCE_KEY = "alreadyLoggedIn";

	public WebboxAlreadyLoggedInException(final Class<?> aClass) {
		this(aClass, RESOURCE_KEY);
	}

	public WebboxAlreadyLoggedInException(final Class<?> aClass, final String message) {
		super(aClass, message);
	}

	public WebboxAlreadyLoggedInException(final Class<?> aClass, final String message, final Throwable t) {
		super(aClass, message, t);
	}

	public WebboxAlreadyLoggedInException(final Class<?> aClass, final Throwable t) {
		this(aClass, RESOURCE_KEY, t);
	}

}
