/*
 * Shows the about page and leads back into the wizard. A GET renders the configured view with the
 * wizard path and flags that hide the options menu and show a back button; a POST redirects to
 * that path with oldForm=1. The backToWizard parameter is required and must pass isRelativeTarget,
 * otherwise the request fails with a binding exception.
 */
package de.telverel.sma.shma.webapp.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class AboutController extends AbstractShmaController {

	private String view;

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		final String backToWizard = ServletRequestUtils.getRequiredStringParameter(request, "backToWizard");
		if (!isRelativeTarget(backToWizard)) {
			throw new ServletRequestBindingException("Parameter 'backToWizard' must be a relative path");
		}
		ModelAndView mav;
		if (request.getMethod().equalsIgnoreCase("POST")) {
			// return to the wizard page, reusing its existing form
			mav = new ModelAndView("redirect:" + backToWizard + "?" + "oldForm"+ "=1");
		} else {
			mav = new ModelAndView(getView());
			mav.addObject("backToWizard", backToWizard);
			mav.addObject("hideOptionsMenu", Boolean.TRUE);
            mav.addObject("backwardTarget", Boolean.TRUE);
		}
		return mav;
	}

	/**
	 * Rejects a leading //, any backslash, and a colon that comes before every /, ? and #; e.g.
	 * wizard.html passes, http:x fails, and a/b:c passes because / at index 1 precedes the colon
	 * at index 3.
	 */
	private static boolean isRelativeTarget(String target) {
		final String t = target.trim();
		if (t.startsWith("//") || t.indexOf('\\') >= 0) {
			return false;
		}
		final int colon = t.indexOf(':');
		if (colon < 0) {
			return true;
		}
		for (char c : new char[] { '/', '?', '#' }) {
			final int i = t.indexOf(c);
			if (i >= 0 && i < colon) {
				return true;
			}
		}
		return false;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}
}
