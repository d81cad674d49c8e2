/*
 * Contract for driving a Webbox: logging in and out, reading a chosen set of settings, and writing
 * communication, storage, name, password, portal, time and device settings. Each operation returns
 * a WebboxResponse and may throw WebboxGuiException or IOException. An implementation gets a
 * connector, which carries out requests, and an interpreter, which reads login results, through
 * the setters. Both must be set before any request, because the implementations call them
 * directly.
 */
package de.telverel.sma.wwiz.model.webboxgui;

import de.telverel.sma.wwiz.model.Language;
import de.telverel.sma.wwiz.model.WebboxTimezone;

import java.io.IOException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;

public interface WebboxGui {

    /**
     * Logs in at the Webbox.
     * 
     * @param user
     *            the user to handle the request
     * @param password
     *            the password to handle the request
     * @param language
     *            the language in which the result is requested
     * @return the result represented as {@link WebboxResponse}.
     * @throws WebboxGuiException
     */
    public WebboxResponse login(String user, String password, Language language) throws WebboxGuiException, IOException;

    /**
     * In the file-based implementation this simply delegates to login.
     */
    public WebboxResponse loginLogout(String user, String password, Language language) throws WebboxGuiException,
            IOException;

    public WebboxResponse logout() throws WebboxGuiException, IOException;

    /**
     * The EnumSet lets the caller choose which settings groups to read in one call. The file-based
     * implementation throws UnsupportedOperationException here.
     */
    public WebboxResponse getSettings(EnumSet<WebboxSetting> required) throws WebboxGuiException, IOException;

    public WebboxResponse getLoginScreen() throws WebboxGuiException, IOException;

    public WebboxResponse setCommEnableDhcpProxy(boolean enableDhcp, boolean enableProxy) throws WebboxGuiException,
            IOException;

    public WebboxResponse setCommProxySettings(String host, int port, String username, String password)
            throws WebboxGuiException, IOException;

    public WebboxResponse setCommStaticSettings(InetAddress dnsAddress, InetAddress gatewayAddress,
            InetAddress ipAddress, InetAddress subnetMask) throws WebboxGuiException, IOException;

    public WebboxResponse setDataStorageSettings(boolean useCsv, boolean useXml) throws WebboxGuiException, IOException;

    public WebboxResponse setNames(String deviceName, String plantName) throws WebboxGuiException, IOException;

    public WebboxResponse setPasswords(String passwordInstaller, String passwordUser) throws WebboxGuiException,
            IOException;

    public WebboxResponse setPortalSettings(PortalSettings portalSettings) throws WebboxGuiException, IOException;

    public WebboxResponse setTimeSettings(DateFormat actDateFormat, String oldDate, Date newDate,
            WebboxTimezone timezone, boolean daylightSavingOn) throws WebboxGuiException, IOException;

    public WebboxResponse setDeviceSettings(boolean ftpOn, boolean updateOn) throws WebboxGuiException, IOException;

    /**
     * The connector and interpreter are injected rather than created, so the same GUI logic can
     * run against a real device or against file resources, depending on which connector is set.
     */
    public WebboxGuiConnector getConnector();

    public void setConnector(WebboxGuiConnector connector);

    public WebboxGuiInterpreter getWebboxGuiInterpreter();

    public void setWebboxGuiInterpreter(WebboxGuiInterpreter webboxGuiInterpreter);
}
