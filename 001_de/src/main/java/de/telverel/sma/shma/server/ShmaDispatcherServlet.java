/*
 * Spring dispatcher servlet that ties its own web context to the application context it is given,
 * and can load one extra configuration file. During context preparation,
 * postProcessWebApplicationContext sets the injected context as the parent. When a command line
 * parser is injected and names a debug context, it appends that location after the configured
 * ones.
 */
package de.telverel.sma.shma.server;

import de.telverel.sma.shma.util.CommandLineArgumentsParser;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class ShmaDispatcherServlet extends DispatcherServlet implements
		ApplicationContextAware {

	private static final long serialVersionUID = -8404793746349431566L;

	private ApplicationContext parentApplicationContext;

	private CommandLineArgumentsParser commandLineArgumentsParser;

	@Override
	protected void postProcessWebApplicationContext(
			ConfigurableWebApplicationContext wac) {
		super.postProcessWebApplicationContext(wac);
		// inject parent application context to enable references from servlet
		// context to main context
		wac.setParent(parentApplicationContext);

		if (commandLineArgumentsParser != null) {
			// add debug application context file if specified
			String dac = commandLineArgumentsParser.getDebugApplicationContext();
			if (dac != null) {
				// The cast requires the web context to be an XmlWebApplicationContext; any other
				// type throws ClassCastException.
				XmlWebApplicationContext xwac = (XmlWebApplicationContext) wac;
				String[] loc = xwac.getConfigLocations();
				// With locations a.xml and b.xml and debug file d.xml, newLoc becomes a.xml,
				// b.xml, d.xml, so the debug definitions load after the others.
				String[] newLoc = new String[loc.length + 1];
				System.arraycopy(loc, 0, newLoc, 0, loc.length);
				newLoc[loc.length] = dac;
				xwac.setConfigLocations(newLoc);
			}
		}
	}

	public ApplicationContext getParentApplicationContext() {
		return parentApplicationContext;
	}

	@Override
	public void setApplicationContext(ApplicationContext parentApplicationContext)
			throws BeansException {
		this.parentApplicationContext = parentApplicationContext;
	}

	public CommandLineArgumentsParser getCommandLineArgumentsParser() {
		return commandLineArgumentsParser;
	}

	public void setCommandLineArgumentsParser(
			CommandLineArgumentsParser commandLineArgumentsParser) {
		this.commandLineArgumentsParser = commandLineArgumentsParser;
	}

}
