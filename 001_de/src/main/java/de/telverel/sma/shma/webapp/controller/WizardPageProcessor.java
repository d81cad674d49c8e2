package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.webapp.page.WizardPage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestDataBinder;

/**
 * WizardPageProcessors are instances of this interface, which are
 * controlled by a ShmaWizardController for each single Wizard page.
 * 
 */
public interface WizardPageProcessor {

  /**
   * Sets the Wizard page to store page-specific data in the Wizard
   * processor.
   * 
   * @param page
   *            the Wizard page which is processed by this Wizard page
   *            processor
   */
  public void setPage(WizardPage page);

  /**
   * Sets the controller toolbox.
   * 
   * @param toolbox
   *            the controller toolbox
   */
  public void setToolbox(ControllerToolbox toolbox);

  /**
   * Sets the command object.
   * 
   * @param command
   *            the command object
   */
  public void setCommand(ShmaWizardCommand command);

  /**
   * Initialize the page's reference data.
   * 
   * @param data
   *            the map of page data
   * @param request
   *            the http servlet request
   * @param errors
   *            validation errors of the command object
   * @throws Exception
   *             if anything goes wrong
   */
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors)
      throws Exception;

  /**
   * Initialise the servlet request data binder according to the needs of
   * the current page.
   * 
   * @param request
   *            the http servlet request
   * @param binder
   *            the servlet request data binder to be initialised
   */
  public void initBinder(HttpServletRequest request, ServletRequestDataBinder binder);

  /**
   * Validates the page's input, after this was included in the command
   * object.
   * 
   * @param command
   *            the command object (of the specific class) to hold the
   *            page's input
   * @param errors
   *            Spring's error object to contain the validation results
   * @param currentPage
   *            the page to be validated
   */
  public void validatePage(Object command, Errors errors, WizardPage currentPage);

  /**
   * This method performs page-specific post-processing after user input
   * was validated successfully.
   * 
   * @param request
   *            the http servlet request
   * @param errors
   *            validation errors of the command object
   * @return the consecutive page to be displayed
   * @throws Exception
   *             if anything goes wrong
   */
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception;

}
