package de.telverel.sma.wwiz.model.finder;

import de.telverel.sma.wwiz.model.WebboxIdentification;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class scans for webboxen on all interfaces.
 */
class Searcher implements Runnable
{
  private Logger logger = Logger.getLogger(getClass());

  private List<NetworkInterface> interfaces;

  /**
   * Ordered and de-duplicated by the natural ordering of WebboxIdentification. Also serves as the
   * lock that readers use to wait for a running search.
   */
  private SortedSet<WebboxIdentification> webboxes =
    new TreeSet<WebboxIdentification>();

  /**
   * Helper class that mixes runnable thread and thread.
   */
  private class ScannerThread
  {
    private WebboxScannerRunnable webboxScannerThread;

    private Thread thread;

    /**
     * Create a ScannerThread.
     * 
     * @param webboxScannerThread
     * @param thread
     */
    public ScannerThread (WebboxScannerRunnable webboxScannerThread,
      Thread thread)
    {
      super();
      this.webboxScannerThread = webboxScannerThread;
      this.thread = thread;
    }

    /**
     * @return the webboxScannerThread
     */
    public WebboxScannerRunnable getWebboxScannerThread ()
    {
      return webboxScannerThread;
    }

    /**
     * @return the thread
     */
    public Thread getThread ()
    {
      return thread;
    }
  }

  Searcher (List<NetworkInterface> interfaces)
  {
    this.interfaces = interfaces;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run ()
  {
    try
    {
      // The lock is held for the whole search, so a reader synchronizing on the set waits until
      // all scanners have been merged.
      synchronized (webboxes)
      {
        logger.log(Level.DEBUG, "WebboxFinder: Search started on "
          + interfaces.size() + " interfaces");

        // clear result set
        webboxes.clear();

        // scan for webboxini
        List<ScannerThread> scannerThreads = new ArrayList<ScannerThread>();
        for (NetworkInterface ninterface : interfaces)
        {
          WebboxScannerRunnable webboxScannerThread =
            new WebboxScannerRunnable(ninterface);
          // One thread per interface, so the scans run in parallel.
          Thread thread = new Thread(webboxScannerThread);
          thread.start();
          scannerThreads.add(new ScannerThread(webboxScannerThread, thread));
        }

        // wait for scanners to be finished.
        for (ScannerThread scannerThread : scannerThreads)
        {
          // Each scanner's result is read only after its thread has ended; the total wait is that
          // of the slowest scanner.
          scannerThread.getThread().join();
          // a scanner that failed has no result
          if (scannerThread.getWebboxScannerThread().getWebboxes() != null)
          {
            webboxes.addAll(scannerThread.getWebboxScannerThread().getWebboxes());
          }
        }
        logger.log(Level.DEBUG, "WebboxFinder: Search done, found "
          + webboxes.size() + " webboxes");
      }
    }
    catch (InterruptedException ex)
    {
      // search thread was just terminated
      logger.warn(ex);
    }
  }

  /**
   * @return the webboxes
   */
  public SortedSet<WebboxIdentification> getWebboxes ()
  {
    // Returns the live set, not a copy; readers must synchronize on it to avoid reading during a
    // search.
    return webboxes;
  }

  /**
   * @return the maximum estimated time of searcher(Thread) in milliseconds.
   */
  public int getEstimatedTime ()
  {
    // Per-interface time is the estimate for the whole search, since interfaces are scanned in
    // parallel.
    return WebboxScannerRunnable.getMaxTime();
  }
}
