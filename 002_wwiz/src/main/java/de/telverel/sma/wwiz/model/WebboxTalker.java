package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.model.webboxgui.WebboxGuiException;

import java.io.IOException;

/**
 * Talks to webboxes of one type. Reads and writes run in the background: start one, poll the
 * matching is...Working method, then fetch its result or exception.
 */
public interface WebboxTalker
{
	void login(String address, String userName, String password, Language language) throws Exception;

	/**
	 * Settings returned together by readBasicSettings. They cannot be changed after construction.
	 */
	public static class BasicWebboxSettings
	{
		private String dateFormatName;
		private String timeFormatName;
        private String dateTime;
        private String portalPlantId;

		public BasicWebboxSettings(String dateFormatName, String timeFormatName, String dateTime, String portalPlantId)
		{
			this.dateFormatName = dateFormatName;
			this.timeFormatName = timeFormatName;
			this.dateTime = dateTime;
	        this.portalPlantId = portalPlantId;
		}

		public String getDateFormatName()
        {
			return dateFormatName;
		}

        public String getTimeFormatName()
        {
			return timeFormatName;
		}
        
        public String getDateTime()
        {
            return dateTime;
        }
        
        public String getPortalPlantId()
        {
            return portalPlantId;
        }
	}

	public BasicWebboxSettings readBasicSettings(String address, String userName, String password, Language language) throws Exception;

	void logout(String address) throws Exception;

	/**
	 * Result of validateCredentials: a validity flag plus a message that may be null.
	 */
	public static class CredentialsValidationResult
	{
	    private boolean valid = false;
	    private String message = null;
	    
	    public CredentialsValidationResult(boolean valid, String message)
	    {
	        this.valid = valid;
	        this.message = message;
	    }
	    
	    public boolean isValid()
	    {
	        return valid;
	    }
	    public String getMessage()
	    {
	        return message;
	    }
	}
    CredentialsValidationResult validateCredentials(String address,
                                                    String userName,
                                                    String password,
                                                    Language language) throws Exception;

	boolean checkConnection(String address) throws Exception;

	boolean checkConnectionToPortal(String address,
                                    String userName,
                                    String password,
                                    Language language) throws Exception;

    /**
     * Returns without waiting for the read. Poll isReadingFromWebbox, then call
     * getReadWebboxConfiguration and getReadFromWebboxException.
     */
    void startReadingFromWebbox(String address,
                                String userName,
                                String password,
                                Language language);
	boolean isReadingFromWebbox();
	Throwable getReadFromWebboxException();
	/**
	 * Null if no read has been started, and may stay null after a failed read.
	 */
	WebboxConfiguration getReadWebboxConfiguration();

	/**
	 * Starts writing the given configuration to the webbox. Progress and
	 * errors can be queried with {@link #isWritingToWebbox()} and
	 * {@link #getWriteToWebboxException()}.
	 * 
	 * @param address The address of the webbox.
	 * @param configuration The configuration object to write to webbox.
	 * @param userName The name of the user.
	 * @param password The password of the user.
	 * @param oldDate A date string as read from the webbox. May be null.
	 * @param dateDiff The time difference of the daylight saving time.
	 * @param isProxyUseAuth Proxy authentication status.
	 * @param language The language the webbox uses
	 */
	void startWritingToWebbox(String address,
                              WebboxConfiguration configuration,
                              String userName,
                              String password,
                              String oldDate,
                              Long dateDiff,
                              boolean isProxyUseAuth,
                              Language language);
    /**
     * Stays true until the write thread ends. Only after that is getWriteToWebboxException final.
     */
    boolean isWritingToWebbox();
    Throwable getWriteToWebboxException();

    /**
     * Waits for the webbox to accept requests again after it has been
     * restarted.
     * 
     * @param address The address of the webbox device to check if it is ready
     *            again.
     * @return true if it was possible to verify that the webbox is ready again;
     *         false if the wait timeout has been exceeded.
     * @throws WebboxGuiException If any unexpected error occurs.
     * @throws IOException If any error occurs with socket communication.
     * @throws InterruptedException If the running thread has been interrupted.
     */
    boolean waitForReadyAfterReboot(String address)
            throws IOException, InterruptedException, WebboxGuiException;
}
