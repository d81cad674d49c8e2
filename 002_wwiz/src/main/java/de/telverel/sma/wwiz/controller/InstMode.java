package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.WwizRuntimeError;

/**
 * Enumerates installation mode.
 */
public enum InstMode {
	NEW_PLANT("instModeNew"), PLANT_EXTENSION("instModeExt"), SWAP_DEVICE("instModeSwap");

	private String textToken;
	InstMode(String textToken) {
		this.textToken=textToken;
	}
	/**
	 * The token is what byToken matches against, so changing it changes which strings parse.
	 */
	public String toString() {
		return textToken;
	}

	/**
	 * Parses a given text token<br>
	 *     instModeNew = new plant<br>
	 *     instModeExt = plant extension<br>
	 *     instModeSwap = swap device<br>
	 *<br>
	 * @param sInstMode
	 * @return instMode representing the given param sInstMode
	 * @throws WwizRuntimeError in case of unknown
	 * @see #toString()
	 */
	public static InstMode byToken(String sInstMode) {
		// Matching is exact and case-sensitive. A null or unknown token throws WwizRuntimeError
		// rather than returning null.
		for (InstMode instMode: values()) {
			if (instMode.toString().equals(sInstMode)) {
				return instMode;
			}
		}
		throw new WwizRuntimeError("illegal InstMode: "+sInstMode);
	}
}
