package de.telverel.sma.wwiz.model.mock;

import de.telverel.sma.wwiz.model.LocalNetworkAnalyserImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.springframework.util.StringUtils;

/**
 * Mock implementation of the {@link LocalNetworkAnalyserImpl} class returning 
 * {@link #setNetstatOutput(String) configured} output and
 * {@link #setFreeIpAddress(String) configured} IP address.  
 */
public class LocalNetworkAnalyserMock extends LocalNetworkAnalyserImpl {

    /**
     * Starts empty rather than null, so runNetstat() returns no lines until output is configured.
     */
    private String[] netstatOutput = new String[0];
    private InetAddress freeIpAddress = null;
    
    @Override
    protected String[] runNetstat() {
        return netstatOutput;
    }
    
    /**
     * Always reports no local address, whatever gateway is passed.
     */
    @Override
    protected InterfaceAddress findLocalIpAddressInSameNetAs(
            InetAddress gatewayIp) throws SocketException {
        return null;
    }
    
    @Override
    protected InetAddress findFreeIpAddress(InetAddress localIp, 
            short networkPrefixLength) throws IOException {
        return freeIpAddress;
    }
    
    /**
     * Set the output of the mock to the given String.
     * 
     * <p>The String is splitted into lines according to the "\n" 
     * pattern.
     * 
     * @param netstatOutputStr the output to be returned by this mock
     */
    public void setNetstatOutput(String netstatOutputStr) {
        // Null input throws NullPointerException. split drops trailing empty lines, and trim
        // removes a "\r" left by CRLF input, so " a \r\n b\n" becomes ["a", "b"].
        netstatOutput = netstatOutputStr.split("\\n");
        for (int i = 0; i < netstatOutput.length; i++) {
            netstatOutput[i] = netstatOutput[i].trim();
        }
    }
    
    /**
     * Get the netstat command output the mock will return.
     * 
     * @return the String set by {@link #setNetstatOutput(String) 
     * setNetstatOutput()}
     */
    public String getNetstatOutput() {
        // Rejoins the stored lines, so this returns the trimmed text, not necessarily the exact
        // string that was set.
        return StringUtils.collectionToDelimitedString(
                Arrays.asList(netstatOutput), "\n"); 
    }
    
    /**
     * Configure an IP address the mock will return when asked for a free IP
     * address.
     * 
     * @param freeIpAddressStr the IP address both as a numeric String and as a
     * fully qualified host name
     * @throws UnknownHostException if <CODE>freeIpAddressStr</CODE> is an IP
     * address literal but not valid 
     */
    public void setFreeIpAddress(String freeIpAddressStr)
            throws UnknownHostException {
        // Checked explicitly because InetAddress.getByName(null) returns the loopback address
        // instead of clearing the value.
        if (freeIpAddressStr == null) {
            freeIpAddress = null;
        } else {
            // A host name is resolved here, so a lookup failure surfaces at set time.
            freeIpAddress = InetAddress.getByName(freeIpAddressStr);
        }
    }
    
    /**
     * Get the free IP address string in canonical format as set by
     * {@link #setFreeIpAddress(String) setFreeIpAddress()}
     * 
     * @return the IP address in standard notation or null
     */
    public String getFreeIpAddress() {
        if (freeIpAddress == null) {
            return null;
        }
        // Always numeric notation; a host name set earlier comes back as its resolved address.
        return freeIpAddress.getHostAddress();
    }
}
