/*
 * Writes the model's "result" string to the client as UTF-8 plain text for AJAX requests; a model
 * without that entry raises a WwizRuntimeError instead of writing anything.
 */
package de.telverel.sma.wwiz.view;

import de.telverel.sma.wwiz.WwizRuntimeError;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.View;

/**
 * simple view to return data to ajax requests
 */
public class AjaxView implements View
{

	@Override
	public String getContentType()
	{
		return "text/plain; charset=UTF-8";
	}

	@Override
	public void render(Map data, HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// A non-String value under "result" fails this cast with a ClassCastException.
		String result = (String) data.get("result");
		if (result != null)
		{
			response.setContentType(getContentType());
			response.getWriter().print(result);
		}
		else
		{
			throw new WwizRuntimeError("bad data in AjaxView");
		}
	}
}
