/*
 * Answers polling requests about background jobs. handleRequest takes a worker name from the end
 * of the request path, looks it up in a map that the setters fill under each JobType's toString()
 * key, and renders the ajax view with result set to the text true or false. An unknown name yields
 * false; a path with no match yields a null ModelAndView. The map is written only by the setters
 * and read on each request.
 */
package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.util.AsyncWorker;
import de.telverel.sma.shma.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 *         Answers ajax requests asking whether a background job of a given type is running.
 *         If the request path names no job, returns <code>null</code>.
 */
public class AsyncJobCallbackController extends AbstractShmaController {

	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * {@link #toString()} must return the key for the corresponding worker
	 */
	public enum JobType {
		analysingNetwork, determiningLocalNetworkConfig, readingDeviceState,
		readingNetworkConfig, readingDeviceLogs, readingSystemState, searchingDevices, testingPortalConnection, writingNetworkConfig;

		@Override
		public String toString() {
			return StringUtils.firstToUpperCase(name());
		}
	}

	/**
	 * Keys come only from JobType.toString(), so the name in the path must equal that text
	 * exactly, case included.
	 */
	private Map<String, AsyncWorker<?>> workers = new HashMap<String, AsyncWorker<?>>();

	public ModelAndView handleRequest(final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {
		ModelAndView mav = null;

		logger.debug("Handling request: " + request.getPathInfo());
		final String pathInfo = request.getPathInfo();
		
		// Matched with find, so the capture is the word characters after the leftmost "is" from
		// which they run to the end: /listJobs gives tJobs and /isA/isB gives B. A null path is
		// matched as empty and so yields no match.
		Matcher m =	Pattern.compile("is(\\w+)$").matcher(pathInfo == null ? "" : pathInfo);
		if (m.find()) {
			String workerName = m.group(1);
			mav = new ModelAndView("ajax", "result", isWorking(workerName));
		}

		return mav;
	}

	/**
	 * @param workerName one of the types returned by {@link JobType#toString()}
	 * @return "true", if there is an active worker, "false" otherwise.
	 */
	@SuppressWarnings("boxing")
	private String isWorking(String workerName) {
		logger.debug("Checking whether there's a running " + workerName + " job...");
		boolean isWorking = false;
		// A name with no registered worker is treated as not working.
		final AsyncWorker<?> worker = workers.get(workerName);
		if (worker != null) {
			isWorking = worker.isWorking();
		}
		logger.debug(isWorking ? "...yes, there's still a " + workerName
				+ " in progress!" : "...nope, no running " + workerName
				+ " job found.");
		// Returned as text because it becomes the result value of the ajax view.
		return Boolean.valueOf(isWorking).toString();
	}

	/**
	 * Each getter and setter pair reads or writes one map entry; setting null stores a null
	 * worker, which isWorking treats like a missing one.
	 */
	public AsyncWorker<?> getDeviceFinder() {
		return workers.get(JobType.searchingDevices.toString());
	}

	public void setDeviceFinder(AsyncWorker<?> deviceFinder) {
		workers.put(JobType.searchingDevices.toString(), deviceFinder);
	}

	public AsyncWorker<?> getLocalNetworkAnalyser() {
		return workers.get(JobType.analysingNetwork.toString());
	}

	public void setLocalNetworkAnalyser(AsyncWorker<?> localNetworkAnalyser) {
		workers.put(JobType.analysingNetwork.toString(), localNetworkAnalyser);
	}

	public AsyncWorker<?> getLocalNetworkConfigDeterminator() {
		return workers.get(JobType.determiningLocalNetworkConfig.toString());
	}

	public void setLocalNetworkConfigDeterminator(
			AsyncWorker<?> localNetworkConfigDeterminator) {
		workers.put(JobType.determiningLocalNetworkConfig.toString(), localNetworkConfigDeterminator);
	}

	public AsyncWorker<?> getNetworkConfigReader() {
		return workers.get(JobType.readingNetworkConfig.toString());
	}

	public void setNetworkConfigReader(AsyncWorker<?> networkConfigReader) {
		workers.put(JobType.readingNetworkConfig.toString(), networkConfigReader);
	}

	public AsyncWorker<?> getNetworkConfigWriter() {
		return workers.get(JobType.writingNetworkConfig.toString());
	}

	public void setNetworkConfigWriter(AsyncWorker<?> networkConfigWriter) {
		workers.put(JobType.writingNetworkConfig.toString(), networkConfigWriter);
	}

	public AsyncWorker<?> getDeviceStateReader() {
		return workers.get(JobType.readingDeviceState.toString());
	}

	public void setDeviceStateReader(AsyncWorker<?> deviceStateReader) {
		workers.put(JobType.readingDeviceState.toString(), deviceStateReader);
	}

	public AsyncWorker<?> getPortalConnectionTester() {
		return workers.get(JobType.testingPortalConnection.toString());
	}

	public void setPortalConnectionTester(
			AsyncWorker<?> portalConnectionTester) {
		workers.put(JobType.testingPortalConnection.toString(), portalConnectionTester);
	}

	public AsyncWorker<?> getDeviceLogsReader() {
		return workers.get(JobType.readingDeviceLogs.toString());
	}

	public void setDeviceLogsReader(AsyncWorker<?> deviceLogsReader) {
		workers.put(JobType.readingDeviceLogs.toString(), deviceLogsReader);
	}

	public AsyncWorker<?> getSystemStateReader() {
		return workers.get(JobType.readingSystemState.toString());
	}

	public void setSystemStateReader(AsyncWorker<?> systemStateReader) {
		workers.put(JobType.readingSystemState.toString(), systemStateReader);
	}
}
