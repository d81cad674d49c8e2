/*
 * Form controller for editing the webbox configuration directly. Each request gets a fresh, empty
 * OpenWebboxFormCommand. A submit goes straight to the success view without reading the command or
 * errors. The reference data always carries an okTarget key mapped to null.
 */
package de.telverel.sma.wwiz.controller;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for direct edit webbox configuration.
 */
public class OpenWebboxFormController extends AbstractWwizFormController {
	private String webboxWebView;
	public String getWebboxWebView() {
		return webboxWebView;
	}
	public void setWebboxWebView(String webboxWebView) {
		this.webboxWebView = webboxWebView;
	}

	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) throws Exception {
		return new ModelAndView(getSuccessView());
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		return new OpenWebboxFormCommand();
	}
	
    protected Map referenceData(HttpServletRequest request, Object command, Errors errors) throws Exception {
        // The superclass may return null, so a new map is created to give okTarget somewhere to
        // go; the key is then present with a null value rather than absent.
        Map<String,Object> data = super.referenceData(request, command, errors);
    	if (data==null) {
        	data = new HashMap<String, Object>();			
		}

		// okTarget is explicitly unset
		data.put("okTarget", null);
		return data;
	}
}
