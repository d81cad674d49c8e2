package de.telverel.sma.wwiz.model.webboxgui;

import de.telverel.sma.wwiz.model.WebboxIpv6Waker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Sends each device request over plain HTTP. Every call opens a new HttpURLConnection and stores
 * it in the connection field, replacing the previous one.
 */
public class WebboxGuiHttpConnector extends WebboxGuiAbstractConnector {
	private Logger logger = Logger.getLogger(getClass());

	private WebboxIpv6Waker webboxIpv6Waker;
	private HttpURLConnection connection;
	/**
	 * All four timeouts are in milliseconds and start at 0, which HttpURLConnection treats as no
	 * limit. The Expected pair is used only when the caller says a timeout is likely.
	 */
	private int timeoutConnect = 0;
	private int timeoutConnectExpected = 0;
	private int timeoutRead = 0;
	private int timeoutReadExpected = 0;
	private boolean avoidProxy = false;

	public WebboxGuiHttpConnector() {
	}

	/**
	 * Open connection and sets some properties.
	 * 
	 * @param url
	 *            web request parameters
	 * @param timeoutExpected
	 *            <code>true</code> if socket timeout exception is expected
	 *            (long timeout will be used)
	 * @param method
	 *            GET / POST
	 */
	private HttpURLConnection openConnection(URL url, boolean timeoutExpected, String method) throws IOException {
		HttpURLConnection connection;
		// NO_PROXY ignores any JVM-wide proxy settings, so the device is contacted directly.
		if (avoidProxy) {
			connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}

		// Redirects are not followed, so a 3xx reply comes back as a non-OK status.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		connection.setConnectTimeout(timeoutExpected ? getTimeoutConnectExpected() : getTimeoutConnect());
		connection.setReadTimeout(timeoutExpected ? getTimeoutReadExpected() : getTimeoutRead());

		if (logger.isDebugEnabled()) {
			logger.debug("created connection using " + method +
						 ", connect timeout=" + connection.getConnectTimeout() + 
						 ", read timeout=" + connection.getReadTimeout());
		}

		return connection;
	}

	/**
	 * Writes the query as the request body. connect() runs outside the try, so a timeout while
	 * connecting or writing propagates even when timeoutExpected is true.
	 */
	private void doPost(URL context, WebboxRequest request, WebboxResponse response, boolean timeoutExpected) throws WebboxGuiException, IOException {
		URL url = new URL(context, request.getPath());
		connection = openConnection(url, timeoutExpected, "POST");
		// Must be set before connect(); after it, setDoOutput throws IllegalStateException.
		connection.setDoOutput(true);

		if(logger.isDebugEnabled()) {
			logger.debug("connecting to "+request.getPath()+" within context " + context.toString());
		}
		
		connection.connect();

		OutputStream os = connection.getOutputStream();
		String paramString = request.getQuery();

		// Encoded with the platform default charset. Unlike doGet, there is no null check on the
		// query here.
		os.write(paramString.getBytes());
		os.flush();
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
			}
		}

		try {
			// execute and get the response
			response.setContentLength(connection.getContentLength());

			// getContentLength above already waits for the response headers and returns -1 if the
			// length is unknown. A read timeout can therefore surface on either call.
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				response.setProtocolStatus(HttpURLConnection.HTTP_OK);
				response.setInputStream(connection.getInputStream());
			} else {
				response.setProtocolStatus(connection.getResponseCode());
				response.setInputStream(connection.getErrorStream());
				// The error stream, which can be null, is stored before throwing. A caller that
				// catches the exception still has the response body.
				if (isExceptionOnNoOk()) {
					throw new WebboxGuiException(
							request.getMethod() + " " + url + " " + response.getProtocolStatus());
				}
			}
		} catch (SocketTimeoutException e) {
			// When a timeout is expected, it becomes the non-HTTP status 1000 with length 0 and no
			// stream. When not expected, the exception is rethrown unchanged.
			if (!timeoutExpected) {
				throw e;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("expected socket timeout occured: " + e.toString());
			}

			response.setProtocolStatus(WebboxResponse.PROTOCOL_STATUS_EXPECTED_TIMEOUT);
			response.setContentLength(0);
			response.setInputStream(null);
		} catch (SocketException e) {
			if (!timeoutExpected) {
				throw e;
			}

			if (logger.isDebugEnabled())
				logger.debug("expected socket timeout and this happend: " + e.toString());

			response.setProtocolStatus(WebboxResponse.PROTOCOL_STATUS_EXPECTED_TIMEOUT);
			response.setContentLength(0);
			response.setInputStream(null);
		}
	}

	/**
	 * Here connect() is inside the try, so an expected timeout while connecting is also absorbed.
	 */
	private void doGet(URL context, WebboxRequest request, WebboxResponse response, boolean timeoutExpected) throws WebboxGuiException, IOException {
		String path = request.getPath();

		// append query string
		if (WebboxRequest.METHOD_GET.equals(request.getMethod())) {
			String query = request.getQuery();
			if (query != null) {
				path += "?" + query;
			}
		}

		URL url = new URL(context, path);

		connection = openConnection(url, timeoutExpected, "GET");

		// execute and get the response
		try {
			connection.connect();
			response.setContentLength(connection.getContentLength());

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				response.setProtocolStatus(HttpURLConnection.HTTP_OK);
				response.setInputStream(connection.getInputStream());
			} else {
				response.setProtocolStatus(connection.getResponseCode());
				response.setInputStream(connection.getErrorStream());
				if (isExceptionOnNoOk()) {
					throw new WebboxGuiException(
							request.getMethod() + " " + url + " " + response.getProtocolStatus());
				}
			}
		} catch (SocketTimeoutException e) {
			if (timeoutExpected) {
				response.setProtocolStatus(WebboxResponse.PROTOCOL_STATUS_EXPECTED_TIMEOUT);
				response.setContentLength(0);
				response.setInputStream(null);
			} else {
				throw e;
			}
		} catch (SocketException e) {
			if (timeoutExpected) {
				response.setProtocolStatus(WebboxResponse.PROTOCOL_STATUS_EXPECTED_TIMEOUT);
				response.setContentLength(0);
				response.setInputStream(null);
			} else {
				throw e;
			}
		}
	}

	@Override
	public void processRequest(WebboxRequest request, WebboxResponse response) throws WebboxGuiException, IOException {
		processRequest(request, response, false);
	}

	@Override
	public void processRequest(WebboxRequest request, WebboxResponse response, boolean timeoutExpected)
			throws WebboxGuiException, IOException {
		URL context = new URL("http://" + getConnectParam());
		if (WebboxRequest.METHOD_POST.equalsIgnoreCase(request.getMethod())) {
			doPost(context, request, response, timeoutExpected);
		} else if (WebboxRequest.METHOD_GET.equalsIgnoreCase(request.getMethod())) {
			doGet(context, request, response, timeoutExpected);
		} else {
			throw new WebboxGuiException("unimplemented http request method " + request.getMethod());
		}
		
		// In debug mode, the body is read fully for logging and then reset, so the caller reads it
		// again from the start. The mark limit is Integer.MAX_VALUE, so the buffer grows as needed
		// and reset() works for bodies of any practical length.
		if(logger.isDebugEnabled() && response.getInputStream() != null) {
			response.setInputStream(new BufferedInputStream(response.getInputStream()));
			response.getInputStream().mark(Integer.MAX_VALUE);
			BufferedReader responseReader = new BufferedReader(
					new InputStreamReader(
							response.getInputStream()));
			String line;
			StringBuilder sb = new StringBuilder();
			while((line = responseReader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			response.getInputStream().reset();
			
			response.setWebboxResponseForDebug(sb.toString());
		}
	}

	/**
	 * Timeout for connection establishment.
	 * 
	 * @return timeout in milliseconds
	 */
	public int getTimeoutConnect() {
		return timeoutConnect;
	}

	/**
	 * Timeout for connection establishment.
	 * 
	 * @param timeoutConnect
	 *            in milliseconds
	 */
	public void setTimeoutConnect(int timeoutConnect) {
		this.timeoutConnect = timeoutConnect;
	}

	/**
	 * Timeout for connection establishment in case of expected socket timeout.
	 * 
	 * @return timeout in milliseconds
	 */
	public int getTimeoutConnectExpected() {
		return timeoutConnectExpected;
	}

	/**
	 * Timeout for connection establishment in case of expected socket timeout.
	 * 
	 * @param timeoutConnect
	 *            in milliseconds
	 */
	public void setTimeoutConnectExpected(int timeoutConnect) {
		this.timeoutConnectExpected = timeoutConnect;
	}

	/**
	 * Timeout for data transmission.
	 * 
	 * @return timeout in milliseconds
	 */
	public int getTimeoutRead() {
		return timeoutRead;
	}

	/**
	 * Timeout for data transmission.
	 * 
	 * @param timeoutRead
	 *            in milliseconds
	 */
	public void setTimeoutRead(int timeoutRead) {
		this.timeoutRead = timeoutRead;
	}

	/**
	 * Timeout for data transmission in case of expected socket timeout.
	 * 
	 * @return timeout in milliseconds
	 */
	public int getTimeoutReadExpected() {
		return timeoutReadExpected;
	}

	/**
	 * Timeout for data transmission in case of expected socket timeout.
	 * 
	 * @param timeoutRead
	 *            in milliseconds
	 */
	public void setTimeoutReadExpected(int timeoutRead) {
		this.timeoutReadExpected = timeoutRead;
	}

	public boolean isAvoidProxy() {
		return avoidProxy;
	}

	/**
	 * Option to avoid an existing Java proxy. Use <code>true</code> to omit using a proxy when connecting to a webbox.
	 */
	public void setAvoidProxy(boolean avoidProxy) {
		this.avoidProxy = avoidProxy;
	}

	@Override
	public void wakeupForIpv6TcpConnection() {
		// Only acts for IPv6. The waker must be set beforehand, or this throws
		// NullPointerException.
		if(this.isIpv6()) {
			webboxIpv6Waker.wakeup(this.getConnectParam());
		}		
}

	public WebboxIpv6Waker getWebboxIpv6Waker() {
		return webboxIpv6Waker;
	}
	
	public void setWebboxIpv6Waker(WebboxIpv6Waker webboxIpv6Waker) {
		this.webboxIpv6Waker = webboxIpv6Waker;
	}
}
