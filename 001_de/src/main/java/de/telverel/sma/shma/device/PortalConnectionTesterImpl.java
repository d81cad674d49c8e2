package de.telverel.sma.shma.device;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.device.util.AbstractDeviceWorker;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Date;

/**
 * Default implementation of PortalConnectionTester.
 */
public class PortalConnectionTesterImpl extends AbstractDeviceWorker<SMADeviceAdmin.DeviceState>
    implements PortalConnectionTester {

  /**
   * Portal state denoting that the connection test was successful.
   */
  public static final int PORTAL_STATE_SUCCESS = 1;

  /**
   * Portal state denoting that the connection test was unsuccessful.
   */
  public static final int PORTAL_STATE_FAILURE = 0;

  /**
   * Portal state denoting that the connection test result is unknown.
   */
  public static final int PORTAL_STATE_UNKNOWN = -1;

  /**
   * Polling interval in milliseconds for connection test status.
   */
  public static final int CONNECTION_TEST_POLLING_INTERVAL = 5000;

  /**
   * Waiting time in milliseconds until last portal try must have been changed. If no status
   * change is observed until the timeout expires, an exception is thrown.
   */
  public static final int CONNECTION_TEST_TIMEOUT_MS = 180000;

  /**
   * A <code>DeviceStateReader</code> implementation.
   */
  private DeviceStateReader deviceStateReader;

  public PortalConnectionTesterImpl() {
    super();
  }

  /*
   * (non-Javadoc)
   * @see de.telverel.sma.shma.device.PortalConnectionTester#getDeviceStateReader()
   */
  @Override
  public DeviceStateReader getDeviceStateReader() {
    return deviceStateReader;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.telverel.sma.shma.device.PortalConnectionTester#setDeviceStateReader(de.telverel
   * .sma.shma.device.DeviceStateReader)
   */
  @Override
  public void setDeviceStateReader(DeviceStateReader deviceStateReader) {
    this.deviceStateReader = deviceStateReader;
  }

  /*
   * (non-Javadoc)
   * @see de.telverel.sma.shma.device.util.AbstractDeviceWorker#doWork()
   */
  @Override
  protected SMADeviceAdmin.DeviceState doWork() throws Exception {

    SMADeviceAdmin.DeviceState state = null;

    // get device state
    getLogger().debug("...retrieving initial device state...");
    // The initial LastPortalTry is the baseline: the test counts as finished once the device
    // reports a different value. A reader error stops the run before the test is started.
    deviceStateReader.selectDevice(getDevice(), getPassword());
    deviceStateReader.startWorking();
    state = deviceStateReader.getResult();
    Exception ex = deviceStateReader.getLastError();
    if (ex != null) {
      getLogger().debug("...oops, exception receiving initial device state: " + ex.toString());
      throw new ShmaRuntimeError(ex);
    }
    // Captured before testNetwork(), so a later change of this timestamp follows the test request.
    Date initialLastTry = state.LastPortalTry;

    getLogger().debug("Logging in...");
    login();

    // initiate connection test
    getLogger().debug("...starting connection test..");
    // false means the device did not accept the request, so there is no result to wait for.
    boolean testInitiated = getDeviceAdmin().testNetwork();
    if (!testInitiated) {
      getLogger().debug("...oops, failed to initiate connection test!");
      throw new ShmaRuntimeError("failed to initiate connection test");
    }

    // wait for state change (last portal try)
    boolean stateChanged = false;
    boolean timeout = false;
    long t0 = System.currentTimeMillis();
    // Each pass restarts the reader, sleeps the 5000 ms polling interval while it works, then
    // takes its result. Any reader error aborts the loop.
    do {
      deviceStateReader.selectDevice(getDevice(), getPassword());
      deviceStateReader.startWorking();
      getLogger().debug("...sleeping...");
      Thread.sleep(CONNECTION_TEST_POLLING_INTERVAL);
      state = deviceStateReader.getResult();
      ex = deviceStateReader.getLastError();
      if (ex != null) {
        getLogger().debug("...oops, exception " + ex.toString());
        throw new ShmaRuntimeError(ex);
      }
      getLogger().debug("...retreiving new device state...");

      Date lastTry = state.LastPortalTry;
      // lastTry is dereferenced, so the device must report a non-null LastPortalTry. A null
      // baseline never equals a Date, so it counts as changed on the first poll.
      stateChanged = !lastTry.equals(initialLastTry);

      if (!stateChanged) {
        // The timeout is checked only after a full poll. With 5000 ms sleeps, the failure comes
        // one poll past 180000 ms, around 180 to 185 s plus reader time.
        timeout = (System.currentTimeMillis() - t0) > CONNECTION_TEST_TIMEOUT_MS;
        if (timeout) {
          getLogger().debug("...timeout!");
          throw new ShmaRuntimeError("timeout");
        }
      }

    } while (!stateChanged && !timeout);

    getLogger().debug("...done, portal state is " + state.PortalState + "!");
    // The returned state is the first one with a changed LastPortalTry.
    return state;
  }

}
