/*
 * Drives a WebBox 2.0 through one shared WebboxGui whose connector holds the target address. Each
 * operation points the connector at the given address and logs in. It then sends one or more
 * requests and turns any error message in a response into an exception. Where a finally block
 * guards the work, logout runs only once login has returned normally. The inner reader copies all
 * fetched settings into a WebboxConfiguration by bean introspection, and the inner writer pushes
 * the settings to the box in a fixed order. Both are handed to the inherited start methods.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.WwizRuntimeError;
import de.telverel.sma.wwiz.model.webboxgui.PortalSettings;
import de.telverel.sma.wwiz.model.webboxgui.WebboxGui;
import de.telverel.sma.wwiz.model.webboxgui.WebboxGuiException;
import de.telverel.sma.wwiz.model.webboxgui.WebboxGuiUtils;
import de.telverel.sma.wwiz.model.webboxgui.WebboxParam;
import de.telverel.sma.wwiz.model.webboxgui.WebboxResponse;
import de.telverel.sma.wwiz.model.webboxgui.WebboxSetting;
import de.telverel.sma.wwiz.model.webboxgui.WebboxValue;
import de.telverel.sma.wwiz.util.WebboxTypeUtils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Communicates with the WebBox 2.0 by using the functions of the WebboxGui class.
 * 
 */
public class Webbox20Talker extends WebboxTalkerImpl {
	/**
	 * API for reading the configuration from the WebBox
	 * 
	 */
	private class Webbox20ConfigurationReader extends WebboxConfigurationReaderImpl {
		
		/**
		 * The requested language is reduced to a supported one before the base reader stores it,
		 * so any unlisted language reaches login as en.
		 */
		Webbox20ConfigurationReader(final String address, final String userName, final String password,
				final Language language) {
			super(address, userName, password, getSupportedLanguage(language));
		}

		/**
		 * Fetches every WebboxSetting group in one request and fills a WEBBOX_20 configuration
		 * from the returned name-to-string map. The try block starts after login, so a failed
		 * login throws before anything is read and no logout is attempted.
		 */
		@Override
		public WebboxConfiguration read() throws Exception {
			logger.info("Reading WebBox settings...");
			WebboxConfiguration config = null;
			boolean isLoggedIn = false;

			webboxGui.getConnector().setConnectParam(getAddress());
			login(getAddress(), getUserName(), getPassword(), getLanguage());
			isLoggedIn = true;

			try {
				// Requesting all groups at once means configData should hold every key the mapping
				// loop below looks up; a missing key aborts the read.
				WebboxResponse response = webboxGui.getSettings(EnumSet.allOf(WebboxSetting.class));

				if (response.hasErrorMessage()) {
					throw new WebboxGuiException(response.getErrorMessage());
				}

				Map<String, String> configData = response.getConfigData();

				config = new WebboxConfiguration(WebboxTypeUtils.WebboxType.WEBBOX_20);
				BeanInfo beanInfo;
				try {
					beanInfo = Introspector.getBeanInfo(WebboxConfiguration.class);
				} catch (IntrospectionException e) {
					throw new WwizRuntimeError("Introspecting WebboxConfiguration", e);
				}
				// The wrapper writes properties by name, so each descriptor found by introspection
				// can be set without calling its setter directly.
				BeanWrapper webboxConfigWrapper = PropertyAccessorFactory.forBeanPropertyAccess(config);
				for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
					Method readMethod = pd.getReadMethod();
					// Only getters that isValidMethodFor accepts for WEBBOX_20 are mapped; all
					// other properties are left untouched in the new configuration.
					if (WebboxConfiguration.isValidMethodFor(readMethod, WebboxTypeUtils.WebboxType.WEBBOX_20)) {
						boolean transient_ = readMethod.isAnnotationPresent(WebboxConfiguration.Transient.class);
						if (transient_) {
							// transient properties are no config values
						} else {
							// name of the config value - needed to access
							// the corresponding entry of the config
							// dictionary
							String configName = pd.getName().substring(0, 1).toUpperCase() + pd.getName().substring(1);
							// The lookup key is the property name with its first letter
							// upper-cased, e.g. property deviceName is looked up as DeviceName. A
							// missing key is fatal for every property except class, whose getter
							// every bean has.
							if (configData.containsKey(configName)) {
								// isAssignableFrom asks whether the property type can hold the
								// given type, so the String branch also catches any property
								// declared as a supertype of String.
								if (pd.getPropertyType().isAssignableFrom(String.class)) {
									webboxConfigWrapper.setPropertyValue(pd.getName(), configData.get(configName));
								} else if (pd.getPropertyType().isAssignableFrom(boolean.class)
										|| pd.getPropertyType().isAssignableFrom(Boolean.class)) {
									webboxConfigWrapper.setPropertyValue(pd.getName(), ConfigurationSettingUtils
											.convertFlagStringToBoolean(configData.get(configName)));
								} else if (pd.getPropertyType().isAssignableFrom(int.class)
										|| pd.getPropertyType().isAssignableFrom(Integer.class)) {
									// The box may send either a flag or a number for integer
									// properties; the converter accepts both forms.
									Integer param = ConfigurationSettingUtils.convertFlagOrIntStringToInteger(configData
											.get(configName));
									webboxConfigWrapper.setPropertyValue(pd.getName(), param);
								} else if (pd.getPropertyType().isAssignableFrom(Inet4Address.class)) {
									// A literal IPv4 string is parsed without a name lookup; text
									// that cannot be resolved throws UnknownHostException out of
									// read, after the finally block has logged out.
									InetAddress inetAddress = Inet4Address.getByName(configData.get(configName));
									webboxConfigWrapper.setPropertyValue(pd.getName(), inetAddress);
								} else {
									// A property type with no branch above is treated as a
									// programming error rather than a box error.
									throw new WwizRuntimeError("WebboxConfiguration: Type not supported: "
											+ pd.getPropertyType().getCanonicalName());
								}
							} else if (!"class".equals(pd.getName())) {
								// the class property must be ignored
								throw new WwizRuntimeError("WebboxConfiguration: field not found: " + pd.getName());
							}
						}
					}
				}
			} finally {
				if (isLoggedIn) {
					logout(getAddress());
				}
			}
			logger.info("Reading WebBox settings done.");
			return config;
		}
	}

	/**
	 * API for writing the configuration to the WebBox
	 * 
	 */
	private class Webbox20ConfigurationWriter extends WebboxConfigurationWriterImpl {
		/**
		 * The language is again reduced to a supported one; oldDate, dateDiff and the proxy
		 * authentication flag are kept by the base writer for use in write.
		 */
		Webbox20ConfigurationWriter(final String address, final WebboxConfiguration config, final String userName,
				final String password, final String oldDate, final Long dateDiff, final boolean isProxyUseAuth,
				final Language language) {
			super(address, config, userName, password, oldDate, dateDiff, isProxyUseAuth, getSupportedLanguage(language));
		}

		/**
		 * Sends passwords, names, time, device, portal, data storage, static network and proxy
		 * settings in this order, then switches DHCP and proxy on or off. The first response
		 * carrying an error message aborts the remaining steps. The finally block logs out through
		 * logoutIfNecessary, which swallows a failed logout so it cannot replace the exception
		 * from a failed step.
		 */
		@Override
		public void write() throws Exception {
			logger.info("Writing new settings to WebBox...");

			boolean isLoggedIn = false;
			// Stays null unless the final DHCP/proxy request was sent; it is what
			// logoutIfNecessary receives.
			WebboxResponse responseCommEnableDhcpProxy = null;

			webboxGui.getConnector().setConnectParam(getAddress());
			login(getAddress(), getUserName(), getPassword(), getLanguage());
			isLoggedIn = true;
			try {
				String installPassword = getWebboxConfiguration().getInstallPassword();
				String userPassword = getWebboxConfiguration().getUserPassword();
				// An empty password string is sent as null, not as an empty value.
				WebboxResponse response = webboxGui.setPasswords("".equals(installPassword) ? null : installPassword,
						"".equals(userPassword) ? null : userPassword);
				if (response.hasErrorMessage()) {
					throw new WebboxGuiException(response.getErrorMessage());
				}

				response = webboxGui.setNames(getWebboxConfiguration().getDeviceName(), getWebboxConfiguration()
						.getPlantName());
				if (response.hasErrorMessage()) {
					throw new WebboxGuiException(response.getErrorMessage());
				}

				List<WebboxTimezone> timezones = WebboxTimezones.getTimezonesFor(getWebboxConfiguration()
						.getWebboxType());
				String timezone = getWebboxConfiguration().getTimezone();
				// The configured timezone is matched by its GUI name among the timezones listed
				// for this configuration's WebBox type.
				WebboxTimezone webboxTimezone = WebboxTimezones.findTimezoneByGuiName(timezones, timezone);
				// The box's date and time format names determine the DateFormat handed to
				// setTimeSettings along with the dates.
				DateFormat actDateFormat = WebboxGuiUtils.createDateTimeFormat(getWebboxConfiguration()
						.getDateFormatName(), getWebboxConfiguration().getTimeFormatName());
				boolean daylightSavingOn = ConfigurationSettingUtils
						.convertIntegerToPrimitiveBoolean(getWebboxConfiguration().getDaylightSavingOn());
				Date newDate = null;
				// The new box time is the local clock shifted by dateDiff; e.g. a dateDiff of
				// 3600000 ms gives a time one hour ahead of now. A null dateDiff leaves newDate
				// null.
				if (getDateDiff() != null) {
					newDate = new Date(System.currentTimeMillis() + getDateDiff());
				}
				response = webboxGui.setTimeSettings(actDateFormat, getOldDate(), newDate, webboxTimezone,
						daylightSavingOn);
				if (response.hasErrorMessage()) {
					throw new WebboxGuiException(response.getErrorMessage());
				}

				response = webboxGui.setDeviceSettings(getWebboxConfiguration().isFtpOn(),
						ConfigurationSettingUtils.convertIntegerToPrimitiveBoolean(getWebboxConfiguration()
								.getUpdateOn()));
				if (response.hasErrorMessage()) {
					throw new WebboxGuiException(response.getErrorMessage());
				}

				PortalSettings.Builder builder = new PortalSettings.Builder();
				// The portal on/off flag is always sent; the remaining portal fields are added
				// only when the portal is in use.
				builder = builder.UsePortal(getWebboxConfiguration().isUseSunnyPortal());
				// all the following settings only need to be set when
				// portal is used
				if (getWebboxConfiguration().isUseSunnyPortal()) {
					builder = builder.Email(getWebboxConfiguration().getPortalUser());
					builder = builder.UploadInterval(getWebboxConfiguration().getPortalUploadInterval());
					// The plant ID is added only when one is configured; otherwise the builder
					// receives no PlantId call.
					if (getWebboxConfiguration().getPortalPlantId() != null) {
						builder = builder.PlantId(getWebboxConfiguration().getPortalPlantId());
					}
					builder = builder.PlantName(getWebboxConfiguration().getPlantName());
				}
				PortalSettings portalSettings = builder.build();
				response = webboxGui.setPortalSettings(portalSettings);
				if (response.hasErrorMessage()) {
					throw new WebboxGuiException(response.getErrorMessage());
				}

				boolean useCsv = ConfigurationSettingUtils.convertIntegerToPrimitiveBoolean(getWebboxConfiguration()
						.getUseLogFormatCsv());
				boolean useXml = ConfigurationSettingUtils.convertIntegerToPrimitiveBoolean(getWebboxConfiguration()
						.getUseLogFormatXml());
				response = webboxGui.setDataStorageSettings(useCsv, useXml);
				if (response.hasErrorMessage()) {
					throw new WebboxGuiException(response.getErrorMessage());
				}

				// Static addresses are sent only when DHCP is inactive. DNS, gateway and IP are
				// already InetAddress values, while the subnet mask is stored as text and must be
				// resolved here.
				if (getWebboxConfiguration().getUseDhcp() == WebboxConfiguration.DHCP_INACTIVE) {
					try {
						InetAddress dnsAddress = getWebboxConfiguration().getDnsIp();
						InetAddress gatewayAddress = getWebboxConfiguration().getGatewayIp();
						InetAddress ipAddress = getWebboxConfiguration().getIpAddress();
						InetAddress subnetMask = InetAddress.getByName(getWebboxConfiguration().getSubnetMask());
						response = webboxGui.setCommStaticSettings(dnsAddress, gatewayAddress, ipAddress, subnetMask);
					} catch (UnknownHostException e) {
						// the subnet mask could not be resolved
						throw new WebboxGuiException(e);
					}
					if (response.hasErrorMessage()) {
						throw new WebboxGuiException(response.getErrorMessage());
					}
				}

				if (getWebboxConfiguration().isUseProxy()) {
					String host = getWebboxConfiguration().getProxyHost();
					int port = getWebboxConfiguration().getProxyPort();
					String proxyUusername = (isProxyUseAuth()) ? getWebboxConfiguration().getProxyUsername() : null;
					String proxyPassword = (isProxyUseAuth()) ? getWebboxConfiguration().getProxyPassword() : null;
					response = webboxGui.setCommProxySettings(host, port, proxyUusername, proxyPassword);
				}
				// Without a proxy, response still holds the result of the static settings or data
				// storage step, which was already checked.
				if (response.hasErrorMessage()) {
					throw new WebboxGuiException(response.getErrorMessage());
				}

				// DHCP is enabled only when useDhcp equals DHCP_ACTIVE, so any other value sends
				// false; the proxy flag is sent as configured.
				responseCommEnableDhcpProxy = webboxGui.setCommEnableDhcpProxy(getWebboxConfiguration().getUseDhcp() == WebboxConfiguration.DHCP_ACTIVE,
						getWebboxConfiguration().isUseProxy());
				if (responseCommEnableDhcpProxy.hasErrorMessage()) {
					throw new WebboxGuiException(responseCommEnableDhcpProxy.getErrorMessage());
				}
			} finally {
				if (isLoggedIn) {
					logoutIfNecessary(responseCommEnableDhcpProxy);
				}
			}
			logger.info("Writing new settings to WebBox done.");
		}

		/**
		 * Only a WebboxGuiException from logout is caught and logged at debug level; any other
		 * exception from logout propagates.
		 */
		private void logoutIfNecessary(final WebboxResponse response) throws Exception {
			if (maybeStillConnected(response)) {
				try {
					logout(getAddress());
				} catch (WebboxGuiException ex) {
					// a failed logout is only logged
					if (logger.isDebugEnabled()) {
						logger.debug("logout: " + ex.toString());
					}
				}
			}
		}
		
		private boolean maybeStillConnected(@SuppressWarnings("unused") final WebboxResponse response) {
			// the response is not analysed, so a connection is always assumed
			return true;
		}
	}
	
	/**
	 * The log4j logger.
	 */
	private Logger logger = Logger.getLogger(getClass());

	/**
	 * #retries checking for portal connection
	 */
	private int connectionPortalRetries = 15;

	/**
	 * The webbox gui as of the connection back to the box
	 */
	private WebboxGui webboxGui;

	/**
	 * Sets the connector to the address and logs in with a supported language. Error messages are
	 * sorted into three exceptions: an invalid password error gives
	 * WebboxInvalidPasswordException, and the already-logged-in error gives
	 * WebboxAlreadyLoggedInException carrying the box's text. Any other error gives a plain
	 * WebboxLoginException.
	 */
	@Override
	public void login(final String address, final String userName, final String password, final Language language)
			throws WebboxLoginException, Exception {
		logger.info("Loggin in as username=" + userName);

		webboxGui.getConnector().setConnectParam(address);
		WebboxResponse response = webboxGui.login(userName, password, getSupportedLanguage(language));

		if (response.hasErrorMessage()) {
			logger.info("Loggin in: failed: " + response.getErrorMessage());
			if (WebboxResponse.ErrorMessage.isInvalidPasswordError(response)) {
				throw new WebboxInvalidPasswordException(getClass());
			} else if (WebboxResponse.ErrorMessage.ALREADY_LOGGED_IN_ERROR.equalsErrorMessageOf(response)) {
				throw new WebboxAlreadyLoggedInException(getClass(), response.getErrorMessage());
			} else {
				throw new WebboxLoginException(getClass(), response.getErrorMessage());
			}
		} else {
			logger.info("Loggin in: success!");
		}
	}

	/**
	 * Return the given language if this language is supported, otherwise English
	 * 
	 * @param language the required language
	 * @return the required language if supported, otherwise English
	 */
	private Language getSupportedLanguage(final Language language) {
		Language result = language;
		// language must not be null, since switching on a null enum throws NullPointerException.
		switch (language) {
		case en:
		case de:
		case it:
		case fr:
		case es:
		case pt:
		case nl:
		case cs:
		case el:
		case ko:
			// don't change language
			break;
		// Any language constant not listed above, e.g. one the box has no translation for, falls
		// back to en.
		default:
			result = Language.en;
		}
		return result;
	}

	/**
	 * A logout whose response carries an error message is reported as WebboxGuiException after
	 * logging the message.
	 */
	@Override
	public void logout(final String address) throws Exception {
		logger.info("Loggin out...");

		webboxGui.getConnector().setConnectParam(address);
		WebboxResponse response = webboxGui.logout();

		if (response.hasErrorMessage()) {
			logger.info("Loggin out: failed: " + response.getErrorMessage());
			throw new WebboxGuiException(response.getErrorMessage());
		} else {
			logger.info("Loggin out: success!");
		}
	}

	/**
	 * Only WebboxLoginException and its subclasses become a negative result carrying the exception
	 * message, e.g. a wrong password yields a result of false with that text. Other exceptions
	 * propagate, and logout runs only after a successful login.
	 */
	@Override
	public CredentialsValidationResult validateCredentials(final String address, final String userName,
			final String password, final Language language) throws Exception {
		logger.info("Validating credentials...");

		CredentialsValidationResult result = null;
		boolean isLoggedIn = false;

		try {
			login(address, userName, password, language);
			isLoggedIn = true;

			result = new CredentialsValidationResult(true, null);
			logger.info("Validating credentials: succes, loggin out!");
		} catch (WebboxLoginException ex) {
			logger.info("Validating credentials: failed: " + ex.getMessage());
			result = new CredentialsValidationResult(false, ex.getMessage());
		} finally {
			if (isLoggedIn) {
				logout(address);
			}
		}
		return result;
	}

	/**
	 * Points the connector at the address only for this probe and restores the previous address in
	 * finally, so a later operation still reaches the box it was aimed at. An IOException counts
	 * as unreachable; only a protocol status of PROTOCOL_STATUS_OK returns true.
	 */
	@Override
	public boolean checkConnection(final String address) throws WebboxGuiException {
		logger.info("checkConnection for " + address);
		final String oldConnectParam = webboxGui.getConnector().getConnectParam();
		boolean ret = false;
		try {
			webboxGui.getConnector().setConnectParam(address);

			WebboxResponse response;

			try {
				// try an arbitrary action - getLoginScreen() is universal
				response = webboxGui.getLoginScreen();
			} catch (IOException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("checkConnection: attempt threw " + e.toString());
				}
				// Setting response to null routes an I/O failure into the false result below
				// instead of throwing.
				response = null;
			}

			if ((response != null) && (response.getProtocolStatus() == WebboxResponse.PROTOCOL_STATUS_OK)) {
				ret = true;
			}
		} finally {
			webboxGui.getConnector().setConnectParam(oldConnectParam);
		}
		logger.info("checkConnection for " + address + ": " + Boolean.valueOf(ret).toString());
		return ret;
	}

	/**
	 * Login happens before the try block, so a failed login throws without a logout. Setting
	 * CheckConnection starts the test on the box; the SUNNY_PORTAL settings are then polled about
	 * once a second, at most getConnectionPortalRetries times (15 by default, so roughly 15 s).
	 * The test counts as passed only if the status became idle and the result is OK.
	 */
	@Override
	public boolean checkConnectionToPortal(final String address, final String userName, final String password,
			final Language language) throws Exception {

		boolean connectionOk = false;
		login(address, userName, password, language);
		try {
			PortalSettings portalSettings = new PortalSettings.Builder().CheckConnection(true).build();
			WebboxResponse response = webboxGui.setPortalSettings(portalSettings);
			if (response.hasErrorMessage()) {
				throw new WebboxGuiException(response.getErrorMessage());
			}
			String status = null;
			Map<String, String> configData = null;
			for (int i = 0; i < getConnectionPortalRetries(); i++) {
				response = webboxGui.getSettings(EnumSet.of(WebboxSetting.SUNNY_PORTAL));
				if (response.hasErrorMessage()) {
					throw new WebboxGuiException(response.getErrorMessage());
				}
				configData = response.getConfigData();
				status = configData.get(WebboxParam.PORTAL_CHECK_CONNECTION.getWizardName());
				if (WebboxValue.STATUS_IDLE.toString().equals(status)) {
					break;
				}
				try {
					// Catching InterruptedException clears the thread's interrupt flag, and
					// polling simply continues with the next attempt.
					Thread.sleep(1000);					
				} catch (InterruptedException e) {
					// we don't care
				}
			}
			// The result is taken from the last polled settings; if the status never became idle,
			// the check reports false whatever this value is.
			String result = configData.get(WebboxParam.PORTAL_CHECK_CONNECTION_RESULT.getWizardName());
			if (WebboxValue.STATUS_IDLE.toString().equals(status)
					&& WebboxValue.RESULT_OK.toString().equals(result)) {
				connectionOk = true;
			}
		} finally {
			logout(address);
		}
		return connectionOk;
	}

	/**
	 * Reads only the device and portal groups and keeps four values from them. An error message
	 * here is raised as WwizRuntimeError instead of WebboxGuiException; the finally block still
	 * logs out.
	 */
	@Override
	public BasicWebboxSettings readBasicSettings(final String address, final String userName, final String password,
			final Language language) throws Exception {
		BasicWebboxSettings settings = null;
		WebboxResponse response = null;
		webboxGui.getConnector().setConnectParam(address);

		boolean isLoggedIn = false;
		try {
			login(address, userName, password, language);
			isLoggedIn = true;
			response = webboxGui.getSettings(EnumSet.of(WebboxSetting.DEVICE, WebboxSetting.SUNNY_PORTAL));
			if (response.hasErrorMessage()) {
				logger.info("Read basic settings: failed: " + response.getErrorMessage());
				throw new WwizRuntimeError(response.getErrorMessage());
			}
			settings = new BasicWebboxSettings(
					response.getConfigData().get("DateFormatName"), response
							.getConfigData().get("TimeFormatName"), response
							.getConfigData().get("DateTime"), response.getConfigData().get(
							WebboxResponse.CONFIG_DATA_PORTAL_PLANT_ID));
			logger.info("Read basic settings: dateFormat=" + settings.getDateFormatName() + ", timeFormat="
					+ settings.getTimeFormatName() + ", dateTime=" + settings.getDateTime() + ", portalPlantId="
					+ settings.getPortalPlantId());
		} finally {
			if (isLoggedIn) {
				logout(address);
			}
		}
		return settings;
	}

	/**
	 * Method which runs a thread to read the config from the WebBox.
	 */
	@Override
	public void startReadingFromWebbox(final String address, final String userName, final String password,
			final Language language) {
		// The reader is an inner class, so it shares this talker's webboxGui and logger; language
		// mapping happens in its constructor.
		startReadingFromWebbox(new Webbox20ConfigurationReader(address, userName, password, language));
	}

	/**
	 * Method which runs a thread to write the new config to the WebBox.
	 * 
	 * @param config the new configuration which should be written to the WebBox
	 */
	@Override
	public void startWritingToWebbox(final String address, final WebboxConfiguration config,
			final String userName, final String password, final String oldDate, final Long dateDiff,
			final boolean isProxyUseAuth, final Language language) {
		// The writer is built with the same arguments and shares this talker's webboxGui, which
		// the inherited start method then works with.
		startWritingToWebbox(new Webbox20ConfigurationWriter(address, config, userName, password, oldDate, dateDiff,
				isProxyUseAuth, language));
	}

	/**
	 * @return the number of retries when checking for connection to portal
	 */
	public int getConnectionPortalRetries() {
		return connectionPortalRetries;
	}

	/**
	 * @param connectionPortalRetries the number of retries when checking for connection to portal
	 */
	public void setConnectionPortalRetries(final int connectionPortalRetries) {
		this.connectionPortalRetries = connectionPortalRetries;
	}

	/**
	 * @return the webbox gui
	 */
	public WebboxGui getWebboxGui() {
		return webboxGui;
	}

	/**
	 * @param webboxGui the webbox gui
	 */
	public void setWebboxGui(final WebboxGui webboxGui) {
		// Must be set before any other operation, since every method dereferences webboxGui and
		// its connector.
		this.webboxGui = webboxGui;
	}
	
	@Override
	public boolean waitForReadyAfterReboot(final String ipAddress) throws IOException, InterruptedException, WebboxGuiException {
		// Checks the connection once a second until it succeeds or 90 s have passed.
		final long timeoutTime = System.currentTimeMillis() + 90000;
		// The first check runs immediately, so a box that is already up returns true at once. Each
		// check also restores the connector's previous address, and the method returns the result
		// of the last check made.
		boolean ready = checkConnection(ipAddress);
		while (!ready && System.currentTimeMillis() < timeoutTime) {
			Thread.sleep(1000);
			ready = checkConnection(ipAddress);
		}
		return ready;
	}
}
