/*
 * Feeds a hand-written XHTML device page through a WebboxResponseImpl's input stream into
 * WebboxGuiXslInterpreter, then checks the config data or the error message it leaves on the
 * response. PAGE has a %s slot before the form. The slot is empty for the settings case and holds
 * an error paragraph for the failure case.
 */
package de.telverel.sma.wwiz.model.webboxgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/** The stylesheets' contract: a device page in, the key=value text the interpreter reads out. */
public class WebboxGuiXslInterpreterTest {

	/**
	 * The field names are device keys, while the map read back uses the wizard's names. The
	 * select's second option is the selected one, and the text value holds a backslash.
	 */
	private static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>%s<form id=\"parameters\"><table>"
			+ "<tr><td>Proxy</td><td><select name=\"68008B1E80\"><option value=\"Yes\">Yes</option>"
			+ "<option value=\"No\" selected=\"selected\">No</option></select></td></tr>"
			+ "<tr><td>Proxy user</td><td><input type=\"text\" name=\"68008B2180\" value=\"DOMAIN\\u\"/></td></tr>"
			+ "</table></form></body></html>";

	private final WebboxGuiXslInterpreter interpreter = new WebboxGuiXslInterpreter();

	@Test
	public void aSettingsPageGivesItsFieldsUnderTheWizardNames() throws Exception {
		WebboxResponse response = respond(String.format(PAGE, ""));
		interpreter.interpretGetSettingExternalCommunicationResponse(response);
		assertNull(response.getErrorMessage());
		Map<String, String> data = response.getConfigData();
		// The selected option's value is reported, not the first option's.
		assertEquals("No", data.get("UseProxy"));
		assertEquals("DOMAIN\\u", data.get("ProxyUsername"));
	}

	@Test
	public void anErrorOnThePageIsTheReason() throws Exception {
		WebboxResponse response = respond(String.format(PAGE, "<p class=\"error\" id=\"invalidValue\">x</p>"));
		// The paragraph's id, not its text "x", becomes the error message.
		interpreter.interpretSetNamesResponse(response);
		assertEquals("invalidValue", response.getErrorMessage());
	}

	/**
	 * Each call wraps the page in a new response, so nothing is shared between the tests.
	 */
	private static WebboxResponse respond(String page) {
		WebboxResponse response = new WebboxResponseImpl();
		response.setInputStream(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
		return response;
	}
}
