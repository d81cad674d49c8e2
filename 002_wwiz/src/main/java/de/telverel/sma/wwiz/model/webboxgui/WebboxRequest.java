package de.telverel.sma.wwiz.model.webboxgui;

/**
 * Method names are lowercase. The HTTP connector dispatches case-insensitively but appends a GET
 * query only on an exact match; for POST, the query is written as the body.
 */
public interface WebboxRequest {
	public static final String METHOD_POST = "post";
	public static final String METHOD_GET = "get";
	
	/**
	 * @return <tt>post</tt>, <tt>get</tt>
	 */
	public String getMethod();

	/**
	 * Sets method to use for request. Currently <tt>post</tt> or <tt>get</tt>
	 * supported.
	 * 
	 * @param method
	 *            Use {@link WebboxRequest#METHOD_POST} for post requests and
	 *            {@link WebboxRequest#METHOD_GET} for get requests.
	 */
	public void setMethod(String method);

	/**
	 * Sets the relative path.
	 * 
	 * @param path
	 *            relative path to context
	 */
	public void setPath(String path);

	/**
	 * @return the relative path (relative to context)
	 */
	public String getPath();

	/**
	 * @param query
	 *            the query to set
	 */
	public void setQuery(String query);

	/**
	 * @return the query
	 */
	public String getQuery();
}
