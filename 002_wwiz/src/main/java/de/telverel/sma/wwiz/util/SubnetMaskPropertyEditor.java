package de.telverel.sma.wwiz.util;

import java.beans.PropertyEditorSupport;

public class SubnetMaskPropertyEditor extends PropertyEditorSupport {
    boolean allowEmpty;

    public SubnetMaskPropertyEditor(final boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    @Override
    public String getAsText() {
        // Returns the stored value unchanged.
        return (String) getValue();
    }

    /**
     * Stores the address with leading zeros removed. Empty text is stored as null when allowEmpty is
     * set; other text that does not look like IPv4 is rejected with IllegalArgumentException.
     */
    @Override
    public void setAsText(final String str) {
        if (allowEmpty && (str == null || str.trim().isEmpty()))
            setValue(null);
        else if (IpAddressTool.looksLikeIpv4Address(str))
            setValue(IpAddressTool.removeLeadingZeros(str));
        else
            throw new IllegalArgumentException("not an ipv4 address");
    }
}
