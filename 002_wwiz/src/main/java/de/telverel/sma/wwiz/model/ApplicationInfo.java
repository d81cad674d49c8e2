package de.telverel.sma.wwiz.model;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;

/**
 * Stores information about the application (version
 * and svn version).
 * Additionally, it writes this information
 * to the log as an "info" message during startup.
 */
public class ApplicationInfo implements InitializingBean {

    private String version;
    private String svnversion;

    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getSvnversion() {
        return svnversion;
    }
    public void setSvnversion(String svnversion) {
        this.svnversion = svnversion;
    }

    /**
     * Logs the version information at startup.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Logger.getLogger(this.getClass()).info("Version: " + version + " svnversion: " + svnversion);
    }
}
