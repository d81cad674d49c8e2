package de.telverel.sma.shma.device;

import de.telverel.sma.shma.util.Messages;
import de.telverel.sma.shma.util.StringUtils;
import de.telverel.sma.shma.util.net.AddressWithNetmask;
import de.telverel.sma.shma.util.net.IpAddressUtils;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.LocalNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.LocalNetworkInterface;
import de.telverel.sma.shma.webapp.model.SystemState;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;
import de.telnevio.shma.SMADeviceAdmin;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates various device-specific "summary" strings in CSV format.
 * 
 * @see SystemState
 */
public class SystemStateCsvFormatter {

  /**
   * Separator string used in the CSV output.
   */
  private static final String SEPARATOR = "; ";

  /**
   * Provides all localized texts.
   */
  private Messages messages;

  /**
   * Provides textual description for a Bluetooth state code.
   */
  private BluetoothStateCodeResolver btsResolver;

  /**
   * Provides textual description for a Bluetooth device code.
   */
  private BluetoothDeviceTypeCodeResolver btdtResolver;

  /**
   * Provides textual description for a portal state code.
   */
  private PortalStateCodeResolver ptsResolver;

  /**
   * @param locale the locale to use.
   */
  public SystemStateCsvFormatter(Locale locale) {
    super();
    // Messages and all three resolvers share one locale, so labels and code texts in a summary
    // match.
    messages = Messages.newInstance(locale);
    btsResolver = new BluetoothStateCodeResolver(locale);
    btdtResolver = new BluetoothDeviceTypeCodeResolver(locale);
    ptsResolver = new PortalStateCodeResolver(locale);
  }

  /**
   * Returns a string representation of the specified system state, in CSV format.
   * 
   * @param device the device that this system state belongs to, used for version information.
   * @param state the system state to format.
   * 
   * @return a CSV-formatted string representation of the specified system state.
   */
  public String format(SMADeviceAdmin.Device device, SystemState state) {
    // Sections are appended in a fixed order, one "label; value" line each. The state's device
    // state, device network config and local network config are all dereferenced, so none may be
    // null.
    StringBuilder s = new StringBuilder();
    addDeviceSummary(s, state.getDeviceState());
    addPortalSummary(s, state.getDeviceState());
    addBluetoothDevicesSummary(s, state.getDeviceState());
    addBluetoothSettingsSummary(s, state.getDeviceState());
    addLocalNetworkConfigurationSummary(s, state.getLocalNetworkConfig());
    addEthernetSummary(s, state.getDeviceNetworkConfig());
    addProxySummary(s, state.getDeviceNetworkConfig());
    addVersionInfo(s, device, state.getDeviceState());
    return s.toString();
  }

  /**
   * Adds a line describing the Bluetooth state of the device.
   * 
   * @param s the StringBuilder to add to.
   * @param state the device state.
   */
  private void addDeviceSummary(StringBuilder s, SMADeviceAdmin.DeviceState state) {
    String label;
    String bluetoothStateMsg;
    String value;

    label = getText("summary.device.btState.label");
    // The line shows both the resolved text and the raw BTState code.
    bluetoothStateMsg = btsResolver.getText(state.BTState);
    value = getText("summary.device.btState.value", bluetoothStateMsg, state.BTState);
    add(s, label, value);
  }

  /**
   * Adds lines describing the portal state, the last portal transfer and the last portal try.
   * 
   * @param s the StringBuilder to add to.
   * @param state the device state.
   */
  private void addPortalSummary(StringBuilder s, SMADeviceAdmin.DeviceState state) {

    Locale locale = messages.getLocale();
    // SHORT date and SHORT time in the messages' locale. A fresh DateFormat is made per call, so
    // no DateFormat instance, which is not thread-safe, is shared.
    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
        locale);

    String label;
    String portalStateMsg;
    String value;

    label = getText("summary.portal.state.label");
    portalStateMsg = ptsResolver.getText(state.PortalState);
    value = getText("summary.portal.state.value", portalStateMsg, state.PortalState);
    add(s, label, value);

    label = getText("summary.portal.lastTransfer.label");
    // A time of 0 (the epoch) marks a portal transfer or try that never happened, as on the page;
    // it is passed on to add() as null and gets the summary.null text.
    value = state.LastPortalTransfer.getTime() == 0 ? null : dateFormat.format(state.LastPortalTransfer);
    add(s, label, value);

    label = getText("summary.portal.lastTry.label");
    value = state.LastPortalTry.getTime() == 0 ? null : dateFormat.format(state.LastPortalTry);
    add(s, label, value);
  }

  /**
   * Adds one line per visible Bluetooth device.
   * 
   * @param s the StringBuilder to add to.
   * @param state the device state.
   */
  private void addBluetoothDevicesSummary(StringBuilder s, SMADeviceAdmin.DeviceState state) {

    // A null device list is treated as empty, so no device lines are written.
    List<SMADeviceAdmin.Device> visibleDevices =
        state.VisibleDevices == null ? new ArrayList<SMADeviceAdmin.Device>()
            : state.VisibleDevices;

    for (int i = 0; i < visibleDevices.size(); i++) {
      SMADeviceAdmin.Device btDevice = visibleDevices.get(i);

      String deviceTypeStr = btdtResolver.getText(btDevice.SusyID);

      // The label carries the zero-based list index, so devices of one type get distinct labels;
      // the third device gets index 2.
      String label = getText("summary.btDevices.device.label", deviceTypeStr, String.valueOf(i));
      String value =
          getText("summary.btDevices.device.value", String.valueOf(btDevice.getSerialNumber()),
              String.valueOf(btDevice.SusyID));
      add(s, label, value);
    }
  }

  /**
   * Adds lines describing the Bluetooth net ID and the connect node.
   * 
   * @param s the StringBuilder to add to.
   * @param state the device state.
   */
  private void addBluetoothSettingsSummary(StringBuilder s, SMADeviceAdmin.DeviceState state) {

    String label;
    String value;

    label = getText("summary.btSettings.netId.label");
    value = AbstractXmlPageView.netIdAsString(state.NetID);
    add(s, label, value);

    // Unlike VisibleDevices, ConnectNode has no null check; the state must carry one.
    SMADeviceAdmin.Device connectNode = state.ConnectNode;
    String connectNodeTypeStr = btdtResolver.getText(connectNode.SusyID);
    label = getText("summary.btSettings.connectNode.label", connectNodeTypeStr);
    value =
        getText("summary.btSettings.connectNode.value",
            String.valueOf(connectNode.getSerialNumber()), String.valueOf(connectNode.SusyID));
    add(s, label, value);
  }

  /**
   * Adds lines describing the network configuration of the machine that hosts this application:
   * DNS server, gateway and each interface with its addresses.
   * 
   * @param s the StringBuilder to add to.
   * @param networkConfig the local network configuration.
   */
  private void addLocalNetworkConfigurationSummary(StringBuilder s,
      LocalNetworkConfiguration networkConfig) {

    String label;
    String value;

    label = getText("summary.localMachine.dnsServer.label");
    value = IpAddressUtils.ipToString(networkConfig.getDnsServer());
    add(s, label, value);

    label = getText("summary.localMachine.gateway.label");
    value = IpAddressUtils.ipToString(networkConfig.getGateway());
    add(s, label, value);

    // Interfaces and addresses are numbered by zero-based indexes. The address label takes both,
    // so the second address of the first interface is labelled with (0, 1).
    for (int i = 0; i < networkConfig.getInterfaces().size(); i++) {

      LocalNetworkInterface networkInterface =
          networkConfig.getInterfaces().get(i);

      label = getText("summary.localMachine.interface.label", i);
      value = networkInterface.getName();
      add(s, label, value);

      List<AddressWithNetmask> addresses = networkInterface.getAddresses();
      for (int j = 0; j < addresses.size(); j++) {

        AddressWithNetmask address = addresses.get(j);

        label = getText("summary.localMachine.interface.address.label", i, j);
        String addressStr = IpAddressUtils.ipToString(address.getAddress());
        String netmaskStr = IpAddressUtils.ipToString(address.getNetmask());
        value = getText("summary.localMachine.interface.address.value", addressStr, netmaskStr);
        add(s, label, value);
      }
    }
  }

  /**
   * Adds lines describing the Ethernet settings of the device.
   * 
   * @param s the StringBuilder to add to.
   * @param networkConfig the device network configuration.
   */
  private void addEthernetSummary(StringBuilder s, DeviceNetworkConfiguration networkConfig) {

    String label;
    String value;

    label = getText("summary.ethernet.useDhcp.label");
    // Builds application.flag.true.label or application.flag.false.label. This goes to messages
    // directly, so no csv. override is looked up.
    value =
        messages.getText("application.flag." + String.valueOf(networkConfig.isUseDhcp())
            + ".label");
    add(s, label, value);

    label = getText("summary.ethernet.dnsServer.label");
    value = IpAddressUtils.ipToString(networkConfig.getDnsServer());
    add(s, label, value);

    label = getText("summary.ethernet.gateway.label");
    value = IpAddressUtils.ipToString(networkConfig.getGateway());
    add(s, label, value);

    label = getText("summary.ethernet.ip4Address.label");
    value = IpAddressUtils.ipToString(networkConfig.getIp4Address());
    add(s, label, value);

    label = getText("summary.ethernet.netmask.label");
    value = IpAddressUtils.ipToString(networkConfig.getNetmask());
    add(s, label, value);
  }

  /**
   * Adds lines describing the proxy settings of the device.
   * 
   * @param s the StringBuilder to add to.
   * @param networkConfig the device network configuration.
   */
  private void addProxySummary(StringBuilder s, DeviceNetworkConfiguration networkConfig) {

    String label;
    String value;

    label = getText("summary.proxy.proxyHostname.label");
    value = networkConfig.getProxyHostname();
    add(s, label, value);

    label = getText("summary.proxy.proxyPort.label");
    value = StringUtils.objectToString(networkConfig.getProxyPort());
    add(s, label, value);

    label = getText("summary.proxy.proxyUsername.label");
    value = networkConfig.getProxyUsername();
    add(s, label, value);
  }

  /**
   * Adds lines describing the device and its firmware and hardware versions.
   * 
   * @param s the StringBuilder to add to.
   * @param device the device.
   * @param state the device state.
   */
  private void addVersionInfo(StringBuilder s, SMADeviceAdmin.Device device,
      SMADeviceAdmin.DeviceState state) {

    String label;
    String value;

    label = getText("summary.versions.device.label");
    // Serial number and SusyID come from the device argument; the version strings come from the
    // state.
    value =
        getText("summary.versions.device.value", String.valueOf(device.getSerialNumber()),
            String.valueOf(device.SusyID));
    add(s, label, value);

    label = getText("summary.versions.firmware.mainboard.label");
    value = state.HomeManagerVersion;
    add(s, label, value);

    label = getText("summary.versions.firmware.wireless.label");
    value = state.MRFVersion;
    add(s, label, value);

    label = getText("summary.versions.firmware.bt.label");
    value = state.BluetoothVersion;
    add(s, label, value);

    label = getText("summary.versions.hardware.label");
    value = state.HWVersion;
    add(s, label, value);
  }

  /**
   * Gets a localized text.
   * <p>
   * Texts used in the CSV formatter may be prefixed with "csv." in the resource bundle. This
   * method first tries to obtain the CSV text. If that is not available, the "ordinary" text
   * without CSV prefix is obtained.
   * 
   * @param key the key of the text to retrieve.
   * @param data additional data to format the text.
   * 
   * @return the String having resolved all place holders.
   */
  private String getText(String key, Object... data) {
    // A csv.-prefixed key wins over the plain key when the bundle has it. For example,
    // csv.summary.proxy.proxyPort.label is used instead of summary.proxy.proxyPort.label.
    String csvKey = "csv." + key;
    if (messages.hasText(csvKey)) {
      return messages.getText(csvKey, data);
    }
    return messages.getText(key, data);
  }

  /**
   * Appends a summary line to the given StringBuilder.
   * 
   * @param s the StringBuilder to add the line to.
   * @param label the label to add.
   * @param value the value to add.
   */
  private void add(StringBuilder s, String label, String value) {
    // Each line is label, "; ", value, newline. Label and value are written as is, without
    // quoting. A null value prints the localized summary.null text rather than "null".
    s.append(label).append(SEPARATOR);
    if (value == null) {
      s.append(getText("summary.null"));
    } else {
      s.append(value);
    }
    s.append("\n");
  }
}
