/*
 * Declares one callback for each kind of webbox page response the wizard handles: settings reads,
 * name and password changes, login and logout. Each takes the WebboxResponse to interpret and may
 * report failure as a WebboxGuiException.
 */
package de.telverel.sma.wwiz.model.webboxgui;

public interface WebboxGuiInterpreter {
	/**
	 * Each method receives a response whose input stream holds the page body to read.
	 */
	void interpretGetSettingDataStorageResponse(WebboxResponse response) throws WebboxGuiException;
	void interpretGetSettingDeviceResponse(WebboxResponse response) throws WebboxGuiException;
	void interpretGetSettingExternalCommunicationResponse(WebboxResponse response) throws WebboxGuiException;
	void interpretGetSettingSunnyPortalResponse(WebboxResponse response) throws WebboxGuiException;
	void interpretGetSettingTypePlateResponse(WebboxResponse response) throws WebboxGuiException;
	void interpretSetNamesResponse(WebboxResponse response) throws WebboxGuiException;
	void interpretSetPasswordResponse(WebboxResponse response) throws WebboxGuiException;
	void interpretLoginResponse(WebboxResponse response) throws WebboxGuiException;
	void interpretLogoutResponse(WebboxResponse response) throws WebboxGuiException;
}
