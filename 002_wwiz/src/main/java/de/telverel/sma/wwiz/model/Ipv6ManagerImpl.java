/*
 * Detects IPv6 by probing the loopback address ::1, first with Java reachability and then, on
 * Windows, with ping. Installation is attempted only on Windows XP: it runs "ipv6 install" and
 * probes again. enableIpv6 and isIpv6Disabled delegate to a WindowsStarterTalker. That talker must
 * be injected through the setter before either call.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.util.OperatingSystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Ipv6ManagerImpl implements Ipv6Manager
{

	private Logger															logger	= Logger.getLogger(this.getClass());
	private WindowsStarterTalker windowsStarterTalker;

	public Ipv6ManagerImpl()
	{
	}

	@Override
	public InstallResult installIpv6() throws UnknownHostException, IOException, InterruptedException
	{
		InstallResult ret;
		// When IPv6 already answers, no command is run and the result is success on any platform.
		if (isIpv6Installed())
			ret = InstallResult.success;
		else if (OperatingSystemUtils.isWindowsXP())
		{
			logger.log(Level.INFO, "Windows XP: Trying to enable IPv6...");
			ProcessBuilder pb = new ProcessBuilder("ipv6", "install");
			// Merging stderr into stdout lets one reader drain all output, so the child cannot
			// stall on an unread error pipe.
			pb.redirectErrorStream(true);
			Process process = pb.start();
			try
			{
				BufferedReader brIn = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = brIn.readLine()) != null)
				{
					logger.log(Level.DEBUG, "ipv6 output: " + line);
				}
			}
			catch (IOException ex)
			{
				logger.log(Level.DEBUG, "reading ipv6 output: ", ex);
			}

			// The outcome comes from probing ::1 again, not from the command's exit code. A failed
			// read of the output therefore only gets logged.
			if (isIpv6Installed())
				ret = InstallResult.success;
			else
				ret = InstallResult.installFailed;
		}
		else
			ret = InstallResult.cannotInstallOnThisPlatform;

		return ret;
	}

	@Override
	public boolean isIpv6Installed() throws UnknownHostException, IOException, InterruptedException
	{
		boolean ret = false;
		// getByName accepts the bracketed literal. The probe waits at most 100 ms.
		if (InetAddress.getByName("[::1]").isReachable(100))
			ret = true;

		// The Windows fallback sends one echo request ("-n 1"). An exit code of 0 counts as ::1
		// answering.
		if (!ret && OperatingSystemUtils.isWindows())
		{
			ProcessBuilder pb = new ProcessBuilder("ping", "-n", "1", "::1");
			pb.redirectErrorStream(true);
			Process process = pb.start();

			BufferedReader brIn = new BufferedReader(new InputStreamReader(process.getInputStream()));
			try
			{
				String line;
				while ((line = brIn.readLine()) != null)
				{
					logger.debug("ping ::1 output: " + line);
				}
				// The output is read to the end before waitFor, so a full output pipe cannot block
				// the child.
				process.waitFor();
				ret = (process.exitValue() == 0);
			}
			finally
			{
				// The finally block closes all three process streams even if reading the output
				// throws.
				brIn.close();
				process.getOutputStream().close();
				process.getErrorStream().close();
			}
		}

		logger.log(Level.DEBUG, "isIpv6Enabled: " + Boolean.valueOf(ret).toString());
		return ret;
	}

	public WindowsStarterTalker getWindowsStarterTalker()
	{
		return windowsStarterTalker;
	}

	public void setWindowsStarterTalker(WindowsStarterTalker windowsStarterTalker)
	{
		this.windowsStarterTalker = windowsStarterTalker;
	}

	@Override
	public boolean enableIpv6() throws Exception
	{
		// A WindowsStarterTalker must be injected before this call; if none was set, this line
		// throws NullPointerException.
		return windowsStarterTalker.enableIpv6();
	}

	@Override
	public boolean isIpv6Disabled() throws Exception
	{
		return windowsStarterTalker.isIpv6Disabled();
	}
}
