/*
 * Converts between a Webbox 1.0 Config XML string and a WebboxConfiguration object, in both
 * directions. Reading parses the string into a DOM, indexes every Config element by its Key text,
 * gathers the text of each element's first Value into a map, and copies converted values onto a
 * fresh configuration from configManager. Writing parses an existing XML string, overwrites the
 * Value of each Config it targets or appends a new Config when the key is absent, then serializes
 * the document again, so keys it does not touch keep their old values. configManager must be set
 * before reading and messageSource before writing.
 */
package de.telverel.sma.wwiz.model;

import static de.telverel.sma.wwiz.model.ConfigurationSettingUtils.*;

import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;
import de.telverel.sma.wwiz.util.XMLUtils;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.MessageSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Both directions share the Config/Key/Value element layout described by ConfigXmlKey and
 * ConfigXmlTag.
 */
public class ConfigXmlConverterImpl implements ConfigXmlConverter {
	/**
	 * Keys of the settings in the Webbox 1.0 Config XML. Each setting is a
	 * <i>Config</i> element with a <i>Key</i> and a <i>Value</i> child element:
	 * <code>
	 * <br>&lt;Config&gt;
	 * <br>&nbsp;&nbsp;&nbsp;&lt;Key&gt;NativeSettings_DaylightSaving&lt;/Key&gt;
	 * <br>&nbsp;&nbsp;&nbsp;&lt;Value&gt;True&lt;/Value&gt;
	 * <br>&lt;/Config&gt;
	 * </code>
	 */
	
	public enum ConfigXmlKey{
		/**
		 * Each constant carries the exact Key text; that string, not the constant's Java name, is
		 * what gets matched and written in the XML.
		 */
		DAYLIGHT_SAVING_ON("NativeSettings_DaylightSaving"),
		DNS_IP("NetworkSettings_DnsIpAddr"),
		ENABLE_FTP("Security_AccessFTP"),
		ENABLE_FTP_WRITE_ACCESS("Security_AccessWriteFTP"),
		GATEWAY_IP("NetworkSettings_Gateway"),
		IP_ADDRESS("NetworkSettings_IpAddr"),
		OPERATOR_EMAIL("PortalSettings_OperatorEmail"),
		OPERATOR_NAME("NativeSettings_Operator"),
		PLANT_NAME("NativeSettings_Plantname"),
		PORTAL_PLANT_ID("PortalSettings_PlantID"),
		PROXY_HOST("PortalSettings_ProxyServerUrl"),
		PROXY_PASSWORD("PortalSettings_ProxyServerAuthenticationPassword"),
		PROXY_PORT("PortalSettings_ProxyServerPort"),
		PROXY_USERNAME("PortalSettings_ProxyServerAuthenticationUser"),
		SUBNET_MASK("NetworkSettings_SubnetMask"),
		TIME_SYNC_ON("PortalSettings_TimeSync"),
		TIMEZONE_NAME("NativeSettings_TimezoneName"),
		TIMEZONE_KEY("NativeSettings_TimezoneKey"),
		UPDATE_ON("PortalSettings_AutoUpdate"),
		UPLOAD_CYCLE("PortalSettings_UploadCycle"),
		UPLOAD_END_TIME("PortalSettings_UploadEndTime"),
		UPLOAD_START_TIME("PortalSettings_UploadStartTime"),
		USE_DHCP("NetworkSettings_DhcpUsage"),
		USE_EXTERNAL_MEMORY("Security_AccessExternalMemory"),
		USE_LOG_FORMAT_CSV("ExportCsv_Usage"),
		USE_LOG_FORMAT_XML("ExportXml_Usage"),
		USE_PROXY("PortalSettings_ProxyServerUse"),
		USE_SUNNY_PORTAL("PortalSettings_PortalUse"),
		LANGUAGE_CODE("NativeSettings_Language");
		
		/**
		 * Inside the outer class, key.name reaches this private field, so it yields the XML key
		 * string such as "NativeSettings_IpAddr", not the enum constant name.
		 */
		private String name;
		
		ConfigXmlKey(String name){
			this.name = name;
		}

		public String getName() {
			return name;
		}
		
		/**
		 * Returns null when the key was not in the parsed XML, because HashMap.get returns null
		 * for missing keys.
		 */
		public String getFrom(Map<String, String> settings){
			return settings.get(name);
		}
	}
	
	/**
	 * When the CSV and XML flags are equal, they are replaced by these defaults, which leaves CSV
	 * on and XML off.
	 */
	private static final boolean USE_LOG_FORMAT_CSV_DEFAULT = true;
	private static final boolean USE_LOG_FORMAT_XML_DEFAULT = false;
	
	/**
	 * FTP write access is always written as this fixed value, whatever the configuration holds.
	 */
	private static final boolean ENABLED_FTP_WRITE_ACCESS_DEFAULT = false;
	
	/**
	 * Characters passed to validateStringForAbsenceOfChars before free-text values are written
	 * into a Webbox 1.0 file.
	 */
	private static final String INVALID_WEBBOX_10_STRING_CHARS = "<>\"";
	
	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Used only when writing, to look up the localized list of places for the timezone label.
	 */
	private MessageSource messageSource;
		
	/**
	 * Provides the empty configuration that reading fills in; it is called with null as its second
	 * argument.
	 */
	private WebboxConfigurationManager configManager;
	
	/**
	 * Builds a new configuration for the given Webbox type and overwrites its fields with the
	 * values found in the XML string.
	 */
	@Override
	public WebboxConfiguration createWebboxConfigurationFromConfigXmlString(WebboxType webboxType, String xmlStr) throws Exception{
		WebboxConfiguration config = configManager.createWebboxConfiguration(webboxType, null);
		
		Document doc = XMLUtils.createDocumentFrom(xmlStr);
		Map<String, String> settings = getSettingsFromDocument(doc);
		updateWebboxConfigurationWithSettings(config, settings);
		
		return config;
	}
	
	/**
	 * Keys come from getConfigElementsFromDocument; a Config element without any Value descendant
	 * makes item(0) return null, and the text lookup throws.
	 */
	private Map<String, String> getSettingsFromDocument(Document doc){
		Map<String, Element> configElems = getConfigElementsFromDocument(doc);
		Map<String,String> settings = new HashMap<String, String>();
		
		for (String key : configElems.keySet()){
			Element configElem = configElems.get(key);
			// getElementsByTagName searches all descendants, so a Value nested deeper than a
			// direct child would also be found.
			String value = configElem.getElementsByTagName(ConfigXmlTag.VALUE.name).item(0).getTextContent();			
			settings.put(key, value);
			// Keep the proxy password out of the log.
			logger.debug("Found setting: " + key + " = " + (ConfigXmlKey.PROXY_PASSWORD.getName().equals(key) ? "****" : value));
		}			
		
		return settings;
	}
	
	/**
	 * If two Config elements share the same Key text, the later one in document order replaces the
	 * earlier in the map, so the last one wins.
	 */
	private Map<String, Element> getConfigElementsFromDocument(Document doc){
		Map<String, Element> configElemsByKey = new HashMap<String,Element>();
		
		Element root = doc.getDocumentElement();
		// Collects Config elements anywhere below the root, in document order, not only its direct
		// children.
		NodeList configElems = root.getElementsByTagName(ConfigXmlTag.CONFIG.name);
		
		for (int i = 0; i < configElems.getLength(); ++i){
			Element configElem = (Element)configElems.item(i);
			
			// Like the Value lookup, this takes the first Key descendant and fails when a Config
			// has none.
			String key = configElem.getElementsByTagName(ConfigXmlTag.KEY.name).item(0).getTextContent();
			configElemsByKey.put(key, configElem);
		}
		
		return configElemsByKey;
	}	
	
	/**
	 * A key missing from the XML hands null to the matching converter or setter.
	 * convertIp4StringToInetAddress can throw UnknownHostException, which is passed to the caller.
	 */
	private void updateWebboxConfigurationWithSettings(WebboxConfiguration config, Map<String, String> settings) throws UnknownHostException{
		config.setDaylightSavingOn(convertBooleanStringToInteger(ConfigXmlKey.DAYLIGHT_SAVING_ON.getFrom(settings)));
		config.setFtpOn(convertBooleanStringToBoolean(ConfigXmlKey.ENABLE_FTP.getFrom(settings)));
		config.setPortalUser(ConfigXmlKey.OPERATOR_EMAIL.getFrom(settings));
		config.setOperatorName(ConfigXmlKey.OPERATOR_NAME.getFrom(settings));
		config.setPlantName(ConfigXmlKey.PLANT_NAME.getFrom(settings));		
		config.setTimeSyncOn(convertBooleanStringToInteger(ConfigXmlKey.TIME_SYNC_ON.getFrom(settings)));
		config.setTimezone(ConfigXmlKey.TIMEZONE_KEY.getFrom(settings));
		config.setTimezoneName(ConfigXmlKey.TIMEZONE_NAME.getFrom(settings));
		config.setUseExternalMemory(convertBooleanStringToBoolean(ConfigXmlKey.USE_EXTERNAL_MEMORY.getFrom(settings)));
		config.setUseDhcp(convertBooleanStringToInteger(ConfigXmlKey.USE_DHCP.getFrom(settings)));
		config.setDnsIp(convertIp4StringToInetAddress(ConfigXmlKey.DNS_IP.getFrom(settings)));
		config.setGatewayIp(convertIp4StringToInetAddress(ConfigXmlKey.GATEWAY_IP.getFrom(settings)));
		config.setIpAddress(convertIp4StringToInetAddress(ConfigXmlKey.IP_ADDRESS.getFrom(settings)));
		config.setSubnetMask(ConfigXmlKey.SUBNET_MASK.getFrom(settings));
		
		int useCsv = convertBooleanStringToInteger(ConfigXmlKey.USE_LOG_FORMAT_CSV.getFrom(settings));
		int useXml = convertBooleanStringToInteger(ConfigXmlKey.USE_LOG_FORMAT_XML.getFrom(settings));
		
		//We can't have both CSV and XML exported by the Webbox!
		if (useCsv == useXml){
			useCsv = ConfigurationSettingUtils.convertBooleanToInteger(USE_LOG_FORMAT_CSV_DEFAULT);
			useXml = ConfigurationSettingUtils.convertBooleanToInteger(USE_LOG_FORMAT_XML_DEFAULT);
		}
		
		config.setUseLogFormatCsv(useCsv);
		config.setUseLogFormatXml(useXml);		
		config.setUseSunnyPortal(convertBooleanStringToBoolean(ConfigXmlKey.USE_SUNNY_PORTAL.getFrom(settings)));
		config.setPortalPlantId(ConfigXmlKey.PORTAL_PLANT_ID.getFrom(settings));		
				
		// set upload cycle (1-20)
		String uploadCycle = ConfigXmlKey.UPLOAD_CYCLE.getFrom(settings);
		// Validation runs before the value is stored, so an out-of-range cycle is caught before
		// the configuration is touched.
		validateIntStringWithinRangeOrMax(uploadCycle, 1, 20);
		config.setUploadCycle(uploadCycle);
		
		config.setUpdateOn(convertBooleanStringToInteger(ConfigXmlKey.UPDATE_ON.getFrom(settings)));		
		
		// set upload end time, minutes must be dividable by 15
		String uploadEndTime = ConfigXmlKey.UPLOAD_END_TIME.getFrom(settings);
		// The raw time string is checked for quarter-hour minutes first and only then converted
		// into HH:MM form.
		validateTimeStringDividableBy(uploadEndTime, null, 15, null);
		config.setUploadEndTime(convertTimeStringToHhMmString(uploadEndTime));
		
		// set upload start time, minutes must be dividable by 15
		String uploadStartTime = ConfigXmlKey.UPLOAD_START_TIME.getFrom(settings);
		validateTimeStringDividableBy(uploadStartTime, null, 15, null);
		config.setUploadStartTime(convertTimeStringToHhMmString(uploadStartTime));
				
		config.setUseProxy(convertBooleanStringToBoolean(ConfigXmlKey.USE_PROXY.getFrom(settings)));
		config.setProxyHost(ConfigXmlKey.PROXY_HOST.getFrom(settings));
		config.setProxyPassword(ConfigXmlKey.PROXY_PASSWORD.getFrom(settings));
		config.setProxyPort(convertIntStringToInteger(ConfigXmlKey.PROXY_PORT.getFrom(settings)));
		config.setProxyUsername(ConfigXmlKey.PROXY_USERNAME.getFrom(settings));
	}

	/**
	 * Needs the original XML as a base because only selected keys are rewritten and every other
	 * Config element passes through unchanged.
	 */
	@Override
	public String createConfigXmlStringUpdatedWithWebboxConfiguration(String xmlStr, WebboxConfiguration config, Language language) throws Exception {
		Document doc = XMLUtils.createDocumentFrom(xmlStr);
		updateConfigXmlDocumentWithWebboxConfiguration(doc, config, language);
		return XMLUtils.createStringFrom(doc);
	}
	
	/**
	 * Network, proxy and portal details are written only when their enabling flag is on; when it
	 * is off, the old values in the document stay in place.
	 */
	private void updateConfigXmlDocumentWithWebboxConfiguration(Document doc, WebboxConfiguration config, Language language){
		setConfigElement(doc, ConfigXmlKey.DAYLIGHT_SAVING_ON, convertIntegerToBooleanString(config.getDaylightSavingOn()));
		setConfigElement(doc, ConfigXmlKey.ENABLE_FTP, convertBooleanToBooleanString(config.isFtpOn()));
		
		// Written from the constant, not from the configuration.
		setConfigElement(doc, ConfigXmlKey.ENABLE_FTP_WRITE_ACCESS, convertBooleanToBooleanString(ENABLED_FTP_WRITE_ACCESS_DEFAULT));
		
		// Basic WB 1.0 String validity check
		validateStringForWebbox10Compliance(config.getOperatorName());
		setConfigElement(doc, ConfigXmlKey.OPERATOR_NAME, config.getOperatorName());

		// Basic WB 1.0 String validity check
		validateStringForWebbox10Compliance(config.getPlantName());
		setConfigElement(doc, ConfigXmlKey.PLANT_NAME, config.getPlantName());
		
		setConfigElement(doc, ConfigXmlKey.TIME_SYNC_ON, convertIntegerToBooleanString(config.getTimeSyncOn()));		
		setConfigElement(doc, ConfigXmlKey.TIMEZONE_KEY, config.getTimezone());
		
		//Set more human-readable value.
		List<WebboxTimezone> timezones = WebboxTimezones.getTimezonesFor(WebboxType.WEBBOX_10);
		// The configuration's timezone key is used to find the Webbox 1.0 timezone entry that
		// supplies the readable name.
		WebboxTimezone timezone = WebboxTimezones.findTimezoneByGuiName(timezones, config.getTimezone());
		
		Locale locale = language.getLocale();
		String messageKey = timezone.getFullMessageKey(locale);
		// The localized place list is trimmed so that stray whitespace from the message bundle
		// does not end up in the label.
		String localizedPlacesList = getMessageSource().getMessage(messageKey, null, locale).trim();
		
		String timezoneName = timezone.createGuiLabel(localizedPlacesList); 
		setConfigElement(doc, ConfigXmlKey.TIMEZONE_NAME, timezoneName);
		
		setConfigElement(doc, ConfigXmlKey.UPDATE_ON, convertIntegerToBooleanString(config.getUpdateOn()));
		setConfigElement(doc, ConfigXmlKey.USE_EXTERNAL_MEMORY, convertBooleanToBooleanString(config.getUseExternalMemory()));
		
		int useCsv = config.getUseLogFormatCsv();
		int useXml = config.getUseLogFormatXml();
		
		//We can't have both CSV and XML exported by the Webbox!
		if (useCsv == useXml){
			useCsv = ConfigurationSettingUtils.convertBooleanToInteger(USE_LOG_FORMAT_CSV_DEFAULT);
			useXml = ConfigurationSettingUtils.convertBooleanToInteger(USE_LOG_FORMAT_XML_DEFAULT);
		}
		
		setConfigElement(doc, ConfigXmlKey.USE_LOG_FORMAT_CSV, convertIntegerToBooleanString(useCsv));
		setConfigElement(doc, ConfigXmlKey.USE_LOG_FORMAT_XML, convertIntegerToBooleanString(useXml));
		
		// The DHCP flag is turned into a boolean once; it decides below whether static addresses
		// are written.
		boolean useDhcp = convertIntegerToPrimitiveBoolean(config.getUseDhcp());
		
		setConfigElement(doc, ConfigXmlKey.USE_DHCP, convertIntegerToBooleanString(config.getUseDhcp()));
		
		if (!useDhcp){
			// Static addresses are written only when DHCP is off.
			setConfigElement(doc, ConfigXmlKey.DNS_IP, convertInetAddressToIp4String(config.getDnsIp()));
			setConfigElement(doc, ConfigXmlKey.GATEWAY_IP, convertInetAddressToIp4String(config.getGatewayIp()));
			setConfigElement(doc, ConfigXmlKey.IP_ADDRESS, convertInetAddressToIp4String(config.getIpAddress()));
			
			// Basic WB 1.0 String validity check
			validateStringForWebbox10Compliance(config.getSubnetMask());
			setConfigElement(doc, ConfigXmlKey.SUBNET_MASK, config.getSubnetMask());
		}
		
		setConfigElement(doc, ConfigXmlKey.USE_PROXY, convertBooleanToBooleanString(config.isUseProxy()));
		// The proxy flag itself is always written; host, password, port and user only when it is
		// on.
		if (config.isUseProxy()){
			setConfigElement(doc, ConfigXmlKey.PROXY_HOST, config.getProxyHost());
			setConfigElement(doc, ConfigXmlKey.PROXY_PASSWORD, config.getProxyPassword());
			setConfigElement(doc, ConfigXmlKey.PROXY_PORT, convertIntegerToIntString(config.getProxyPort()));
			setConfigElement(doc, ConfigXmlKey.PROXY_USERNAME, config.getProxyUsername());
		}
		
		setConfigElement(doc, ConfigXmlKey.USE_SUNNY_PORTAL, convertBooleanToBooleanString(config.isUseSunnyPortal()));
		// The plant ID, operator email, upload cycle and upload times are written only when portal
		// use is on.
		if (config.isUseSunnyPortal()){
			setConfigElement(doc, ConfigXmlKey.PORTAL_PLANT_ID, config.getPortalPlantId());
			
			// Basic WB 1.0 String validity check
			validateStringForWebbox10Compliance(config.getPortalUser());
			setConfigElement(doc, ConfigXmlKey.OPERATOR_EMAIL, config.getPortalUser());
			
			setConfigElement(doc, ConfigXmlKey.UPLOAD_CYCLE, config.getUploadCycle());
			setConfigElement(doc, ConfigXmlKey.UPLOAD_END_TIME, config.getUploadEndTime());
			setConfigElement(doc, ConfigXmlKey.UPLOAD_START_TIME, config.getUploadStartTime());
		}
	}
	
	/**
	 * Each call scans the whole document again, so a key added by an earlier call is found as
	 * existing by later ones.
	 */
	private void setConfigElement(Document doc, ConfigXmlKey key, String value){
		Element configElem = getOrCreateConfigElementWithKey(doc, key);
		Element valElem = getOrCreateValueElement(configElem);
		
		valElem.setTextContent(value);
	}
	
	/**
	 * A new Config is appended as the root's last child and holds only a Key; its Value is added
	 * afterwards by getOrCreateValueElement.
	 */
	private Element getOrCreateConfigElementWithKey(Document doc, ConfigXmlKey key){
		Map<String, Element> configElems = getConfigElementsFromDocument(doc);
		Element configElem = null;
		
		// With duplicate keys the map holds the last one, so that element is the one updated.
		if (configElems.containsKey(key.name)){
			configElem = configElems.get(key.name);
		}else{
			logger.debug("Creating new <" + key + "> element...");
			Element root = doc.getDocumentElement();
			configElem = doc.createElement(ConfigXmlTag.CONFIG.name);
			Element keyElem = doc.createElement(ConfigXmlTag.KEY.name);
			Text keyText = doc.createTextNode(key.name);
			
			keyElem.appendChild(keyText);
			configElem.appendChild(keyElem);
			
			root.appendChild(configElem);
		}
		
		return configElem;
	}
	
	/**
	 * Reuses the first Value descendant if there is one; otherwise it creates an empty Value in
	 * the same document and appends it to the Config.
	 */
	private Element getOrCreateValueElement(Element configElement){
		Element valElem = null;
		NodeList valElems = configElement.getElementsByTagName(ConfigXmlTag.VALUE.name);
		
		if (valElems.getLength() > 0){
			//Just take the first one.
			valElem =(Element)valElems.item(0);
		}else{
			valElem = configElement.getOwnerDocument().createElement(ConfigXmlTag.VALUE.name);
			configElement.appendChild(valElem);
		}
		
		return valElem;
	}
	
	/**
	 * Applied to operator name, plant name, subnet mask and portal user before they are written.
	 */
	private void validateStringForWebbox10Compliance(String str){
		validateStringForAbsenceOfChars(str, INVALID_WEBBOX_10_STRING_CHARS);
	}
	
	/**
	 * configManager is injected through this setter; reading relies on it being set.
	 */
	public WebboxConfigurationManager getWebboxConfigurationManager() {
		return configManager;
	}

	public void setWebboxConfigurationManager(
			WebboxConfigurationManager configManager) {
		this.configManager = configManager;
	}

	public MessageSource getMessageSource() {
		return messageSource;
	}

	/**
	 * Must be set before writing, because the timezone label is looked up through
	 * getMessageSource().
	 */
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}
	
	/**
	 * Element names of the Config XML, used both to read and to create elements.
	 */
	public enum ConfigXmlTag{
		CONFIG("Config"),
		KEY("Key"),
		VALUE("Value");
		
		private String name;
		
		ConfigXmlTag(String name){
			this.name = name;
		}
		
		public String getName(){
			return name;
		}
	}
}
