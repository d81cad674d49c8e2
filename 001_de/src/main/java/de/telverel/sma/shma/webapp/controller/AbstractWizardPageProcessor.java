/*
 * Base for wizard page processors: holds the page, toolbox and command set through setters, and
 * offers helpers that tell which submit button was pressed, put button flags into a view model map
 * and build message keys. Button detection only checks that the named request parameter exists, so
 * a button sent with an empty value still counts. initBinder and validatePage do nothing here and
 * serve as hooks for subclasses to override.
 */
package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.webapp.page.WizardPage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestDataBinder;

/**
 *         Base class for the wizard page processors.
 */

public abstract class AbstractWizardPageProcessor implements WizardPageProcessor {

    /**
     * The wizard page this processor handles; getPageMessageKey and defaultNextPage read it.
     */
    private WizardPage page;

    /**
     * Collaborator holder through which subclasses reach device, network, IPv6 and preference
     * services.
     */
    private ControllerToolbox toolbox;

    private ShmaWizardCommand command;

    private Logger logger;

    protected Logger getLogger() {
        // Created on first use for the runtime class, so log output is named after the concrete
        // subclass.
        if (logger == null) {
            logger = Logger.getLogger(this.getClass());
        }

        return logger;
    }

    protected boolean containsParam(final HttpServletRequest request, final String param) {
        return request.getParameter(param) != null;
    }

    protected void setTrue(final Map<String, Object> data, final String... paramNames) {
        for (String paramName : paramNames) {
            data.put(paramName, true);
        }
    }

    protected void setFalse(final Map<String, Object> data, final String... paramNames) {
        for (String paramName : paramNames) {
            data.put(paramName, false);
        }
    }

    protected void addDefaultButtons(final Map<String, Object> data) {
        addDefaultButtons(data, true);
    }

    /**
     * Backward and cancel are always enabled; only forward follows the flag, e.g. false stores
     * forwardTarget=false.
     */
    protected void addDefaultButtons(final Map<String, Object> data, boolean enableForwardButton) {
        setTrue(data, "backwardTarget", "cancelTarget");
        data.put("forwardTarget", enableForwardButton);
    }
    // utility functions for user input
    protected boolean userSelectedForward(final HttpServletRequest request) {
        return containsParam(request, "_forward");
    }

    protected boolean userSelectedBackward(final HttpServletRequest request) {
        return containsParam(request, "_backward");
    }

    protected boolean userSelectedCancel(final HttpServletRequest request) {
        return containsParam(request, "_cancel");
    }

    protected boolean userSelectedExtra1(final HttpServletRequest request) {
        return containsParam(request, "_extra_1");
    }

    protected boolean userSelectedExtra2(final HttpServletRequest request) {
        return containsParam(request, "_extra_2");
    }

    protected boolean userSelectedConfig(final HttpServletRequest request) {
        return containsParam(request, "_config");
    }

    protected boolean userSelectedStatus(final HttpServletRequest request) {
        return containsParam(request, "_status");
    }

    protected boolean userSelectedTest(final HttpServletRequest request) {
        return containsParam(request, "_test");
    }

    protected boolean userSelectedPrint(final HttpServletRequest request) {
        return containsParam(request, "_print");
    }

    protected boolean userSelectedUpdate(final HttpServletRequest request) {
        return containsParam(request, "_update");
    }

    protected boolean userSelectedStore(final HttpServletRequest request) {
        return containsParam(request, "_store");
    }


    protected WizardPage defaultNextPage() {
        return defaultNextPage(false);
    }

    protected WizardPage defaultNextPageWithPostback() {
        return defaultNextPage(true);
    }

    /**
     * The postBack flag is ignored, so both defaultNextPage variants keep the user on the current
     * page.
     */
    protected WizardPage defaultNextPage(final boolean postBack) {
        return getPage();
    }

    protected String getPageMessageKey(final String subkey) {
        // E.g. a page whose name() is intro with subkey title gives the key view.intro.title.
        return "view." + getPage().name() + "." + subkey;
    }

    public void initBinder(final HttpServletRequest request, final ServletRequestDataBinder binder) {
    }

    public void validatePage(final Object object, final Errors errors, final WizardPage currentPage) {
    }

    public WizardPage getPage() {
        return page;
    }

    public void setPage(WizardPage page) {
        this.page = page;
    }

    public ControllerToolbox getToolbox() {
        return toolbox;
    }

    public void setToolbox(ControllerToolbox toolbox) {
        this.toolbox = toolbox;
    }

    public ShmaWizardCommand getCommand() {
        return command;
    }

    public void setCommand(ShmaWizardCommand command) {
        this.command = command;
    }
}
