package de.telverel.sma.wwiz.model.finder;

import de.telverel.sma.wwiz.model.WebboxIdentification;

import java.net.NetworkInterface;
import java.util.SortedSet;

import org.apache.log4j.Logger;

/**
 * Extension of the {@link WebboxScanner} class with the {@link Runnable}
 * interface implemented.
 */
public class WebboxScannerRunnable extends WebboxScanner implements Runnable {

    private Logger logger = Logger.getLogger(WebboxScannerRunnable.class);
    private NetworkInterface networkInterface;
    /**
     * Stays null until a scan completes, and stays null if the scan throws, so callers must treat
     * null as "no result" rather than expect an empty set.
     */
    private SortedSet<WebboxIdentification> webboxes = null;

    /**
     * Sole constructor.
     * 
     * @param networkInterface the network interface to scan on
     */
    public WebboxScannerRunnable(NetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    @Override
    public void run() {
        // The interface name goes into the thread name so log lines from parallel scans show which
        // interface they came from.
        Thread.currentThread().setName("WebboxScanner " 
                + networkInterface.getDisplayName());
        // Failures are logged and swallowed: the thread ends normally, and the only sign of
        // failure is a null result.
        try {
            webboxes = scan(networkInterface);
        } catch (Exception e) {
            logger.warn("Exception Scanning on interface " 
                    + networkInterface.toString(), e);
        }
    }

    /**
     * Get the set of found webboxes.
     * 
     * @return the set of webboxes found by this scanner
     */
    public SortedSet<WebboxIdentification> getWebboxes() {
        return webboxes;
    }
}
