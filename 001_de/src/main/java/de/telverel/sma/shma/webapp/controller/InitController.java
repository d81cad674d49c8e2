package de.telverel.sma.shma.webapp.controller;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Handles initialization of the setup wizard.
 * Displays a page with a link to the setup wizard.
 *
 */
public class InitController extends AbstractShmaController {

	/**
	 * The name of the page template of the page containing the link to the setup wizard.
	 */
	private String view;
	
	/**
	 * The logical path info to launch the first setup wizard page.
	 */
	private String runLocation;
	
	/**
	 * The logical path info to display when the user refuses to run the setup wizard.
	 */
	private String terminatedLocation;
	
	
	/**
	 * Returns the page template of the page with the link to the setup wizard.
	 */
	public String getView() {
		return view;
	}

	/**
	 * Sets the page template of the page with the link to the setup wizard.
	 */
	public void setView(final String view) {
		this.view = view;
	}
	
	/**
	 * Returns the logical path info to launch the first setup wizard page.
	 */
	public String getRunLocation() {
		return runLocation;
	}

	/**
	 * Sets the logical path info to launch the first setup wizard page.
	 */
	public void setRunLocation(final String runLocation) {
		this.runLocation = runLocation;
	}

	/**
	 * Returns the logical path info to display when the user refuses to run the setup wizard.
	 */
	public String getTerminatedLocation() {
		return terminatedLocation;
	}

	/**
	 * Sets the logical path info to display when the user refuses to run the setup wizard.
	 */
	public void setTerminatedLocation(final String terminatedLocation) {
		this.terminatedLocation = terminatedLocation;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ModelAndView handleRequest(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
	    Map<String, Object> data = new HashMap<String, Object>();
		// A cancel parameter with any value, even an empty one, ends here. The terminated view
		// gets no model, and the map built above is dropped.
		if (request.getParameter(RequestParam.CANCEL_BUTTON) != null) {
		    return new ModelAndView(getTerminatedLocation());
		}
		// The view reads RELOCATE as an order to move on at once, here to the first wizard page.
		data.put(ModelKey.RELOCATE, getRunLocation());
		// Only forward and cancel are enabled. The backward key is left out on purpose, as noted
		// below.
		data.put(ModelKey.FORWARD_BUTTON_ENABLED, Boolean.valueOf(true));
		data.put(ModelKey.CANCEL_BUTTON_ENABLED, Boolean.valueOf(true));
		// No back button on the first page of any (sub)section
        return new ModelAndView(getView(), data);
	}
}
