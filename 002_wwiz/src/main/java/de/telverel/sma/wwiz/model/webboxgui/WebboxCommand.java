/*
 * Each constant pairs a request path with an optional stylesheet resource name under xsl/. The
 * one-argument constructor leaves the stylesheet null. The two-argument constructor chains to it
 * and then stores the stylesheet.
 */
package de.telverel.sma.wwiz.model.webboxgui;

public enum WebboxCommand {
    /**
     * All the GET_ constants share the DeviceOverview.dml path and differ only in their
     * stylesheet, so the stylesheet is what tells them apart.
     */
    GET_DATA_STORAGE_SETTINGS("/culture/DeviceOverview.dml",
            "xsl/getDataStorageSettings.xsl"),
    GET_DEVICE_COMPONENTS_SETTINGS("/culture/DeviceOverview.dml",
            "xsl/getDeviceComponentsSettings.xsl"),
    GET_DEVICE_SETTINGS("/culture/DeviceOverview.dml",
            "xsl/getDeviceSettings.xsl"),
    GET_EXTERNAL_COMMUNICATION_SETTINGS("/culture/DeviceOverview.dml",
            "xsl/getExternalCommunicationSettings.xsl"),
    GET_FURTHER_APPLICATIONS_SETTINGS("/culture/DeviceOverview.dml",
            "xsl/getFurtherApplicationsSettings.xsl"),
    GET_SUNNY_PORTAL_SETTINGS("/culture/DeviceOverview.dml",
            "xsl/getSunnyPortalSettings.xsl"),
    GET_TYPE_PLATE_SETTINGS("/culture/DeviceOverview.dml",
            "xsl/getTypePlateSettings.xsl"),
    GET_USER_RIGHTS_SETTINGS("/culture/DeviceOverview.dml",
            "xsl/getUserRightsSettings.xsl"),
    LOGIN("/culture/login", "xsl/login.xsl"),
    /**
     * This constant and the SET_COMM_SETTINGS, SET_PORTAL_SETTINGS, SET_TIME_SETTINGS and
     * SET_UPDATE_SETTINGS constants use the one-argument constructor. getStylesheet returns null
     * for all five.
     */
    LOGOUT("/culture/logout"),
    SET_COMM_SETTINGS("/culture/DeviceOverview.dml"),
    SET_DATA_FORMATS("/culture/DeviceOverview.dml", "xsl/setDataFormats.xsl"),
    SET_NAMES("/culture/DeviceOverview.dml", "xsl/setNames.xsl"),
    SET_PASSWORD("/culture/DeviceOverview.dml", "xsl/setPassword.xsl"),
    SET_PORTAL_SETTINGS("/culture/DeviceOverview.dml"),
    SET_TIME_SETTINGS("/culture/DeviceOverview.dml"),
    SET_UPDATE_SETTINGS("/culture/DeviceOverview.dml");

    String path;
    String stylesheet;
    
    WebboxCommand(String path) {
        this.path = path;
    }

    WebboxCommand(String path, String stylesheet) {
        this(path);
        this.stylesheet = stylesheet;
    }

    public String getPath() {
        return path;
    }

    public String getStylesheet() {
        return stylesheet;
    }
}
