package de.telverel.sma.shma.webapp.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Handles keep alive requests.
 * Keep alive requests are sent regularly, independent of the actual user interaction,  
 * to keep the session alive.
 */
public class KeepaliveController implements Controller {

	/**
	 * {@inheritDoc}
	 */
	public ModelAndView handleRequest(final HttpServletRequest request, final HttpServletResponse response) 
	throws Exception {
		// Just return some dummy page, we are only interested in the outcome of a successful call.
		return new ModelAndView("null:");
	}
	
}
