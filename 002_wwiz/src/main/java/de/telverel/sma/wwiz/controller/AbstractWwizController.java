/*
 * Base for the plain (non-wizard) controllers, holding the request parameter name that carries the
 * wizard return path.
 */
package de.telverel.sma.wwiz.controller;

import org.springframework.web.servlet.mvc.Controller;

public abstract class AbstractWwizController implements Controller {

	public static final String BACK_TO_WIZARD = "backToWizard";

}
