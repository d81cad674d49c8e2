/*
 * Unchecked exception for portal communication failures; only this package can create it, with an
 * error code as message and an optional cause.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

public class PortalTalkerException extends RuntimeException {

    private static final long serialVersionUID = -8759844825306855536L;

    PortalTalkerException() {
        super();
    }

    PortalTalkerException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    PortalTalkerException(String errorCode) {
        super(errorCode);
    }

    PortalTalkerException(Throwable cause) {
        super(cause);
    }
}
