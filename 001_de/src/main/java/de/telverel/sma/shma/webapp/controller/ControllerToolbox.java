/*
 * Plain holder that bundles nine collaborators for the controllers, each set through its setter
 * and returned unchanged by its getter. Nothing is created, checked or defaulted here, so a getter
 * yields null until its setter has run. Wizard page processors reach it through getToolbox.
 */
package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.device.DeviceFinder;
import de.telverel.sma.shma.device.DeviceTalker;
import de.telverel.sma.shma.server.ShmaKiller;
import de.telverel.sma.shma.util.net.LocalNetworkAnalyser;
import de.telverel.sma.shma.util.net.LocalNetworkConfigDeterminator;
import de.telverel.sma.shma.util.win.Ipv6Manager;
import de.telverel.sma.shma.webapp.model.UserPreferencesDao;
import de.telverel.sma.shma.webapp.util.filebrowser.FileBrowser;
import de.telnevio.shma.SMADeviceAdmin;

public class ControllerToolbox {
	/**
	 * Its accessors are named getUserPreferencesDao and setUserPreferencesDao, so the bean
	 * property is userPreferencesDao, not preferencesDao.
	 */
	private UserPreferencesDao preferencesDao;
	/**
	 * Typed by interface, so any Ipv6Manager, such as Ipv6ManagerImpl, can be set.
	 */
	private Ipv6Manager ipv6Manager;
	private SMADeviceAdmin deviceAdmin;
	private DeviceFinder deviceFinder;
	private DeviceTalker deviceTalker;
	private LocalNetworkAnalyser localNetworkAnalyser;
	/**
	 * Typed by interface, so any LocalNetworkConfigDeterminator can be injected here.
	 */
	private LocalNetworkConfigDeterminator localNetworkConfigDeterminator;
	private ShmaKiller shmaKiller;
	private FileBrowser fileBrowser;

	public UserPreferencesDao getUserPreferencesDao() {
		return preferencesDao;
	}

	public void setUserPreferencesDao(UserPreferencesDao preferencesDao) {
		this.preferencesDao = preferencesDao;
	}

	public Ipv6Manager getIpv6Manager() {
		return ipv6Manager;
	}

	public void setIpv6Manager(Ipv6Manager ipv6Manager) {
		this.ipv6Manager = ipv6Manager;
	}

	public SMADeviceAdmin getDeviceAdmin() {
		return deviceAdmin;
	}

	public void setDeviceAdmin(SMADeviceAdmin deviceAdmin) {
		this.deviceAdmin = deviceAdmin;
	}

	public DeviceFinder getDeviceFinder() {
		return deviceFinder;
	}

	public void setDeviceFinder(DeviceFinder deviceFinder) {
		this.deviceFinder = deviceFinder;
	}

	public DeviceTalker getDeviceTalker() {
		return deviceTalker;
	}

	public void setDeviceTalker(DeviceTalker deviceTalker) {
		this.deviceTalker = deviceTalker;
	}

	public LocalNetworkAnalyser getLocalNetworkAnalyser() {
		return localNetworkAnalyser;
	}

	public void setLocalNetworkAnalyser(
			LocalNetworkAnalyser localNetworkAnalyser) {
		this.localNetworkAnalyser = localNetworkAnalyser;
	}

	public void setLocalNetworkConfigDeterminator(
			LocalNetworkConfigDeterminator localNetworkConfigDeterminator) {
		this.localNetworkConfigDeterminator = localNetworkConfigDeterminator;
	}

	public LocalNetworkConfigDeterminator getLocalNetworkConfigDeterminator() {
		return localNetworkConfigDeterminator;
	}

	public ShmaKiller getShmaKiller() {
		return shmaKiller;
	}

	public void setShmaKiller(ShmaKiller shmaKiller) {
		this.shmaKiller = shmaKiller;
	}

	public FileBrowser getFileBrowser() {
		return fileBrowser;
	}

	public void setFileBrowser(FileBrowser fileBrowser) {
		this.fileBrowser = fileBrowser;
	}
}
