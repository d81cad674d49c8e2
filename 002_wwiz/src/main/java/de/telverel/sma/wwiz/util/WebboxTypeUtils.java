/*
 * Ties each webbox type to a numeric id, a view name suffix, a message key and a file extension,
 * and can guess a type from a serial number. Lookups go through maps built once when the enum is
 * initialized.
 */
package de.telverel.sma.wwiz.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class WebboxTypeUtils {

	public static enum WebboxType {
		WEBBOX_10(47, "10", "webbox10", "wb10pfl"),
		WEBBOX_20(109, "20", "webbox20", "wbpfl");
		
		private final int susyId;
		private final String viewNameSuffix;
		private final String messageSubKey;
		private final String fileExtension;
		/**
		 * Both maps are filled in the static block, which runs after the constants exist. Unknown
		 * keys return null.
		 */
		private static final Map<Integer, WebboxType> ID_TO_TYPE = new HashMap<Integer, WebboxType>();
		private static final Map<String, WebboxType> SUFFIX_TO_TYPE = new HashMap<String, WebboxType>();
		
		static {
			for (WebboxType type : EnumSet.allOf(WebboxType.class)) {
				ID_TO_TYPE.put(type.susyId, type);
				SUFFIX_TO_TYPE.put(type.viewNameSuffix, type);
			}
		}

		WebboxType(int susyId, String viewNameSuffix, String messageSubKey, String fileExtension) {
			this.susyId = susyId;
			this.viewNameSuffix = viewNameSuffix;
			this.messageSubKey = messageSubKey;
			this.fileExtension = fileExtension;
		}

		public int getSusyId() {
			return susyId;
		}
		
		public static WebboxType forSusyId(int susyId) {
			return ID_TO_TYPE.get(susyId);
		}
		
		/**
		 * Guess the webbox type from its serial number.
		 * @param serialNumber serial number of webbox
		 * @return guessed webbox type or <code>null</code> if it is
		 * not possible to guess
		 */
		public static WebboxType forSerialNumber(String serialNumber) {
			// The whole string must be exactly nine digits: the prefix 1500 or 1550 followed by
			// five more digits. For example, 1500 followed by 12345 gives WEBBOX_10, while a
			// ten-digit value or a 1551 prefix gives null.
			WebboxType type = null;
			
			if (serialNumber.matches("^1500\\d{5}$")) {
				type = WEBBOX_10;
			}
			else if (serialNumber.matches("^1550\\d{5}$")) {
				type = WEBBOX_20;
			}
			
			return type;
		}
		
		public String getViewNameSuffix() {
			return viewNameSuffix;
		}
		
		public static WebboxType forViewNameSuffix(String suffix) {
			return SUFFIX_TO_TYPE.get(suffix);
		}
		
		public String getMessageSubKey() {
			return messageSubKey;
		}
		
		public String getFileExtension() {
			return fileExtension;
		}

	};

	/**
	 * These hold the same values as the enum fields, as plain constants; changing one side does
	 * not update the other.
	 */
	public static final int WEBBOX_10_SUSY_ID = 47;
	public static final int WEBBOX_20_SUSY_ID = 109;
	
	public static final String WEBBOX_10_VIEW_NAME_SUFFIX = "10";
	public static final String WEBBOX_20_VIEW_NAME_SUFFIX = "20";
	
	public static final String WEBBOX_10_PROPERTIES_SUBKEY = "webbox10";
	public static final String WEBBOX_20_PROPERTIES_SUBKEY = "webbox20";
	
	public static final String WEBBOX_10_FILE_EXTENSION = "wb10pfl";
	public static final String WEBBOX_20_FILE_EXTENSION = "wbpfl";
	
}
