package de.telverel.sma.shma.server;

import javax.servlet.UnavailableException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.mortbay.jetty.servlet.DefaultServlet;
import org.mortbay.resource.Resource;

public class ResourceDefaultServlet extends DefaultServlet {

	private static final long serialVersionUID = 5966728943369078915L;

	/**
	 * Init parameter containing the relative resource root e.g.: /work
	 */
	public final static String RESOURCE_ROOT = "resourceRoot";

	/**
	 * Store the resource root relative to the classpath root
	 */
	private String resourceRoot = null;

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Overwrites getResource to return a resource from the classpath if
	 * available. If no resource could be found calls super to resolve the
	 * resource.
	 */
	@Override
	public Resource getResource(String pathInContext) {
		// first try to load resource from classpath
		Resource res = Resource.newClassPathResource(resourceRoot
				+ pathInContext, true, false);
		// Classpath resources shadow what DefaultServlet would serve for the same path. With
		// resourceRoot /work, /index.html is looked up as /work/index.html.
		if (res != null && res.exists()) {
			logger.log(Level.DEBUG, "RESOURCE: " + res.getName());
			return res;
		}

		logger.log(Level.DEBUG, "resoruce " + pathInContext
				+ " not found in classpath, delegate to DefaultServlet");
		return super.getResource(pathInContext);
	}

	/**
	 * Initialize the servlet read the "resourceRoot" init parameter and store
	 * it in resourceRoot.
	 * 
	 */
	@Override
	public void init() throws UnavailableException {
		super.init();
		// The init parameter is used as a plain string prefix; no separator is inserted between it
		// and the path.
		this.resourceRoot = getInitParameter(RESOURCE_ROOT);
		logger.log(Level.DEBUG, "initalized with resourceRoot="
				+ this.resourceRoot);
	}
}
