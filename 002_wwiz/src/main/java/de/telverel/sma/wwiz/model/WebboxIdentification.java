package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.util.WebboxTypeUtils;

/**
 * A webbox found on the network. Equality, hash and ordering use only the serial number, so
 * entries with the same serial but different addresses or interfaces count as the same.
 * serialNumber must not be null, since all three dereference it.
 */
public class WebboxIdentification implements Comparable<WebboxIdentification>
{

    private String ip6Address;
    private String ip4Address;
    private String name;
    private String serialNumber;
    private int susyId;
    private String interfaceName;

    public WebboxIdentification(String ip6Address, String ip4Address, String name, String serialNumber, int susyId, String interfaceName)
    {
        this.ip6Address = ip6Address;
        this.ip4Address = ip4Address;
        this.name = name;
        this.serialNumber = serialNumber;
        this.susyId = susyId;
        this.interfaceName = interfaceName;
    }

    /**
     * The ip6 address of the webbox in most cases something
     * like: [fe80::250:56ff:fe99:0]
     */
    public String getIp6Address()
    {
        return ip6Address;
    }
    /**
     * The ip4 address of the webbox in most cases something
     * like: 169.254.77.136
     */
    public String getIp4Address()
    {
        return ip4Address;
    }

    /**
     * The webbox name
     */
    public String getName()
    {
        return name;
    }

    /**
     * The productive webbox serial number
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * The webbox SUSY-ID
     */
    public int getSusyId()
    {
        return susyId;
    }

    /**
     * The webbox type depending on the {@link #getSusyId() SUSY-ID} of the webbox.
     */
    public WebboxTypeUtils.WebboxType getWebboxType()
    {
        // Worked out from the SUSY-ID on every call; it is not stored.
        return WebboxTypeUtils.WebboxType.forSusyId(susyId);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Shows only the IPv6 address, not the IPv4 one.
        return "WebboxIdentification: address=" + ip6Address + ", name=" + name
               + ", serialNumber=" + serialNumber + ", susyId=" + susyId
               + ", interface=" + interfaceName;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // check if of right type
        if (!(obj instanceof WebboxIdentification)) return false;
        
        // ignore object identity and compare serial numbers
        WebboxIdentification that = (WebboxIdentification)obj;
        
        return this.serialNumber.equals(that.serialNumber);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // only the serial number is used, consistent with equals
        return serialNumber.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(WebboxIdentification o)
    {
        // Plain string order, so serial "10" sorts before "9".
        return this.serialNumber.compareTo(o.serialNumber);
    }

    /**
     * The name of the network interface where the given webbox can be found.
     * 
     * @return the network interface
     */
    public String getInterfaceName()
    {
        return interfaceName;
    }
    
}
