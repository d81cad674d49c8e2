package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.model.WebboxConfiguration;
import de.telverel.sma.wwiz.model.webboxgui.WebboxResponse;

/**
 * Form object properties shared by the wizards: login data, the configuration being edited, the
 * last response of the Webbox and the code of the error to show.
 */
public abstract class AbstractCommand implements Command {

	private String userName;
	private String password;
	private WebboxConfiguration webboxConfiguration;
	private WebboxResponse webboxResponse;
	private String errorMessage;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public WebboxConfiguration getWebboxConfiguration() {
		return webboxConfiguration;
	}

	public void setWebboxConfiguration(WebboxConfiguration webboxConfiguration) {
		this.webboxConfiguration = webboxConfiguration;
	}

	public WebboxResponse getWebboxResponse() {
		return webboxResponse;
	}

	public void setWebboxResponse(WebboxResponse webboxResponse) {
		this.webboxResponse = webboxResponse;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
