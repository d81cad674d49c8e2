package de.telverel.sma.wwiz.view;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.view.RedirectView;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

/**
 * extends RedirectView to send 303-redirects, falling back to a javascript
 * redirect for IE 9
 */
public class ExternalRedirectView extends RedirectView
{
	Logger logger = Logger.getLogger(ExternalRedirectView.class);

	public ExternalRedirectView(String url, boolean contextRelative)
	{
		super(url, contextRelative);
	}

	@Override
	protected void sendRedirect(HttpServletRequest request,
			HttpServletResponse response, String targetUrl,
			boolean http10Compatible) throws IOException
	{
		// If the browser is IE with the XML stylesheet redirect bug,
		// then instead use javascript to redirect.
		if (isIEXMLStylesheetBug(request))
		{
			logger
					.debug("detected IE with redirect XML stylesheet bug, using javascript to redirect");
			response.setStatus(200);
			response.setCharacterEncoding("ascii");
			response.getWriter().write(
					"<html><head><script type=\"text/javascript\">/*<![CDATA[*/\n"
							+ "window.location=\""
							+ JavaScriptUtils.javaScriptEscape(targetUrl)
							+ "\";\n"
							+ "/*]]>*/</script></head>"
							+ "<body><a href=\""
							+ HtmlUtils.htmlEscape(targetUrl)
							+ "\"></a></body></html>");
		}
		else if (http10Compatible)
		{
			// Always send status code 302.
			response.sendRedirect(targetUrl);
		}
		else
		{
			// Send status code 303;
			response.setStatus(HttpServletResponse.SC_SEE_OTHER);
			response.setHeader("Location", targetUrl);
		}
	}

	private boolean isIEXMLStylesheetBug(HttpServletRequest request)
	{
		String ua = request.getHeader("User-Agent");
		return ua != null && ua.contains("MSIE 9.0;");
	}
}
