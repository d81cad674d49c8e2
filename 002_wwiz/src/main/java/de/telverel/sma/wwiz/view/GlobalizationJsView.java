/*
 * Generates a JavaScript file from localized texts: a dpLocale object with date-picker month,
 * weekday and title lists, then global string variables with field validation hints and
 * password-strength labels. Every value is looked up in the injected Messages, so setMessages must
 * be called before render. List values are stored as comma-separated texts and turned into
 * JavaScript string arrays.
 */
package de.telverel.sma.wwiz.view;

import de.telverel.sma.wwiz.util.Messages;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.View;

public class GlobalizationJsView implements View
{
	private Messages messages;
	
	@Override
	public String getContentType()
	{
		return "text/javascript";
	}

	@Override
	public void render( Map model, HttpServletRequest request,
			HttpServletResponse response ) throws Exception
	{
		// Must precede getWriter, because the writer's encoding is fixed once it has been
		// obtained.
		response.setCharacterEncoding( "utf-8" );
		PrintWriter printWriter = response.getWriter();
		String key = "javascript.dplocale.";

		printWriter.println( "/* wizard */" );
		printWriter.println( "// Datepicker language values" );
		printWriter.println( "var dpLocale = {" );
		// Turning each comma into quote-comma-quote splits the text inside the surrounding quotes,
		// so "Jan,Feb" is printed as ["Jan","Feb"].
		printWriter.println( "months_long: [\""
				+ messages.getText( key + "months_long" ).replaceAll( ",",
						"\",\"" ) + "\"]," );
		printWriter.println( "month_short: [\""
				+ messages.getText( key + "month_short" ).replaceAll( ",",
						"\",\"" ) + "\"]," );
		printWriter.println( "weekdays_short: [\""
				+ messages.getText( key + "weekdays_short" ).replaceAll( ",",
						"\",\"" ) + "\"]," );
		printWriter.println( "head_title: [\""
				+ messages.getText( key + "head_title" ).replaceAll( ",",
						"\",\"" ) + "\"]," );
		// week_min is printed as a plain string, not an array, and has no trailing comma because
		// it is the last property of the object literal.
		printWriter.println( "week_min: \""
				+ messages.getText( key + "week_min" ).replaceAll( ",",
						"\",\"" ) + "\"" );
		printWriter.println( "};" );
		printWriter.println( "" );
		printWriter.println( "" );

		printWriter.println( "// Field validation hints" );
		// From here on keys use the validation prefix, and each text goes through escapeJs so it
		// stays inside its double-quoted JavaScript literal.
		key = "javascript.validation.";
		printWriter
				.println( "var param_pwdConfirmation = \""
						+ escapeJs( messages.getText( key + "param_pwdConfirmation" ) )
						+ "\";" );
		printWriter.println( "var param_invalidChar = \""
				+ escapeJs( messages.getText( key + "param_invalidChar" ) ) + "\";" );
		printWriter.println( "var param_invalidWebbox10Char = \""
				+ escapeJs( messages.getText( key + "param_invalidWebbox10Char" ) )
				+ "\";" );
		printWriter.println( "var param_invalidIP4 = \""
				+ escapeJs( messages.getText( key + "param_invalidIP4" ) ) + "\";" );
		printWriter.println( "var param_lowerLimit = \""
				+ escapeJs( messages.getText( key + "param_lowerLimit" ) ) + "\";" );
		printWriter.println( "var param_pwdRegex = \""
				+ escapeJs( messages.getText( key + "param_pwdRegex" ) ) + "\";" );
		printWriter.println( "var param_pwdLength = \""
				+ escapeJs( messages.getText( key + "param_pwdLength" ) ) + "\";" );
		printWriter.println( "var param_upperLimit = \""
				+ escapeJs( messages.getText( key + "param_upperLimit" ) ) + "\";" );
		printWriter.println( "var param_valueRequired = \""
				+ escapeJs( messages.getText( key + "param_valueRequired" ) ) + "\";" );
		printWriter.println( "var param_inputTooLong = \""
				+ escapeJs( messages.getText( key + "param_inputTooLong" ) ) + "\";" );
		printWriter.println( "var pwd_Unsafe = \""
				+ escapeJs( messages.getText( key + "pwd_Unsafe" ) ) + "\";" );
		printWriter.println( "var pwd_Fair = \""
				+ escapeJs( messages.getText( key + "pwd_Fair" ) ) + "\";" );
		printWriter.println( "var pwd_Safe = \""
				+ escapeJs( messages.getText( key + "pwd_Safe" ) ) + "\";" );
		printWriter.println( "var pwd_VeryUnsafe = \""
				+ escapeJs( messages.getText( key + "pwd_VeryUnsafe" ) ) + "\";" );
		printWriter.println( "var pwd_VerySafe = \""
				+ escapeJs( messages.getText( key + "pwd_VerySafe" ) ) + "\";" );
		// Here the variable name and the message key differ, so the key is spelled out in full
		// instead of being built from the prefix.
		printWriter.println( "var file_overwriteConfirm = \""
				+ escapeJs( messages.getText( "javascript.validation.file_exist" ) )
				+ "\";" );
	}

	public void setMessages( Messages messages )
	{
		this.messages = messages;
	}

	/**
	 * Backslashes are doubled first, so the backslashes added before quotes are not doubled again:
	 * a"b\ becomes a\"b\\. Line breaks become \r and \n escapes, so a literal never spans lines. A
	 * null text stays null, and the string concatenation prints it as null.
	 */
	private static String escapeJs( String text )
	{
		if ( text == null )
		{
			return null;
		}
		return text.replace( "\\", "\\\\" ).replace( "\"", "\\\"" )
				.replace( "\r", "\\r" ).replace( "\n", "\\n" );
	}
}
