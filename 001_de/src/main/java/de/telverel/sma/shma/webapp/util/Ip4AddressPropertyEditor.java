package de.telverel.sma.shma.webapp.util;

import de.telverel.sma.shma.util.net.IpAddressUtils;

import java.beans.PropertyEditorSupport;
import java.net.InetAddress;

import org.springframework.util.StringUtils;

/**
 * This editor can convert an IPv4 address string to an InetAddress.<br>
 * It can also do the reverse conversion.
 * 
 */
public class Ip4AddressPropertyEditor extends PropertyEditorSupport {
	
	boolean allowEmpty;
	
	public Ip4AddressPropertyEditor(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	/**
	 * Gets the InetAddress and returns it as a string in the format xxx.xxx.xxx.xxx
	 * 
	 */
	@Override
	public String getAsText() {
		InetAddress inetAddress = (InetAddress)getValue();
		return inetAddress != null ? inetAddress.getHostAddress() : null;
	}

	/**
	 * Sets the InetAddress from a string in the format xxx.xxx.xxx.xxx.
	 * 
	 */
	public void setAsText(String text) {
		if (StringUtils.hasText(text)) {
			try {
				setValue(IpAddressUtils.stringToInetAddress(text));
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
