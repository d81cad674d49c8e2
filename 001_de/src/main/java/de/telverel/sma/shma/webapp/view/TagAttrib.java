/*
 * String constants naming the XML attributes of page elements, grouped under Javadoc markers that
 * show which element each group belongs to. Values such as "name", "label", "class" and "value"
 * recur across groups, so each element keeps its own constant even when the text is the same. The
 * matching element names are in ViewTag.
 */
package de.telverel.sma.shma.webapp.view;

public class TagAttrib {
	/**
	 * <Page name="" heading=""><br>
	 */
	public static final String PAGE_NAME = "name";
	public static final String PAGE_ID = "id";
	public static final String PAGE_NUMBER = "pageNumber";
	public static final String PAGE_ACTION = "action";
	public static final String PAGE_LANGUAGE_CODE = "languageCode";
	/**
	 * The attribute text is hyphenated, unlike the camelCase values around it; the constant name
	 * is used as spelled.
	 */
	public static final String PAGE_SESSION_REQUEST_STUFFIX = "session-request-suffix";
	public static final String PAGE_HEADING = "heading";
	public static final String PAGE_RELOCATE = "relocate";
	/**
	 * The constant name is used as spelled; the attribute text itself is asyncJobPollingMode.
	 */
	public static final String PAGE_ASYNC_JOB_POLLILNG_MODE = "asyncJobPollingMode";
	public static final String PAGE_CLASS = "class";
	/**
	 * Same text as COMMAND_SLEEP_AND_AUTOSUBMIT, so the attribute carries one name on both Page
	 * and command.
	 */
	public static final String PAGE_SLEEP_AND_AUTOSUBMIT = "sleepAndAutosubmit";
	/**
	 * <errors><br>
	 */
	public static final String ERROR_FIELD = "field";
	/**
	 * <emphasize value="" replace="">
	 */
	public static final String EMPHASIZE_REPLACE = "replace";
	public static final String EMPHASIZE_VALUE = "value";
	/**
	 * <command><br>
	 */
	public static final String COMMAND_SLEEP_AND_AUTOSUBMIT = "sleepAndAutosubmit";
	/**
	 * "class" is also the value of PAGE_CLASS, PARAMETERS_CLASS, PARAMETER_CLASS and
	 * ALTERNATIVE_CLASS; changing one constant leaves the other elements unchanged.
	 */
	public static final String COMMAND_CLASS = "class";
	public static final String COMMAND_BACK_TO_WIZARD = "backToWizard";
	public static final String COMMAND_TERMINATED = "terminated";
	public static final String COMMAND_CATEGORY = "category";
	public static final String COMMAND_LABEL = "label";
	public static final String COMMAND_EXCEPTION = "exception";
	/**
	 * <section><br>
	 */
	public static final String SECTION_CONTENT = "content";
	public static final String SECTION_HEADING = "heading";
	public static final String SECTION_LABEL = "label";
	/**
	 * <image><br>
	 */
	public static final String IMAGE_NAME = "name";
	public static final String IMAGE_WIDTH = "width";
	public static final String IMAGE_HEIGHT = "height";

	/**
	 * <parameters><br>
	 */
	public static final String PARAMETERS_TYPE = "type";
	public static final String PARAMETERS_MODES = "modes";
	public static final String PARAMETERS_CLASS = "class";
	public static final String PARAMETERS_LABEL = "label";
	public static final String PARAMETERS_INITIAL_MODE_EDIT = "initialModeEdit";
	/**
	 * The trailing tab after the semicolon has no effect on the value.
	 */
	public static final String PARAMETERS_LICENSE_BASE_FILENAME = "licenseBaseFilename";	

	/**
	 * <parameter><br>
	 */

	public static final String PARAMETER_NAME = "name";
	/**
	 * Attributes from here through PARAMETER_PATH belong to the parameter element.
	 */
	public static final String PARAMETER_GROUP = "group"; 
	public static final String PARAMETER_CLASS = "class"; 
	public static final String PARAMETER_LABEL = "label";
	public static final String PARAMETER_VALUE = "value";
	public static final String PARAMETER_ALTERNATIVES = "alternatives";
	public static final String PARAMETER_ENABLER = "enabler";
	public static final String PARAMETER_REQUIRED = "required";
	public static final String PARAMETER_MINIMUM = "minimum";
	public static final String PARAMETER_MAXIMUM = "maximum";
	/**
	 * The value is all lower case ("maxlen") while most attribute values nearby are camelCase.
	 */
	public static final String PARAMETER_MAX_LEN = "maxlen";
	public static final String PARAMETER_VALUE_LABEL = "valueLabel";
	public static final String PARAMETER_EMPTY = "empty";
	public static final String PARAMETER_CONFIRM_LABEL = "confirmLabel";
	public static final String PARAMETER_ACCEPT_VALUE = "acceptValue";
	public static final String PARAMETER_PATH = "path";	
		
	/**
	 * <enabledBy><br>
	 */
	public static final String ENABLED_BY_NAME = "name";
	/**
	 * Same texts as PARAMETER_NAME and PARAMETER_VALUE, but belongs to the enabledBy element.
	 */
	public static final String ENABLED_BY_VALUE = "value";
	/**
	 * <alternative><br>
	 */
	public static final String ALTERNATIVE_LABEL = "label";
	public static final String ALTERNATIVE_NAME = "name";
	public static final String ALTERNATIVE_CLASS = "class";
	/**
	 * Attributes of the alternative element, after the label, name and class entries above.
	 */
	public static final String ALTERNATIVE_ENABLED = "enabled";
	/**
	 * <item><br>
	 */
	public static final String ITEM_FUNCTION = "function"; 
	public static final String ITEM_NAME = "name";
	public static final String ITEM_LABEL = "label";
	/**
	 * Last attribute of the item element; TEXT_KEY below is the only attribute given for text.
	 */
	public static final String ITEM_READONLY = "readonly";
	/**
	 * <text><br>
	 */
	public static final String TEXT_KEY = "key";
	
	/**
	 * <status><br>
	 */
	public static final String STATUS_VERSION = "version";
	/**
	 * With STATUS_VERSION, one of the two attributes given for the status element.
	 */
	public static final String STATUS_DATE_TIME = "dateTime";
}
