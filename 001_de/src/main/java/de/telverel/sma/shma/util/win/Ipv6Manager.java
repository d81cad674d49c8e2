/*
 * Contract for probing, installing and enabling IPv6; installIpv6 reports one of three
 * InstallResult outcomes.
 */
package de.telverel.sma.shma.util.win;

public interface Ipv6Manager {
	enum InstallResult { success, cannotInstallOnThisPlatform, installFailed };
    public boolean isIpv6Installed() throws Exception;
    public boolean isIpv6Disabled() throws Exception;
	public InstallResult installIpv6() throws Exception;
	public boolean enableIpv6() throws Exception;
}
