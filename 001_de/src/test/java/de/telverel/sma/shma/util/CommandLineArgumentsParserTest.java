/*
 * Exercises the argument parser: all known options are read out of a mixed list, defaults hold
 * when no options are given, and a trailing -port without a value throws.
 */
package de.telverel.sma.shma.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommandLineArgumentsParserTest {

	private static CommandLineArgumentsParser parse(String... args) {
		CommandLineArgumentsParser parser = new CommandLineArgumentsParser();
		parser.setCommandLineArguments(args);
		return parser;
	}

	@Test
	public void readsEveryOptionAndSkipsUnknownOnes() {
		// -unknown comes first and is skipped; each option that takes a value reads the element
		// after it.
		CommandLineArgumentsParser parser = parse("-unknown", "-port", "8090", "-nobrowser", "-dac", "mock.xml",
				"-windowsStarterPort", "4711");
		assertEquals(Integer.valueOf(8090), parser.getPort());
		assertTrue(parser.isNoBrowser());
		assertEquals("mock.xml", parser.getDebugApplicationContext());
		assertEquals(Integer.valueOf(4711), parser.getWindowsStarterPort());
		assertTrue(CommandLineArgumentsParser.hasArgument(parser.getCommandLineArguments(), "-nobrowser"));
		assertFalse(CommandLineArgumentsParser.hasArgument(parser.getCommandLineArguments(), "-logging"));
	}

	@Test
	public void withoutOptionsThePortStaysZero() {
		CommandLineArgumentsParser parser = parse();
		// Without -port the port is 0, not null.
		assertEquals(Integer.valueOf(0), parser.getPort());
		assertFalse(parser.isNoBrowser());
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void aTrailingPortWithoutValueFails() {
		// Asking for the port reads past the end of the array when -port is the last element.
		parse("-port").getPort();
	}
}
