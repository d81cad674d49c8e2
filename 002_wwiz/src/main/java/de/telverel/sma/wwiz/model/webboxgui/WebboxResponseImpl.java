/*
 * Mutable holder for one answer, filled through setters and read back through getters. It keeps
 * the body as a stream, next to parsed configuration values and a text copy for debugging.
 */
package de.telverel.sma.wwiz.model.webboxgui;

import java.io.InputStream;
import java.util.Map;

/**
 * Holds what the Webbox Gui answered to one request.
 */
public class WebboxResponseImpl implements WebboxResponse {

	/**
	 * The stream is stored as given and is neither read nor closed here.
	 */
	private InputStream inputStream;
	private int protocolStatus;
	private int contentLength;
	private String errorMessage;
	/**
	 * The map is stored by reference, so later changes the caller makes to it show through here.
	 */
	private Map<String, String> configData;
	private String webboxResponseForDebug;

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public int getProtocolStatus() {
		return protocolStatus;
	}

	public void setProtocolStatus(int protocolStatus) {
		this.protocolStatus = protocolStatus;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean hasErrorMessage() {
		// Any non-null text counts as an error, the empty string included.
		return errorMessage != null;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Map<String, String> getConfigData() {
		return configData;
	}

	public void setConfigData(Map<String, String> configData) {
		this.configData = configData;
	}

	public String getWebboxResponseForDebug() {
		return webboxResponseForDebug;
	}

	public void setWebboxResponseForDebug(String webboxResponseForDebug) {
		this.webboxResponseForDebug = webboxResponseForDebug;
	}
}
