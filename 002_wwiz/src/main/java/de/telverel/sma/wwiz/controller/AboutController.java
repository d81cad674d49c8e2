/*
 * Shows the about page and then sends the user back to the wizard page they came from. A GET
 * renders the configured view with the return path and button flags. A POST redirects to that path
 * with oldForm=1, which the wizard controller treats as a form submission that re-shows its
 * current page without binding.
 */
package de.telverel.sma.wwiz.controller;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class AboutController extends AbstractWwizController {

	private String view;
	
	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// where should we go back when the user clicks the OK button?
		String backToWizard = ServletRequestUtils.getRequiredStringParameter(request, BACK_TO_WIZARD);
		// A missing parameter already fails in getRequiredStringParameter; this check also rejects
		// values that point outside the application.
		if (!isLocalPath(backToWizard)) {
			throw new ServletRequestBindingException("Parameter '" + BACK_TO_WIZARD + "' must be a path within this application");
		}
		
		ModelAndView mav;
		
		if (request.getMethod().equalsIgnoreCase("POST")) {
			
			// let REQUEST_PARAMETER_OLD_FORM parameter be set
			mav = new ModelAndView("redirect:"+backToWizard+"?"
					+AbstractWwizWizardController.REQUEST_PARAMETER_OLD_FORM+"=1");
			
			
		} else {		
			// let's start from scratch
			mav = new ModelAndView(getView());
			
			// remember where to go back
			mav.addObject(BACK_TO_WIZARD, backToWizard);
			
			// we do not want an options menu here
			mav.addObject(AbstractWwizWizardController.HIDE_OPTIONS_MENU, Boolean.TRUE);
			
			mav.addObject(AbstractWwizWizardController.BACKWARD_BUTTON_ENABLED, Boolean.TRUE);
		}
		return mav;
	}

	private static boolean isLocalPath(String target) {
		if (target.startsWith("//") || target.indexOf('\\') >= 0) {
			return false;
		}
		try {
			URI uri = new URI(target);
			return !uri.isAbsolute() && uri.getRawAuthority() == null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}
}
