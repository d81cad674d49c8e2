/*
 * Maps each request parameter to its HTTP name. toString returns that name, so USER_NAME gives
 * userName, while name() still returns the constant's own name.
 */
package de.telverel.sma.wwiz.controller;

/**
 * Parameters which may be present in HTTP requests.
 */
enum RequestParam {
	IP6_ADDRESS("ip6Address"),
	IP4_ADDRESS("ip4Address"),
	GUI_ADDRESS("guiUrl"),
	GUI_PATH("guiPath"),
	USER_NAME("userName"),
	USER_PASSWORD("userPassword"),
	SERIALNUMBER("serialnumber"),
	SUSY_ID("susyId"),
	INTERFACE_NAME("interfaceName"),
	LOG_FORMAT("logFormat");

	private String name;
	RequestParam(String name) {
		this.name = name;
	}
	public String toString() {
		return name;
	}
}
