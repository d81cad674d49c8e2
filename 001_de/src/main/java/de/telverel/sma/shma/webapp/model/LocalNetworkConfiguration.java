/*
 * Builds a snapshot of the host's own network setup: DNS server, default gateway and the IPv4
 * addresses of each active interface. autoDetermine runs netstat once and hands that output first
 * to the gateway lookup. The same output then goes, together with the gateway, to the netmask
 * lookup for every address. Interfaces that are down, are loopback or have no IPv4 address are
 * left out, and the result offers only getters.
 */
package de.telverel.sma.shma.webapp.model;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.util.net.AddressWithNetmask;
import de.telverel.sma.shma.util.net.LocalNetworkUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class LocalNetworkConfiguration {
    private InetAddress dnsServer;
    private InetAddress gateway;
    private List<LocalNetworkInterface> lmInterfaces = new ArrayList<LocalNetworkInterface>();

    public static LocalNetworkConfiguration autoDetermine() throws IOException, InterruptedException {
        LocalNetworkConfiguration networkConfig = new LocalNetworkConfiguration();

        networkConfig.dnsServer = LocalNetworkUtils.getDnsServer();

        String netstatOut[];
        try {
            netstatOut = LocalNetworkUtils.runNetstat();
        } catch (Exception ex) {
            // Any failure, checked or not, is wrapped in ShmaRuntimeError rather than passed on as
            // the declared IOException or InterruptedException.
            throw new ShmaRuntimeError(ex);
        }
        networkConfig.gateway = LocalNetworkUtils.getGateway(netstatOut);

        Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
        while (all.hasMoreElements()) {
            NetworkInterface networkInterface = all.nextElement();
            if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                List<AddressWithNetmask> addresses = new ArrayList<AddressWithNetmask>();
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    InetAddress address = interfaceAddress.getAddress();
                    // A 4-byte raw address marks IPv4; IPv6 addresses have 16 bytes and are
                    // skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) { // only IPv4 addresses
                        InetAddress netmask = LocalNetworkUtils.getNetmask(interfaceAddress.getAddress(), netstatOut, networkConfig.gateway);
                        AddressWithNetmask entry = new AddressWithNetmask(address, netmask);
                        addresses.add(entry);
                    }
                }
                if (addresses.size() > 0) {
                    LocalNetworkInterface lmInterface = new LocalNetworkInterface(networkInterface.getDisplayName(), addresses);
                    networkConfig.lmInterfaces.add(lmInterface);
                }
            }
        }

        return networkConfig;
    }

    public InetAddress getDnsServer() {
        return dnsServer;
    }

    public InetAddress getGateway() {
        return gateway;
    }

    public List<LocalNetworkInterface> getInterfaces() {
        // Returns the list itself, so changes made by the caller show up in this object.
        return lmInterfaces;
    }
}
