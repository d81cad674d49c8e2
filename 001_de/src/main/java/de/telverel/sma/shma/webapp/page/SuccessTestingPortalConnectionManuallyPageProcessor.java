/*
 * Handles the page reporting a successful manual portal test, with cancel and back enabled.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class SuccessTestingPortalConnectionManuallyPageProcessor extends AbstractWizardPageProcessor {

  @Override
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) throws Exception {

    setTrue(data, "cancelTarget", "backwardTarget");
  }

  @Override
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {

    WizardPage nextPage = this.defaultNextPage();

    // Back leads to the system state choices page; anything else keeps the default next page.
    if (userSelectedBackward(request)) {
      nextPage = WizardPage.systemStateChoices;
    }

    return nextPage;
  }
}
