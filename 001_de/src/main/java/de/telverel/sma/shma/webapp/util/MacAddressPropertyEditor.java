package de.telverel.sma.shma.webapp.util;

import de.telverel.sma.shma.util.net.MacAddressUtils;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

/**
 * This editor can convert a MAC address to a string and vice versa.
 * 
 */
public class MacAddressPropertyEditor extends PropertyEditorSupport {
	
	boolean allowEmpty;
	
	public MacAddressPropertyEditor(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	/**
	 * Gets the MAC address as byte[] and returns it as a string.
	 * 
	 */
	public String getAsText() {
		String text = null;
		byte[] macAddress = (byte[])getValue();
		if (macAddress != null) {
			text = MacAddressUtils.macAddressToString(macAddress);
		}
		
		return text;
	}

	/**
	 * Sets the MAC address as byte[] from a string.
	 * 
	 */
	public void setAsText(String text) {
		if (StringUtils.hasText(text)) {
			try {
				setValue(MacAddressUtils.stringToMacAddress(text));
			}
			catch (Exception ex) {
				throw new IllegalArgumentException(ex);
			}
		} else {
			if (allowEmpty) {
				setValue(null);
			} else {
				throw new IllegalArgumentException("Null value not allowed");
			}
		}
	}

}
