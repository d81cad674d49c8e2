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

		response.setCharacterEncoding("utf-8");
		
		PrintWriter printWriter = response.getWriter();

		String key = "javascript.dplocale."; 
		
		key = "javascript.validation.";

		printWriter.println("var param_pwdConfirmation = \"" + messages.getText(key + "param_pwdConfirmation")
				+ "\";");

		printWriter.println("var param_invalidChar = \"" + messages.getText(key + "param_invalidChar")
				+ "\";");
		
		printWriter.println("var param_invalidWebbox10Char = \"" + messages.getText(key + "param_invalidWebbox10Char")
				+ "\";");

		printWriter.println("var param_invalidIP4 = \"" + messages.getText(key + "param_invalidIP4")
				+ "\";");

		printWriter.println("var param_lowerLimit = \"" + messages.getText(key + "param_lowerLimit")
				+ "\";");

		printWriter.println("var param_pwdRegex = \"" + messages.getText(key + "param_pwdRegex")
				+ "\";");

		printWriter.println("var param_upperLimit = \"" + messages.getText(key + "param_upperLimit")
				+ "\";");

		printWriter.println("var param_valueRequired = \"" + messages.getText(key + "param_valueRequired")
				+ "\";");

		printWriter.println("var param_inputTooLong = \"" + messages.getText(key + "param_inputTooLong")
				+ "\";");

		printWriter.println("var pwd_Unsafe = \"" + messages.getText(key + "pwd_Unsafe")
				+ "\";");

		printWriter.println("var pwd_Fair = \"" + messages.getText(key + "pwd_Fair")
				+ "\";");

		printWriter.println("var pwd_Safe = \"" + messages.getText(key + "pwd_Safe")
				+ "\";");

		printWriter.println("var pwd_VeryUnsafe = \"" + messages.getText(key + "pwd_VeryUnsafe")
				+ "\";");

		printWriter.println("var pwd_VerySafe = \"" + messages.getText(key + "pwd_VerySafe")
				+ "\";");


		printWriter.println("var file_overwriteConfirm = \"" + messages.getText("javascript.validation.file_exist")
				+ "\";");
		}

	public void setMessages(Messages messages) {
		this.messages = messages;
	}

}
