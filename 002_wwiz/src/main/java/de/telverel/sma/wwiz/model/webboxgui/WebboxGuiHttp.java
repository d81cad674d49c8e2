/*
 * Drives the device's web configuration pages over HTTP. Each operation builds a form-encoded
 * query with the nested QueryBuilder and sends it through the connector from the base class, which
 * fills a fresh response in place. Some operations, when handleProtocolStatus accepts the
 * response, then hand it to the GUI interpreter to read the returned page. Reading settings has a
 * fixed order: getSettings loads the settings overview screen first, then fetches each requested
 * category page and merges their config data onto the last response. Every setter's query starts
 * with the default device key and ends with the save-button parameter; loginLogout chains login
 * and then logout.
 */
package de.telverel.sma.wwiz.model.webboxgui;

import de.telverel.sma.wwiz.model.Language;
import de.telverel.sma.wwiz.model.WebboxTimezone;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.util.ObjectUtils;

@SuppressWarnings("nls")
public class WebboxGuiHttp extends AbstractWebboxGui {

    private static final Logger logger = Logger.getLogger(WebboxGuiHttp.class);

    /** Returns the 'data storage' settings */
    private WebboxResponse getDataStorageSettings() throws WebboxGuiException, IOException {
        logger.debug("Getting 'data storage' settings");
        // Fetches the data-storage category page. The interpreter runs only when
        // handleProtocolStatus accepts the response; either way the caller, usually getSettings,
        // receives this response.
        WebboxResponse response = getSpecificSettings(WebboxSetting.DATA_STORAGE);
        if (handleProtocolStatus(response)) {
            getWebboxGuiInterpreter().interpretGetSettingDataStorageResponse(response);
        }
        return response;
    }

    /** Returns the 'device' settings */
    private WebboxResponse getDeviceSettings() throws WebboxGuiException, IOException {
        logger.debug("Getting 'device' settings");
        // Same pattern as the other category getters: fetch the page, interpret it only on an
        // accepted status, then return the response for merging.
        WebboxResponse response = getSpecificSettings(WebboxSetting.DEVICE);
        if (handleProtocolStatus(response)) {
            getWebboxGuiInterpreter().interpretGetSettingDeviceResponse(response);
        }
        return response;
    }

    /** Returns the 'external communication' settings */
    private WebboxResponse getExternalCommunicationSettings() throws WebboxGuiException, IOException {
        logger.debug("Getting 'external communication' settings");
        // Requests the external-communication category; the response reaches the interpreter only
        // when its protocol status is accepted.
        WebboxResponse response = getSpecificSettings(WebboxSetting.EXTERNAL_COMMUNICATION);
        if (handleProtocolStatus(response)) {
            getWebboxGuiInterpreter().interpretGetSettingExternalCommunicationResponse(response);
        }
        return response;
    }

    /** Returns the 'sunny portal' settings */
    private WebboxResponse getSunnyPortalSettings() throws WebboxGuiException, IOException {
        logger.debug("Getting 'sunny portal' settings");
        // Requests the portal category page and passes it to its dedicated interpreter method only
        // on an accepted status.
        WebboxResponse response = getSpecificSettings(WebboxSetting.SUNNY_PORTAL);
        if (handleProtocolStatus(response)) {
            getWebboxGuiInterpreter().interpretGetSettingSunnyPortalResponse(response);
        }
        return response;
    }

    /** Returns the 'type plate' settings */
    private WebboxResponse getTypePlateSettings() throws WebboxGuiException, IOException {
        logger.debug("Getting 'type plate' settings");
        // Requests the type-plate category; as with the sibling getters, a rejected status skips
        // interpretation but still returns the response.
        WebboxResponse response = getSpecificSettings(WebboxSetting.TYPE_PLATE);
        if (handleProtocolStatus(response)) {
            getWebboxGuiInterpreter().interpretGetSettingTypePlateResponse(response);
        }
        return response;
    }

    /**
     * Returns the settings from the list of arguments.
     * 
     * @param settings
     * @throws WebboxGuiException
     * @throws IOException
     */
    @Override
    public WebboxResponse getSettings(EnumSet<WebboxSetting> settings) throws WebboxGuiException, IOException {
        // A null or empty set is rejected before any request is sent, so no HTTP traffic happens
        // for bad input.
        if ((settings == null) || settings.isEmpty()) {
            throw new IllegalArgumentException("The argument 'settings' may neither be 'null' nor empty");
        }
        // The overview screen is loaded first and its status gates the whole loop. If it is
        // rejected, that overview response is returned as is, without merged config data.
        WebboxResponse response = getSettingsScreen();

        if (handleProtocolStatus(response)) {
            // we get the desired setting groups
            Map<String, String> configData = new HashMap<String, String>(32); // collect all data
            // An EnumSet iterates in the enum's declaration order, so categories are always
            // fetched in that order, whatever order the caller added them in.
            for (WebboxSetting setting : settings) {
                switch (setting) {
                case DATA_STORAGE:
                    response = getDataStorageSettings();
                    break;
                case DEVICE:
                    response = getDeviceSettings();
                    break;
                case EXTERNAL_COMMUNICATION:
                    response = getExternalCommunicationSettings();
                    break;
                case SUNNY_PORTAL:
                    response = getSunnyPortalSettings();
                    break;
                case TYPE_PLATE:
                    response = getTypePlateSettings();
                    break;
                default:
                    // Reached only by a WebboxSetting constant other than the five handled cases.
                    throw new IllegalArgumentException("The setting '" + setting + "' is not supported.");
                }
                // Stops at the first category whose response carries an error message. Example:
                // for {DEVICE, TYPE_PLATE} with an error on DEVICE, TYPE_PLATE is never requested
                // and the DEVICE response is returned.
                if (response.hasErrorMessage()) {
                    break;
                }
                // Data from the failing category is never merged, because the break above happens
                // before this line.
                Map<String, String> partialConfigData = response.getConfigData();
                if ((partialConfigData != null) && !partialConfigData.isEmpty()) {
                    // Keys repeated across categories are overwritten by the category fetched
                    // later.
                    configData.putAll(partialConfigData); // add temporary data
                }
            }
            // Replaces the last fetched response's own config data with the merged map. After a
            // clean run the caller gets the union of all categories; after an error it gets
            // whatever was merged before that category.
            response.setConfigData(configData); // save all data
        }
        return response;
    }

    /**
     * Returns the setting screen where the links for specific settings
     * categories are stored. Uses hard-coded query values.
     * 
     * @throws WebboxGuiException
     * @throws IOException
     */
    private WebboxResponse getSettingsScreen() throws WebboxGuiException, IOException {
        // Query order is SELECTED empty, NEW_TAB set to the overview, then the default device key.
        // The category request below uses the reverse pairing of these two values.
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.GET_DEVICE_SETTINGS.getPath());
        request.setMethod("get");
        QueryBuilder qBuilder = new QueryBuilder();
        qBuilder.append(WebboxParam.SELECTED, "");
        qBuilder.append(WebboxParam.NEW_TAB, "hp.parameterOverview");
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        // The connector fills the passed response object; nothing is interpreted here, and
        // getSettings checks its status.
        getConnector().processRequest(request, response);
        return response;
    }

    /**
     * Gets the data of a specific settings category.
     * 
     * @param setting
     * @throws WebboxGuiException
     * @throws IOException
     */
    private WebboxResponse getSpecificSettings(WebboxSetting setting) throws WebboxGuiException, IOException {
        // Path comes from the command bound to the setting, so each category can have its own
        // page.
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(setting.getCommand().getPath());
        request.setMethod("get");
        QueryBuilder qBuilder = new QueryBuilder();
        qBuilder.append(WebboxParam.NEW_TAB, "");
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        // Here NEW_TAB is empty and SELECTED names the overview with a trailing double underscore,
        // the opposite of the overview-screen request.
        qBuilder.append(WebboxParam.SELECTED, "hp.parameterOverview__");
        // select correct category
        qBuilder.append(WebboxParam.SELECTED_CATEGORY, setting.getCategory());
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        return response;
    }

    /** Returns the login screen page. */
    @Override
    public WebboxResponse getLoginScreen() throws WebboxGuiException, IOException {
        WebboxRequest request = new WebboxRequestImpl();
        // A fixed path, not taken from WebboxCommand like the other requests.
        request.setPath("/culture/index.dml");
        request.setMethod("get");
        WebboxResponse response = new WebboxResponseImpl();
        // Uses the three-argument processRequest overload with true, as the DHCP/proxy and
        // static-address setters also do.
        getConnector().processRequest(request, response, true);
        return response;
    }

    @Override
    public WebboxResponse login(String user, String password, Language language) throws WebboxGuiException, IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("Logging in as " + user + ", language " + language);
        }
        // Called on the connector before the login request is built and sent.
        getConnector().wakeupForIpv6TcpConnection();
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.LOGIN.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        // The user name is sent under the USERLEVELS parameter, not a separate user-name field.
        qBuilder.append(WebboxParam.USERLEVELS, user);
        qBuilder.append(WebboxParam.PASSWORD, password);
        // The language is converted to the device's naming scheme; see languageForWebbox.
        qBuilder.append(WebboxParam.LANGUAGE, languageForWebbox(language));
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        // Only an accepted status lets the interpreter examine the login page, for example for an
        // error message that loginLogout then checks.
        if (handleProtocolStatus(response)) {
            getWebboxGuiInterpreter().interpretLoginResponse(response);
        }
        return response;
    }

    @Override
    public WebboxResponse loginLogout(String user, String password, Language language) throws WebboxGuiException,
            IOException {
        logger.debug("Logging in and out as " + user);
        // login has already run handleProtocolStatus on this response, and the check below calls
        // it again on the same object.
        WebboxResponse response = login(user, password, language);
        // Logs out only after an accepted status and no error message. The logout response is
        // discarded and the login response is returned.
        if (handleProtocolStatus(response) && !response.hasErrorMessage()) {
            // logout now
            logout();
        }
        return response;
    }

    @Override
    public WebboxResponse logout() throws WebboxGuiException, IOException {
        logger.debug("Logging out");
        // A plain GET with no query; the response is neither status-checked nor interpreted here.
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.LOGOUT.getPath());
        request.setMethod("get");
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        return response;
    }

    @Override
    public WebboxResponse setCommEnableDhcpProxy(boolean enableDhcp, boolean enableProxy) throws WebboxGuiException,
            IOException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Setting Dhcp to %s, Proxy to %s", (enableDhcp ? "On" : "Off"),
                    (enableProxy ? "On" : "Off")));
        }
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.SET_COMM_SETTINGS.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        // uses dhcp?
        qBuilder.append(WebboxParam.COMM_DHCP, enableDhcp ? WebboxValue.YES : WebboxValue.NO);
        // uses proxy?
        qBuilder.append(WebboxParam.COMM_PROXY, enableProxy ? WebboxValue.YES : WebboxValue.NO);
        // save the data
        qBuilder.append(WebboxParam.SAVE_BUTTON, "");
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        // Sent with the true flag, as is the static-address setter, while the proxy-details setter
        // uses the two-argument overload.
        getConnector().processRequest(request, response, true);
        if (handleProtocolStatus(response)) {
        }
        return response;
    }

    @Override
    public WebboxResponse setCommProxySettings(String host, int port, String username, String password)
            throws WebboxGuiException, IOException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Setting up Proxy; host=%s, port=%d, username=%s", host, port, username));
        }
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.SET_COMM_SETTINGS.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        // set the proxy host and port
        qBuilder.append(WebboxParam.COMM_PROXY_HOST, host);
        // The port goes as a plain decimal string, for example 8080 becomes "8080".
        qBuilder.append(WebboxParam.COMM_PROXY_PORT, Integer.toString(port));
        // Credentials are left out of the query entirely when null rather than sent empty, unlike
        // setPasswords, which sends an empty string.
        if (username != null) {
            qBuilder.append(WebboxParam.COMM_PROXY_USERNAME, username);
        }
        if (password != null) {
            qBuilder.append(WebboxParam.COMM_PROXY_PASSWORD, password);
        }
        qBuilder.append(WebboxParam.SAVE_BUTTON, "");
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        if (handleProtocolStatus(response)) {
        }
        return response;
    }

    @Override
    public WebboxResponse setCommStaticSettings(InetAddress dnsAddress, InetAddress gatewayAddress,
            InetAddress ipAddress, InetAddress subnetMask) throws WebboxGuiException, IOException {
        if (logger.isDebugEnabled()) {
            // Logs each address's toString, while the query below uses only the textual IP
            // literal.
            logger.debug(String.format(
                    "Setting up static addresses; dnsAddress=%s, gatewayAddress=%s, ipAddres=%s, subnetMask=%s",
                    dnsAddress.toString(), gatewayAddress.toString(), ipAddress.toString(), subnetMask.toString()));
        }
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.SET_COMM_SETTINGS.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        // set the static addresses
        qBuilder.append(WebboxParam.COMM_STATIC_DNS_IP, dnsAddress.getHostAddress());
        qBuilder.append(WebboxParam.COMM_STATIC_GATEWAY_IP, gatewayAddress.getHostAddress());
        qBuilder.append(WebboxParam.COMM_STATIC_IP_ADDRESS, ipAddress.getHostAddress());
        qBuilder.append(WebboxParam.COMM_STATIC_SUBNET_MASK, subnetMask.getHostAddress());
        // save the data
        qBuilder.append(WebboxParam.SAVE_BUTTON, "");
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response, true);
        if (handleProtocolStatus(response)) {
        }
        return response;
    }

    @Override
    public WebboxResponse setDataStorageSettings(boolean useCsv, boolean useXml) throws WebboxGuiException, IOException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Setting up data formats; useCsv=%s, useXml=%s", Boolean.toString(useCsv),
                    Boolean.toString(useXml)));
        }
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.SET_DATA_FORMATS.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        // setup the query
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        // Each format flag is always sent, as YES or NO, so both are set on every call.
        qBuilder.append(WebboxParam.DATA_EXPORT_CSV, useCsv ? WebboxValue.YES : WebboxValue.NO);
        qBuilder.append(WebboxParam.DATA_EXPORT_XML, useXml ? WebboxValue.YES : WebboxValue.NO);
        // with "save" parameter
        qBuilder.append(WebboxParam.SAVE_BUTTON, "");
        // instantiate request
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        if (handleProtocolStatus(response)) {
        }
        return response;
    }

    @Override
    public WebboxResponse setNames(String deviceName, String plantName) throws WebboxGuiException, IOException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Setting up names; deviceName=%s, plantNames=%s", deviceName, plantName));
        }
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.SET_NAMES.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        // setup the query
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        // Both names must be non-null, because append hands the value straight to
        // URLEncoder.encode.
        qBuilder.append(WebboxParam.DEVICE_NAME, deviceName);
        qBuilder.append(WebboxParam.PLANT_NAME, plantName);
        // with "save" parameter
        qBuilder.append(WebboxParam.SAVE_BUTTON, "");
        // instantiate request
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        if (handleProtocolStatus(response)) {
            getWebboxGuiInterpreter().interpretSetNamesResponse(response);
        }
        return response;
    }

    @Override
    public WebboxResponse setPasswords(String passwordInstaller, String passwordUser) throws WebboxGuiException,
            IOException {
        // With both passwords null no request is made, and an empty, unprocessed response is
        // returned.
        if ((passwordInstaller == null) && (passwordUser == null)) {
            // no changes required
            return new WebboxResponseImpl();
        }
        logger.debug("Setting passwords");
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.SET_PASSWORD.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        // A null password is sent as an empty string so both parameters are always present.
        // Example: installer "abc" and user null gives the installer parameter "abc" and the user
        // parameter "".
        qBuilder.append(WebboxParam.PASSWORD_INSTALLER, (passwordInstaller == null) ? "" : passwordInstaller);
        qBuilder.append(WebboxParam.PASSWORD_USER, (passwordUser == null) ? "" : passwordUser);
        // with "save" parameter
        qBuilder.append(WebboxParam.SAVE_BUTTON, "");
        // instantiate request
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        if (handleProtocolStatus(response)) {
            getWebboxGuiInterpreter().interpretSetPasswordResponse(response);
        }
        return response;
    }

    @Override
    public WebboxResponse setPortalSettings(PortalSettings portalSettings) throws WebboxGuiException, IOException {
        // nullSafeToString only protects the log line; the lines below dereference portalSettings,
        // so it must not be null.
        logger.debug("Setting up portal. " + ObjectUtils.nullSafeToString(portalSettings));
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.SET_PORTAL_SETTINGS.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        // The Boolean is tri-state: null leaves the parameter out, and true or false maps to YES
        // or NO after unboxing.
        if (portalSettings.isUsePortal() != null) {
            qBuilder.append(WebboxParam.PORTAL, portalSettings.isUsePortal() ? WebboxValue.YES : WebboxValue.NO);
        }
        // appendIfNotNull leaves out any property that is null, so only the fields that were set
        // reach the device.
        qBuilder.appendIfNotNull(WebboxParam.PORTAL_UPLOAD_INTERVAL, portalSettings.getUploadInterval());
        if (portalSettings.isCheckConnection() != null) {
            // Connection checking uses the DO/DO_NOT value pair instead of YES/NO.
            qBuilder.append(WebboxParam.PORTAL_CHECK_CONNECTION, portalSettings.isCheckConnection() ? WebboxValue.DO
                    : WebboxValue.DO_NOT);
        }
        qBuilder.appendIfNotNull(WebboxParam.PORTAL_EMAIL, portalSettings.getEmail());
        qBuilder.appendIfNotNull(WebboxParam.PORTAL_PLANT_ID, portalSettings.getPlantId());
        qBuilder.appendIfNotNull(WebboxParam.PORTAL_PLANT_NAME, portalSettings.getPlantName());
        // with "save" parameter
        qBuilder.append(WebboxParam.SAVE_BUTTON, "");
        // instantiate request
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        if (handleProtocolStatus(response)) {
        }
        return response;
    }

    @Override
    public WebboxResponse setTimeSettings(DateFormat currDateFormat, String oldDate, Date newDate,
            WebboxTimezone timezone, boolean daylightSavingOn) throws WebboxGuiException, IOException {
        if (logger.isDebugEnabled()) {
            // currDateFormat is used only when newDate is non-null, in this log line and in the
            // query.
            logger
                    .debug(String.format("Setting up time; actDate=%s, newDate=%s", oldDate,
                            (newDate != null) ? currDateFormat.format(newDate) : "null"));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Setting daylightSavingOn to '%s'", daylightSavingOn ? "On" : "Off"));
        }
        WebboxRequest request = new WebboxRequestImpl();
        request.setPath(WebboxCommand.SET_TIME_SETTINGS.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        // The new date and the previous date are sent together or not at all. oldDate must be
        // non-null when newDate is given, because it is URL-encoded as is.
        if (newDate != null) {
            qBuilder.append(WebboxParam.DATE_TIME, currDateFormat.format(newDate));
            // pass previous value of date/time as well
            qBuilder.append(WebboxParam.DATE_TIME_PREVIOUS, oldDate);
        }
        // The time zone is always required; its GUI name is sent, and a null timezone fails here.
        qBuilder.append(WebboxParam.TIME_ZONE, timezone.getGuiName());
        // Daylight saving is sent on every call, independent of whether a date is set.
        qBuilder.append(WebboxParam.DAYLIGHT_SAVING, daylightSavingOn ? WebboxValue.YES : WebboxValue.NO);
        qBuilder.append(WebboxParam.SAVE_BUTTON, "");
        // instantiate request
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        if (handleProtocolStatus(response)) {
        }
        return response;
    }

    @Override
    public WebboxResponse setDeviceSettings(boolean ftpOn, boolean updateOn) throws WebboxGuiException, IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("Setting update to " + (updateOn ? "On" : "Off") + ", FTP server to " + (ftpOn ? "On" : "Off"));
        }
        WebboxRequest request = new WebboxRequestImpl();
        // Both the FTP and update flags are posted to the update-settings command path.
        request.setPath(WebboxCommand.SET_UPDATE_SETTINGS.getPath());
        request.setMethod("post");
        QueryBuilder qBuilder = new QueryBuilder();
        qBuilder.append(WebboxParam.DEVICE_KEY, WebboxParam.DEVICE_KEY.getDefaultValue());
        qBuilder.append(WebboxParam.FTP, ftpOn ? WebboxValue.YES : WebboxValue.NO);
        qBuilder.append(WebboxParam.UPDATE, updateOn ? WebboxValue.YES : WebboxValue.NO);
        qBuilder.append(WebboxParam.SAVE_BUTTON, "");
        // instantiate request
        request.setQuery(qBuilder.build());
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        if (handleProtocolStatus(response)) {
        }
        return response;
    }

    /** Transforms a Language object into the matching name in the Webbox. */
    private String languageForWebbox(Language language) {
        // Upper-cases with Locale.US so the result does not depend on the default locale, for
        // example under a Turkish locale. If toString returned "de", the result would be "LangDE".
        return "Lang" + language.toString().toUpperCase(Locale.US);
    }

    /**
     * Builds one form-encoded query string; each request creates its own instance and reads it
     * once through build.
     */
    private static class QueryBuilder {
        private StringBuilder sb = new StringBuilder();

        public QueryBuilder append(String param, String value) {
            // The separator goes only between pairs, so the first pair has no leading '&'.
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Both name and value are encoded, for example value "a b&c" becomes "a+b%26c". A
                // null value makes URLEncoder.encode fail.
                sb.append(URLEncoder.encode(param, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // internal error
                throw new InternalError(e.getMessage());
            }
            return this;
        }

        public QueryBuilder append(WebboxParam param, String value) {
            // The enum's toString supplies the wire name of the parameter.
            return append(param.toString(), value);
        }

        public QueryBuilder append(WebboxParam param, WebboxValue value) {
            // Both the parameter and the value are written in their toString form.
            return append(param.toString(), value.toString());
        }

        public QueryBuilder appendIfNotNull(WebboxParam param, String value) {
            // Skips the pair entirely, with no separator, so nothing is added for a null value.
            if (value != null) {
                append(param, value);
            }
            return this;
        }

        public String build() {
            // Returns the pairs appended so far, or an empty string if none were.
            return sb.toString();
        }

    }

}
