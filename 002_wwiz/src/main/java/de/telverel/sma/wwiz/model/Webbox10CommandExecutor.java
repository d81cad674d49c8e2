package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.WwizRuntimeError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * Implementation of the Webbox 1.0 command set.
 * <p>
 * An instance of the executor is able to execute
 * the commands defined in {@link Webbox10Command}.
 * </p>
 */
public class Webbox10CommandExecutor {
	
	/**
	 * If not zero, the executor sleeps for this many
	 * ms after each execution.
	 */
	private static final int SLEEP_MILISECONDS_AFTER_EXECUTION=0;
	
	/**
	 * connection timeout
	 */
	private static final int CONNECT_TIMEOUT_MS=10000;
	
	/**
	 * read timeout setting
	 */
	private static final int READ_TIMEOUT_MS=30000;
	
	/**
	 * definition of the webbox datetime format.
	 */
	public static final String  WEBBOX_DATE_TIME_FORMAT="yyyy-MM-dd'T'HH:mm:ss";
	
	/**
     * Charset used for http post operations to webbox.
     */
    private static final Charset WEBBOX_POST_CHARSET = Charset.forName("UTF-8");

	/**
	 * Webbox 1.0 commands
	 */
	public static enum Webbox10Command {
		LOGIN("WB10_LOGIN:"),
		LOGOUT("WB10_LOGOUT:"),
		READ("WB10_READ:"),
		WRITE("WB10_WRITE:"),
		SET_TIME("WB10_SETTIME:");

		/* 
		 * commmand string 
		 */
		private String cmdStr;

		Webbox10Command(final String value) {
			cmdStr = value;
		}

		@Override
		public String toString() {
			return cmdStr;
		}
	};
	
	/**
	 * Webbox 1.0 response String definitions
	 *
	 */
	public static enum Webbox10Response {
		
		OK 						("OK"), 
		WRONG_PASSWORD_ERROR ("ERROR: wrong password"),
		ALREADY_IN_USE_ERROR ("ERROR: already in use"),
		NOT_LOGGED_IN_ERROR	 ("ERROR: not logged in");
		private String message;
		Webbox10Response (final String message) {
			this.message = message;
		}
		public static boolean isError(final String response) {
			return response!=null && response.startsWith("ERROR");
		}
		public String getMessage() {
			return message;
		}
		public boolean equalsResponse(final String response) {
			return message.equals(response);
		}
	}
	
	/**
	 * Executor's logger
	 */
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Execute a command at the webbox.
	 * @return the webbox response
	 * @throws IOException 
	 */
	public String execute(final String address, final Webbox10Command command) throws IOException {
		return execute(address, command.toString());
	}
	public String execute(final String address, final String command) throws IOException {
		
		logger.debug("Excuting command '"+command+"' at http://"+address);
		
		URL url = new URL("http://"+address+"/");
		
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setConnectTimeout(CONNECT_TIMEOUT_MS);
		con.setReadTimeout(READ_TIMEOUT_MS);
		
		// write to webbox
		OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), WEBBOX_POST_CHARSET);
		out.write(command);
		out.flush();
		out.close();
		
		con.connect();
		StringBuffer s=new StringBuffer();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), WEBBOX_POST_CHARSET))) {
			String line;
			while ((line=in.readLine())!=null) {
				s.append(line);
			}
		} finally {
			con.disconnect();
		}
		
		if ( con.getResponseCode()==200 ) {
			logger.debug("Execution: success! Response: "+s.toString());
			
			try {
				Thread.sleep(SLEEP_MILISECONDS_AFTER_EXECUTION);
			} catch (InterruptedException e) {
				// do nothing
			}
			return s.toString();			
		} else {
			logger.debug("Execution: failed! Response code: "+con.getResponseCode());
			throw new WwizRuntimeError("HTTP Error"+con.getResponseCode());
		}
	}

	/**
	 * Send password and log in to webbox
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public String login(final String address, final String password) throws Exception {
		return execute(address, Webbox10Command.LOGIN+password);
	}

	/**
	 * Log out from webbox
	 * @return
	 * @throws Exception
	 */
	public String logout(final String address) throws Exception {
		return execute(address, Webbox10Command.LOGOUT);
	}
	
	/**
	 * Read data from the webbox
	 * @return
	 * @throws Exception
	 */
	public String read(final String address) throws Exception {
		return execute(address, Webbox10Command.READ);
	}
	
	/**
	 * Write data to the webbox
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public String write(final String address, final String data) throws Exception {
		return execute(address, Webbox10Command.WRITE+data);
	}

	/**
	 * Set date/time on the webbox
	 * @param dateTimeStr
	 * @return
	 * @throws Exception
	 */
	public String setDateTime(final String address, final String dateTimeStr) throws Exception {
		return execute(address, Webbox10Command.SET_TIME+dateTimeStr);
	}

}
