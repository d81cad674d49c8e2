/*
 * Answers front-end polling requests with whether any managed webbox talker is still writing to or
 * reading from a webbox. The answer is the text "true" or "false", placed under the key "result"
 * in an "ajax" view. The ending of the request path chooses which check runs, and each check scans
 * the talkers supplied by the manager.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.model.WebboxTalker;
import de.telverel.sma.wwiz.model.WebboxTalkerManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * This controller handles callback requests from the wwiz frontend code
 * which are used to query the status of webboxtalkers.
 */
public class WebboxTalkerCallbackController extends AbstractWwizController {

    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Supplies the talkers that both checks scan, so it must be set before any request arrives.
     */
    private WebboxTalkerManager webboxTalkerManager;

    @Override
    public ModelAndView handleRequest(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        logger.debug("Handling request: " + request.getPathInfo());
        String pathInfo = request.getPathInfo();
        ModelAndView mav = null;
        // Matching is by suffix, so any path ending in isWriting qualifies; a path matching
        // neither suffix returns a null model and view.
        if (pathInfo.endsWith("isWriting")) {
            mav = new ModelAndView("ajax", "result", isWriting());
        } else if (pathInfo.endsWith("isReading")) {
            mav = new ModelAndView("ajax", "result", isReading());
        }

        return mav;
    }

    private String isWriting() {
        logger.debug("Checking whether there's still any talker writing to a webbox...");
        boolean result = false;
        // The loop does not stop at the first writer, so every talker is queried each time. The
        // result is true if at least one talker is writing, and false when the manager has no
        // talkers.
        for (WebboxTalker talker : webboxTalkerManager.getWebboxTalkers()) {
            if (talker.isWritingToWebbox()) {
                result = true;
            }
        }
        logger.debug(result ? "...yes, there's at least one talker still writing!" :
            "...no, all talkers finished writing!");
        return Boolean.valueOf(result).toString();
    }

    private String isReading() {
        logger.debug("Checking whether there's still any talker reading from a webbox...");
        boolean result = false;
        for (WebboxTalker talker : webboxTalkerManager.getWebboxTalkers()) {
            // This is the same full scan as isWriting, but it uses each talker's reading flag.
            if (talker.isReadingFromWebbox()) {
                result = true;
            }
        }
        logger.debug(result ? "...yes, there's at least one talker still reading!" :
            "...no, all talkers finished reading!");
        return Boolean.valueOf(result).toString();
    }

    public WebboxTalkerManager getWebboxTalkerManager() {
        return webboxTalkerManager;
    }

    public void setWebboxTalkerManager(WebboxTalkerManager webboxTalkerManager) {
        this.webboxTalkerManager = webboxTalkerManager;
    }

}
