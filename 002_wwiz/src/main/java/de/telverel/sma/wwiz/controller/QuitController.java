/*
 * Ends the wizard: handleRequest first calls kill on the injected WwizKiller, then renders the
 * terminated view and passes an optional quitMessage request parameter through to it.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.model.WwizKiller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for quitting the wizard.
 *
 **/
public class QuitController extends AbstractWwizController {
	private WwizKiller wwizKiller;

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		wwizKiller.kill();
		// use the "terminated" view:
		ModelAndView mav = new ModelAndView("terminated");
		// getStringParameter yields null when the parameter is absent, and in that case no
		// quitMessage entry is added to the model.
		String quitMessage = ServletRequestUtils.getStringParameter( request, "quitMessage" );
		if (quitMessage != null) {
			mav.addObject("quitMessage",quitMessage);
		}
		return mav;
	}
	public WwizKiller getWwizKiller() {
		return wwizKiller;
	}

	public void setWwizKiller(WwizKiller wwizKiller) {
		this.wwizKiller = wwizKiller;
	}
}
