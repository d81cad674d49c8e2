/*
 * Holds an editable copy of a device's network settings and converts it from and to the
 * SMADeviceAdmin.NetworkConfig structure. copyFromSMANetworkConfig reads the structure. It turns
 * the numeric DHCP mode into a flag and splits the single proxy string into hostname and port with
 * PROXY_REGEX_PATTERN. copyToSMANetworkConfig writes the flags and fields back and rebuilds that
 * string with toServerString. The static parse and format helpers serve both directions, and the
 * two toString methods render the model and the raw structure as text.
 */
package de.telverel.sma.shma.webapp.model;

import de.telverel.sma.shma.util.net.IpAddressUtils;
import de.telnevio.shma.SMADeviceAdmin;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

/**
 * The network configuration of a device.
 * <p>
 * Values are copied from and to the SMA SDK structure <b>SMADeviceAdmin.NetworkConfig</b>.
 */
public class DeviceNetworkConfiguration implements Cloneable {
    //
    // static fields and constants
    //
    public static final int DHCP_MODE_UNKNOWN = -1;
    public static final int DHCP_MODE_OFF = 0;
    public static final int DHCP_MODE_ON = 1;
    public static final int DHCP_MODE_AUTO_IP = 2;
    /**
     * Group 1 is the host, which may not contain a colon, and group 3 holds the optional digits
     * after a colon. "myproxy:8080" gives host "myproxy" and port 8080, and "myproxy" gives port
     * null. A string with a second colon, such as an IPv6 literal, doesn't match at all.
     */
    public static final String PROXY_REGEX_PATTERN = "([^:]+)(:(\\d+))?";

    //
    // instance fields
    //
    private boolean useDhcp = true;

    /**
     * dhcpServer and ip6Address are only read from the structure; copyToSMANetworkConfig never
     * writes them back.
     */
    private InetAddress dhcpServer;
    private InetAddress dnsServer;
    private InetAddress gateway;
    private InetAddress ip4Address;
    private InetAddress ip6Address;
    private InetAddress netmask;
    private boolean useProxy;
    private String proxyHostname; // the device's <code>Proxy</code> string is split into <code>proxyHostname</code> and <code>proxyPort</code>.
    /**
     * Null when the proxy string had no port part; toServerString then leaves out the colon.
     */
    private Integer proxyPort;
    /**
     * Set on copy from whether a proxy user name has text; on the way back it decides whether user
     * and password are written.
     */
    private boolean proxyRequiresAuthentication;
    private String proxyUsername;
    /**
     * Never taken from the structure: copyFromSMANetworkConfig resets it to null, so only a value
     * given through setProxyPassword reaches ProxyPwd.
     */
    private String proxyPassword;

    //
    // construction / destruction
    //
    public DeviceNetworkConfiguration() {
    }

    /**
     * Same as the no-argument constructor followed by copyFromSMANetworkConfig; a
     * NumberFormatException from an oversized proxy port escapes from construction.
     */
    public DeviceNetworkConfiguration(SMADeviceAdmin.NetworkConfig smaNetworkConfig) throws NumberFormatException, UnknownHostException {
        this();
        copyFromSMANetworkConfig(smaNetworkConfig);
    }

    public void copyFromSMANetworkConfig(SMADeviceAdmin.NetworkConfig smaNetworkConfig) throws UnknownHostException, NumberFormatException {
        // Only DHCP_MODE_ON counts as DHCP, so OFF, AUTO_IP and UNKNOWN all give false.
        // copyToSMANetworkConfig then writes any of these back as DHCP_MODE_OFF.
        useDhcp = smaNetworkConfig.DHCPMode == DHCP_MODE_ON;
        dhcpServer = smaNetworkConfig.DHCPServer;
        dnsServer = smaNetworkConfig.DNSServer;
        gateway = smaNetworkConfig.Gateway;
        ip4Address = smaNetworkConfig.IPv4Address;
        ip6Address = smaNetworkConfig.IPv6Address;
        netmask = smaNetworkConfig.Netmask;

        // A null or blank Proxy string turns the proxy off and clears hostname and port. Otherwise
        // both are parsed, and a string that doesn't match the pattern leaves useProxy true with
        // hostname and port both null.
        if (StringUtils.hasText(smaNetworkConfig.Proxy)) {
            useProxy = true;
            proxyHostname = parseHostname(smaNetworkConfig.Proxy);
            proxyPort = parsePort(smaNetworkConfig.Proxy);
        }
        else {
            useProxy = false;
            proxyHostname = null;
            proxyPort = null;
        }

        proxyUsername = smaNetworkConfig.ProxyUser;
        // The flag follows whether ProxyUser has non-whitespace text, while the user name itself
        // is kept even when it is blank.
        if (StringUtils.hasText(proxyUsername)) {
            proxyRequiresAuthentication = true;
        }
        else {
            proxyRequiresAuthentication = false;
        }
        proxyPassword = null;
    }

    /**
     * Writes into a structure the caller supplies rather than creating one, so any structure
     * fields this model doesn't cover keep their existing values.
     */
    public void copyToSMANetworkConfig(SMADeviceAdmin.NetworkConfig smaNetworkConfig) {
        //
        // DHCP
        //
        if (useDhcp) {
            smaNetworkConfig.DHCPMode = DHCP_MODE_ON;
        }
        else {
            // With DHCP on, DNS, gateway, IPv4 address and netmask keep whatever the structure
            // already held; only this static branch copies them.
            smaNetworkConfig.DHCPMode = DHCP_MODE_OFF;
            smaNetworkConfig.DNSServer = dnsServer;
            smaNetworkConfig.Gateway = gateway;
            smaNetworkConfig.IPv4Address = ip4Address;
            smaNetworkConfig.Netmask = netmask;
        }

        //
        // Proxy
        //
        smaNetworkConfig.Proxy = "";
        smaNetworkConfig.ProxyUser = "";
        smaNetworkConfig.ProxyPwd = "";
        // The three proxy fields were reset to empty strings just before this. Turning the proxy
        // or its authentication off therefore clears any values the structure held.
        if (isUseProxy()) {
            // toServerString gives null rather than an empty string when proxyHostname has no
            // text.
            smaNetworkConfig.Proxy = toServerString(proxyHostname, proxyPort);
            if (isProxyRequiresAuthentication()) {
                smaNetworkConfig.ProxyUser = proxyUsername;
                smaNetworkConfig.ProxyPwd = proxyPassword;
            }
        }
    }

    /**
     * Returns group 1 of a whole-string match, or null when proxyStr doesn't match; proxyStr must
     * be non-null for Pattern.matcher.
     */
    public static String parseHostname(String proxyStr) throws UnknownHostException {
        String hostname = null;
        Matcher m = Pattern.compile(PROXY_REGEX_PATTERN).matcher(proxyStr);
        if (m.matches()) {
            hostname = m.group(1);
        }
        return hostname;
    }

    /**
     * Returns the digits after the colon as an Integer, or null when there is no port or no match.
     * A port too large for int, such as "h:99999999999", throws NumberFormatException.
     */
    public static Integer parsePort(String proxyStr) throws NumberFormatException {
        Integer port = null;
        Matcher m = Pattern.compile(PROXY_REGEX_PATTERN).matcher(proxyStr);
        if (m.matches()) {
            String portStr = m.group(3);
            if (StringUtils.hasText(portStr)) {
                port = Integer.parseInt(portStr);
            }
        }
        return port;
    }

    /**
     * Inverse of the two parsers: ("myproxy", 8080) gives "myproxy:8080" and ("myproxy", null)
     * gives "myproxy". A null or blank hostname gives null whatever the port.
     */
    public static String toServerString(String hostname, Integer port) {
        String serverString = null;
        if (StringUtils.hasText(hostname)) {
            serverString = hostname;
            if (port != null) {
                serverString += ":" + Integer.toString(port);
            }
        }
        return serverString;
    }

    //
    // helper methods
    //
    public String toString() {
        // Unlike the static variant, this leaves out the DHCP server and the IPv6 address and
        // shows the proxy rebuilt from hostname and port.
        return String.format(
            "DeviceNetworkConfiguration:\n" +
                "  DHCP=%s\n" +
                "  DNS=%s\n" +
                "  Gateway=%s\n" +
                "  IPv4=%s\n" +
                "  Netmask=%s\n" +
                "  Use Proxy=%s\n" +
                "  Proxy=%s\n" +
                "  Proxy Auth=%s\n" +
                "  User=%s\n" +
                "  Password=%s\n",
            isUseDhcp(),
            IpAddressUtils.ipToString(dnsServer),
            IpAddressUtils.ipToString(gateway),
            IpAddressUtils.ipToString(ip4Address),
            IpAddressUtils.ipToString(netmask),
            useProxy,
            toServerString(proxyHostname, proxyPort),
            proxyRequiresAuthentication,
            de.telverel.sma.shma.util.StringUtils.objectToString(proxyUsername),
            de.telverel.sma.shma.util.StringUtils.objectToString(proxyPassword));
    }

    /**
     * Prints the raw structure, including the numeric DHCPMode and the unsplit Proxy string, so it
     * can be set beside the model's own toString output.
     */
    public static String toString(SMADeviceAdmin.NetworkConfig smaNetworkConfig) {
        return String.format(
            "SMANetworkConfig:\n" +
                "  DHCP=%s (Server=%s)\n" +
                "  DNS=%s\n" +
                "  Gateway=%s\n" +
                "  IPv4=%s\n" +
                "  IPv6=%s\n" +
                "  Netmask=%s\n" +
                "  Proxy=%s\n" +
                "  User=%s\n" +
                "  Password=%s\n",
            smaNetworkConfig.DHCPMode, IpAddressUtils.ipToString(smaNetworkConfig.DHCPServer),
            IpAddressUtils.ipToString(smaNetworkConfig.DNSServer),
            IpAddressUtils.ipToString(smaNetworkConfig.Gateway),
            IpAddressUtils.ipToString(smaNetworkConfig.IPv4Address),
            IpAddressUtils.ipToString(smaNetworkConfig.IPv6Address),
            IpAddressUtils.ipToString(smaNetworkConfig.Netmask),
            de.telverel.sma.shma.util.StringUtils.objectToString(smaNetworkConfig.Proxy),
            de.telverel.sma.shma.util.StringUtils.objectToString(smaNetworkConfig.ProxyUser),
            de.telverel.sma.shma.util.StringUtils.objectToString(smaNetworkConfig.ProxyPwd));
    }

    /**
     * Object.clone makes a shallow copy, so the new instance shares the InetAddress and String
     * references with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    //
    // accessors for fields
    //
    public boolean isUseDhcp() {
        return useDhcp;
    }

    public void setUseDhcp(boolean useDhcp) {
        this.useDhcp = useDhcp;
    }

    public InetAddress getDhcpServer() {
        return dhcpServer;
    }

    public void setDhcpServer(InetAddress dhcpServer) {
        this.dhcpServer = dhcpServer;
    }

    public InetAddress getDnsServer() {
        return dnsServer;
    }

    public void setDnsServer(InetAddress dnsServer) {
        this.dnsServer = dnsServer;
    }

    public InetAddress getGateway() {
        return gateway;
    }

    public void setGateway(InetAddress gateway) {
        this.gateway = gateway;
    }

    public InetAddress getIp4Address() {
        return ip4Address;
    }

    public void setIp4Address(InetAddress ip4Address) {
        this.ip4Address = ip4Address;
    }

    public InetAddress getIp6Address() {
        return ip6Address;
    }

    public void setIp6Address(InetAddress ip6Address) {
        this.ip6Address = ip6Address;
    }

    public InetAddress getNetmask() {
        return netmask;
    }

    public void setNetmask(InetAddress netmask) {
        this.netmask = netmask;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public String getProxyHostname() {
        return proxyHostname;
    }

    public void setProxyHostname(String proxyHostname) {
        this.proxyHostname = proxyHostname;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isProxyRequiresAuthentication() {
        return proxyRequiresAuthentication;
    }

    public void setProxyRequiresAuthentication(boolean proxyRequiresAuthentication) {
        this.proxyRequiresAuthentication = proxyRequiresAuthentication;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }


    public static int getDhcpModeUnknown() {
        return DHCP_MODE_UNKNOWN;
    }


    public static int getDhcpModeOff() {
        return DHCP_MODE_OFF;
    }


    public static int getDhcpModeOn() {
        return DHCP_MODE_ON;
    }


    public static int getDhcpModeAutoIp() {
        return DHCP_MODE_AUTO_IP;
    }

}
