/*
 * Opens the local web UI in a browser unless the startup arguments say not to. start builds the
 * URL from getPort and startPage. On Windows it then runs the shell's start command through a
 * ProcessBuilder, and on other systems it hands the URL to BrowserLauncher. getPort prefers the
 * live port of the injected Jetty connector over the value given to setPort, so the URL carries
 * whatever port the connector reports at the moment start is called.
 */
package de.telverel.sma.wwiz;

import de.telverel.sma.wwiz.util.ApplicationStartupArguments;
import de.telverel.sma.wwiz.util.OperatingSystemUtils;

import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.sf.wraplog.Log4jLogger;

import org.apache.log4j.Logger;
import org.mortbay.jetty.bio.SocketConnector;
import org.springframework.util.StringUtils;

public class BrowserStarter {

	private static final Logger logger = Logger.getLogger(BrowserStarter.class);

	private String startPage;

	ApplicationStartupArguments applicationStartupArguments;

	private SocketConnector jettySocketConnector;

	/**
	 * Stays -1 until setPort or a connector lookup replaces it; getPort returns it unchanged when
	 * no connector is set.
	 */
	private int port = -1;

	public void start() throws BrowserLaunchingInitializingException, UnsupportedOperatingSystemException, IOException, InterruptedException {
		if (!applicationStartupArguments.isNoBrowser()) {
			
			String url = "http://localhost:" + getPort() + startPage;

			logger.info("start browser at " + url);

			if (OperatingSystemUtils.isWindows()) {
				startDefaultBrowserWindows(url);
			} else {
				BrowserLauncher bl = new BrowserLauncher(new Log4jLogger(
						BrowserLauncher.class));

				bl.openURLinBrowser(url);
			}
		} else {
			logger.info("start: not starting browser as requested");
		}			
	}
	
	/**
	 * Blocks the caller until the shell command has exited, because of the waitFor below.
	 */
	private void startDefaultBrowserWindows(final String url) throws IOException, InterruptedException {
        // "start" opens the url with the default browser; the first quoted argument is the window title
        String[] cmd = new String[5];
        cmd[0] = "CMD.EXE";
        cmd[1] = "/c";
        cmd[2] = "start";
        cmd[3] = "\"Browser\"";
        cmd[4] = "\"" +url +"\"";
        logger.info("launching windows default browser using command line: " + StringUtils.arrayToDelimitedString(cmd, " "));
        logger.info("launching windows default browser in working directory: " + System.getProperty("user.dir"));
        ProcessBuilder processBuilder = new ProcessBuilder();
        // Merging stderr into stdout lets the single debug loop below log the command's error
        // messages as well.
        processBuilder.redirectErrorStream(true);
        processBuilder.command(cmd);
        Process process = processBuilder.start();        
		
        // The output is read only when debug logging is on, and the loop runs until the process
        // closes the stream.
        if (logger.isDebugEnabled()) {
        	final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        	String line = null;
        	while ((line = bufferedReader.readLine()) != null) {
				logger.debug("cmd output: " + line);
			}
        }

        process.waitFor();
        if (logger.isDebugEnabled()) {
			logger.debug("launching done.");
        }
	}

	public SocketConnector getJettySocketConnector() {
		return jettySocketConnector;
	}

	public void setJettySocketConnector(SocketConnector jettySocketConnector) {
		this.jettySocketConnector = jettySocketConnector;
	}

	/**
	 * When a connector is set, each call re-reads its local port and stores it in the field,
	 * overwriting any value given to setPort.
	 */
	public int getPort() {
		if (jettySocketConnector != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("getPort(): asking jetty connector for its port...");
			}
			port = jettySocketConnector.getLocalPort();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getPort(): returning port " + port);
		}
		return port;
	}

	public void setPort(int port) {

		if (logger.isDebugEnabled()) {
			logger.debug("setPort(" + port + ")");
		}

		this.port = port;
	}

	public ApplicationStartupArguments getApplicationStartupArguments() {
		return applicationStartupArguments;
	}

	public void setApplicationStartupArguments(
			ApplicationStartupArguments applicationStartupArguments) {
		this.applicationStartupArguments = applicationStartupArguments;
	}

	public String getStartPage() {
		return startPage;
	}

	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}
}
