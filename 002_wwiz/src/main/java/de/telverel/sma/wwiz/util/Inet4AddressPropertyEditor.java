/*
 * Converts between text and an IPv4 address for JavaBeans property binding: setAsText resolves the
 * text with InetAddress.getByName and stores the result, and getAsText returns the stored address
 * as its numeric host string. Blank text becomes null only when allowEmpty is true. Otherwise,
 * blank or unresolvable text raises IllegalArgumentException, and so does text whose result is not
 * an IPv4 address.
 */
package de.telverel.sma.wwiz.util;

import java.beans.PropertyEditorSupport;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.util.StringUtils;

/**
 *
 * Property editor for properties of the type InetAddress.
 * 
 */
public class Inet4AddressPropertyEditor extends PropertyEditorSupport {
    
    boolean allowEmpty;
    
    /**
     * Constructor.
     * @param allowEmpty if an empty String "" is accepted and will be converted to null.
     */
    public Inet4AddressPropertyEditor(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }
    
    @Override
    public String getAsText() {
        InetAddress inetAddress = (InetAddress) getValue();
        return (inetAddress != null ? inetAddress.getHostAddress() : null);
    }

    @Override
    public void setAsText(String aText) throws IllegalArgumentException {
        try {
            if (allowEmpty && !StringUtils.hasText(aText)) {
                setValue(null);
            } else if (!StringUtils.hasText(aText)) {
                throw new IllegalArgumentException("empty address");
            } else {
                setValue(InetAddress.getByName(aText));
            }
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("not an ipv4 address", e);
        }
        // This runs after resolution succeeds, so a text that resolves to an Inet6Address is still
        // rejected here.
        if (getValue() != null && !(getValue() instanceof Inet4Address)) {
            throw new IllegalArgumentException("not an ipv4 address");
        }
    }

}
