/*
 * Element names for the page XML; TagAttrib holds the attribute names used on these elements,
 * grouped the same way.
 */
package de.telverel.sma.shma.webapp.view;

public class ViewTag {
	/**
	 * <Page name="" heading=""><br>
	 */
	public static final String PAGE = "Page";
	public static final String TEXT = "text";
	public static final String HELP = "help";
	public static final String PAGE_DESCRIPTION = "description";
	public static final String EMPHASIZE = "emphasize";
	public static final String ERRORS = "errors";
	public static final String ERROR = "error";
	public static final String COMMAND = "command";
	public static final String IMAGE = "image";
	public static final String PARAMETERS = "parameters";
	public static final String PARAMETER = "parameter";
	public static final String ENABLED_BY = "enabledBy";
	public static final String ALTERNATIVE = "alternative";
	/**
	 * Holds the same text as PAGE_DESCRIPTION, so both constants match the same description
	 * element.
	 */
	public static final String DESCRIPTION = "description";
	public static final String NAVIGATION = "navigation";
	public static final String ITEM = "item";
	public static final String STATUS = "status";
	public static final String ABOUT = "about";
	public static final String SECTION = "section";	
}
