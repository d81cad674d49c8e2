package de.telverel.sma.wwiz.view;

import javax.servlet.UnavailableException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.mortbay.jetty.servlet.DefaultServlet;
import org.mortbay.resource.Resource;

/**
 * Simple wrapper for jetty default resources servlet to support classpath urls
 */
public class ResourceDefaultServlet extends DefaultServlet
{
	private static final long serialVersionUID = 5966728943369078915L;
	public static final String RESOURCE_ROOT = "resourceRoot";
	private String resourceRoot = null;
	private Logger logger = Logger.getLogger(getClass());

	/**
	 * Convert URL to resource
	 * 
	 * @param pathInContext
	 *            The path in the context
	 * @return resource
	 */
	@Override
	public Resource getResource(String pathInContext)
	{
		// try to find the resource on classpath
		final Resource res = Resource.newClassPathResource(resourceRoot
				+ pathInContext, true, false);
		if (res != null && res.exists())
		{
			logger.log(Level.DEBUG, "RESOURCE: "
					+ res.getName());
			return res;
		}
		else
		{
			// not found, try to find the resource the usual way.
			logger
					.log(Level.DEBUG, "resoruce "
							+ pathInContext
							+ " not found in classpath, delegate to DefaultServlet");
			return super.getResource(pathInContext);
		}
	}

	@Override
	public void init() throws UnavailableException
	{
		super.init();
		resourceRoot = getInitParameter(RESOURCE_ROOT);
		logger.log(Level.DEBUG,
				"initalized with resourceRoot=" + resourceRoot);
	}
}
