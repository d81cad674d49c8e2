package de.telverel.sma.wwiz.util;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs a command-line tool in its own JVM and types at it like a user: one line after each prompt. */
class TypedSession {

	/** Answers each prompt with the line after it; returns the exit code, out gets all output. */
	static int run(Class<?> tool, List<String> jvmOptions, StringBuilder out, String... promptsAndLines) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath()));
		command.addAll(jvmOptions);
		command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), tool.getName()));
		Process cli = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream in = cli.getInputStream();
		OutputStream typed = cli.getOutputStream();
		for (int i = 0; i < promptsAndLines.length; i += 2) {
			for (int c; out.indexOf(promptsAndLines[i]) < 0 && (c = in.read()) >= 0;) {
				out.append((char) c);
			}
			typed.write((promptsAndLines[i + 1] + "\n").getBytes());
			typed.flush();
		}
		for (int c; (c = in.read()) >= 0;) {
			out.append((char) c);
		}
		return cli.waitFor();
	}
}
