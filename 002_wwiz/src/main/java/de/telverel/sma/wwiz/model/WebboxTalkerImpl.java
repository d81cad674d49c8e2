/*
 * Keeps the most recently started reader and writer jobs and answers progress, error and result
 * queries from them. Starting a read or write is refused with a log entry while the previous job
 * of the same kind is still running. Both checks and assignments happen under the instance lock.
 * Queries return false or null until a job of that kind has been started. Subclasses build the
 * concrete reader or writer and pass it to the protected start methods.
 */
package de.telverel.sma.wwiz.model;

import org.apache.log4j.Logger;

public abstract class WebboxTalkerImpl
    implements WebboxTalker
{
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Replaced on each accepted start. The previous job's exception and result are no longer
     * reachable after that.
     */
    private WebboxConfigurationReader reader;
    private WebboxConfigurationWriter writer;

    /**
     * @param reader The reader to start, unless a read is still running.
     */
    protected void startReadingFromWebbox(WebboxConfigurationReader reader)
    {
        synchronized (this)
        {
            if (isReadingFromWebbox())
            {
                logger.error("Attempt to start reading while still reading!");
            }
            else
            {
                // Assigned before startWorking so a query made right after this call already sees
                // the new job.
                this.reader = reader;
                reader.startWorking();
            }
        }
    }

    public boolean isReadingFromWebbox()
    {
        synchronized (this)
        {
            return reader != null && reader.isWorking();
        }
    }

    public Throwable getReadFromWebboxException()
    {
        synchronized (this)
        {
            // Refers only to the latest reader, so it is null again once a newer read has been
            // started.
            return reader != null
                   ? reader.getException()
                   : null;
        }
    }

    public WebboxConfiguration getReadWebboxConfiguration()
    {
        synchronized (this)
        {
            // Still null while the read is running or if it failed, so callers should check
            // isReadingFromWebbox and the exception first.
            return reader != null
                   ? reader.getWebboxConfiguration()
                   : null;
        }
    }

    protected void startWritingToWebbox(WebboxConfigurationWriter writer)
    {
        synchronized (this)
        {
            if (isWritingToWebbox())
            {
                logger.error("Attempt to start writing while still writing!");
            }
            else
            {
                // Same order as for reading: the field is updated before the worker thread starts.
                this.writer = writer;
                writer.startWorking();
            }
        }
    }

    public boolean isWritingToWebbox()
    {
        synchronized (this)
        {
            return writer != null && writer.isWorking();
        }
    }

    public Throwable getWriteToWebboxException()
    {
        synchronized (this)
        {
            // Null before any write was started, while one is running, and after a write that
            // ended normally.
            return writer != null
                   ? writer.getException()
                   : null;
        }
    }
}
