/*
 * Opens a browser at a localhost URL built from a port and a start page, unless the startup
 * arguments ask for no browser. start() uses a CMD.EXE start command on Windows and the
 * BrowserLauncher library elsewhere. getPort() prefers the injected Jetty connector's local port
 * and otherwise falls back to the value from setPort. The port is read at the moment start()
 * builds the URL.
 */
package de.telverel.sma.shma;

import de.telverel.sma.shma.util.ApplicationStartupArguments;
import de.telverel.sma.shma.util.OperatingSystemUtils;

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

/**
 * The BrowserStarter is a Spring-driven component which starts the
 * OS default internet browser, unless "-nobrowser" was given.
 */
public class BrowserStarter {

	private static final Logger logger = Logger.getLogger(BrowserStarter.class);

	private String startPage;
	/**
	 * Package-private, unlike the other fields; start() dereferences it without a null check, so
	 * it must be set first.
	 */
	ApplicationStartupArguments applicationStartupArguments;

	private SocketConnector jettySocketConnector;
	/**
	 * Stays -1 until setPort or a connector supplies a port; with neither, the URL carries -1.
	 */
	private int port = -1;

	/**
	 * Start the OS default internet browser at page http://localhost:<port><startPage>.
	 */
	public void start() throws BrowserLaunchingInitializingException, UnsupportedOperatingSystemException, IOException, InterruptedException {
		if (!applicationStartupArguments.isNoBrowser()) {
			final String url = "http://localhost:"+getPort()+startPage;
			logger.info("start browser at " + url);
			if (OperatingSystemUtils.isWindows()) {
				startDefaultBrowserWindows(url);
			} else {
				BrowserLauncher bl = new BrowserLauncher(new Log4jLogger(BrowserLauncher.class));
				bl.openURLinBrowser(url);
			}
		} else {
			logger.info("start: not starting browser as requested");
		}
	}

	private void startDefaultBrowserWindows(final String url) throws IOException, InterruptedException {
		// The quoted "Browser" fills the window-title slot of the start command, so the quoted URL
		// that follows is taken as the target.
		final String[] cmd = 
			new String[] {"CMD.EXE", "/c", "start", "\"Browser\"", "\""+url+"\""
		};	
		logger.info("launching windows default browser using command line: "+
				StringUtils.arrayToDelimitedString(cmd, " "));
		logger.info("launching windows default browser in working directory: "+System.getProperty("user.dir"));
		ProcessBuilder processBuilder = new ProcessBuilder();
		// Merging stderr into stdout leaves one stream to read for the debug output.
		processBuilder.redirectErrorStream(true);
		processBuilder.command(cmd);
		Process process = processBuilder.start();
		// The output is drained only at debug level; otherwise waitFor below runs without reading
		// the stream.
		if (logger.isDebugEnabled()) {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream())
				);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				logger.debug("cmd output: " + line);
			}
		}
		// Blocks until CMD.EXE exits; an interrupt propagates out of start().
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

	public int getPort() {
		if (jettySocketConnector != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("getPort(): asking jetty connector for its port...");
			}
			// The connector's value overwrites the cached port, so a port from setPort is ignored
			// whenever a connector is set.
			this.port = jettySocketConnector.getLocalPort();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getPort(): returning port " + port);
		}
		return port;
	}

	public void setPort(int port) {
		if (logger.isDebugEnabled()) {
			logger.debug("setPort("+port+")");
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
