/*
 * Checks how Webbox10ConfigurationMapper turns an upload interval name into upload start time, end
 * time and cycle on a configuration. One configuration is reused for all three names, so each call
 * must overwrite all three fields; a field left unset would still show the previous case's value
 * and the joined string would not match.
 */
package de.telverel.sma.wwiz.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;

public class Webbox10ConfigurationMapperTest {

	@Test
	public void uploadIntervalsBecomeStartEndAndCycle() {
		WebboxConfiguration config = new WebboxConfiguration(WebboxType.WEBBOX_10);
		Webbox10ConfigurationMapper mapper = new Webbox10ConfigurationMapper();
		mapper.mapUploadIntervalToConfiguration("Intvh", config);
		assertEquals("03:00-22:00 20", config.getUploadStartTime() + "-" + config.getUploadEndTime() + " " + config.getUploadCycle());
		mapper.mapUploadIntervalToConfiguration("Intv15Mnt", config);
		assertEquals("00:00-00:00 MAX", config.getUploadStartTime() + "-" + config.getUploadEndTime() + " " + config.getUploadCycle());
		mapper.mapUploadIntervalToConfiguration("IntvDy", config);
		assertEquals("00:00-00:30 1", config.getUploadStartTime() + "-" + config.getUploadEndTime() + " " + config.getUploadCycle());
	}
}
