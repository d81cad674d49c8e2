/*
 * Holds the setup wizard's state across its pages: installation mode, network addresses and
 * interface, plant list and selection, proxy and test flags, date and time data, and language.
 * applySettings copies the basic settings read from the webbox into the inherited webbox
 * configuration and the date fields. What it copies depends on the webbox type derived from
 * webboxSusyId, so that id, and for WEBBOX_10 also language, must be set first.
 * getSelectedPlantName and getLogFormatChoice derive their values from the stored plant list and
 * configuration.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.WwizRuntimeError;
import de.telverel.sma.wwiz.model.ConfigurationSettingUtils;
import de.telverel.sma.wwiz.model.Language;
import de.telverel.sma.wwiz.model.WebboxTalker;
import de.telverel.sma.wwiz.model.sunnyportal.Plant;
import de.telverel.sma.wwiz.model.webboxgui.WebboxGuiUtils;
import de.telverel.sma.wwiz.util.WebboxTypeUtils;
import de.telverel.sma.wwiz.util.filebrowser.FileBrowser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Command object for Setup Wizard
 */
public class SetupWizardCommand extends AbstractCommand {
	public static final int USE_PROFILE_YES = 1;
	public static final int USE_PROFILE_NO = 0;
	public static final String TEST_FAIL_NETWORK = "failNetwork";
	public static final String TEST_FAIL_SUNNYPORTAL = "failSunnyPortal";

	private InstMode instMode;
	private String lastErrorMessageTestConfig;
	private List<Plant> plants;
	private String plantSelected; //set to ID of selected plant
	private boolean proxyUseAuth;
	private int useStoredConfig;
	private boolean useMyNetwork;
	private String webboxIp6Address;
	private String webboxIp4Address;

	private FileBrowser browser;
	private String webboxNetworkInterface;

	private String oldDateTime;
	private Long dateDiff;
	private DateFormat dateFormat;
	private String dateFormatString;
	private Date newDateTime;

	private SetupWizardController.Page lastRegularPage = null;
	private boolean testConnection;
	private boolean presetNetworkSettingsDone = false;
	private Language language;
	private String webboxSerialNumber;
	private int webboxSusyId;
	private boolean proxyPasswordWasMissing = false;

	public boolean isTestConnection() {
		return testConnection;
	}

	public void setTestConnection(boolean testConnection) {
		this.testConnection = testConnection;
	}

	public String getWebboxIp6Address() {
		return webboxIp6Address;
	}

	public void setWebboxIp6Address(String webboxIp6Address) {
		this.webboxIp6Address = webboxIp6Address;
	}

	public String getWebboxIp4Address() {
		return webboxIp4Address;
	}

	public void setWebboxIp4Address(String webboxIp4Address) {
		this.webboxIp4Address = webboxIp4Address;
	}
	
	public void setInstMode(InstMode instMode) {
		this.instMode=instMode;	
	}

	/**
	 * alternative to setInstMode, with the InstMode token as String parameter
	 * @param sInstMode
	 * @see #setInstMode(de.telverel.sma.wwiz.controller.InstMode) 
	 */
	public void setInstMode(String sInstMode) {
		// Only instModeNew, instModeExt and instModeSwap are accepted; any other string, null
		// included, makes byToken throw WwizRuntimeError and leaves instMode unchanged.
		instMode = InstMode.byToken(sInstMode);
	}

	public InstMode getInstMode() {
		return instMode;
	}

	public boolean isUseMyNetwork() {
		return useMyNetwork;
	}

	public void setUseMyNetwork(boolean useMyNetwork) {
		this.useMyNetwork = useMyNetwork;
	}

	public boolean isProxyUseAuth() {
		return proxyUseAuth;
	}

	public void setProxyUseAuth(boolean proxyUseAuth) {
		this.proxyUseAuth = proxyUseAuth;
	}

	public Long getDateDiff() {
		return dateDiff;
	}

	public void setDateDiff(Long dateDiff) {
		this.dateDiff = dateDiff;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDateFormatString() {
		return dateFormatString;
	}

	public void setDateFormatString(String dateFormatString) {
		this.dateFormatString = dateFormatString;
	}

	public String getOldDateTime() {
		return oldDateTime;
	}

	public void setOldDateTime(String oldDateTime) {
		this.oldDateTime = oldDateTime;
	}

	public Date getNewDateTime() {
		return newDateTime;
	}

	public void setNewDateTime(Date newDateTime) {
		this.newDateTime = newDateTime;
	}

	public SetupWizardController.Page getLastRegularPage() {
		return lastRegularPage;
	}

	public void setLastRegularPage(SetupWizardController.Page lastRegularPage) {
		this.lastRegularPage = lastRegularPage;
	}

	public boolean isPresetNetworkSettingsDone() {
		return presetNetworkSettingsDone;
	}

	public void setPresetNetworkSettingsDone(boolean presetNetworkSettingsDone) {
		this.presetNetworkSettingsDone = presetNetworkSettingsDone;
	}

	/**
	 * get language, which must be filled for WEBBOX_10
	 * @return language
	 */
	public Language getLanguage() {
		return language;
	}

	/**
	 * set language, which must be filled for WEBBOX_10
	 * @param language
	 */
	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getLastErrorMessageTestConfig() {
		return lastErrorMessageTestConfig;
	}

	public void setLastErrorMessageTestConfig(String lastErrorMessageTestConfig) {
		this.lastErrorMessageTestConfig = lastErrorMessageTestConfig;
	}

	public String getPlantSelected() {
		return plantSelected;
	}

	public void setPlantSelected(String plantSelected) {
		this.plantSelected = plantSelected;
	}

	public List<Plant> getPlants() {
		return plants;
	}

	public void setPlants(List<Plant> plants) {
		this.plants = plants;
	}

	public int getUseStoredConfig() {
		return useStoredConfig;
	}

	public void setUseStoredConfig(int useStoredConfig) {
		this.useStoredConfig = useStoredConfig;
	}

	public String getSelectedPlantName() {
		// Returns the name of the plant whose identifier equals plantSelected, or the empty string
		// when nothing is selected or no plant matches; the first match wins. Example:
		// plantSelected p2 with plants p1 named A and p2 named B gives B. plants must be set
		// whenever plantSelected is not null.
		String theName = "";
		if (plantSelected!=null) {
			for (Plant plant : plants) {
				if (plant.getIdentifier().equals(plantSelected)) {
					theName = plant.getName();
					break;
				}
			}
		}
		return theName;
	}

	public String getWebboxSerialNumber() {
		return webboxSerialNumber;
	}

	public void setWebboxSerialNumber(String webboxSerialNumber) {
		this.webboxSerialNumber = webboxSerialNumber;
	}

	public int getWebboxSusyId() {
		return webboxSusyId;
	}

	public void setWebboxSusyId(byte webboxSusyId) {
		// The byte argument is widened into the int field that getWebboxSusyId returns.
		this.webboxSusyId = webboxSusyId;
	}

	public WebboxTypeUtils.WebboxType getWebboxType() {
		// The type is not stored but derived from webboxSusyId on each call, so it follows any
		// later setWebboxSusyId.
		return WebboxTypeUtils.WebboxType.forSusyId(webboxSusyId);
	}

	public String getWebboxNetworkInterface() {
		return webboxNetworkInterface;
	}

	public void setWebboxNetworkInterface(String webboxNetworkInterface) {
		this.webboxNetworkInterface = webboxNetworkInterface;
	}

	public boolean isProxyPasswordWasMissing() {
		return proxyPasswordWasMissing;
	}

	public void setProxyPasswordWasMissing(boolean proxyPasswordWasMissing) {
		this.proxyPasswordWasMissing = proxyPasswordWasMissing;
	}

	/**
	 * apply basic settings read from the webbox.
	 * Method depends on "this.getWebboxType()".
	 *
	 * @param settings basic webbox settings
	 */
	public void applySettings(WebboxTalker.BasicWebboxSettings settings) {
		//set the portal-plant-id in the webboxConnectionSettings
		getWebboxConfiguration().setPortalPlantId(settings.getPortalPlantId());
		// The portal plant id above is copied for every webbox type. The steps below run only for
		// WEBBOX_10 and WEBBOX_20, and any other type gets nothing more.
		switch (this.getWebboxType()) {
			case WEBBOX_10:
				Language language = getLanguage();
				// language must have been set beforehand for a WEBBOX_10, since getLocale is
				// called on it without a null check.
				Locale locale = language.getLocale();

				//date/time format for webbox10 is fixed
				DateFormat webbox10DateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
				//try to apply always 4-digit-year-format (independent from configuration of DateFormat)
				tryEnsuring4DigitYearFormat(webbox10DateFormat);
				// WEBBOX_10 sets only dateFormat; oldDateTime and dateFormatString keep whatever
				// values they already had.
				setDateFormat( webbox10DateFormat );
				break;
			case WEBBOX_20:
				// The webbox's current date and time string is kept as oldDateTime, next to the
				// format built from the same settings.
				setOldDateTime(settings.getDateTime());
				//original format names of the webbox
				getWebboxConfiguration().setDateFormatName(settings.getDateFormatName());
				getWebboxConfiguration().setTimeFormatName(settings.getTimeFormatName());
				//mapped values
				DateFormat webbox20DateFormat = WebboxGuiUtils.createDateTimeFormat(settings.getDateFormatName(),
						settings.getTimeFormatName());
				// The DateFormat and its pattern string below are built from the same two format
				// names, so both describe one format.
				setDateFormat( webbox20DateFormat );
				//string representation of mapped values:
				setDateFormatString(WebboxGuiUtils.createDateTimeFormatString(settings.getDateFormatName(),
						settings.getTimeFormatName()));
				break;
		}

	}

	/**
	 * try to transform a SimpleDateFormat to ensure 4-digit year pattern
	 * @param format a <code>DateFormat</code>
     */
	private void tryEnsuring4DigitYearFormat(DateFormat format) {
		SimpleDateFormat yyyyFormat;
		String pattern;
		try {
			// The cast fails for a DateFormat that is not a SimpleDateFormat, and the catch then
			// leaves the format as it was.
			yyyyFormat = (SimpleDateFormat) format;
			pattern = yyyyFormat.toPattern();
			// Replaces each standalone run of one to three y letters with yyyy. For example,
			// dd.MM.yy HH:mm becomes dd.MM.yyyy HH:mm, while an existing yyyy is left alone
			// because no word boundary follows its first three letters.
			pattern = pattern.replaceAll("\\by{1,3}\\b", "yyyy");
			// applyPattern changes the passed object in place, which is why the method returns
			// nothing.
			yyyyFormat.applyPattern(pattern);
		} catch (ClassCastException ex) {
			//format not a SimpleDateFormat, ignore
		}
	}

	/**
	 * Determines which log format is checked.
	 * May only be called if setting of log format has already happened.
	 * @return <code>csv</code> or <code>xml</code>.
	 * @throws WwizRuntimeError if non-exclusive selection was chosen.
	 */
	public String getLogFormatChoice() {
		// Both stored Integer flags are turned into booleans, and exactly one must be true.
		// Example: csv true and xml false gives csv, while both true or both false throws
		// WwizRuntimeError.
		boolean useCsv = ConfigurationSettingUtils.convertIntegerToPrimitiveBoolean(getWebboxConfiguration().getUseLogFormatCsv());
		boolean useXml = ConfigurationSettingUtils.convertIntegerToPrimitiveBoolean(getWebboxConfiguration().getUseLogFormatXml());
		if (useCsv && !useXml) {
			return "csv";
		} else if (!useCsv && useXml) {
			return "xml";
		}
		throw new WwizRuntimeError("Encountered non-exclusive log format choice: csv="+useCsv+", xml="+useXml);
	}

	public void setBrowser(FileBrowser fileBrowser) {
		this.browser = fileBrowser;		
	}

	public FileBrowser getBrowser() {
		return browser;
	}
}
