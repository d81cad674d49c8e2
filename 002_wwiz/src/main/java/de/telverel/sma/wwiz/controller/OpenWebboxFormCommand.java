package de.telverel.sma.wwiz.controller;

/**
 * Command object for direct edit webbox configuration.
 */
public class OpenWebboxFormCommand extends AbstractCommand {		
}
