package de.telverel.sma.shma.webapp.page;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the logical pages the wizard can show.
 */
public enum WizardPage {
	welcome,

	searchingDevices, errorSearchingDevices, noDeviceFound, selectDevice, login,

	actionChoices, readingSystemState, errorReadingSystemState, systemStateChoices, printSystemState,

	testingPortalConnectionManually, errorTestingPortalConnectionManually, successTestingPortalConnectionManually,

	readingSystemStateForSaving, errorReadingSystemStateForSaving, readingDeviceLogs, errorReadingDeviceLogs,
	saveServiceInfo, errorSavingServiceInfo, serviceInfoSaved,

	readingNetworkConfig, errorReadingNetworkConfig, networkChoices,
	analysingNetwork, errorAnalysingNetwork, staticNetworkSettings, proxySettings,
	networkSummary, writingNetworkConfig, errorWritingNetworkConfig,
	testingPortalConnection, errorTestingPortalConnection, networkDone,

	quit, terminate;

	//
	// Here starts the utilities for accessing pages by number.
	//

	private static int lastPageNumber = 0; // calculated in the initialization block below
	private static final Map<Integer, WizardPage> NUMBERS_TO_PAGES;
	static {
		// Page numbers are the enum ordinals, so reordering or inserting constants renumbers every
		// later page and changes the prev/next order.
		NUMBERS_TO_PAGES = new HashMap<Integer, WizardPage>();
		for (WizardPage page : WizardPage.values()) {
			int number = page.ordinal();
			NUMBERS_TO_PAGES.put(number, page);
			// lastPageNumber ends as the highest ordinal, here that of terminate.
			if (number > lastPageNumber) {
				lastPageNumber = number;
			}
		}
	}

	/**
	 * @return first page of the wizard
	 */
	public static WizardPage first() {
		// first() is welcome because it is declared first.
		return NUMBERS_TO_PAGES.get(0);
	}

	/**
	 * @return current last page of the wizard
	 */
	public static WizardPage last() {
		return NUMBERS_TO_PAGES.get(lastPageNumber);
	}

	/**
	 * @return previous page in the wizard or the first one if no such exists
	 */
	public WizardPage prev() {
		// On the first page byNumber(-1) returns null, so prev() stays on the first page.
		WizardPage prev = byNumber(getNumber()-1);
		if (prev == null) {
			prev = first();
		}
		return prev;
	}

	/**
	 * @return next page in the wizard or the last one if no such exists
	 */
	public WizardPage next() {
		// On the last page the lookup misses and the last page is returned again; for example,
		// terminate.next() is terminate.
		WizardPage next = byNumber(getNumber()+1);
		if (next == null) {
			next = last();
		}
		return next;
	}

	/**
	 * @return the position of this page in the wizard, 0-indexed
	 */
	public int getNumber() {
		return ordinal();
	}

	/**
	 * @return the page with the given number index or null if no such page exists
	 */
	public static WizardPage byNumber(int pageNo) {
		return NUMBERS_TO_PAGES.get(pageNo);
	}


	private int number;
}
