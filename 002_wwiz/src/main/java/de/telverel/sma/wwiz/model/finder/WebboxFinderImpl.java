package de.telverel.sma.wwiz.model.finder;

import de.telverel.sma.wwiz.model.WebboxIdentification;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Scans all network interfaces for webboxen and remembers their ip and s/n. Scanning is done in parallel, so only about
 * max(SEARCH_TIME_MSEC,scan time of slowest network interface) is needed. <br>
 * The result is a set of all webboxen found, sorted by their serial numbers.
 */
public class WebboxFinderImpl extends WebboxScanner implements
  WebboxFinder
{
  private static final Logger logger =
    Logger.getLogger(WebboxFinderImpl.class);

  private Thread searcherThread = null;

  private Searcher searcher = null;

  /*
   * (non-Javadoc)
   * 
   * @see de.telverel.sma.wwiz.model.finder.WebboxFinder#getWebbox(java.lang.String)
   */
  @Override
  public WebboxIdentification getWebbox (String serial)
  {
    WebboxIdentification ret = null;
    // Null until the first search is started; then no webbox is found.
    if (searcher != null)
    {
      // if search is in progress, synchronizing on the set waits until
      // search is finished.
      SortedSet<WebboxIdentification> webboxes = searcher.getWebboxes();
      synchronized (webboxes)
      {
        for (WebboxIdentification wi : webboxes)
        {
          if (wi.getSerialNumber().equals(serial))
          {
            ret = wi;
            break;
          }
        }
      }
    }
    return ret;
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.telverel.sma.wwiz.model.finder.WebboxFinder#getWebboxes()
   */
  @Override
  public SortedSet<WebboxIdentification> getWebboxes ()
  {
    SortedSet<WebboxIdentification> webboxes;
    if (searcher != null)
    {
      // return copy
      SortedSet<WebboxIdentification> found = searcher.getWebboxes();
      synchronized (found)
      {
        webboxes = new TreeSet<WebboxIdentification>(found);
      }
    }
    else
    {
      // return empty set;
      webboxes = new TreeSet<WebboxIdentification>();
    }
    return webboxes;
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.telverel.sma.wwiz.model.finder.WebboxFinder#startSearch()
   */
  @Override
  public int startSearch () throws SocketException
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("startSearch()");
    }

    // scan for webboxini on all interfaces in parallel
    List<NetworkInterface> interfaces = getListOfNetworInterfacesToSearch();
    startSearch(interfaces);

    // If a search was already running, this is the estimate of the running searcher.
    return searcher.getEstimatedTime();

  }

  /**
   * Start a search on given network interfaces. Does not wait for search to be finished. Prevent another search on all
   * interfaces. If there is already searching, return without new search.
   * 
   * @param interfaces
   */
  private void startSearch (List<NetworkInterface> interfaces)
  {
    synchronized (this)
    {
      // Locked on this, like isSearching(). A new search starts only when none is running;
      // otherwise the given interfaces are ignored.
      if ((searcherThread == null) || !searcherThread.isAlive())
      {
        // Replacing the searcher drops the results of the previous search.
        searcher = new Searcher(interfaces);
        searcherThread = new Thread(searcher, "WebboxFinder");
        searcherThread.start();
      }
    }
  }

  /**
   * Get the list of all network interfaces to be searched on. These are enabled, multicast supported, not point-to-point
   * and their first address is not a loopback address.
   * 
   * @return the list of all network interfaces to be searched on.
   * @throws SocketException
   */
  private List<NetworkInterface> getListOfNetworInterfacesToSearch ()
    throws SocketException
  {
    List<NetworkInterface> ret = new ArrayList<NetworkInterface>();
    for (Enumeration<NetworkInterface> interfaces =
      NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();)
    {
      NetworkInterface inf = interfaces.nextElement();
      boolean isLoopbackAddress = false;

      // Only the first address is checked; an interface without addresses counts as not loopback.
      if (inf.getInetAddresses().hasMoreElements())
      {
        isLoopbackAddress =
          inf.getInetAddresses().nextElement().isLoopbackAddress();
      }

      if (logger.isDebugEnabled())
      {
        logger.debug("getListOfNetworkInterfacesToSearch: considering "
          + inf.getDisplayName() + " (" + "loopback="
          + String.valueOf(inf.isLoopback()) + " " + "pointToPoint="
          + String.valueOf(inf.isPointToPoint()) + " " + "up="
          + String.valueOf(inf.isUp()) + " " + "supportsMulticast="
          + String.valueOf(inf.supportsMulticast()) + " "
          + "first address isLoopbackAddress="
          + String.valueOf(isLoopbackAddress) + ")");
      }

      // use only interfaces that are up, support multicast and are neither loopback nor point-to-point
      if (!isLoopbackAddress && !inf.isPointToPoint() && inf.isUp()
        && inf.supportsMulticast())
      {
        ret.add(inf);
      }
    }
    return ret;
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.telverel.sma.wwiz.model.finder.WebboxFinder#getWebboxWithRefresh(java.lang.String, java.lang.String)
   */
  @Override
  public WebboxIdentification getWebboxWithRefresh (
    String webboxSerialNumber, String webboxNetworkInterface)
    throws InterruptedException, IOException,
    ParserConfigurationException, SAXException
  {
    // Fresh scan on the named interface only, stopping early once the serial number answers.
    WebboxScanner webboxScanner = new WebboxScanner();
    WebboxIdentification wi =
      webboxScanner.scanFor(NetworkInterface.getByName(webboxNetworkInterface),
        webboxSerialNumber);

    if (wi != null)
    {
      if (searcher != null)
      {
        // Remove before add: TreeSet.add keeps an existing element that compares equal, so add
        // alone would not replace the stored entry.
        SortedSet<WebboxIdentification> webboxes = searcher.getWebboxes();
        synchronized (webboxes)
        {
          webboxes.remove(wi);
          webboxes.add(wi);
        }
      }
    }

    // The answer is read back from the searcher's set, so without a started search this returns
    // null even when the refresh found the webbox.
    return getWebbox(webboxSerialNumber);
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.telverel.sma.wwiz.model.finder.WebboxFinder#isSearching()
   */
  @Override
  public boolean isSearching ()
  {
    boolean value;

    synchronized (this)
    {
      value =
          ((searcherThread != null) && searcherThread
              .isAlive());
    }

    return value;
  }
}
