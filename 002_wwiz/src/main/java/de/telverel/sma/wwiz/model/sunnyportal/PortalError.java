/*
 * Maps the error code strings of the portal to enum constants, each holding its string name.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

/**
 * Error codes for communication with the Portal.
 */
public enum PortalError {
    AUTHENTICATION_ERROR("authentication-error"),
    BAD_REQUEST("bad-request"),
    Error("error"),
    INTERNAL_ERROR("internal-error"),
    NOT_DEFINED("not-defined"),
    NOT_IMPLEMENTED("not-implemented"),
    NOT_SUPPORTED("not-supported"),
    PARAMETER_ERROR("parameter-error"),
    Warning("warning"); 

    String portalName;

    private PortalError(String portalName) {
        this.portalName = portalName;
    }

    public String getPortalName() {
        return portalName;
    }

    /**
     * Changing a name here alters the shared constant, so byPortalName and every caller see the
     * new value.
     */
    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    /**
     * Linear search by name: "bad-request" gives BAD_REQUEST, while an unknown or null name gives
     * null.
     */
    public static PortalError byPortalName(String portalName) {
        PortalError result = null;
        for (PortalError portalError : PortalError.values()) {
            if (portalError.getPortalName().equals(portalName)) {
                result = portalError;
                break;
            }
        }
        return result;
    }
}
