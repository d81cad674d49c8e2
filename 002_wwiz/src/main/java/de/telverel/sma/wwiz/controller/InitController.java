/*
 * Starts the wizard. A request carrying a _cancel parameter goes straight to the configured quit
 * view. Every other request renders the configured view with a model that tells the page to
 * relocate to the starter location and to show forward and cancel targets. view, starterLocation
 * and quitLocation come in through the setters.
 */
package de.telverel.sma.wwiz.controller;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * initializes wizard
 */
public class InitController extends AbstractWwizController {
	private String view;
    private String starterLocation;
	private String quitLocation;

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getStarterLocation() {
		return starterLocation;
	}

	public void setStarterLocation(String jsLocation) {
		this.starterLocation = jsLocation;
	}

	public String getQuitLocation() {
		return quitLocation;
	}

	public void setQuitLocation(String quitLocation) {
		this.quitLocation = quitLocation;
	}

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();

		// handle cancel request: show the quit page
		if (request.getParameter("_cancel") != null) {
			// Only the presence of _cancel counts: any value, even an empty one, cancels, and the
			// quit view gets no model.
			return new ModelAndView(getQuitLocation());
		}
		data.put("jsRelocate", getStarterLocation());
		data.put("forwardTarget", true);
		data.put("cancelTarget", true);
		return new ModelAndView(getView(), data);
	}

}
