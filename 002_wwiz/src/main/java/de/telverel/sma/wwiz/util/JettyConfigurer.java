/*
 * Applies the command-line port to a Jetty socket connector. Both setters store their collaborator
 * and then call configureJetty, so the port is set as soon as both are present, whichever setter
 * runs last. The done flag stops any later setter call from setting it again. Reading the port
 * makes the parser parse lazily, so the parser's argument array must already be set.
 */
package de.telverel.sma.wwiz.util;

import org.mortbay.jetty.bio.SocketConnector;

/**
 * Configure Jetty properties according to commandLineArguments.
 * 
 */
public class JettyConfigurer {

    private SocketConnector jettySocketConnector;
    private CommandLineArgumentsParser commandLineArgumentsParser;
    private boolean done = false;

    public CommandLineArgumentsParser getCommandLineArgumentsParser() {
        return commandLineArgumentsParser;
    }

    public void setCommandLineArgumentsParser(CommandLineArgumentsParser anCommandLineArgumentsParser) {
        this.commandLineArgumentsParser = anCommandLineArgumentsParser;
        configureJetty();
    }

    /**
     * Do the injection into the Jetty connector.
     */
    private void configureJetty() {
        if (!done) {
            if (jettySocketConnector != null && commandLineArgumentsParser != null) {
                // When no -port argument was given, the parser returns its default of 0 and that
                // value is passed on unchanged.
                this.jettySocketConnector.setPort(commandLineArgumentsParser.getPort());
                done = true;
            }
        }
    }

    /**
     * @return the jettySocketConnector
     */
    public SocketConnector getJettySocketConnector() {
        return jettySocketConnector;
    }

    /**
     * @param anJettySocketConnector the jettySocketConnector to set
     */
    public void setJettySocketConnector(SocketConnector anJettySocketConnector) {
        this.jettySocketConnector = anJettySocketConnector;
        configureJetty();
    }
}
