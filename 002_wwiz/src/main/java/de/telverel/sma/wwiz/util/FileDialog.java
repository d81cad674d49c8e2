/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package de.telverel.sma.wwiz.util;

public class FileDialog {
}
