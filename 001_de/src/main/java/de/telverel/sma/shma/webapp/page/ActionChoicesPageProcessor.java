/*
 * Offers the backward, cancel, config and status targets on the action-choices page, then turns
 * the user's pick into the next wizard page.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * Backend for the action-choices-page. Here, the user makes his coice what to
 * do with the target device.
 */
public class ActionChoicesPageProcessor extends AbstractWizardPageProcessor {
  @Override
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) {
    setTrue(data, "backwardTarget", "cancelTarget", "configTarget", "statusTarget");
  }

  @Override
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {
    // The checks run in order: status goes to reading the system state, config to reading the
    // network configuration, and backward to welcome. If none matches, the defaultNextPage()
    // result is kept.
    WizardPage nextPage = defaultNextPage();
    if (userSelectedStatus(request)) {
      nextPage = WizardPage.readingSystemState;
    } else if (userSelectedConfig(request)) {
      nextPage = WizardPage.readingNetworkConfig;
    } else if (userSelectedBackward(request)) {
      nextPage = WizardPage.welcome;
    }
    return nextPage;
  }
}
