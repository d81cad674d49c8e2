/*
 * Handles the error page for reading the network configuration. It offers cancel and backward
 * targets and sends backward to the action-choices page.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * Backend for the current_network_configuration-reading-error-page.
 */
public class ErrorReadingNetworkConfigPageProcessor extends AbstractWizardPageProcessor {
  @Override
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors)
      throws Exception {
    setTrue(data, "cancelTarget", "backwardTarget");
  }

  @Override
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors)
      throws Exception {
    WizardPage nextPage = defaultNextPage();
    // Backward returns to action choices; any other submission keeps the defaultNextPage() result.
    if (userSelectedBackward(request))
      nextPage = WizardPage.actionChoices;
    return nextPage;
  }
}
