/*
 * Checks, installs and enables IPv6 on the host. installIpv6 reports one of three outcomes.
 */
package de.telverel.sma.wwiz.model;

public interface Ipv6Manager
{
	enum InstallResult
	{
		success, cannotInstallOnThisPlatform, installFailed
	};

	public InstallResult installIpv6() throws Exception;

	public boolean isIpv6Installed() throws Exception;

	public boolean isIpv6Disabled() throws Exception;

	public boolean enableIpv6() throws Exception;
}
