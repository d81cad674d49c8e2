/*
 * Contract for wizard command objects: login credentials, the Webbox configuration being edited,
 * the last Webbox response, and an error message for display.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.model.WebboxConfiguration;
import de.telverel.sma.wwiz.model.webboxgui.WebboxResponse;

public interface Command {

	/**
	 * The fixed values offered for the userName property.
	 */
	String USERNAME_USER = "User";
	String USERNAME_INSTALLER = "Installer";
	
	String getPassword();

	void setPassword(String password);

	String getUserName();

	void setUserName(String userName);

	WebboxConfiguration getWebboxConfiguration();

	void setWebboxConfiguration(
			WebboxConfiguration webboxConfiguration);

	WebboxResponse getWebboxResponse();

	void setWebboxResponse(WebboxResponse webboxResponse);
	
	String getErrorMessage();
	void setErrorMessage(String message);

}
