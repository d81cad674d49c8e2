/*
 * Saves a WEBBOX_20 configuration to a temporary .wbpfl file, loads it back, then edits the saved
 * text and expects load to refuse it with the recoverable error load.corrupt. This shows that load
 * detects a change made outside save.
 */
package de.telverel.sma.wwiz.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import de.telverel.sma.wwiz.WwizRecoverableError;
import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;

public class WebboxConfigurationFileTest {

	@Test
	public void savedFileLoadsBackAndAChangedOneIsRefused() throws Exception {
		File file = File.createTempFile("config", ".wbpfl");
		file.deleteOnExit();
		WebboxConfiguration config = new WebboxConfiguration(WebboxType.WEBBOX_20);
		config.setPlantName("Roof plant");
		WebboxConfigurationFile wcf = new WebboxConfigurationFile();
		wcf.setWebboxConfiguration(config);
		wcf.save(file.getPath());

		assertEquals("Roof plant", WebboxConfigurationFile.load(file.getPath()).getWebboxConfiguration().getPlantName());

		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// If the saved text did not hold the plant name literally, replace would change nothing
		// and the fail call would trip. The test therefore also relies on the name being stored
		// readably.
		Files.write(file.toPath(), text.replace("Roof plant", "Barn plant").getBytes(StandardCharsets.UTF_8));
		try {
			WebboxConfigurationFile.load(file.getPath());
			fail("a changed file must be refused");
		} catch (WwizRecoverableError expected) {
			assertEquals("load.corrupt", expected.getMessage());
		}
	}
}
