/*
 * Lets the user pick a location with the toolbox file browser and writes the service info file
 * there. Back returns to the system state choices without touching the browser. Any other submit
 * first applies a newly selected path or save filename, then runs at most one action: ascend, make
 * directory, or forward. Forward formats the command's device and system state as locale-dependent
 * CSV and saves it together with the device logs.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.device.SystemStateCsvFormatter;
import de.telverel.sma.shma.util.file.ServiceInfoFile;
import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.util.filebrowser.FileBrowser;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Processor for the "save service info" page.
 */
public class SaveServiceInfoPageProcessor
        extends AbstractWizardPageProcessor {

    @Override
    public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors)
            throws Exception {

        addDefaultButtons(data);
        setTrue(data, "confirmOverwritingFile");
    }

    @Override
    public WizardPage postProcessPage(HttpServletRequest request, Errors errors)
            throws Exception {

        // This remains the result for ascend, mkdir and plain path or filename updates.
        WizardPage nextPage = defaultNextPageWithPostback();

        if (userSelectedBackward(request)) {

            nextPage = WizardPage.systemStateChoices;

        } else {

            // handle FileBrowser requests
            FileBrowser browser = getToolbox().getFileBrowser();
            String selectedPath = request.getParameter("fileBrowser.selectedPath");
            String saveFilename = request.getParameter("fileBrowser.saveAsFilename");
            
            // A selected path takes precedence, and the save filename is applied only when no path
            // with text was sent.
            if (StringUtils.hasText(selectedPath)) {
                getLogger().debug("FileBrowser: setting current path to " + selectedPath);
                browser.setSelectedPath(selectedPath);
            } else if (StringUtils.hasText(saveFilename)) {
                getLogger().debug("FileBrowser: setting save filename to " + saveFilename);
                browser.setSaveFileName(saveFilename);
            }
            
            // These actions run after the path or filename update above, so they see the browser
            // state it left.
            if (containsParam(request, "fileBrowser._ascend")) {
                getLogger().debug("FileBrowser: Acending to parent directory");
                browser.ascend();
            } else if (containsParam(request, "fileBrowser._mkdir")) {
                String newDir = request.getParameter("fileBrowser.mkdirPath");
                getLogger().debug("FileBrowser: mkdir " + newDir);
                browser.makeDirectory(newDir, true);
            } else if (userSelectedForward(request)) {

                // The next page is set before saving so that an IOException can replace it with
                // the error page. Other exceptions propagate out of the method.
                nextPage = WizardPage.serviceInfoSaved;

                // The save target is whatever path the browser now holds, including one set
                // earlier in this same request.
                String savePath = browser.getSelectedPath();
                getLogger().debug("FileBrowser: saving to path " + savePath);

                // format the system state as CSV text
                SystemStateCsvFormatter formatter = new SystemStateCsvFormatter(
                        RequestContextUtils.getLocale(request));
                String systemStateString = formatter.format(getCommand().getSelectedDevice(),
                        getCommand().getSystemState());

                // write the chosen file using the ServiceInfoFile abstraction
                ServiceInfoFile file = new ServiceInfoFile(systemStateString,
                        getCommand().getDeviceLogs());

                // switch to error page if writing is unsuccessful
                try {
                    file.saveAs(savePath);
                } catch (IOException ex) {
                    getCommand().setError(ex);
                    nextPage = WizardPage.errorSavingServiceInfo;
                }
            }
        }

        return nextPage;
    }
}
