package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.util.CommandLineArgumentsParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.context.MessageSource;

/**
 * This class handles the communication with the Windows Starter.
 */
public class WindowsStarterTalker
{
  private static final Logger logger =
    Logger.getLogger(WindowsStarterTalker.class);

  /**
   * Prefix written in front of every outgoing message by send(msg, socket); the expected replies
   * below carry it too.
   */
  private static final String MSG_WWIZ = "wjs-";

  private static final String MSG_WWIZ_STARTED = "Started";

  private static final String MSG_WWIZ_VERSION = "Version";

  private static final String MSG_WWIZ_IS_IPV6_DISABLED = "IsIPv6Disabled?";

  private static final String MSG_WWIZ_ENABLEIPV6 = "EnableIPV6";

  /**
   * Replies are compared with equals, so the starter must answer exactly this text, prefix
   * included.
   */
  private static final String MSG_WWIZ_SUCCESS = MSG_WWIZ + "Success";

  private static final String MSG_WWIZ_TRUE = MSG_WWIZ + "True";

  /**
   * ASCII is used both to encode requests and to decode replies, one byte per character.
   */
  private static final Charset charsetAscii = Charset.forName("ascii");

  CommandLineArgumentsParser commandLineArgumentsParser;

  ApplicationInfo applicationInfo;

  MessageSource messageSource;

  public void init () throws IOException
  {
    String message =
      messageSource.getMessage("application.splash.version",
        new Object[] { applicationInfo.getVersion() }, Locale.getDefault());

    // Trimmed so no surrounding whitespace from the message text reaches the starter.
    showVersion(message.trim());
  }

  /**
   * @return the commandLineArgumentsParser
   */
  public CommandLineArgumentsParser getCommandLineArgumentsParser ()
  {
    return commandLineArgumentsParser;
  }

  /**
   * @param commandLineArgumentsParser
   *          the commandLineArgumentsParser to set
   */
  public void setCommandLineArgumentsParser (
    CommandLineArgumentsParser commandLineArgumentsParser)
  {
    this.commandLineArgumentsParser = commandLineArgumentsParser;
  }

  /**
   * Sends Message to indicate WWiz is ready to serve.
   * 
   * @throws IOException
   */
  public void closeSplashScreen () throws IOException
  {
    send(MSG_WWIZ_STARTED);
  }

  /**
   * Sends Message with Version information.
   * 
   * @param versionString
   * @throws IOException
   */
  public void showVersion (String versionString) throws IOException
  {
    // No separator: the datagram reads "wjs-Version" directly followed by the version text.
    send(MSG_WWIZ_VERSION + versionString);
  }

  /**
   * @return <b>true</b> if IPv6 support is disabled on this system
   * @throws IOException
   */
  public boolean isIpv6Disabled () throws IOException
  {
    // Without a starter port nothing is sent and IPv6 is reported as not disabled.
    if (commandLineArgumentsParser.getWindowsStarterPort() != null)
    {
      String answer =
        sendAndReceive(MSG_WWIZ_IS_IPV6_DISABLED, 5 * 1000);

      // A timeout yields the marker text, which never equals the expected answer, so it counts as
      // false.
      if ((answer != null) && answer.equals(MSG_WWIZ_TRUE))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Tries to enable disabled IPv6 support. Should only be used if isIpv6disabled() returns <b>true</b>.
   * 
   * @return <b>true</b> if IPv6 support was enabled.
   * @throws IOException
   */

  public boolean enableIpv6 () throws IOException
  {
    if (commandLineArgumentsParser.getWindowsStarterPort() != null)
    {
      // Waits up to 120 * 1000 = 120000 ms for the answer.
      String answer =
        sendAndReceive(MSG_WWIZ_ENABLEIPV6, 120 * 1000);

      if ((answer != null) && answer.equals(MSG_WWIZ_SUCCESS))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * sends string via UDP
   * 
   * @param msg
   * @throws IOException
   */
  private void send (String msg) throws IOException
  {
    // Without a starter port this is a no-op and nothing is logged.
    if (commandLineArgumentsParser.getWindowsStarterPort() != null)
    {
      // create udp socket
      DatagramSocket socket = new DatagramSocket();
      // The socket is closed even when sending throws.
      try
      {
        send(msg, socket);
      }
      finally
      {
        socket.close();
      }

      if (logger.isDebugEnabled())
      {
        logger.debug("send: sent \"" + msg + "\"");
      }
    }
  }

  /**
   * Sends UDP message, waits for answer message.
   * 
   * @param msg
   * @param timeoutMs
   * @return answer
   * @throws IOException
   */
  private String sendAndReceive (String msg, int timeoutMs) throws IOException
  {
    String answer = null;
    if (commandLineArgumentsParser.getWindowsStarterPort() != null)
    {
      // create udp socket
      DatagramSocket socket = new DatagramSocket();
      try
      {
        // send
        send(msg, socket);

        if (logger.isDebugEnabled())
        {
          logger.debug("sendAndReceive: sent \"" + msg + "\"");
        }

        // receive answer
        socket.setSoTimeout(timeoutMs);
        DatagramPacket packet;
        // Replies longer than 32 bytes are cut to 32, so a longer answer never equals the expected
        // text.
        packet = new DatagramPacket(new byte[32], 32);
        try
        {
          socket.receive(packet);
          answer =
            new String(packet.getData(), 0, packet.getLength(), charsetAscii);

          if (logger.isDebugEnabled())
          {
            logger.debug("sendAndReceive: received \"" + answer + "\"");
          }
        }
        catch (SocketTimeoutException ex)
        {
          // Distinct from the null returned when no port is configured; callers treat both as a
          // failed request.
          answer = "## TIMEOUT ##";
          logger.error("sendAndReceive: timeout on receive", ex);
        }
      }
      finally
      {
        socket.close();
      }
    }

    return answer;
  }

  /**
   * Sends string via given socket.
   * 
   * @param msg
   * @param socket
   * @throws IOException
   */
  private void send (String msg, DatagramSocket socket) throws IOException
  {
    // message
    byte[] buffer = new byte[MSG_WWIZ.length() + msg.length()];
    // Buffer size uses character counts, which equal byte counts only because ASCII encodes one
    // byte per character.
    System.arraycopy(MSG_WWIZ.getBytes(charsetAscii), 0, buffer, 0,
      MSG_WWIZ.length());
    System.arraycopy(msg.getBytes(charsetAscii), 0, buffer, MSG_WWIZ.length(),
      msg.length());

    // create packet to localhost
    DatagramPacket packet =
      new DatagramPacket(buffer, buffer.length, InetAddress
        .getByName("127.0.0.1"), commandLineArgumentsParser
        .getWindowsStarterPort());

    // send
    socket.send(packet);
  }

  /**
   * @return the applicationInfo
   */
  public ApplicationInfo getApplicationInfo ()
  {
    return applicationInfo;
  }

  /**
   * @param applicationInfo
   *          the applicationInfo to set
   */
  public void setApplicationInfo (ApplicationInfo applicationInfo)
  {
    this.applicationInfo = applicationInfo;
  }

  /**
   * @return the messageSource
   */
  public MessageSource getMessageSource ()
  {
    return messageSource;
  }

  /**
   * @param messageSource
   *          the messageSource to set
   */
  public void setMessageSource (MessageSource messageSource)
  {
    this.messageSource = messageSource;
  }
}
