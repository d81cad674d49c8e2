package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.webapp.util.filebrowser.FileBrowser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handles server callbacks from within the fileBrowser, e.g. in order to 
 * check if an entered file name already exists.
 */
public class FileBrowserCallbackController extends AbstractShmaController {
	
	private static final Logger logger = Logger.getLogger(FileBrowserCallbackController.class);
	
	/** The "fileName" parameter in requests to check for the existence of a file name. */
	private static final String PARAM_FILE_NAME = "fileName";	
	
	/** A response value indicating that a file does exist. */
	public static final String RESPONSE_FILE_EXISTS = "FILE_EXISTS";
	/** A response value indicating that a file does not exist. */
	public static final String RESPONSE_OK = "OK";
	
	/** The bean to handle the requests. */
	private FileBrowser fileBrowser;
	

	/**
	 * Handles server callbacks from within the fileBrowser.
	 */
	public ModelAndView handleRequest(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		logger.debug("Handling request: "+request.getPathInfo());
		String path	= request.getPathInfo();		
		ModelAndView mav = null;
		// The match is on the end of the path, so any prefix before "existsFileName" is accepted.
		if (path.endsWith("existsFileName")) {
			mav = existsFileName(request, response);
		} else if (path.endsWith("")) {
		}
		// For paths that match no branch, mav stays null and Spring renders no view.
		return mav;
	}

	/**
	 * Handles requests to check if a file name is in use.
	 */
	private ModelAndView existsFileName(
		final HttpServletRequest request, final HttpServletResponse response)
	throws ServletRequestBindingException {
		// Throws when "fileName" is absent, before fileBrowser is touched. An empty value is
		// passed on as it is.
		String fileName = ServletRequestUtils.getRequiredStringParameter(request, PARAM_FILE_NAME);
		// The answer is always one of two fixed strings, FILE_EXISTS or OK, which the client
		// compares against.
		String result = fileBrowser.exists(fileName) ? RESPONSE_FILE_EXISTS : RESPONSE_OK;
		// The guard avoids building the message and calling getCurrentDirectory when debug logging
		// is off.
		if (logger.isDebugEnabled()) {
			logger.debug("checkFileName: checking "+fileName+" in directory "+
				fileBrowser.getCurrentDirectory()+": "+result);
		}
		// The "ajax" view gets only the result string, under the key "result".
		return new ModelAndView("ajax", "result", result);
	}
	
	/** The bean to handle the requests. */
	public FileBrowser getFileBrowser() {
		return fileBrowser;
	}
	/** The bean to handle the requests. */
	public void setFileBrowser(FileBrowser fileBrowser) {
		this.fileBrowser = fileBrowser;
	}
}
