/*
 * Renders the save-to-file page as a parameters block of class Files: a browser over the file
 * browser's current directory plus a filename field. The toolbox from the model supplies the
 * shared FileBrowser. Its current directory, its ascend and mkdir abilities and its save filename
 * are read here and turned into attributes. Command names such as fileBrowser._ascend and
 * fileBrowser._mkdir are handed to the client as the actions it posts back to drive the browser.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.webapp.controller.ControllerToolbox;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.util.filebrowser.FileBrowser;
import de.telverel.sma.shma.webapp.util.filebrowser.FileBrowserLocation;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SaveServiceInfoPageView extends AbstractXmlPageView {

	@SuppressWarnings("unchecked")
	@Override
	protected void modelToDocument(Map<String, Object> model, Document document,
			Element ePage, Element ePageDescription, Element eCommand,
			ShmaWizardCommand command) {
		
		// get controller toolbox
		ControllerToolbox toolbox = (ControllerToolbox) model.get("toolbox");
		// Requires the model to carry the toolbox under the key toolbox; this one browser
		// reference feeds every attribute below.
		FileBrowser fileBrowser = toolbox.getFileBrowser();

		// set the command element
		eCommand.setAttribute("category", "SaveWebboxConfigToFile");
		
		// parameters block
		Element eParams = document.createElement("parameters");
		eParams.setAttribute("class", "Files");
		eParams.setAttribute("modes", String.valueOf(false));
		eParams.setAttribute("currentDirectoryCaption", getPageText("fileBrowser.currentDir", ""));
		eParams.setAttribute("currentDirectoryDisplayValue", fileBrowser.getCurrentDirectory());
		eParams.setAttribute("currentDirectory", fileBrowser.getCurrentDirectory());
		
		// ascend carries either the command name to post or the string false, so one attribute
		// tells the client both the action and whether it is available.
		if(fileBrowser.canAscend()) {
			eParams.setAttribute("ascend", "fileBrowser._ascend");
		} else {
			eParams.setAttribute("ascend", String.valueOf(false));
		}
		eParams.setAttribute("mkdir", String.valueOf(fileBrowser.canMakeDirectory()));
		eParams.setAttribute("mkdirPrompt", getPageText("fileBrowser.mkDirPrompt"));
		eParams.setAttribute("mkdirCommand", "fileBrowser._mkdir");
		eParams.setAttribute("mkdirParam", "fileBrowser.mkdirPath");
		
		// parameter path
		Element eParam = document.createElement("parameter");
		eParam.setAttribute("alternatives", "visible");
		eParam.setAttribute("class", "Files");
		eParam.setAttribute("name", "fileBrowser.selectedPath");
		eParam.setAttribute("value", "");
		
		SortedSet<FileBrowserLocation> locations = fileBrowser.listCurrentDirectory();
		// A null or empty listing yields one disabled placeholder alternative, so the path
		// parameter always has at least one entry.
		if(locations != null && locations.size() > 0) {
			for(FileBrowserLocation location : locations) {
				Element eAlternative = document.createElement("alternative");
				eAlternative.setAttribute("label", location.getName());
				try {
					// The path is URL-encoded to form the alternative name, e.g. /data/my dir
					// becomes %2Fdata%2Fmy+dir; any encoding failure is rethrown unchecked as
					// ShmaRuntimeError.
					eAlternative.setAttribute("name", URLEncoder.encode(location.getPath(), "utf-8"));
				} catch (Exception ex) {
                    throw new ShmaRuntimeError(ex);
				}
				eAlternative.setAttribute("class", location.isDir() ? "Directory" : "File");
				eParam.appendChild(eAlternative);
			}
		} else {
			Element eAlternative = document.createElement("alternative");
			eAlternative.setAttribute("label", getPageText("fileBrowser.currentDir.empty"));
			eAlternative.setAttribute("enabled", String.valueOf(false));
			eAlternative.setAttribute("class", "emptyFilelist");
			eParam.appendChild(eAlternative);
		}
		eParams.appendChild(eParam);
		
		// parameter filename
		eParam = document.createElement("parameter");
		eParam.setAttribute("class", "File");
		eParam.setAttribute("label", getPageText("fileBrowser.saveAsFilename"));
		// The path ends with the platform separator so a typed filename can be appended directly;
		// value prefills the name stored in the browser.
		eParam.setAttribute("path", fileBrowser.getCurrentDirectory() + File.separator);
		eParam.setAttribute("value", fileBrowser.getSaveFileName());
		eParam.setAttribute("name", "fileBrowser.saveAsFilename");
		eParams.appendChild(eParam);

    	eCommand.appendChild(eParams);
	}
}
