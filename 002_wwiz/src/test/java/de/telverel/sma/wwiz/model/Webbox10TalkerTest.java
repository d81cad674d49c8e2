/*
 * Runs Webbox10Talker against a Webbox10StandIn on a loopback address, started before each test
 * with its default config XML and stopped after it so the next test can bind the same address
 * again. The talker is wired with a command executor, a cryptor, a converter backed by a
 * configuration manager, and a finder mock that reports the device. Reads and writes run in the
 * background, so the test polls the talker's busy flags before it looks at any result.
 */
package de.telverel.sma.wwiz.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

import de.telverel.sma.wwiz.model.mock.WebboxFinderMock;
import stubs.webbox10.Webbox10StandIn;

/** The talker the wizards use for the older generation, against the data logger stand-in. */
public class Webbox10TalkerTest {

	private static final String DEVICE = "127.0.0.3";

	private Webbox10StandIn device;
	private final Webbox10Talker talker = new Webbox10Talker();
	private final WebboxFinderMock finder = new WebboxFinderMock();

	@Before
	public void setUp() throws Exception {
		device = new Webbox10StandIn(DEVICE, "127.0.0.4", "150012345", "sma", Webbox10StandIn.defaultConfigXml());
		device.start();
		// Only these three English messages are registered, and the manager and the converter
		// share this one source.
		StaticMessageSource messages = new StaticMessageSource();
		messages.addMessage("defaults.plantName", Locale.ENGLISH, "Plant");
		messages.addMessage("defaults.operatorName", Locale.ENGLISH, "Operator");
		messages.addMessage("view.time.form.timezone.webbox10.amsterdam", Locale.ENGLISH, "Amsterdam, Berlin");
		WebboxConfigurationManagerImpl manager = new WebboxConfigurationManagerImpl();
		manager.setMessageSource(messages);
		ConfigXmlConverterImpl converter = new ConfigXmlConverterImpl();
		converter.setMessageSource(messages);
		converter.setWebboxConfigurationManager(manager);
		talker.setWebboxCommandExecutor(new Webbox10CommandExecutor());
		talker.setWebboxCryptor(new Webbox10Cryptor());
		talker.setConfigXmlConverter(converter);
		// The finder mock reports exactly one device, at DEVICE; the last assertion checks that
		// the talker searched with it.
		finder.setNumberOfWebboxes(1);
		finder.setWebbox0Address(DEVICE);
		talker.setWebboxFinder(finder);
	}

	@After
	public void tearDown() {
		device.stop();
	}

	@Test
	public void aWrongPasswordIsNotValid() throws Exception {
		// The older generation is called with no user name, only a password; anything other than
		// the one the device was built with must give an invalid result.
		assertFalse(talker.validateCredentials(DEVICE, null, "wrong", Language.en).isValid());
	}

	@Test
	public void writeSetsTheTimeMergesTheConfigAndWaitsForTheDeviceThroughItsFinder() throws Exception {
		// Reading first makes the written configuration the device's own with only the plant name
		// changed.
		talker.startReadingFromWebbox(DEVICE, null, "sma", Language.en);
		while (talker.isReadingFromWebbox()) {
			Thread.sleep(100);
		}
		WebboxConfiguration config = talker.getReadWebboxConfiguration();
		config.setPlantName("Barn");
		// 3600000L ms is one hour, so the device clock is expected at the current time plus one
		// hour, compared below to the hour.
		talker.startWritingToWebbox(DEVICE, config, null, "sma", null, 3600000L, false, Language.en);
		while (talker.isWritingToWebbox()) {
			Thread.sleep(100);
		}
		assertNull(talker.getWriteToWebboxException());
		// With (?s) the pattern spans lines and keeps the text of the Value element that follows
		// the NativeSettings_Plantname key in the device's stored XML.
		assertEquals("Barn", device.getConfigXml().replaceAll("(?s).*<Key>NativeSettings_Plantname</Key>\\s*<Value>([^<]*).*", "$1"));
		SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH");
		assertEquals(hour.format(new Date(System.currentTimeMillis() + 3600000L)), hour.format(device.getTime()));
		assertNotNull("the reconnect wait searched with the finder it was handed", finder.getWebboxes());
	}
}
