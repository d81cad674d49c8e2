package de.telverel.sma.shma.webapp.controller;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Displays and accepts the license.
 */
public class LicenseController extends AbstractShmaController {
	
	/**
	 * The base file name of the files that contain the license text.
	 */
	public static final String LICENSE_BASE_FILENAME = "license";
	
	/**
	 * The page template name.
	 */
	private String view;
	
	
	/**
	 * {@inheritDoc}
	 */
	public ModelAndView handleRequest(
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		// Throws when backToWizard is missing. The checked value becomes the redirect target or
		// the page's back link.
		String backToWizard = ServletRequestUtils.getRequiredStringParameter(request, RequestParam.BACK_TO_WIZARD);
		// A scheme or host in the target is refused, so the redirect below can only stay inside
		// this application.
		if (!isLocalTarget(backToWizard)) {
			throw new ServletRequestBindingException(
				"Parameter '" + RequestParam.BACK_TO_WIZARD + "' is not a path within this application");
		}
		ModelAndView mav;
		// Case is ignored, and every method other than POST shows the license page.
		if (request.getMethod().equalsIgnoreCase("POST")) {
			// Redirect back to the wizard, marking the request as coming from an old form
			mav = new ModelAndView("redirect:" + backToWizard + "?" + RequestParam.OLD_FORM + "=1");
		} else {
			mav = new ModelAndView(getView());
			// BACK_TO_WIZARD_TYPE and RequestParam.BACK_TO_WIZARD both hold "backToWizard", so the
			// view reads the same key as on the language page.
			mav.addObject(ModelKey.BACK_TO_WIZARD_TYPE, backToWizard);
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
			// Relative paths have neither part. A value that does not parse as a URI is treated as
			// non-local.
			return uri.getScheme() == null && uri.getRawAuthority() == null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Returns the page template name.
	 */
	public String getView() {
		return view;
	}

	/**
	 * Sets the page template name.
	 */
	public void setView(final String view) {
		this.view = view;
	}
}
