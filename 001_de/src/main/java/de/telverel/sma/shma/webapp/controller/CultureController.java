package de.telverel.sma.shma.webapp.controller;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;
import org.springframework.web.servlet.mvc.LastModified;

/**
 * Controller that returns the globalization resources depending on the
 * locale that is active in the user's session.
 * The resources are delivered as a Javascript file (*.js).
 * 
 * @see ShmaSessionLocaleResolver
 */
public class CultureController extends AbstractShmaController implements Controller, LastModified {

	/**
	 * {@inheritDoc}
	 */
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only the exact path "/culture/globalization.js" is served. Any other path info,
		// including null, falls to the else branch.
		if ("/culture/globalization.js".equals(request.getPathInfo())) {
			return new ModelAndView("globalization.js");
		} 
		else {
			System.out.println("CultureController unusual request type: " + request.getPathInfo());
			// Returning null tells Spring the controller handled the response itself, so no view
			// is rendered.
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public long getLastModified(HttpServletRequest request) {
		// Spring compares this value with If-Modified-Since, so the script is sent again only
		// after a locale change in this session.
		Date localeChangeTime = (Date)request.getSession().getAttribute(ShmaSessionLocaleResolver.SESSION_ATTRIBUTE_LOCALE_CHANGE_TIME);
		// If the locale has never been changed in this session,
		// use the session's creation time so the resources have a well-defined lastModified date.
		return localeChangeTime == null? request.getSession().getCreationTime() : localeChangeTime.getTime();
	}
}
