package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * Shown while the device finder runs. Once the search is done, it routes to the next page
 * according to the finder's outcome.
 */
public class SearchingDevicesPageProcessor extends AbstractWizardPageProcessor {

  @Override
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) throws Exception {

    setTrue(data, "cancelTarget");

    // start detection if not done yet
    if (!super.getToolbox().getDeviceFinder().isWorking()) {
      getToolbox().getDeviceFinder().startWorking();
    }
  }

  @Override
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {
    WizardPage nextPage = this.defaultNextPage();

    // An error reported by the finder takes precedence over any result.
    Exception ex = getToolbox().getDeviceFinder().getLastError();
    if (ex != null) {
      // receiving devices list has failed and we must go to error page
      getCommand().setError(ex);
      nextPage = WizardPage.errorSearchingDevices;

    } else {
      // we have a devices list
      Map<Long, SMADeviceAdmin.Device> devices = getToolbox().getDeviceFinder().getResult();
      getCommand().setAvailableDevices(devices);

      // Routing by count: 0 goes to noDeviceFound, 1 is selected automatically and goes to login,
      // and more go to selectDevice.
      if (devices.size() == 0) {
        // no SMA device found
        nextPage = WizardPage.noDeviceFound;

      } else if (devices.size() == 1) {
        // select the one SMA device we found
        SMADeviceAdmin.Device selectedDevice = null;
        
      	// Takes the single value; the loop breaks after the first element.
      	for (Iterator<SMADeviceAdmin.Device> iterator = devices.values().iterator(); iterator.hasNext();) {
      		SMADeviceAdmin.Device device = iterator.next();
      		selectedDevice = device;
      		break;
      	}
      	
        // Both the serial number and the device object are stored, so later pages see the same
        // selection either way.
        getCommand().setSelectedDeviceSerialNo(selectedDevice.getSerialNumber());
        getCommand().setSelectedDevice(selectedDevice);
        nextPage = WizardPage.login;

      } else {
        // let the user select one of the SMA devices we found
        nextPage = WizardPage.selectDevice;
      }
    }

    return nextPage;
  }

  public final int DEVICE_SEARCH_SLEEP_TIME_MS = 2000;
}
