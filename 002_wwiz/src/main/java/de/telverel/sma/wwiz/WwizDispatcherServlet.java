/*
 * Spring dispatcher servlet whose web context gets the context that created the servlet bean as
 * its parent. It can also append one extra XML config location taken from the command line. Spring
 * calls setApplicationContext when the bean is created, and later calls
 * postProcessWebApplicationContext while building the web context before refreshing it, so the
 * parent and the parser must be in place by then.
 */
package de.telverel.sma.wwiz;

import de.telverel.sma.wwiz.util.CommandLineArgumentsParser;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The WebApplicationContext produced by this servlet gets the application
 * context handed to this servlet as its parent context.
 */
public class WwizDispatcherServlet extends DispatcherServlet implements
		ApplicationContextAware {

	private static final long serialVersionUID = -8404793746349431566L;

	private ApplicationContext parentApplicationContext;
	private CommandLineArgumentsParser commandLineArgumentsParser;

	@Override
	protected void postProcessWebApplicationContext(
			ConfigurableWebApplicationContext wac) {
		super.postProcessWebApplicationContext(wac);
		// Without this parent the web context could not resolve beans that are defined in the main
		// context.
		wac.setParent(parentApplicationContext);
		
		// considering command line app context if requested
		if (commandLineArgumentsParser != null) {
			String dac = commandLineArgumentsParser.getDebugApplicationContext();
			if (dac != null) {				
				// The cast requires the web context to be an XmlWebApplicationContext. Appending
				// puts the debug file last: {"a.xml"} plus "d.xml" becomes {"a.xml","d.xml"}, so
				// its definitions load after the configured ones and can replace beans with the
				// same name.
				XmlWebApplicationContext xwac = (XmlWebApplicationContext) wac;
				String[] loc = xwac.getConfigLocations();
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
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.parentApplicationContext = applicationContext; // this is called by spring
	}

	public CommandLineArgumentsParser getCommandLineArgumentsParser() {
		return commandLineArgumentsParser;
	}

	public void setCommandLineArgumentsParser(
			CommandLineArgumentsParser commandLineArgumentsParser) {
		this.commandLineArgumentsParser = commandLineArgumentsParser;
	}
}
