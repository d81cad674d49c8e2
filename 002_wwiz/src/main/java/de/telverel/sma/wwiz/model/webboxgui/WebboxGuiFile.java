/*
 * Implements WebboxGui on top of whatever connector is set, normally the file connector. Only
 * getLoginScreen and login send a request, naming a fixed XML file as the path. Login passes the
 * response to the interpreter only after the shared protocol check returns true. The setter
 * operations and logout send no request and ignore their arguments, each returning a fresh
 * WebboxResponseImpl. getSettings throws UnsupportedOperationException.
 */
package de.telverel.sma.wwiz.model.webboxgui;

import de.telverel.sma.wwiz.model.Language;
import de.telverel.sma.wwiz.model.WebboxTimezone;

import java.io.IOException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;

/**
 * A class for working with xml files instead of using a real Webbox.
 */
public class WebboxGuiFile extends AbstractWebboxGui {

    @Override
    public WebboxResponse getLoginScreen() throws WebboxGuiException, IOException {
        WebboxRequest request = new WebboxRequestImpl();
        // The path is relative. The file connector prefixes it with "xml/", so this reads the
        // resource xml/loginScreen.xml.
        request.setPath("loginScreen.xml");
        request.setMethod("get");
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        return response;
    }

    @Override
    public WebboxResponse getSettings(EnumSet<WebboxSetting> settings) {
        // Callers that need settings cannot use this implementation. Every call throws, whatever
        // set is passed.
        throw new UnsupportedOperationException();
    }

    @Override
    public WebboxResponse login(String user, String password, Language language) throws WebboxGuiException,
            IOException {
        WebboxRequest request = new WebboxRequestImpl();
        // User, password and language are ignored. Every login reads the same justLoggedIn.xml
        // response, and no method is set on this request.
        request.setPath("justLoggedIn.xml");
        WebboxResponse response = new WebboxResponseImpl();
        getConnector().processRequest(request, response);
        // The interpreter sees the response only when the status is OK. Otherwise the response
        // comes back as the connector left it, plus any error message the protocol check recorded.
        if (handleProtocolStatus(response)) {
            getWebboxGuiInterpreter().interpretLoginResponse(response);
        }
        return response;
    }

    @Override
    public WebboxResponse loginLogout(String user, String password, Language language) throws WebboxGuiException,
            IOException {
        // No logout request is sent, so this returns exactly what login returns.
        return login(user, password, language);
    }

    @Override
    public WebboxResponse logout() throws WebboxGuiException {
        // No request goes to the connector. The caller gets an empty response object whose status
        // is whatever WebboxResponseImpl starts with.
        return new WebboxResponseImpl();
    }

    @Override
    public WebboxResponse setCommEnableDhcpProxy(boolean dhcpState, boolean proxyState) {
        // Like the other setters below, this ignores its arguments and returns a new response
        // without calling the connector.
        return new WebboxResponseImpl();
    }

    @Override
    public WebboxResponse setCommProxySettings(String ip, int port, String user, String password) {
        return new WebboxResponseImpl();
    }

    @Override
    public WebboxResponse setCommStaticSettings(InetAddress dnsServer, InetAddress gateway, InetAddress ipAddress,
            InetAddress subnetMask) throws WebboxGuiException {
        return new WebboxResponseImpl();
    }

    @Override
    public WebboxResponse setDataStorageSettings(boolean csvState, boolean xmlState) throws WebboxGuiException, IOException {
        return new WebboxResponseImpl();
    }

    @Override
    public WebboxResponse setNames(String deviceName, String plantName) throws WebboxGuiException {
        return new WebboxResponseImpl();
    }

    @Override
    public WebboxResponse setPasswords(String installer, String user) throws WebboxGuiException {
        return new WebboxResponseImpl();
    }

    @Override
    public WebboxResponse setPortalSettings(PortalSettings portalSettings) throws WebboxGuiException, IOException {
        return new WebboxResponseImpl();
    }

    @Override
    public WebboxResponse setTimeSettings(DateFormat actDateFormat, String oldDate, Date newDate, WebboxTimezone timezone,
            boolean daylightSavingOn) throws WebboxGuiException {
        return new WebboxResponseImpl();
    }

    @Override
    public WebboxResponse setDeviceSettings(boolean ftpState, boolean updateState) throws WebboxGuiException {
        return new WebboxResponseImpl();
    }

}
