/*
 * Handles the system state hub page, from which the user can refresh, print, save or test, or go
 * back. Binding setup also seeds the file browser's save filename from the selected device's
 * serial number. SaveServiceInfoPageView later reads that name as its default filename.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.util.file.FileType;
import de.telverel.sma.shma.util.file.ServiceInfoFileType;
import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.util.Ip4AddressPropertyEditor;
import de.telnevio.shma.SMADeviceAdmin;

import java.net.InetAddress;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestDataBinder;

public class SystemStateChoicesPageProcessor extends AbstractWizardPageProcessor {

  @Override
  public void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) {

    binder.registerCustomEditor(InetAddress.class, "networkConfiguration.ip4Address", new Ip4AddressPropertyEditor(false));
    binder.registerCustomEditor(InetAddress.class, "networkConfiguration.dnsServer", new Ip4AddressPropertyEditor(false));
    // Unlike the static settings page, a DHCP server field is also converted here.
    binder.registerCustomEditor(InetAddress.class, "networkConfiguration.dhcpServer", new Ip4AddressPropertyEditor(false));
    binder.registerCustomEditor(InetAddress.class, "networkConfiguration.gateway", new Ip4AddressPropertyEditor(true));
    binder.registerCustomEditor(InetAddress.class, "networkConfiguration.netmask", new Ip4AddressPropertyEditor(true));
    
    // Runs during binder setup, so a selected device must already be on the command; the filename
    // is derived again from its serial number each time this runs.
    SMADeviceAdmin.Device device = getCommand().getSelectedDevice();
    FileType fileType = new ServiceInfoFileType();
    getToolbox().getFileBrowser().setSaveFileName(fileType.formatFilename(device.getSerialNumber()));
  }

  @Override
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) {

    setTrue(data, "cancelTarget", "backwardTarget", "printTarget", "storeTarget", "testTarget", "updateTarget");
  }

  @Override
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {

    WizardPage nextPage = this.defaultNextPage();
    
    // Checks run in a fixed order and the first matching button wins; store goes through
    // readingSystemStateForSaving, and no match keeps the default.
    if (userSelectedUpdate(request)) {
      nextPage = WizardPage.readingSystemState;
      
    }
    else if (userSelectedPrint(request)) {
      nextPage = WizardPage.printSystemState;

    }
    else if (userSelectedStore(request)) {
      nextPage = WizardPage.readingSystemStateForSaving;

    }
    else if (userSelectedTest(request)) {
      nextPage = WizardPage.testingPortalConnectionManually;
      
    }
    else if (userSelectedBackward(request)) {
      nextPage = WizardPage.actionChoices;
    }
    
    return nextPage;
  }
}
