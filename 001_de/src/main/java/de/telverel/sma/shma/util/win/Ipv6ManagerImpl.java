/*
 * Checks and sets up IPv6 support. Presence is probed directly: first a reachability check on the
 * loopback address ::1, then on Windows a fallback ping of ::1 whose exit code decides.
 * Installation runs the ipv6 install command only on Windows XP and then probes again to judge the
 * outcome. The disabled check and enabling are delegated to the WindowsStarterTalker, which must
 * be set through setWindowsStarterTalker before those two methods are called.
 */
package de.telverel.sma.shma.util.win;

import de.telverel.sma.shma.util.OperatingSystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Ipv6ManagerImpl implements Ipv6Manager {
	private Logger logger = Logger.getLogger(getClass());	
	private WindowsStarterTalker windowsStarterTalker;
	
	public Ipv6Manager.InstallResult installIpv6() throws UnknownHostException, IOException,	InterruptedException
	{
		Ipv6Manager.InstallResult ret;
		// IPv6 that is already present counts as success, so no command runs.
		if (isIpv6Installed())
		{
			ret = InstallResult.success;
		} else
		{
			// Only Windows XP gets an install attempt; any other platform without IPv6 yields
			// cannotInstallOnThisPlatform.
			if (OperatingSystemUtils.isWindowsXP())
			{
				logger.log(Level.INFO, "Windows XP: Trying to enable IPv6...");
				ProcessBuilder pb = new ProcessBuilder("ipv6", "install");
				// Error output is merged into standard output so the single read loop below drains
				// everything the command prints.
				pb.redirectErrorStream(true);
				Process process = pb.start();
				BufferedReader brIn = new BufferedReader(new InputStreamReader(process.getInputStream()));
				try
				{
					String line;
					while ((line = brIn.readLine()) != null)
					{
						logger.log(Level.DEBUG, "ipv6 output: " + line);
					}
				} catch (IOException ex)
				{
					logger.log(Level.DEBUG, "reading ipv6 output: ", ex);
				} finally
				{
					brIn.close();
					process.getOutputStream().close();
				}
				// Success is judged by probing again after the command exits, not by the command's
				// exit code.
				process.waitFor();
				if (isIpv6Installed())
				{
					ret = InstallResult.success;
				} else
				{
					ret = InstallResult.installFailed;
				}
			} else
			{
				ret = InstallResult.cannotInstallOnThisPlatform;
			}
		}
		return ret;
	}
	
	public boolean isIpv6Installed() throws UnknownHostException, IOException, InterruptedException
	{
		boolean ret = false;
		// Waits at most 100 ms; a reachable ::1 skips the ping fallback.
		if (InetAddress.getByName("[::1]").isReachable(100))
		{
			ret = true;
		}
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
				process.waitFor();
			} finally
			{
				brIn.close();
				process.getOutputStream().close();
			}
			// Exit code 0 counts as installed, any other code as not installed.
			ret = (process.exitValue() == 0);
		}
		logger.log(Level.DEBUG, "isIpv6Enabled: " + Boolean.valueOf(ret).toString());
		return ret;
	}

	public WindowsStarterTalker getWindowsStarterTalker() {
		return windowsStarterTalker;
	}

	public void setWindowsStarterTalker(WindowsStarterTalker windowsStarterTalker) {
		this.windowsStarterTalker = windowsStarterTalker;
	}

	@Override
	public boolean enableIpv6() throws Exception {
		return windowsStarterTalker.enableIpv6();
	}

	@Override
	public boolean isIpv6Disabled() throws Exception {
		return windowsStarterTalker.isIpv6Disabled();
	}
}
