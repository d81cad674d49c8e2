package de.telverel.sma.wwiz.model;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * User Preferences are persisted to disk.
 * They are global for the user (not for a single webbox)
 */
public class UserPreferences {

	/**
	 * Logger
	 */
	Logger logger = Logger.getLogger(getClass());
	
	/**
	 * true to hide basic info in gui
	 */
	private boolean hideBasicInfo;

	/**
	 * Standard webbox
	 */
	private String standardWebbox;
	
	/**
	 * Skip setup dialog
	 */
	private boolean skipSetup;
	
	/**
	 * The active locale
	 */
	private Locale locale;
	
	private boolean licenseAccepted;
	
	public UserPreferences() {
		logger.debug("creating new UserPreferences");
	}
	
	public boolean isHideBasicInfo() {
		return hideBasicInfo;
	}

	public void setHideBasicInfo(boolean hideBasicInfo) {
		this.hideBasicInfo = hideBasicInfo;
	}

	/**
	 * Get the standard webbox.
	 */
	public String getStandardWebbox() {
		return standardWebbox;
	}

	/**
	 * Set the standard webbox.
	 */
	public void setStandardWebbox(String standardWebbox) {
		this.standardWebbox = standardWebbox;
	}

	/**
	 * true to skip the setup dialog
	 */
	public boolean isSkipSetup() {
		return skipSetup;
	}
	
	/**
	 * true to skip the setup dialog
	 * @param b
	 */
	public void setSkipSetup(boolean b) {
		skipSetup=b;
	}

	
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean isLicenseAccepted() {
		return licenseAccepted;
	}

	public void setLicenseAccepted(boolean acceptLicense) {
		licenseAccepted=acceptLicense;
	}
}
