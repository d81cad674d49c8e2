/*
 * Answers file browser callbacks. handleRequest dispatches on the end of the request path. A path
 * ending in checkFileName asks the injected FileBrowser whether the named file exists in its
 * directory, and the answer, FILE_EXISTS or OK, goes under model key result to the ajax view.
 * setFileBrowser must be called before any request arrives.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.util.filebrowser.FileBrowser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for callbacks from filebrowser
 */
public class FileBrowserCallbackController extends AbstractWwizController {
	private final static Logger logger = Logger.getLogger(FileBrowserCallbackController.class);
	private final static String PARAM_FILE_NAME = "fileName";
	public final static String RESPONSE_FILE_EXISTS = "FILE_EXISTS";
	public final static String RESPONSE_OK = "OK";
	private FileBrowser fileBrowser;

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		logger.debug("Handling request: "+request.getPathInfo());
		String pathInfo = request.getPathInfo();
		ModelAndView mav = null;
		// Only the suffix of the path info is matched, so any prefix before checkFileName is
		// accepted; for other paths mav stays null and null is returned.
		if (pathInfo.endsWith("checkFileName")) {
			mav = checkFileName(request, response);
		} else if (pathInfo.endsWith("")) {
		}
		return mav;

	}

	/**
	 * checkt, ob eine bestimmte Datei im Verzeichnis, das der Browser verwaltet, existiert
	 */
	private ModelAndView checkFileName(HttpServletRequest request, HttpServletResponse response)
			throws ServletRequestBindingException {
		String r;
		// If the fileName parameter is missing, Spring throws ServletRequestBindingException, so
		// the existence check never runs without a name.
		String fileName = ServletRequestUtils.getRequiredStringParameter(request, PARAM_FILE_NAME);
		r = fileBrowser.exists(fileName)?RESPONSE_FILE_EXISTS:RESPONSE_OK;
		// The guard keeps the message string from being built when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("checkFileName: checking "+fileName+" in directory "+fileBrowser.getDirectoryPath()+": " + r);
		}
		return new ModelAndView("ajax", "result", r);
	}

	public FileBrowser getFileBrowser() {
		return fileBrowser;
	}

	public void setFileBrowser(FileBrowser fileBrowser) {
		this.fileBrowser = fileBrowser;
	}
}
