/*
 * Handles the device-selection page: forward resolves the chosen serial number against the devices
 * found earlier and goes to login, backward returns to welcome, and any other submit keeps the
 * default next page.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class SelectDevicePageProcessor extends AbstractWizardPageProcessor {

  @Override
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) {
    addDefaultButtons(data);
  }

  @Override
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {
    WizardPage nextPage = this.defaultNextPage();
    
    if (userSelectedForward(request)) {
      Map<Long, SMADeviceAdmin.Device> devices = getCommand().getAvailableDevices();
      Long selectedDeviceSerialNo = getCommand().getSelectedDeviceSerialNo();
      // The map is keyed by serial number; the view's selection list uses selectedDeviceSerialNo
      // as its parameter name, the same command property read here.
      SMADeviceAdmin.Device selectedDevice = devices.get(selectedDeviceSerialNo);
      getCommand().setSelectedDevice(selectedDevice);
      
      nextPage = WizardPage.login;
    }
    else if (userSelectedBackward(request)) {
      nextPage = WizardPage.welcome;
    }
    
    return nextPage;
  }
}
