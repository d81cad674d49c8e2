package de.telverel.sma.wwiz.model;

/**
 * Interface for service that kills WWiz.
 */
public interface WwizKiller
{

  /**
   * Kill WWiz. <br>
   * Note that you MUST NOT wait for the kill to be completed when invoking this method. If you do so, the connection is not
   * closed. <br>
   * However, when you get this back, you should make all your preparations to prepare being killed, e.g. do not start
   * another service when getting this.
   * 
   * @throws Exception
   */
  void kill () throws Exception;
}
