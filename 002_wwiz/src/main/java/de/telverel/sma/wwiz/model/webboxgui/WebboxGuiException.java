/*
 * Checked exception raised by connectors and GUI implementations. Its four constructors pass the
 * message and cause unchanged to Exception.
 */
package de.telverel.sma.wwiz.model.webboxgui;

public class WebboxGuiException extends Exception {

    public WebboxGuiException() {
        super();
    }

    public WebboxGuiException(String msg) {
        super(msg);
    }

    public WebboxGuiException(String message, Throwable cause) {
        super(message, cause);
    }

    public WebboxGuiException(Throwable cause) {
        super(cause);
    }
}
