/*
 * Renders the device-selection page from the devices stored on the command: a count line in the
 * page description and one alternative per device in a Device parameter named
 * selectedDeviceSerialNo. The parameter's value preselects the device the command already names,
 * or else the first in map order.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SelectDevicePageView extends AbstractXmlPageView {

  @Override
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription, Element eCommand,
          ShmaWizardCommand command) {

    // get available devices
    Map<Long, SMADeviceAdmin.Device> devices = command.getAvailableDevices();
    
    // set number of devices found
    String numDevicesText = Integer.toString(devices.size());
    Element eEmph = document.createElement("emphasize");
    addText(eEmph, getPageText("devicesFound"));
    // The replace and value attributes pair the {0} placeholder in the devicesFound text with the
    // count, e.g. 3 for three found devices.
    eEmph.setAttribute("replace", "{0}");
    eEmph.setAttribute("value", numDevicesText);
    ePageDescription.appendChild(eEmph);

    // set the command element
    eCommand.setAttribute("category", "LriGrpNetworkDevices");
    eCommand.setAttribute("label", getPageText("form.heading"));

    // parameters block
    Element eParams = document.createElement("parameters");
    eParams.setAttribute("class", "Device");
    eParams.setAttribute("modes", String.valueOf(false));

    // parameter list of devices
    Element eParam = document.createElement("parameter");
    eParam.setAttribute("alternatives", "visible");
    eParam.setAttribute("class", "Device");
    eParam.setAttribute("name", "selectedDeviceSerialNo");
    SMADeviceAdmin.Device selectedDevice = null;
    for (Long serialNo : devices.keySet()) {
      SMADeviceAdmin.Device device = devices.get(serialNo);
      // Boxing the primitive serial lets equals compare it with the command's Long; a null
      // selection matches nothing.
      if (Long.valueOf(device.getSerialNumber()).equals(command.getSelectedDeviceSerialNo())) {
        selectedDevice = device;
      }
      String deviceText = getPageText("form.deviceText", Long.toString(device.getSerialNumber()));
      Element eAlternative = document.createElement("alternative");
      eAlternative.setAttribute("label", deviceText);
      // The name is the plain serial number, the same key the processor later looks up in this
      // map.
      eAlternative.setAttribute("name", Long.toString(device.getSerialNumber()));
      eParam.appendChild(eAlternative);
    }
    // With no match, the first key in the map's iteration order is preselected, e.g. the only
    // device when just one was found.
    if (selectedDevice == null) {
      Iterator<Long> iterator = devices.keySet().iterator();
      if (iterator.hasNext()) {
        Long serialNo = iterator.next();
        selectedDevice = devices.get(serialNo);
      }
    }
    eParam.setAttribute("value", Long.toString(selectedDevice.getSerialNumber()));
    eParams.appendChild(eParam);

    eCommand.appendChild(eParams);
  }

}
