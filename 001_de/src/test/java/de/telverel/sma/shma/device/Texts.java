/*
 * Builds a context whose message source holds only the given texts, then points Messages at that
 * context, so later text lookups in tests see just these keys.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.util.Messages;

import java.util.Locale;

import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.StaticMessageSource;

/** Test helper: hands util.Messages a context whose only texts are the given key/text pairs (English). */
class Texts {

	static void use(String... keysAndTexts) {
		StaticMessageSource texts = new StaticMessageSource();
		// The arguments are read in pairs; an odd count fails on the last key, for example
		// use("a", "x", "b") adds a and then throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndTexts.length; i += 2) {
			texts.addMessage(keysAndTexts[i], Locale.ENGLISH, keysAndTexts[i + 1]);
		}
		GenericApplicationContext context = new GenericApplicationContext();
		context.getBeanFactory().registerSingleton("messageSource", texts);
		context.refresh();
		Messages.newInstance(Locale.ENGLISH).setApplicationContext(context);
	}
}
