/*
 * Confirms quitting the wizard by offering only the back and first extra buttons. The extra button
 * leads to the terminate page, and any other submit returns to the page stored on the command as
 * the last wizard page.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * Processor for the quit page.
 */
public class QuitPageProcessor
        extends AbstractWizardPageProcessor {

    @Override
    public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) {
        // expose the target buttons that should be active
        setTrue(data, "backwardTarget", "extraTarget1");
    }

    @Override
    public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {
        // This fallback is what makes Back work.
        WizardPage nextPage = getCommand().getLastWizardPage();
        if (userSelectedExtra1(request)) {
            nextPage = WizardPage.terminate;
        }
        return nextPage;
    }
}
