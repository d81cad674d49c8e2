/*
 * Handles the page shown after the service info was saved, offering cancel and back.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class ServiceInfoSavedPageProcessor extends AbstractWizardPageProcessor {

  @Override
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) throws Exception {

    setTrue(data, "cancelTarget", "backwardTarget");
  }

  /**
   * Every submit, back included, leads to systemStateChoices, because the request is never
   * inspected.
   */
  @Override
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {

    // regular next page -> systemStateChoices
    return WizardPage.systemStateChoices;
  }
}
