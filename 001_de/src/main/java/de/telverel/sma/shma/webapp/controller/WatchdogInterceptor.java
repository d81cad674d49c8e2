/*
 * Calls keepalive on the injected watchdog around each intercepted web request: once before the
 * handler runs and again after the request completes, while postHandle does nothing.
 */
package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.server.Watchdog;

import org.springframework.ui.ModelMap;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.context.request.WebRequestInterceptor;

/**
 * Interceptor to handle the watchdog.
 * 
 */
public class WatchdogInterceptor implements WebRequestInterceptor {

  private Watchdog watchdog;

  /**
   * @see org.springframework.web.context.request.WebRequestInterceptor#afterCompletion(org.springframework.web.context.request.WebRequest,
   *      java.lang.Exception)
   */
  @Override
  public void afterCompletion(WebRequest request, Exception exception) throws Exception {
    // Spring passes in the exception, if any, that ended the request, but keepalive runs either
    // way, so a failed request still counts as activity.
    this.watchdog.keepalive();
  }

  /**
   * @see org.springframework.web.context.request.WebRequestInterceptor#postHandle(org.springframework.web.context.request.WebRequest,
   *      org.springframework.ui.ModelMap)
   */
  @Override
  public void postHandle(WebRequest request, ModelMap modelMap) throws Exception {
    /*
     * Intentionally empty.
     */
  }

  /**
   * @see org.springframework.web.context.request.WebRequestInterceptor#preHandle(org.springframework.web.context.request.WebRequest)
   */
  @Override
  public void preHandle(WebRequest request) throws Exception {
    // Calling keepalive here too means a long-running handler has already signalled the watchdog
    // before it starts, not only once it ends.
    this.watchdog.keepalive();
  }

  public Watchdog getWatchdog() {
    return this.watchdog;
  }

  public void setWatchdog(Watchdog watchdog) {
    this.watchdog = watchdog;
  }

}
