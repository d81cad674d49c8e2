/*
 * Checked exception for failed authentication; its constructors are package-private, so only this
 * package creates it, with an optional error code as message and an optional cause.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

public class AuthenticationException extends Exception {

    private static final long serialVersionUID = 4030886153528174899L;

    AuthenticationException() {
        super();
    }

    AuthenticationException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    AuthenticationException(String errorCode) {
        super(errorCode);
    }

    AuthenticationException(Throwable cause) {
        super(cause);
    }
}
