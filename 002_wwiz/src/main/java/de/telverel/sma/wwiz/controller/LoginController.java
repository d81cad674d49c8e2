/*
 * Shows the login page: every request gets the view named login with an empty model, whatever its
 * method or parameters.
 */
package de.telverel.sma.wwiz.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Controller for login page.
 */
public class LoginController extends AbstractWwizController implements Controller {
	public ModelAndView handleRequest(HttpServletRequest  request, HttpServletResponse response) throws Exception {
		return new ModelAndView("login");
	}
}
