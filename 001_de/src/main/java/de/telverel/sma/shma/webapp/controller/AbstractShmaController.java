package de.telverel.sma.shma.webapp.controller;

import org.springframework.web.servlet.mvc.Controller;

/**
 * Base of the controllers that serve one URL outside the wizard.
 */
public abstract class AbstractShmaController implements Controller {

}
