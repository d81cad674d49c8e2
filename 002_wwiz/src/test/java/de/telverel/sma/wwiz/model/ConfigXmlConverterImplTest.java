package de.telverel.sma.wwiz.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;
import stubs.webbox10.Webbox10StandIn;

public class ConfigXmlConverterImplTest {

	private final ConfigXmlConverterImpl converter = new ConfigXmlConverterImpl();
	private String xml;

	/**
	 * Runs before each test, so every test starts from a fresh copy of the default XML.
	 */
	@Before
	public void setUp() throws Exception {
		StaticMessageSource messages = new StaticMessageSource();
		messages.addMessage("defaults.plantName", Locale.ENGLISH, "Plant");
		messages.addMessage("defaults.operatorName", Locale.ENGLISH, "Operator");
		// The label has outer blanks; the written timezone name, (UTC) Casablanca, Monrovia, has
		// none.
		messages.addMessage("view.time.form.timezone.webbox10.casablanca", Locale.ENGLISH, " Casablanca, Monrovia ");
		WebboxConfigurationManagerImpl manager = new WebboxConfigurationManagerImpl();
		manager.setMessageSource(messages);
		converter.setMessageSource(messages);
		converter.setWebboxConfigurationManager(manager);
		xml = Webbox10StandIn.defaultConfigXml();
	}

	@Test
	public void readsTheDevicesSettings() throws Exception {
		// ExportXml is switched on in capitals, with the file's CRLF and four-space indent, so the
		// replace matches the default text.
		WebboxConfiguration config = read(xml.replace("<Key>ExportXml_Usage</Key>\r\n    <Value>false",
				"<Key>ExportXml_Usage</Key>\r\n    <Value>TRUE"));
		assertEquals("My Plant", config.getPlantName());
		assertEquals(0, config.getUseDhcp());
		assertEquals(InetAddress.getByName("127.0.0.3"), config.getIpAddress());
		assertEquals("1079622975", config.getTimezone());
		assertEquals("20 03:00 22:00", config.getUploadCycle() + " " + config.getUploadStartTime() + " " + config.getUploadEndTime());
		// CSV and XML export both on: the device can't, so CSV alone is taken
		assertEquals("1 0", config.getUseLogFormatCsv() + " " + config.getUseLogFormatXml());
	}

	@Test
	public void writesChangedSettingsIntoTheDevicesFile() throws Exception {
		WebboxConfiguration config = read(xml);
		config.setPlantName("Barn");
		config.setUseDhcp(1);
		config.setIpAddress(InetAddress.getByName("127.0.0.9"));
		config.setTimezone("-1074990902");
		String written = converter.createConfigXmlStringUpdatedWithWebboxConfiguration(xml, config, Language.en);

		WebboxConfiguration back = read(written);
		assertEquals("Barn", back.getPlantName());
		assertEquals(1, back.getUseDhcp());
		// with DHCP on the address fields are left as they were
		assertEquals(InetAddress.getByName("127.0.0.3"), back.getIpAddress());
		assertEquals("-1074990902", back.getTimezone());
		assertEquals("(UTC) Casablanca, Monrovia", back.getTimezoneName());
	}

	@Test
	public void refusesValuesTheDeviceCannotTake() throws Exception {
		// A cycle of 21 and a start at 03:10 are each refused on reading with
		// NumberFormatException.
		for (String bad : new String[] { xml.replace("<Value>20</Value>", "<Value>21</Value>"),
				xml.replace("<Value>03:00</Value>", "<Value>03:10</Value>") }) {
			try {
				read(bad);
				fail("accepted " + bad);
			} catch (NumberFormatException expected) {
			}
		}
		WebboxConfiguration config = read(xml);
		// Writing rejects angle brackets in the plant name with the same exception.
		config.setPlantName("<Barn>");
		try {
			converter.createConfigXmlStringUpdatedWithWebboxConfiguration(xml, config, Language.en);
			fail("wrote a plant name with < and >");
		} catch (NumberFormatException expected) {
		}
	}

	/**
	 * Always reads as WEBBOX_10.
	 */
	private WebboxConfiguration read(String configXml) throws Exception {
		return converter.createWebboxConfigurationFromConfigXmlString(WebboxType.WEBBOX_10, configXml);
	}
}
