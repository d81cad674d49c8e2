/*
 * Serializes a DOM document to an indented XML string through a JAXP transformer that has no
 * stylesheet and so copies the tree unchanged. The one static method keeps no state, and each call
 * builds its own transformer.
 */
package de.telverel.sma.shma.util;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Helpers for DOM documents.
 */
public class XMLUtils {

	public static String createStringFrom(Document document) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		// A failure during serialization comes out as the declared TransformerException.
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}
}
