package de.telverel.sma.wwiz.util;

import java.beans.PropertyEditorSupport;

/**
 * Property editor intended for netmasks; it does not add any behaviour yet.
 */
public class NetmaskPropertyEditor extends PropertyEditorSupport {
}
