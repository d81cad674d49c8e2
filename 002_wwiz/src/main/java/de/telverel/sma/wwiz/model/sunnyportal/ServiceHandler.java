/*
 * Declares read access to an error message and an error code.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

public interface ServiceHandler {

    public abstract String getErrorMessage();

    public abstract String getErrorCode();

}
