/*
 * Stops the Jetty server set through setJetty after a delay, on a background thread, so kill()
 * returns at once. That server must be set before the delay ends.
 */
package de.telverel.sma.wwiz.model;

import org.apache.log4j.Logger;
import org.mortbay.jetty.Server;

/**
 * Implements WWizKiller.
 */
public class WwizKillerImpl implements WwizKiller
{

  private static final int WAIT_MSEC = 1000;

  private Server jetty;

  private static final Logger logger =
    Logger.getLogger(WwizKillerImpl.class);

  /**
   * Store stop thread, which is started in kill().
   */
  private Thread stopThread = null;

  /*
   * (non-Javadoc)
   * 
   * @see de.telverel.sma.wwiz.model.WwizKiller#kill()
   */
  @Override
  public synchronized void kill () throws Exception
  {
    // Only the first call starts the thread. stopThread is never reset, so any later call returns
    // without effect. Because the method is synchronized, two callers cannot both see null.
    if (stopThread == null)
    {
      stopThread = new Thread()
      {
        @Override
        public void run ()
        {
          try
          {
            // The 1000 ms pause lets kill() return before stop runs. An interrupt or a failing
            // stop is caught below and only logged.
            Thread.sleep(WAIT_MSEC);
            logger.info("asking jetty to stop.");
            jetty.stop();
          }
          catch (Exception e)
          {
            logger.error("trying to shutdown jetty", e);
          }
        }
      };
      stopThread.start();
      if (logger.isDebugEnabled())
      {
        logger.debug("terminating jetty after " + WAIT_MSEC + " ms");
      }
    }
  }

  /**
   * @return the jetty
   */
  public Server getJetty ()
  {
    return jetty;
  }

  /**
   * @param jetty
   *          the jetty to set
   */
  public void setJetty (Server jetty)
  {
    this.jetty = jetty;
  }

}
