package de.telverel.sma.wwiz.controller;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handles a request for the display of the license
 */
public class LicenseController extends AbstractWwizController {
	public static final String BACK_TO_WIZARD = "backToWizard";
	private String view;

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav;
		// the "backToWizard" parameter should have been set by the wizard which called us. It contains the
		// URL to return to after the license has been displayed.
		String backToWizard = ServletRequestUtils.getRequiredStringParameter(request, BACK_TO_WIZARD );
		// Checking first means both the GET page and the POST redirect only use a return URL on
		// this server.
		if (!isLocalTarget(backToWizard, request)) {
			throw new ServletRequestBindingException("Parameter '" + BACK_TO_WIZARD + "' does not denote a page of this application");
		}
		// the license has been read by the user and we are called again to process this POST:
		if (request.getMethod().equalsIgnoreCase("POST"))  {
			// back now to the calling wizard page, indicating that we have displayed the license (oldForm)
			mav = new ModelAndView("redirect:" + backToWizard + "?oldForm=1");
		} else {
			// first, the GET request is processed:
			// prepare license page
			mav = new ModelAndView(getView());
			mav.addObject(BACK_TO_WIZARD, backToWizard);
			// options menu doesn't make sense here:
			mav.addObject("hideOptionsMenu", Boolean.TRUE);
			mav.addObject("backwardTarget", Boolean.TRUE);
		}
		return mav;
	}

	/**
	 * A URI with neither scheme nor authority, such as "/wwiz/start.htm", is local. "//other/x"
	 * has an authority but no scheme, so it is rejected. An http or https URI is accepted only
	 * when its host matches the request's server name, ignoring case.
	 */
	private static boolean isLocalTarget(String target, HttpServletRequest request) {
		// Backslashes are rejected up front because browsers may treat them as slashes and resolve
		// them to another host.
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
