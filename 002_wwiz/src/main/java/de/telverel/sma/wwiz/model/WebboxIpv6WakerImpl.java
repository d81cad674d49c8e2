/*
 * Sends one scan telegram, taken from the WebboxScanner base, to a webbox's IPv6 address. The
 * telegram goes out through a multicast socket tied to the local interface that matches the
 * address. It then waits for a reply from that address. Every receive has its own 800 ms timeout,
 * so packets from other hosts keep the loop going. The loop ends at the first packet from the
 * target or the first 800 ms without any packet. Every failure, including an IPv4 address or no
 * matching interface, is logged as a warning and swallowed. The outcome appears only in the debug
 * log, since wakeup returns nothing.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.model.finder.WebboxScanner;

import java.net.DatagramPacket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class WebboxIpv6WakerImpl extends WebboxScanner implements WebboxIpv6Waker {

	private static final Logger logger = Logger.getLogger(WebboxIpv6WakerImpl.class);
	/**
	 * Receive timeout in milliseconds.
	 */
	private static final int SO_TIMEOUT = 800;

	public WebboxIpv6WakerImpl() {
	}

	/* (non-Javadoc)
	 * @see de.telverel.sma.wwiz.model.WebboxIpv6Waker#wakeup(java.lang.String)
	 */
	@Override
	public void wakeup(String webboxAddressAsString)
    {
        if (logger.isDebugEnabled())
            logger.debug("wakeup for " + webboxAddressAsString);

        // This flag only feeds the closing debug message.
        boolean bFound = false;
		MulticastSocket socket = null;
		try
        {
			socket = new MulticastSocket();
			// If the string resolves to an IPv4 address, this cast throws ClassCastException,
			// which the Throwable catch below logs.
			Inet6Address webboxInetAddress = (Inet6Address) InetAddress.getByName(webboxAddressAsString);
			// Outgoing multicast would otherwise use the system default interface. A link-local
			// target is only reachable on its own link.
			socket.setNetworkInterface(findNetworkInterfaceByAddress(webboxInetAddress));
		    socket.send(getScanTelegramPacket());
            // The timeout applies to each receive call, not to the loop as a whole.
            socket.setSoTimeout(SO_TIMEOUT);
		    DatagramPacket pReceive = getReceiveTelegramPacket();
            boolean bTimeout = false;
            while(!bTimeout)
            {
                try
                {
                    socket.receive(pReceive);
                    // Replies from other devices are read and dropped, and the loop waits again
                    // with a fresh timeout.
                    if (pReceive.getAddress().equals(webboxInetAddress))
                    {
                        bFound = true;
                        break;  // got response packet from target host
                    }
                }
                catch (SocketTimeoutException ex)
                {
                    bTimeout = true;
                }
            }
		}
		catch (Throwable th)
		{
			logger.warn("wakeup", th);
		}
		finally
		{
		    // Closed in all cases, including when the interface lookup throws after the socket was
		    // created.
		    if (socket != null) socket.close();
		}

		if (logger.isDebugEnabled())
			logger.debug("wakeup ends: " + (bFound ? "got response packet from target host"
                : "target host did not respond within " + SO_TIMEOUT + " ms"));
	}

    /**
     * Returns the first interface that has an IPv6 address whose scope ID and site-local and
     * link-local flags equal the target's. For a link-local target with scope ID 3, the first
     * interface with a link-local IPv6 address whose scope ID is also 3 is chosen.
     */
    private NetworkInterface findNetworkInterfaceByAddress(Inet6Address targetAddress)
                throws SocketException
    {
        NetworkInterface ret = null;
        for (
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                networkInterfaces.hasMoreElements() && ret == null;
        )
        {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            
            for (
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); 
                    inetAddresses.hasMoreElements();
            )
            {
                InetAddress inetAddress = inetAddresses.nextElement();

                if (inetAddress instanceof Inet6Address)
                {
                    Inet6Address ifAddress = (Inet6Address) inetAddress;

                    // No address bytes are compared, so any address of the same kind and scope on
                    // the interface counts as a match.
                    if 
                    (
                        // address scope-ids match
                        ifAddress.getScopeId() == targetAddress.getScopeId() &&
                        
                        // address attributes match
                        ifAddress.isSiteLocalAddress() == targetAddress.isSiteLocalAddress() &&
                        ifAddress.isLinkLocalAddress() == targetAddress.isLinkLocalAddress()
                    )
                    {
                        // found NIC whose interface address matches 
                        ret = networkInterface;
                        
                        // This break only leaves the inner loop; the outer loop stops through its
                        // ret == null condition.
                        break;
                    }
                }
            }
        }

        // Throws an IllegalArgumentException when no interface matches; wakeup catches it and logs
        // a warning.
        if (ret == null) 
        {
            throw new IllegalArgumentException("findNetworkInterfaceByScopeId: " +
                    "cant find interface for " + targetAddress);
        }
        
        return ret;
    }
}
