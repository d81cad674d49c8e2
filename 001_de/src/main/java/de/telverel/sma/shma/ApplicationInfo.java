/*
 * Carries two version strings injected through setters and logs them once Spring has set its
 * properties.
 */
package de.telverel.sma.shma;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;

public class ApplicationInfo implements InitializingBean {

	private String version;
	private String svnVersion;

	/**
	 * Spring calls this after injection, so a property that was never set appears as null in the
	 * log line.
	 */
	public void afterPropertiesSet() throws Exception {
		Logger.getLogger(getClass()).info("Version: " + version + " svnVersion: " + svnVersion);		
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSvnVersion() {
		return svnVersion;
	}

	public void setSvnVersion(String svnVersion) {
		this.svnVersion = svnVersion;
	}
}
