/*
 * Writes an AJAX result to the client: render takes the model entry "result", which must be a
 * String, and prints it as UTF-8 plain text, setting the header from getContentType.
 */
package de.telverel.sma.shma.webapp.view;

import de.telverel.sma.shma.ShmaRuntimeError;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.View;

/**
 * This is a view that contains the data resulting from an AJAX request.
 * 
 */
public class AjaxView implements View {

	public String getContentType() {
		return "text/plain; charset=UTF-8";
	}

	@SuppressWarnings("unchecked")
	public void render(Map data, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String result = (String)data.get("result");
		// A missing result stops rendering with an error before any header or body is written.
		if (result == null) throw new ShmaRuntimeError("Bad data in AjaxView");
		response.setContentType(getContentType());
		response.getWriter().print(result);
	}

}
