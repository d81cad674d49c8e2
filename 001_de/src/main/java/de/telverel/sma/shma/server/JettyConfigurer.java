/*
 * Copies the port from the parsed command line onto the Jetty connector. Each setter calls
 * configureJetty, so the port is applied as soon as both dependencies are set, in either order.
 * The done flag makes sure it is applied only once.
 */
package de.telverel.sma.shma.server;

import de.telverel.sma.shma.util.CommandLineArgumentsParser;

import org.mortbay.jetty.bio.SocketConnector;

public class JettyConfigurer {
	private SocketConnector jettySocketConnector;
	private CommandLineArgumentsParser commandLineArgumentsParser;
	private boolean done = false;

	private void configureJetty() {
		// Once done is true, setting either dependency again leaves the connector's port
		// unchanged.
		if (!done && jettySocketConnector != null
				&& commandLineArgumentsParser != null) {
			jettySocketConnector.setPort(commandLineArgumentsParser.getPort());
			done = true;
		}
	}

	public CommandLineArgumentsParser getCommandLineArgumentsParser() {
		return commandLineArgumentsParser;
	}

	public void setCommandLineArgumentsParser(
			CommandLineArgumentsParser commandLineArgumentsParser) {
		this.commandLineArgumentsParser = commandLineArgumentsParser;
		configureJetty();
	}

	public SocketConnector getJettySocketConnector() {
		return jettySocketConnector;
	}

	public void setJettySocketConnector(SocketConnector jettySocketConnector) {
		this.jettySocketConnector = jettySocketConnector;
		configureJetty();
	}

}
