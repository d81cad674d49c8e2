/*
 * Serves the globalization script under /culture. It reports a last-modified time that changes
 * when the session records a locale change, so browsers fetch the script again after a language
 * switch.
 */
package de.telverel.sma.wwiz.controller;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;
import org.springframework.web.servlet.mvc.LastModified;

public class CultureController extends AbstractWwizController implements Controller, LastModified {

	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Any other path is printed to stdout and gets a null result, which Spring treats as a
		// response the handler has already dealt with.
		if ("/culture/globalization.js".equals(request.getPathInfo()) ) {
			return new ModelAndView("globalization.js");
		} else {
			System.out.println("CultureController unusual request type: "+request.getPathInfo());
		}
		
		return null;
	}

	@Override
	public long getLastModified(HttpServletRequest request) {
		
		long lastModified;
		
		// re-load js jquery message page after locale change
		Date localeChangeTime = (Date)request.getSession().getAttribute("_localeChangeTime");
		// Without a recorded locale change the session's creation time is used, so each new
		// session gets a fresh timestamp.
		if(localeChangeTime == null) {			
			lastModified = request.getSession().getCreationTime();			
		} else {
			lastModified = localeChangeTime.getTime();
		}
		
		return lastModified;
	}
	
}
