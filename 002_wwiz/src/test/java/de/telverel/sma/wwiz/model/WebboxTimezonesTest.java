/*
 * Looks up older-generation time zone entries for Java zone ids and compares their GUI names.
 * Three ids match by place, and one only by raw offset.
 */
package de.telverel.sma.wwiz.model;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;

public class WebboxTimezonesTest {

	@Test
	public void javaZonesMapToTheOlderGenerationsKeysByPlaceThenByOffset() {
		List<WebboxTimezone> zones = WebboxTimezones.getTimezonesFor(WebboxType.WEBBOX_10);
		assertEquals("1079622975", guiName(zones, "Europe/Berlin"));
		assertEquals("-787663553", guiName(zones, "Asia/Kolkata"));
		assertEquals("391550161", guiName(zones, "America/Argentina/Buenos_Aires"));
		// no place matches, so the first zone with the same raw offset (+03:00, Baghdad) is taken
		assertEquals("1913425957", guiName(zones, "Etc/GMT-3"));
	}

	/**
	 * If no entry matched, the null result would end here in a NullPointerException rather than a
	 * failed assertion.
	 */
	private static String guiName(List<WebboxTimezone> zones, String javaZone) {
		return WebboxTimezones.findWebboxTimezoneMatchingJavaTimezone(zones, TimeZone.getTimeZone(javaZone)).getGuiName();
	}
}
