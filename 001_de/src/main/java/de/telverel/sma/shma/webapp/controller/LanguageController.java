package de.telverel.sma.shma.webapp.controller;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handles requests for changing the language setting of the wizard.
 */
public class LanguageController extends AbstractShmaController {
	/**
	 * The page template name.
	 */
	private String pageName;
	

	/**
	 * {@inheritDoc}
	 */
	public ModelAndView handleRequest(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		// Throws when backToWizard is absent. The value is used both as a redirect target and as
		// model data.
		String backToWizard = ServletRequestUtils.getRequiredStringParameter(request, RequestParam.BACK_TO_WIZARD);
		if (!isLocalTarget(backToWizard)) {
			throw new ServletRequestBindingException(
				"Parameter '" + RequestParam.BACK_TO_WIZARD + "' is not a path within this application");
		}
		ModelAndView mav;
		// The method check ignores case. Every method other than POST renders the page.
		if (request.getMethod().equalsIgnoreCase("POST")) {
			// Redirect back to the wizard, marking the request as coming from an old form
			mav = new ModelAndView("redirect:" + backToWizard + "?"+RequestParam.OLD_FORM+"=1");
		} else {
			// The view receives the target under the parameter name "backToWizard".
			mav = new ModelAndView(getPageName(), RequestParam.BACK_TO_WIZARD, backToWizard);
			mav.addObject(ModelKey.HIDE_OPTIONS_MENU, Boolean.TRUE);
			mav.addObject(ModelKey.BACKWARD_BUTTON_ENABLED, Boolean.TRUE);
		}
		return mav;
	}

	/**
	 * Returns whether the given target is a path without scheme or host.
	 */
	private static boolean isLocalTarget(final String target) {
		try {
			URI uri = new URI(target);
			// "//host/path" has an authority but no scheme, so both checks are needed. A string
			// that does not parse counts as non-local.
			return uri.getScheme() == null && uri.getRawAuthority() == null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Returns the page template name.
	 */
	public String getPageName() {
		return pageName;
	}

	/**
	 * Sets the page template name.
	 */
	public void setPageName(final String pageName) {
		this.pageName = pageName;
	}
}
