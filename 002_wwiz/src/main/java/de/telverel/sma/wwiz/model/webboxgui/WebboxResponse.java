package de.telverel.sma.wwiz.model.webboxgui;

import java.io.InputStream;
import java.util.Map;

/**
 * An interface which wraps the response of the Webbox Gui. This is the data the Webbox itself sends.
 * It can contain error messages from the Webbox, such as
 * "user already logged in" or "invalid password".
 */
public interface WebboxResponse {

    /**
     * Same value as the HTTP OK status.
     */
    public static final int PROTOCOL_STATUS_OK = 200;
    /**
     * Lies outside the three-digit HTTP status range, so it cannot be mistaken for a status the
     * Webbox returns.
     */
    public static final int PROTOCOL_STATUS_EXPECTED_TIMEOUT = 1000;

    /** key for reading out the webbox's date and time from the config data <code>Map</code> */
    public static final String CONFIG_DATA_DATE_TIME = "DateTime";
    /** key for reading out the webbox's date format */
    public static final String CONFIG_DATA_DATE_FORMAT_NAME = "DateFormatName";
    /** key for reading out the portal plant id from the config data <code>Map</code> */
    public static final Object CONFIG_DATA_PORTAL_PLANT_ID = "PortalPlantId";
    /** key for reading out the webbox's time format */
    public static final String CONFIG_DATA_TIME_FORMAT_NAME = "TimeFormatName";

    void setInputStream(InputStream inputStream);

    void setProtocolStatus(int protocolStatus);

    void setContentLength(int contentLength);

    InputStream getInputStream();

    int getContentLength();

    int getProtocolStatus();

    String getErrorMessage();

    boolean hasErrorMessage();

    Map<String, String> getConfigData();

    void setConfigData(Map<String, String> configData);

    void setErrorMessage(String errorMessage);

    void setWebboxResponseForDebug(String webboxResponseForDebug);

    String getWebboxResponseForDebug();

    /** An enumeration of errorMessages. */
    public enum ErrorMessage {

        /** error message */
        ALREADY_LOGGED_IN_ERROR("alreadyLoggedIn"),

        /** error message */
        INVALID_PASSWORD_ERROR("invalidPassword");

        private String message;

        /**
         * Prefix match: any error message that begins with the invalid-password text counts, so
         * extra text after it is tolerated. A null response or one without an error message gives
         * false.
         */
        public static boolean isInvalidPasswordError(WebboxResponse webboxResponse) {
            boolean result = false;
            if (webboxResponse != null && webboxResponse.hasErrorMessage()) {
                // getErrorMessage is only read after hasErrorMessage has confirmed a message.
                result = webboxResponse.getErrorMessage().startsWith(INVALID_PASSWORD_ERROR.message);
            }
            return result;
        }

        ErrorMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Exact, case-sensitive match, unlike isInvalidPasswordError. A null response or one
         * without an error message gives false.
         */
        public boolean equalsErrorMessageOf(WebboxResponse aWebboxResponse) {
            boolean result = false;
            if (aWebboxResponse != null && aWebboxResponse.hasErrorMessage()) {
                result = this.message.equals(aWebboxResponse.getErrorMessage());
            }
            return result;
        }

    }

}
