package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.model.webboxgui.WebboxValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the mapping between the gui and different special values for webbox 1.0 firmware.
 */
public class Webbox10ConfigurationMapper implements WebboxConfigurationMapper {

	/**
	 * Defines all mappings for the upload interval.
	 */
	public enum UploadIntervalMapping {
		EVERY_15_MINUTES (WebboxValue.INTERVAL_EVERY_15_MINUTES.toString(), "00:00", "00:00", "MAX"),
		HOURLY (WebboxValue.INTERVAL_HOURLY.toString(), "03:00", "22:00", "20"),
		DAILY (WebboxValue.INTERVAL_DAILY.toString(), "00:00", "00:30", "1");
		
		/**
		 * Name matching the GUI option.
		 */
		private String guiName;
		
		private String uploadStartTime;
		
		private String uploadEndTime;
		
		private String uploadCycle;

		/**
		 * All different upload interval mappings by name
		 */
		private static final Map<String, UploadIntervalMapping> GUI_NAME_TO_MAPPING =
			new HashMap<String, Webbox10ConfigurationMapper.UploadIntervalMapping>();

		static {
			for (UploadIntervalMapping mapping : values()) {
				GUI_NAME_TO_MAPPING.put(mapping.guiName, mapping);
			}
		}
		
		/**
		 * Constructor
		 * 
		 * @param guiName
		 * @param uploadStartTime
		 * @param uploadEndTime
		 * @param uploadCycle
		 */
		UploadIntervalMapping(final String guiName, final String uploadStartTime, final String uploadEndTime, final String uploadCycle)	{
			this.guiName = guiName;
			this.uploadStartTime = uploadStartTime;
			this.uploadEndTime = uploadEndTime;
			this.uploadCycle = uploadCycle;
		}
		
		public String getUploadStartTime() {
			return uploadStartTime;
		}
		
		public String getUploadEndTime() {
			return uploadEndTime;
		}
		
		public String getUploadCycle() {
			return uploadCycle;
		}
		
		public String getGuiName() {
			return guiName;
		}
		
		/** 
		 * Finds matching UploadIntervalMapping instance form GUI name. Uses static Map to speed up.
		 * 
		 * @param intervalName Name of the upload interval as defined by the GUI.
		 * @return UploadIntervalMapping instance or <code>null</code>, if none found.
		 */
		public static UploadIntervalMapping forGuiName(final String intervalName)	{
			return GUI_NAME_TO_MAPPING.get(intervalName);
		}
	}

	/**
	 * Maximum value of the upload cycle.
	 */
	public static final String UPLOAD_CYCLE_MAX_VALUE = "MAX";

	/**
	 * Maps the GUI string value for the uploadInterval to the internal representation
	 * uploadStartTime, uploadEndTime, uploadCycle.
	 */
	@Override
	public void mapUploadIntervalToConfiguration(String uploadIntervalGuiName, WebboxConfiguration config) {
		
		UploadIntervalMapping mapping = UploadIntervalMapping.forGuiName(uploadIntervalGuiName);
		config.setUploadStartTime(mapping.getUploadStartTime());
		config.setUploadEndTime(mapping.getUploadEndTime());
		config.setUploadCycle(mapping.getUploadCycle());
	}

	@Override
	public void mapFtpOnToConfiguration(boolean isFtpOn, WebboxConfiguration config) {
		config.setFtpOn(isFtpOn);
		config.setUseExternalMemory(isFtpOn);
	}

	@Override
	public void mapLogFormatToConfiguration(String logFormat,WebboxConfiguration config) {
		if (logFormat.equalsIgnoreCase("csv")) {
			config.setUseLogFormatCsv(ConfigurationSettingUtils.convertBooleanToInteger(true));
			config.setUseLogFormatXml(ConfigurationSettingUtils.convertBooleanToInteger(false));

		} else if (logFormat.equalsIgnoreCase("xml")) {
			config.setUseLogFormatCsv(ConfigurationSettingUtils.convertBooleanToInteger(false));
			config.setUseLogFormatXml(ConfigurationSettingUtils.convertBooleanToInteger(true));
		} else {
			throw new NumberFormatException("Illegal log format specification: "+logFormat);
		}
	}
	
}
