/*
 * Enumerates the form parameters of the webbox GUI. Each constant ties the name the webbox uses,
 * which toString returns, to the property name the wizard uses. A few constants also carry a
 * default to submit when the value is unknown. The codes are kept exactly as the webbox expects
 * them.
 */
package de.telverel.sma.wwiz.model.webboxgui;

public enum WebboxParam {
	/**
	 * Use DHCP.
	 */
	COMM_DHCP("6800AB1E80", "UseDhcp"),
	
	COMM_PROXY("68008B1E80", "UseProxy"),
	
	COMM_PROXY_HOST("68008B2080", "ProxyHost"),

	COMM_PROXY_PASSWORD("_6800AB4880", "ProxyPassword"),
	
	COMM_PROXY_PORT("68008B1F80", "ProxyPort"),
	
	COMM_PROXY_USERNAME("68008B2180", "ProxyUsername"),
	
	COMM_STATIC_DNS_IP("6800AB1F80", "DnsIp"),
	
	COMM_STATIC_GATEWAY_IP("6800AB2080", "GatewayIp"),
	
	COMM_STATIC_IP_ADDRESS("6800AB2180", "IpAddress"),
	
	COMM_STATIC_SUBNET_MASK("6800AB2280", "SubnetMask"),
	
	DATA_EXPORT_CSV("68008C4680", "UseLogFormatCsv"),
	
	DATA_EXPORT_XML("68008C4780", "UseLogFormatXml"),
	
	/**
	 * Dateformat {@link WebboxValue#DATE_FORMAT_DY_MT_4YR_PT}.
	 */
	DATE_FORMAT("6800837780", "DateFormatName", "DtFmtDyMt4YrPt"),
	
	DATE_TIME("6800A31F80", "DateTime"),
	
	/**
	 * Its webbox name is DATE_TIME's name with a leading underscore, so the two constants map to
	 * different form fields.
	 */
	DATE_TIME_PREVIOUS("_6800A31F80", "DateTimePrevious"),
	
	DAYLIGHT_SAVING("6800838B80", "DaylightSavingOn"),
	
	/**
	 * This is one of only three constants with a default value, alongside DATE_FORMAT and
	 * TIME_FORMAT.
	 */
	DEVICE_KEY("__deviceKey", "DeviceKey", "0:0:d"),

	DEVICE_NAME("6800821E80", "DeviceName"),
	
	FTP("6800835780", "FtpOn"),

	/**
	 * Here the webbox name and the wizard name are the same string.
	 */
	LANGUAGE("Language", "Language"),
	
	NEW_TAB("__newTab", "NewTab"),
	
	PASSWORD("password", "Password"),
	
	PASSWORD_INSTALLER("_6802841F00", "PasswordInstaller"),
	
	PASSWORD_USER("_6800841E00", "PasswordUser"),
	
	PORTAL("68008D6080", "UseSunnyPortal"),
		
	PORTAL_EMAIL("68008D1F80", "PortalUser"),
	
	PORTAL_CHECK_CONNECTION("68008D3C80", "PortalCheckConnection"),
	
	/**
	 * Result of PORTAL_CHECK_CONNECTION.
	 */
	PORTAL_CHECK_CONNECTION_RESULT("68008D3180", "PortalCheckConnectionResult"),
	
	/**
	 * See {@link #PORTAL_PLANT_NAME}.
	 */
	PORTAL_PLANT_ID("68008D2180", "PortalPlantId"),
	
	/**
	 * Plant name received from Sunny Portal. The plant identifier is in PORTAL_PLANT_ID.
	 */
	PORTAL_PLANT_NAME("68008D2080", "PortalPlantName"),
	
	PORTAL_REGISTER("68008D3D80", "PortalRegister"),
	
	PORTAL_UPLOAD_DATA("68008D3B80", "PortalUploadData"),
	
	PORTAL_UPLOAD_INTERVAL("68008D6180", "PortalUploadInterval"),
	
	/**
	 * The name of the plant.
	 */
	PLANT_NAME("6800A24680", "PlantName"),
	
	SAVE_BUTTON("__saveButton", "SaveButton"),
	
	SELECTED("__selected", "Selected"),

	SELECTED_CATEGORY("__selectedCategory", "Selected_category"),

	TIME_FORMAT("6800837C80", "TimeFormatName", "TmFmt24hMns"),
	
	TIME_SYNC("6800836E80", "TimeSyncOn"),
	
	TIME_SYNC_PORTAL("6800836F80", "TimeSyncPortal"),
	
	TIME_ZONE("6800838D80", "Timezone"),	
	
	UPDATE("6800839580", "UpdateOn"),
	
	USERLEVELS("Userlevels", "Userlevels");
	
    /**
     * Stays null for constants built with the two-argument constructor, so getDefaultValue returns
     * null for all but three of them.
     */
    private String defaultValue = null;
	private String webboxName;
	private String wizardName;
	
	WebboxParam(String webboxName, String wizardName) {
		this.webboxName = webboxName;
		this.wizardName = wizardName;
	}
	
	/**
	 * Used only by DATE_FORMAT, DEVICE_KEY and TIME_FORMAT.
	 */
	WebboxParam(String webboxName, String wizardName, String defaultValue) {
        this.defaultValue = defaultValue;
		this.webboxName = webboxName;
		this.wizardName = wizardName;
	}
	
	/**
	 * Default value to submit if the value of the the parameter is unknown.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Property name used by the wizard.
	 * @return property name
	 */
	public String getWizardName() {
		// For example, TIME_ZONE returns "Timezone", while its toString returns the webbox code.
		return wizardName;
	}

	@Override
	public String toString() {
		// This returns the webbox-side name, not the constant name. Passing it to valueOf does not
		// round-trip: that needs name().
		return webboxName;
	}
}
