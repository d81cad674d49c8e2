/*
 * Stops the server through the injected ShmaKiller, then renders the view named by pageName and
 * passes along an optional final message from the request.
 */
package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.server.ShmaKiller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller to stop the server.
 * 
 */
public class TerminatedController extends AbstractShmaController {

  private String pageName;

  private ShmaKiller shmaKiller;

  /**
   * @see org.springframework.web.servlet.mvc.Controller#handleRequest(javax.servlet.http.HttpServletRequest,
   *      javax.servlet.http.HttpServletResponse)
   */
  @Override
  public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    // The kill runs first, so if it throws, the exception leaves the method and no view is built.
    this.shmaKiller.kill();
    ModelAndView mav = new ModelAndView(getPageName());

    /*
     * Check if there is a final message.
     */
    String doneMessage = ServletRequestUtils.getStringParameter(request, "doneMessage");
    // ServletRequestUtils returns null when the doneMessage parameter is absent, so the model gets
    // this key only when the request supplied it.
    if (doneMessage != null) {
      mav.addObject("doneMessage", doneMessage);
    }

    return mav;
  }

  public ShmaKiller getShmaKiller() {
    return this.shmaKiller;
  }

  public void setShmaKiller(ShmaKiller shmaKiller) {
    this.shmaKiller = shmaKiller;
  }

  public String getPageName() {
    return this.pageName;
  }

  public void setPageName(String viewName) {
    pageName = viewName;
  }
}
