/*
 * Holds the starter wizard's state: user preferences, the set of webboxes found, the selected
 * webbox serial, license acceptance, the file browser and the last regular page. setWebboxSelected
 * accepts only a serial number present in availableWebboxes, so setAvailableWebboxes must be
 * called before any selection.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.WwizRuntimeError;
import de.telverel.sma.wwiz.model.UserPreferences;
import de.telverel.sma.wwiz.model.WebboxIdentification;
import de.telverel.sma.wwiz.util.filebrowser.FileBrowser;

import java.util.SortedSet;

/**
 * Command object for Starter Wizard
 */
public class StarterWizardCommand extends AbstractCommand {
	private UserPreferences userPreferences;
	private SortedSet<WebboxIdentification> availableWebboxes;
	private String webboxSelected;
	private String licenseAccepted;
	private FileBrowser browser;
	// last regular page of the wizard flow
	private StarterWizardController.Page lastRegularPage = null;
	private boolean getWebboxConfig;

	public SortedSet<WebboxIdentification> getAvailableWebboxes() {
		return availableWebboxes;
	}

	public void setAvailableWebboxes(SortedSet<WebboxIdentification> availableWebboxes) {
		this.availableWebboxes = availableWebboxes;
	}

	public UserPreferences getUserPreferences() {
		return userPreferences;
	}

	public void setUserPreferences(UserPreferences userPreferences) {
		this.userPreferences = userPreferences;
	}

	public void setWebboxSelected(String webboxSelected) {
		boolean found = false;
		// Scans the available set linearly for an equal serial number, so availableWebboxes must
		// not be null here. Example: with serials 100 and 200 available, selecting 200 succeeds
		// and selecting 300 throws.
		for (WebboxIdentification webboxIdentification: availableWebboxes) {
			if (webboxIdentification.getSerialNumber().equals(webboxSelected)) {
				found = true;
				break;
			}
		}
		// A rejected serial throws WwizRuntimeError and keeps the previous selection; this
		// includes null, and any serial when the set is empty.
		if (!found) {
			throw new WwizRuntimeError("Attempt to select webbox which is not available. Webbox serial="+
					webboxSelected+", available="+availableWebboxes);
		}
		this.webboxSelected=webboxSelected;
	}

	public String getWebboxSelected() {
		return this.webboxSelected;
	}

	public StarterWizardController.Page getLastRegularPage() {
		return lastRegularPage;
	}

	public void setLastRegularPage(StarterWizardController.Page lastRegularPage) {
		this.lastRegularPage = lastRegularPage;
	}

	public String getLicenseAccepted() {
		return licenseAccepted;
	}

	public void setLicenseAccepted(String licenseAccepted) {
		this.licenseAccepted = licenseAccepted;
	}

	public boolean isGetWebboxConfig() {
		return getWebboxConfig;
	}

	public void setGetWebboxConfig(boolean getWebboxConfig) {
		this.getWebboxConfig = getWebboxConfig;
	}

	public void setBrowser(FileBrowser browser) {
		this.browser = browser;
	}
	
	public FileBrowser getBrowser() {
		return browser;
	}

}
