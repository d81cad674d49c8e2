package de.telverel.sma.shma.webapp.controller;

/**
 * Defines the constants for accessing request attributes.
 */
public class RequestAttrib {
	/** The request attribute signals the next wizard page name to the controller. */
	public final static String NEXT_PAGE = "NEXT_PAGE";
}
