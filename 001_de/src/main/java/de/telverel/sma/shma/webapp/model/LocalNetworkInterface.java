package de.telverel.sma.shma.webapp.model;

import de.telverel.sma.shma.util.net.AddressWithNetmask;

import java.util.List;

/**
 * A network interface of the local host with its IPv4 addresses.
 */
public class LocalNetworkInterface {
    private String name;
    private List<AddressWithNetmask> addresses;

    public LocalNetworkInterface(String name, List<AddressWithNetmask> addresses) {
        this.name = name;
        this.addresses = addresses;
    }

    public String getName() {
        return name;
    }

    public List<AddressWithNetmask> getAddresses() {
        return addresses;
    }
}
