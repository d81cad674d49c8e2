/*
 * Logs in, then reads four device logs in turn (service, ODB XML, load control and metering), each
 * fully into memory, and bundles them into one collection.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.AbstractDeviceWorker;
import de.telverel.sma.shma.webapp.model.log.DeviceLogCollection;
import de.telverel.sma.shma.webapp.model.log.DeviceLogType;
import de.telverel.sma.shma.webapp.model.log.LoadCtrlLog;
import de.telverel.sma.shma.webapp.model.log.MeteringLog;
import de.telverel.sma.shma.webapp.model.log.OdbXmlLog;
import de.telverel.sma.shma.webapp.model.log.ServiceLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DeviceLogsReaderImpl extends AbstractDeviceWorker<DeviceLogCollection>
	implements DeviceLogsReader {

	@Override
	protected DeviceLogCollection doWork() throws Exception {
		// Login comes before any read; an exception here or in any read ends the work with no
		// partial collection returned.
		login();
		byte[] content = readDeviceLog(DeviceLogType.serviceLog);
		ServiceLog serviceLog = new ServiceLog(content); 
		content = readDeviceLog(DeviceLogType.odbXmlLog);
		OdbXmlLog odbXmlLog = new OdbXmlLog(content);
		content = readDeviceLog(DeviceLogType.loadCtrlLog);
		LoadCtrlLog loadCtrlLog = new LoadCtrlLog(content);
		content = readDeviceLog(DeviceLogType.meteringLog);
		MeteringLog meteringLog = new MeteringLog(content);
		return new DeviceLogCollection(
				serviceLog, odbXmlLog, loadCtrlLog, meteringLog
				);
	}

	private byte[] readDeviceLog(DeviceLogType type)
		throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The log for the type's id is fetched into the in-memory buffer, so the whole log is held
		// in memory.
		getDeviceAdmin().getLogfile(type.getId(), out);
		out.flush();
		// Returns a new array of every byte written; it is empty if nothing was written.
		return out.toByteArray();
	}

}
