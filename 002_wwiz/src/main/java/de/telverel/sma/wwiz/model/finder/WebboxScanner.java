package de.telverel.sma.wwiz.model.finder;

import de.telverel.sma.wwiz.model.WebboxIdentification;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Scans a given network interface for webboxini and remembers their ip and s/n.
 */
public class WebboxScanner
{
  private static final Logger logger =
    Logger.getLogger(WebboxScanner.class);

  /** magic query string sent as payload in udp datagram */
  protected static final String MAGIC_QUERY = "WB20_IP_SCAN";

  /** the ipv6 target address for the udp datagram */
  protected static final String TARGET_ADDRESS = "FF02::3";

  /**
   * Assigned once in the static block below.
   */
  protected static final InetAddress sendAddress;

  /**
   * Destination port of the magic query packet.
   */
  private static final int TARGET_PORT = 80;

  protected static final byte[] magicQueryB;

  /**
   * Longer datagrams are cut to this many bytes, which usually makes the XML unparsable.
   */
  private static final int RECEIVE_MAXLEN = 999;

  /**
   * Number of retrys for sending magic query to a network interface.
   */
  private static final int RETRYS = 4;

  /**
   * Each round ends after this long with no reply; every received packet restarts the wait, so a
   * busy round can last longer.
   */
  private static final int SO_TIMEOUT = 1000;

  /**
   * factory for xml parsing
   */
  private static final DocumentBuilderFactory factory;

  /**
   * A failure here is rethrown, so the class cannot be initialized.
   */
  static
  {
    try
    {
      magicQueryB = MAGIC_QUERY.getBytes("ASCII");
      sendAddress = InetAddress.getByName(TARGET_ADDRESS);
    }
    catch (Exception e)
    {
      logger.error("translate string to bytes", e);
      // shall never happen since we use ASCII and hardcoded ip address
      throw new RuntimeException(e);
    }

    factory = DocumentBuilderFactory.newInstance();
    // The parsing loop skips non-element nodes anyway, so whitespace text between tags is harmless
    // either way.
    factory.setIgnoringElementContentWhitespace(true);

    // received datagrams come from the network: do not resolve external entities
    factory.setExpandEntityReferences(false);
    factory.setXIncludeAware(false);
    // Feature names depend on the parser; an unsupported one only logs a warning and parsing
    // continues.
    try
    {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (ParserConfigurationException e)
    {
      logger.warn("could not disable external entities", e);
    }

  }

  /**
   * Return a packet for the magic query string.
   * 
   * @return a packet for the magic query string.
   */
  protected static DatagramPacket getScanTelegramPacket ()
  {
    // magic send message
    return new DatagramPacket(magicQueryB, magicQueryB.length, sendAddress,
      TARGET_PORT);
  }

  /**
   * Creates packet for receiving data.
   * 
   * @return packet for receiving data.
   */
  protected static DatagramPacket getReceiveTelegramPacket ()
  {
    // A new buffer on every call, so results from different scans never share memory.
    return new DatagramPacket(new byte[RECEIVE_MAXLEN], RECEIVE_MAXLEN);
  }

  /**
   * Searches for ipv6 capable webboxini. Waits for result.
   * 
   * @param networkInterface
   * @return a set of all Webboxes found, sorted by their serial numbers.
   * @throws ParserConfigurationException
   * @throws IOException
   * @throws SAXException
   */
  public SortedSet<WebboxIdentification> scan (NetworkInterface networkInterface)
    throws IOException, ParserConfigurationException, SAXException
  {
    // A null serial number means a full scan with no early stop.
    return scan(networkInterface, null);
  }

  /**
   * Searches for ipv6 capable webboxini. Waits for result.
   * 
   * @param networkInterface
   * @param webboxSerialNumber
   *          not null: scan only for webbox with given serial number, prematurely terminate when found.
   * @return a set of all Webboxes found, sorted by their serial numbers.
   * @throws ParserConfigurationException
   * @throws IOException
   * @throws SAXException
   */
  private SortedSet<WebboxIdentification> scan (
    NetworkInterface networkInterface, String webboxSerialNumber)
    throws IOException, ParserConfigurationException, SAXException
  {
    SortedSet<WebboxIdentification> webboxes =
      new TreeSet<WebboxIdentification>();

    if (logger.isDebugEnabled())
    {
      logger.log(Level.DEBUG, "searching on interface "
        + networkInterface.getDisplayName() + "...");
    }

    // create udp multicast socket
    MulticastSocket socket = new MulticastSocket();

    // for sending the magic packet
    DatagramPacket pSend = getScanTelegramPacket();

    // for receiving results
    DatagramPacket pReceive = getReceiveTelegramPacket();

    try
    {
      // set network interface
      socket.setNetworkInterface(networkInterface);

      boolean found = false;
      // try repeatedly
      for (int iTrys = 0; (iTrys < RETRYS) && !found; iTrys++)
      {
        // Up to RETRYS rounds: send the query twice, then collect replies until SO_TIMEOUT passes
        // in silence. With no replies a scan takes about 4 * 1000 = 4000 ms.
        logger.log(Level.DEBUG, " sending packet " + (iTrys + 1) + "/"
          + RETRYS + " searching on interface "
          + networkInterface.getDisplayName() + "...");

        // receive timeout
        socket.setSoTimeout(SO_TIMEOUT);
        // send twice
        socket.send(pSend);
        // Two sends per round give a second chance when one datagram is lost.
        socket.send(pSend);

        boolean bTimeout = false;
        // receive packets , 1 sec timeout
        while (!bTimeout && !found)
        {
          // A parse error or a non-numeric SUSyId propagates out of scan, ending the scan for this
          // interface; the socket is still closed.
          try
          {
            // receive one packet
            socket.receive(pReceive);

            // handle received packet, delegate until webbox s/n is found.
            WebboxIdentification wi =
              handlePacketReceived(pReceive, networkInterface);
            if (wi != null)
            {
              // The same webbox answering both sends or several rounds is kept once, by the set's
              // ordering.
              webboxes.add(wi);
            }

            // check for searched serial number.
            if ((webboxSerialNumber != null) && (wi != null)
              && wi.getSerialNumber().equals(webboxSerialNumber))
            {
              // found searched SN
              // prematurely terminate scan.
              found = true;
              if (logger.isDebugEnabled())
              {
                logger.debug("scan: found webbox s/n " + webboxSerialNumber
                  + ", terminating scan.");
              }
            }
          }
          catch (SocketTimeoutException ex)
          {
            // A timeout ends only the current round; the next round sends the query again.
            bTimeout = true;
          }
        }
      }

      logger.log(Level.DEBUG, "WebboxScanner on "
        + networkInterface.getDisplayName() + ": Search done, found "
        + webboxes.size() + " webboxes");
    }
    finally
    {
      if (socket != null)
      {
        socket.close();
      }
    }

    return webboxes;
  }

  /**
   * Delegate to be run when packet is received.
   * 
   * @param pReceive
   *          packet that was received
   * @param ninterface
   *          for creation of result Webbox
   * @return the webbox in this packet
   * @throws IOException
   * @throws ParserConfigurationException
   * @throws SAXException
   */
  private WebboxIdentification handlePacketReceived (
    DatagramPacket pReceive, NetworkInterface ninterface) throws IOException,
    ParserConfigurationException, SAXException
  {
    // length is set by receive() to actual datagram length
    InputStream is =
      new ByteArrayInputStream(pReceive.getData(), 0, pReceive.getLength());
    if (logger.isDebugEnabled())
    {
      logger.debug("dgram from " + pReceive.getAddress().toString());
      BufferedReader r = new BufferedReader(new InputStreamReader(is));
      String line;
      while ((line = r.readLine()) != null)
      {
        logger.debug("dgram: " + sescape(line));
      }
      // ByteArrayInputStream.reset returns to the start given at construction, so the parser sees
      // the whole datagram again.
      is.reset();
    }

    DocumentBuilder builder = factory.newDocumentBuilder();
    Document xml = builder.parse(is);

    // xml tree:
    // SystemInfo
    // Name
    // IPv4Address
    // IPv6Address
    // SerialNumber
    // SUSyId
    // DeviceClass
    // DeviceName
    // AppVersion

    // get systeminfo tag root, assume SystemInfo is document root.
    Node rootNode = xml.getFirstChild();

    WebboxIdentification wi = null;

    // Only a first node named SystemInfo is accepted; any other datagram yields null and is not
    // added.
    if (rootNode.getNodeName().equals("SystemInfo"))
    {
      String ip4Address = null;
      String name = null;
      String serialNumber = null;
      // Stays 0 when the reply has no SUSyId element; missing text elements stay null.
      int susyId = 0;

      // evaluate xml
      Node node = rootNode.getFirstChild();
      while (node != null)
      {
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
          if (node.getNodeName().equals("IPv4Address"))
          {
            ip4Address = node.getTextContent();
          }
          else if (node.getNodeName().equals("SerialNumber"))
          {
            serialNumber = node.getTextContent();
          }
          else if (node.getNodeName().equals("Name"))
          {
            name = node.getTextContent();
          }
          else if (node.getNodeName().equals("SUSyId"))
          {
            susyId = Integer.parseInt(node.getTextContent());
          }
        }
        node = node.getNextSibling();
      }

      // The stored address is the sender of the datagram, not the reported IPv4Address, which is
      // kept separately.
      InetAddress ia = pReceive.getAddress();
      String address = ia.getHostAddress();

      // TODO: do not create string in all cases
      if (ia instanceof Inet6Address)
      {
        Inet6Address ip6 = (Inet6Address) ia;
        // Bracketed IPv6 form, e.g. scope 3 gives "[fe80:0:0:0:0:0:0:1%3]". getHostAddress may
        // already include a zone suffix, so one is appended only when absent.
        address = "[" + ip6.getHostAddress();
        if ((ip6.getScopeId() != 0) && !address.contains("%"))
        {
          address += "%" + ip6.getScopeId();
        }
        address += "]";
      }
      wi =
        new WebboxIdentification(address, ip4Address, name, serialNumber,
          susyId, ninterface.getName());
      logger.log(Level.DEBUG, "WebboxFinder: found webbox " + wi.toString());
    }

    return wi;
  }

  /**
   * replaces non printable with [XY] (no formatting)
   * 
   * @param in
   * @return according to description
   */
  private String sescape (String in)
  {
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < in.length(); i++)
    {
      char ch = in.charAt(i);
      // The mask also catches characters 128 to 159. Printed in hex without padding: tab becomes
      // "[9]", carriage return "[d]".
      if ((ch & 0x7f) < 32)
      {
        buf.append("[").append(Integer.toString(ch, 16)).append("]");
      }
      else
      {
        buf.append(ch);
      }
    }
    return buf.toString();
  }

  /**
   * @param networkInterface
   * @param webboxSerialNumber
   * @return The only webbox with the given serial number, null if not found.
   * @throws IOException
   * @throws ParserConfigurationException
   * @throws SAXException
   */
  public WebboxIdentification scanFor (NetworkInterface networkInterface,
    String webboxSerialNumber) throws IOException,
    ParserConfigurationException, SAXException
  {
    if (logger.isDebugEnabled())
    {
      logger.log(Level.DEBUG, "searching on interface "
        + networkInterface.getDisplayName() + " for webbox s/n "
        + webboxSerialNumber + "...");
    }

    // scan
    SortedSet<WebboxIdentification> webboxes =
      scan(networkInterface, webboxSerialNumber);

    WebboxIdentification wiReturn = null;

    // pick the searched webbox from the scan result.
    for (WebboxIdentification wi : webboxes)
    {
      // With a null serial number the scan runs in full, nothing matches and null is returned.
      if (wi.getSerialNumber().equals(webboxSerialNumber))
      {
        wiReturn = wi;
        break;
      }
    }

    return wiReturn;
  }

  /**
   * @return the time in milliseconds that it takes on one network interface to search.
   */
  public static int getMaxTime ()
  {
    // Fixed value, not computed from RETRYS and SO_TIMEOUT, although four silent rounds alone take
    // 4000 ms.
    return 4400;
  }
}
