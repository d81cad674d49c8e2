/*
 * Serves keepalive pings: handleRequest does no work and returns the view named null:, because a
 * request within a session already refreshes that session's last access time.
 */
package de.telverel.sma.wwiz.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Ajax keepalive controller - to avoid session loss during configuration.
 */
public class KeepaliveController implements Controller {
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("null:");
	}
}
