package de.telverel.sma.wwiz.model.mock;

import de.telverel.sma.wwiz.model.WebboxIdentification;
import de.telverel.sma.wwiz.model.finder.WebboxFinder;

import java.net.SocketException;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Mock implementation of the {@link WebboxFinder} interface returning the 
 * number of {@link #setNumberOfWebboxes(int) configured} Webboxes with 
 * {@link #setWebbox0Address(String) configured} IP address. It does not 
 * actually search.  
 */
public class WebboxFinderMock implements WebboxFinder {

    /**
     * Defaults to 0, so startSearch() builds an empty set until a count is configured.
     */
    private int numberOfWebboxes;
    private String webbox0Address;
    
    /**
     * Null means "not built yet". Both setters reset it so the next startSearch() rebuilds with
     * the new settings.
     */
    private SortedSet<WebboxIdentification> webboxes = null;
    
    @Override
    public WebboxIdentification getWebbox(String serial) {
        // Linear search by serial number. Null if startSearch() has not run since the last setter,
        // or if no serial matches.
        WebboxIdentification ret = null;
        if (webboxes != null) {
            for (WebboxIdentification wi : webboxes) {
                if (wi.getSerialNumber().equals(serial)) {
                    ret = wi;
                    break;
                }
            }
        }
        return ret;
    }
    
    @Override
    public SortedSet<WebboxIdentification> getWebboxes() {
        return webboxes;
    }
    
    @Override
    public int startSearch() {
        // Built only once; repeated calls keep the same set until a setter clears it.
        if (webboxes == null) {
            webboxes = new TreeSet<WebboxIdentification>();
            for (int i = 0; i < numberOfWebboxes; i++) {
                // Only the first entry uses the configured address; the rest get "[::1]". Serials
                // are "000" plus the index, so index 12 gives "00012".
                webboxes.add(new WebboxIdentification(
                        (i == 0)? webbox0Address : "[::1]", 
                        "192.168.0.168", "webbox" + i, "000" + i, 109, "en0"));
            }
        }
        // The same value is returned whatever number of webboxes was created.
        return 3000;
    }
    
    /**
     * Get the number of webboxes that will be returned.
     * 
     * @return the number set by {@link #setNumberOfWebboxes(int) 
     * setNumberOfWebboxes()}
     */
    public int getNumberOfWebboxes() {
        return numberOfWebboxes;
    }
    
    /**
     * Set the number of webboxes that will be returned.
     * 
     * @param numberOfWebboxes the number of webboxes that will be returned by
     * {@link #getWebboxes()}
     */
    public void setNumberOfWebboxes(int numberOfWebboxes) {
        this.numberOfWebboxes = numberOfWebboxes;
        // Forces the next startSearch() to rebuild with the new count.
        webboxes = null;
    }
    
    /**
     * Get the IP address of the first webbox that will be returned.
     * 
     * @return the IP address string set by {@link #setWebbox0Address(String) 
     * setWebbox0Address()}
     */
    public String getWebbox0Address() {
        return webbox0Address;
    }
    
    /**
     * Set the IP address of the first webbox that will be returned.
     * 
     * @param webbox0Address the IP address to return on {@link 
     * #getWebboxes()}
     */
    public void setWebbox0Address(String webbox0Address) {
        this.webbox0Address = webbox0Address;
        // Forces the next startSearch() to rebuild with the new address.
        webboxes = null;
    }

	@Override
	public WebboxIdentification getWebboxWithRefresh(String webboxSerialNumber,
			String webboxNetworkInterface) throws SocketException,
			InterruptedException {
		// Always null; no lookup or refresh is done.
		return null;
	}

	@Override
	public boolean isSearching() {
		// False because startSearch() builds its result before returning.
		return false;
	}
}
