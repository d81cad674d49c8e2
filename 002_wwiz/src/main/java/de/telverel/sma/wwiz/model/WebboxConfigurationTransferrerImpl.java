/*
 * Runs a subclass's doWork on a fresh thread and lets other threads poll it. startWorking and
 * isWorking share the instance lock, so a second start while the worker is alive is only logged
 * and no new thread is created. run() catches any Exception from doWork and keeps it for
 * getException. Readers and writers both keep their configuration in the config field, which
 * readers fill and writers preset.
 */
package de.telverel.sma.wwiz.model;

import org.apache.log4j.Logger;

public abstract class WebboxConfigurationTransferrerImpl
    implements WebboxConfigurationTransferrer
{
    private Logger logger = Logger.getLogger(getClass());
    
    private String address;
    private String userName;
    private String password;
    private Language langauge;
    
    /**
     * Shared by reader and writer subclasses: readers fill it in doWork, writers set it before the
     * thread starts.
     */
    private WebboxConfiguration config = null;
    private Thread workerThread = null;
    
    private Throwable exception = null; 
    
    protected WebboxConfigurationTransferrerImpl(String address,
                                                 String userName,
                                                 String password,
                                                 Language langauge)
    {
        this.address = address;
        this.userName = userName;
        this.password = password;
        this.langauge = langauge;
    }
    
    public void startWorking()
    {
        synchronized (this)
        {
            if (isWorking())
            {
                logger.error("Attempt to communicate with webbox " +
                             "while another communication thread is still running!");
            }
            else
            {
                // Clearing the field stops a failure from the previous run being reported for the
                // new one.
                exception = null;
                // Each start uses a new Thread, because a finished thread cannot be restarted.
                workerThread = new Thread(this);
                workerThread.start();
            }
        }
    }
    
    public boolean isWorking()
    {
        synchronized (this)
        {
            // Returns false before the first start and again once run() has returned, which is how
            // callers detect completion.
            return workerThread != null && workerThread.isAlive();
                
        }
    }

    protected abstract void doWork() throws Exception; 
    
    /**
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        logger.info("Communication worker thread started!");
        try
        {
            // Only Exception is caught, so an Error ends the thread with the exception field still
            // null.
            doWork();
        }
        catch (Exception ex)
        {
            logger.error("Communication worker thread: " + ex);
            exception = ex;
        }
        logger.info("Communication worker thread terminated!");
    }
    
    public Throwable getException()
    {
        // Null until doWork() has thrown in the latest run.
        return exception;
    }
    
    protected String getAddress()
    {
        return address;
    }
    protected String getUserName()
    {
        return userName;
    }
    protected String getPassword()
    {
        return password;
    }
    protected Language getLanguage()
    {
        return langauge;
    }
    
    protected WebboxConfiguration getWebboxConfiguration()
    {
        return config;
    }
    /**
     * Writers call this in their constructor, before startWorking, so write() finds the
     * configuration on the worker thread.
     */
    protected void setWebboxConfiguration(WebboxConfiguration config)
    {
        this.config = config;
    }
}
