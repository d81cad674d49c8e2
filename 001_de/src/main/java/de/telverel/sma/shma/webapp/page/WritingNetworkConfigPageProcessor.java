package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class WritingNetworkConfigPageProcessor extends AbstractWizardPageProcessor {

	@Override
	public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) throws Exception {
		// display as much to the user, that the wizard allows interruption while writing the network configuration
		setTrue(data, "cancelTarget");
		// A write already in progress is not restarted, so reloading the page keeps polling the
		// same write.
		if (!getToolbox().getDeviceTalker().isWritingNetworkConfiguration()) {
			// no previous write running
			getToolbox().getDeviceTalker().startWritingNetworkConfiguration(	getCommand().getSelectedDevice(),
																				getCommand().getPassword(),
																				getCommand().getNetworkConfiguration());
		}
		// else continue polling for writingNetworkConfig result
	}

	@Override
	public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {
		WizardPage nextPage = defaultNextPage();
		Exception ex = null;

		// Only the last error decides the outcome; without one the wizard goes on to test the
		// portal connection.
		ex = getToolbox().getDeviceTalker().getLastErrorWritingNetworkConfiguration();
		if (ex == null) {
			// no error
			nextPage = WizardPage.testingPortalConnection;
		} else {
			getCommand().setError(ex);
			nextPage = WizardPage.errorWritingNetworkConfig;
		}

		return nextPage;
	}

}
