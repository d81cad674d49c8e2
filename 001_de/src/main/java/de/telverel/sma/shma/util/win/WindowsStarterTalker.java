package de.telverel.sma.shma.util.win;

import de.telverel.sma.shma.ApplicationInfo;
import de.telverel.sma.shma.util.CommandLineArgumentsParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.context.MessageSource;

public class WindowsStarterTalker {
	private static final Logger logger = Logger.getLogger(WindowsStarterTalker.class);
	/**
	 * Prefix put before every outgoing message; the expected answers below carry it too.
	 */
	private static final String MSG_SHMA = "wjs-";
    private static final String MSG_SHMA_STARTED = "Started";
    private static final String MSG_SHMA_VERSION = "Version";
    private static final String MSG_SHMA_IS_IPV6_DISABLED = "IsIPv6Disabled?";
    private static final String MSG_SHMA_ENABLEIPV6 = "EnableIPV6";
    private static final String MSG_SHMA_SUCCESS = "wjs-Success";
    private static final String MSG_SHMA_TRUE = "wjs-True";

    private static final Charset charsetAscii = Charset.forName("ascii");

	CommandLineArgumentsParser commandLineArgumentsParser;
	ApplicationInfo applicationInfo;
	MessageSource messageSource;

	/**
	 * Sends the localized version text to the starter.
	 * 
	 * @throws IOException
	 */
	public void init() throws IOException {
		// Formats the version into the splash text for the default locale; the trimmed result goes
		// out as wjs-Version followed by that text.
		final String message = messageSource.getMessage(
				"application.splash.version", new Object[] { applicationInfo
						.getVersion() }, Locale.getDefault());
		showVersion(message.trim());
	}

	public CommandLineArgumentsParser getCommandLineArgumentsParser() {
		return commandLineArgumentsParser;
	}

	public void setCommandLineArgumentsParser(
			CommandLineArgumentsParser commandLineArgumentsParser) {
		this.commandLineArgumentsParser = commandLineArgumentsParser;
	}

	public void closeSplashScreen() throws IOException
	{
		send(MSG_SHMA_STARTED);
	}

	public void showVersion(String versionString) throws IOException {
		send(MSG_SHMA_VERSION + versionString);
	}

    public boolean isIpv6Disabled() throws IOException {
		if (commandLineArgumentsParser.getWindowsStarterPort() != null)
		{
            // Waits up to 5 seconds; only the exact reply wjs-True counts as disabled, so a
            // timeout or any other reply reads as false.
            String answer = sendAndReceive(MSG_SHMA_IS_IPV6_DISABLED, 5000);
            return (answer != null && answer.equals(MSG_SHMA_TRUE));
		} 
		return false;
	}

    public boolean enableIpv6() throws IOException {
		if (commandLineArgumentsParser.getWindowsStarterPort() != null)
		{
            // Enabling may take long, so the wait here is 120 seconds; only the exact reply
            // wjs-Success counts as enabled.
            String answer = sendAndReceive(MSG_SHMA_ENABLEIPV6, 120000);
            return (answer != null && answer.equals(MSG_SHMA_SUCCESS));
		}
		return false;
	}

	private void send(String msg) throws IOException {
		if (commandLineArgumentsParser.getWindowsStarterPort() != null) {
			// A fresh socket for each message, closed even when sending fails.
			DatagramSocket socket = new DatagramSocket();
			try {
				send(msg, socket);
			} finally {
				socket.close();
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("send: sent \""+msg+"\"");
			}
		}
	}

	private String sendAndReceive(String msg, int timeoutMs) throws IOException
	{
        String answer=null;
        if (commandLineArgumentsParser.getWindowsStarterPort() != null)
        {
            // The reply arrives on the free local port this socket was bound to, so the same
            // socket must stay open until the receive ends.
            DatagramSocket socket = new DatagramSocket();
            try {
            send(msg, socket);
			if (logger.isDebugEnabled())
			{
				logger.debug("sendAndReceive: sent \""+msg+"\"");
			}

            socket.setSoTimeout(timeoutMs);
            DatagramPacket packet =
                    new DatagramPacket(new byte[32], 32);
            try {
                socket.receive(packet);
                answer = new String(packet.getData(), 0, packet.getLength(), charsetAscii);
				if (logger.isDebugEnabled())
				{
					logger.debug("sendAndReceive: received \""+answer+"\"");
				}
            } catch (SocketTimeoutException ex)
            {
                // Marker text that matches neither expected answer, so callers return false after
                // a timeout.
                answer="## TIMEOUT ##";
				logger.error("sendAndReceive: timeout on receive", ex);
            }
            } finally {
                socket.close();
            }
		}
        return answer;
	}

	private void send(String msg, DatagramSocket socket) throws IOException
	{
        // Builds prefix plus message as ASCII bytes, e.g. Started becomes the 11 bytes of
        // wjs-Started.
        byte[] buffer=new byte[MSG_SHMA.length() + msg.length()];
        System.arraycopy(MSG_SHMA.getBytes(charsetAscii), 0, buffer, 0, MSG_SHMA.length());
        System.arraycopy(msg.getBytes(charsetAscii), 0, buffer, MSG_SHMA.length(), msg.length());
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length,
				InetAddress.getByName("127.0.0.1"), commandLineArgumentsParser.getWindowsStarterPort());
		socket.send(packet);
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	public MessageSource getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}
}
