/*
 * Produces a JavaScript file that declares one global string variable per validation or
 * password-strength message, so browser scripts can show these texts in the request's language.
 * render looks each text up in the injected Messages, escapes it with escapeJs and wraps it in
 * double quotes. setMessages has to run before render, since render reads the field without a null
 * check; ViewResolver does this with a Messages bean built for the request locale.
 */
package de.telverel.sma.shma.webapp.view;

import de.telverel.sma.shma.util.Messages;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.View;

public class GlobalizationJsView implements View {

	private Messages messages;

	public String getContentType() {
		return "text/javascript";
	}

	/**
	 * @see org.springframework.web.servlet.View#render(java.util.Map,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	@SuppressWarnings("unchecked")
	public void render(Map model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// The encoding is set before getWriter is called, because a servlet writer's character
		// encoding is fixed once it is obtained.
		response.setCharacterEncoding("utf-8");
		
		PrintWriter printWriter = response.getWriter();

		// Shared key prefix, so "param_invalidIP4" is looked up as
		// javascript.validation.param_invalidIP4.
		String key = "javascript.validation.";

		printWriter.println("var param_pwdConfirmation = \"" + escapeJs(messages.getText(key + "param_pwdConfirmation"))
				+ "\";");

		printWriter.println("var param_invalidChar = \"" + escapeJs(messages.getText(key + "param_invalidChar"))
				+ "\";");
		
		printWriter.println("var param_invalidWebbox10Char = \"" + escapeJs(messages.getText(key + "param_invalidWebbox10Char"))
				+ "\";");

		printWriter.println("var param_invalidIP4 = \"" + escapeJs(messages.getText(key + "param_invalidIP4"))
				+ "\";");

		printWriter.println("var param_lowerLimit = \"" + escapeJs(messages.getText(key + "param_lowerLimit"))
				+ "\";");

		printWriter.println("var param_pwdRegex = \"" + escapeJs(messages.getText(key + "param_pwdRegex"))
				+ "\";");

		printWriter.println("var param_upperLimit = \"" + escapeJs(messages.getText(key + "param_upperLimit"))
				+ "\";");

		printWriter.println("var param_valueRequired = \"" + escapeJs(messages.getText(key + "param_valueRequired"))
				+ "\";");

		printWriter.println("var param_inputTooLong = \"" + escapeJs(messages.getText(key + "param_inputTooLong"))
				+ "\";");

		printWriter.println("var pwd_Unsafe = \"" + escapeJs(messages.getText(key + "pwd_Unsafe"))
				+ "\";");

		printWriter.println("var pwd_Fair = \"" + escapeJs(messages.getText(key + "pwd_Fair"))
				+ "\";");

		printWriter.println("var pwd_Safe = \"" + escapeJs(messages.getText(key + "pwd_Safe"))
				+ "\";");

		printWriter.println("var pwd_VeryUnsafe = \"" + escapeJs(messages.getText(key + "pwd_VeryUnsafe"))
				+ "\";");

		printWriter.println("var pwd_VerySafe = \"" + escapeJs(messages.getText(key + "pwd_VerySafe"))
				+ "\";");


		// Here the JavaScript name and the message key differ: file_overwriteConfirm is filled
		// from the javascript.validation.file_exist text.
		printWriter.println("var file_overwriteConfirm = \"" + escapeJs(messages.getText("javascript.validation.file_exist"))
				+ "\";");
		}

	private static String escapeJs(String text) {
		// A null result is joined into render's output as the four letters null between the
		// quotes.
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setMessages(Messages messages) {
		this.messages = messages;
	}

}
