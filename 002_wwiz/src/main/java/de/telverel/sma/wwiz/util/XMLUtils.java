/*
 * Converts between XML text and DOM documents with JAXP defaults: one method parses a string, the
 * other serializes a document with indentation. Both create new factories on each call and keep no
 * state.
 */
package de.telverel.sma.wwiz.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Helpers to turn DOM documents into strings and back.
 */
public class XMLUtils {

	public static Document createDocumentFrom(String xml) throws Exception {
		// Wrapping the string in an InputSource parses it as characters, so no byte encoding is
		// involved; the parser has default settings, which are not namespace-aware.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static String createStringFrom(Document document) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}
}
