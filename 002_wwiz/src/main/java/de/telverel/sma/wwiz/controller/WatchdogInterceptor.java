/*
 * Signals a watchdog on each intercepted web request: keepalive runs before handling and again
 * after completion, including when handling threw an exception.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.model.Watchdog;

import org.springframework.ui.ModelMap;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.context.request.WebRequestInterceptor;

public class WatchdogInterceptor implements WebRequestInterceptor {

    /**
     * Must be injected before the first request, because both hooks call it with no null check.
     */
    private Watchdog watchdog;

    @Override
    public void afterCompletion(WebRequest request, Exception exception) throws Exception {
        watchdog.keepalive();
    }

    @Override
    public void postHandle(WebRequest request, ModelMap model) throws Exception {
        // nothing to do
    }

    @Override
    public void preHandle(WebRequest request) throws Exception {
        watchdog.keepalive();
    }

    public Watchdog getWatchdog() {
        return watchdog;
    }

    public void setWatchdog(Watchdog watchdog) {
        this.watchdog = watchdog;
    }


}
