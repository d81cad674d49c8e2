package de.telverel.sma.wwiz.controller;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * handles a request to change the application language
 */
public class LanguageController extends AbstractWwizController {
	private String view;

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav;
		// the "backToWizard" parameter should have been set by the wizard which called us. It contains the
		// URL to return to after the language has been selected.
		String backToWizard = ServletRequestUtils.getRequiredStringParameter(request, "backToWizard" );
		// The return URL is validated before either branch, so neither the GET page nor the POST
		// redirect can point outside this application.
		if (!isLocalTarget(backToWizard, request)) {
			throw new ServletRequestBindingException("Parameter 'backToWizard' does not denote a page of this application");
		}
		// the language selection has been chosen and we are called again to process this POST:
		if (request.getMethod().equalsIgnoreCase("POST"))  {
			// back now to the (original calling) wizard's page, indicating that we have set the language (oldForm)
			mav = new ModelAndView("redirect:" + backToWizard + "?oldForm=1");
		} else {
			// first, the GET request is processed:
			// prepare language page
			mav = new ModelAndView(getView(), "backToWizard", backToWizard);
			// options menu doesn't make sense here:
			mav.addObject("hideOptionsMenu", Boolean.TRUE);
			mav.addObject ("backwardTarget", Boolean.TRUE);
		}
		return mav;
	}

	/**
	 * Relative targets such as "/wwiz/setup.htm" pass. A target with an authority but no scheme,
	 * such as "//host/x", fails. Absolute http or https targets pass only when their host equals
	 * the request's server name, ignoring case.
	 */
	private static boolean isLocalTarget(String target, HttpServletRequest request) {
		// Backslashes are refused outright because browsers may read them as slashes, which would
		// turn a relative-looking path into a host reference.
		if (target.indexOf('\\') >= 0) {
			return false;
		}
		URI uri;
		try {
			uri = new URI(target);
		} catch (URISyntaxException e) {
			return false;
		}
		if (uri.getScheme() == null && uri.getRawAuthority() == null) {
			return true;
		}
		return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
				&& request.getServerName().equalsIgnoreCase(uri.getHost());
	}

	// Bean-ish stuff

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}
}
