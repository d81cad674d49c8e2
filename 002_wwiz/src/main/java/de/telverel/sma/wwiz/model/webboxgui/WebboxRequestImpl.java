/*
 * Mutable holder for one request's method, path and query, filled through setters and read through
 * the interface getters. It does no checking, so any field may be null.
 */
package de.telverel.sma.wwiz.model.webboxgui;

/**
 * A request to the Webbox Gui: method, path and query.
 */
public class WebboxRequestImpl implements WebboxRequest {

	private String method;
	private String path;
	private String query;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
