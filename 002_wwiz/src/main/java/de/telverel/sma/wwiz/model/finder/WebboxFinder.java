package de.telverel.sma.wwiz.model.finder;

import de.telverel.sma.wwiz.model.WebboxIdentification;

import java.io.IOException;
import java.net.SocketException;
import java.util.SortedSet;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Scans all network interfaces for webboxini and remembers their ip and s/n. Scanning is done in parallel, so only about
 * max(SEARCH_TIME_MSEC,scan time of slowest network interface) is needed. <br>
 * The result is a set of all webboxini found, sorted by their serial numbers.
 */
public interface WebboxFinder
{
  /**
   * This is the maximum time to search on a given interface.
   */
  static final int SEARCH_TIME_MSEC = 6000;

  /**
   * Start the search on all interfaces. Returns immediately.
   * 
   * @return a number of estimated milliseconds.
   * @throws SocketException
   */
  int startSearch () throws SocketException;

  /**
   * Retrieves a set with all webboxini found, sorted by serial number. If the search was not yet started, return an
   * empty set.
   * 
   * @return the webboxes
   */
  SortedSet<WebboxIdentification> getWebboxes ();

  /**
   * Returns webbox with given serial number.
   * 
   * @param serial
   *          serial number
   * @return webbox or null if not found.
   */
  WebboxIdentification getWebbox (String serial);

  /**
   * 
   * Get a fresh webbox from the device, does not use a known cache.
   * 
   * @param webboxSerialNumber
   * @param webboxNetworkInterface
   * @return webbox
   * @throws SocketException
   * @throws InterruptedException
   * @throws IOException
   * @throws ParserConfigurationException
   * @throws SAXException
   */
  WebboxIdentification getWebboxWithRefresh (String webboxSerialNumber,
    String webboxNetworkInterface) throws SocketException,
    InterruptedException, IOException, ParserConfigurationException,
    SAXException;

  /**
   * @return true if search is currently run.
   */
  boolean isSearching ();
}
