/*
 * Turns a plant list response into a list of Plant objects, or into an error code and message,
 * using SAX callbacks driven by a state machine over nested elements. A plantlist element creates
 * the list, and each plant child that carries identifier, name and oid attributes adds one Plant;
 * error elements with code and message children fill the error fields. startElement descends into
 * a state, endElement steps out one level, and characters collects text only inside code and
 * message. Callers read the getters after parsing; getPlants returns null when no plantlist
 * element was seen.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlantListHandler extends DefaultHandler implements ServiceHandler {

    private List<Plant> plants;

    private String errorCode;
    private String errorMessage;

    private enum Attribute {
        COUNT("count"),
        IDENTIFIER("identifier"),
        NAME("name"),
        OID("oid");

        private String name;

        private Attribute(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private enum Element {
        CODE("code"),
        ERROR("error"),
        MESSAGE("message"),
        PLANT("plant"),
        PLANTLIST("plantlist");

        private String name;

        private Element(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Exact match of the qualified tag name against each constant's name; null for unknown
         * tags, which the callbacks then ignore.
         */
        public static Element valueOfName(String name) {
            Element value = null;
            for (Element element : Element.values()) {
                if (element.toString().equals(name)) {
                    value = element;
                    break;
                }
            }
            return value;
        }
    }

    private enum State {
        INITIAL,
        IN_ERROR,
        IN_ERROR_CODE,
        IN_ERROR_MESSAGE,
        IN_PLANT,
        IN_PLANTLIST
    }

    private State state = State.INITIAL;

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // Only error text is gathered here; plant data come solely from attributes in
        // startElement.
        switch (state) {
        case IN_ERROR_CODE:
            // The parser may split the text, so each chunk is appended to the value.
            errorCode = (errorCode == null) ? new String(ch, start, length)
                    : errorCode + new String(ch, start, length);
            break;
        case IN_ERROR_MESSAGE:
            errorMessage = (errorMessage == null) ? new String(ch, start, length)
                    : errorMessage + new String(ch, start, length);
            break;
        default:
            break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) 
            throws SAXException {

        // Any known closing tag steps out one level: IN_PLANT to IN_PLANTLIST, IN_PLANTLIST to
        // INITIAL, code or message to IN_ERROR, and error to INITIAL.
        Element element = Element.valueOfName(qName);
        if (element != null) {
            switch (state) {
            case IN_PLANT:
                state = State.IN_PLANTLIST;
                break;
            case IN_PLANTLIST:
                state = State.INITIAL;
                break;
            case IN_ERROR_CODE:
            case IN_ERROR_MESSAGE:
                state = State.IN_ERROR;
                break;
            case IN_ERROR:
                state = State.INITIAL;
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, 
            String qName, Attributes attributes) throws SAXException {
        
        Element element = Element.valueOfName(qName);
        if (element != null) {
            switch (state) {
            case INITIAL:
                switch (element) {
                case PLANTLIST:
                    // The count attribute only presizes the list: a missing or non-numeric value
                    // falls back to 10, so count="3" gives capacity 3 and count="x" keeps 10. A
                    // negative number makes the ArrayList constructor throw
                    // IllegalArgumentException.
                    String countString = attributes.getValue(
                            Attribute.COUNT.toString());

                    int initialCapacity = 10;
                    if (countString != null) {
                        try {
                            initialCapacity = Integer.parseInt(countString);
                        } catch (NumberFormatException e) {}
                    }
                    plants = new ArrayList<Plant>(initialCapacity);
                    state = State.IN_PLANTLIST;
                    break;
                case ERROR:
                    state = State.IN_ERROR;
                    break;
                default:
                    break;
                }
                break;
            case IN_PLANTLIST:
                switch (element) {
                // plants is non-null here, because IN_PLANTLIST is entered only right after the
                // list is created.
                case PLANT:
                    String identifier = attributes.getValue(
                            Attribute.IDENTIFIER.toString());
                    String name = attributes.getValue(Attribute.NAME.toString());
                    String oid = attributes.getValue(Attribute.OID.toString());

                    // A plant missing any of the three attributes is skipped, but the state still
                    // moves to IN_PLANT so that its end tag returns to IN_PLANTLIST.
                    if ((name != null)
                            && (identifier != null)
                            && (oid != null)) {
                        plants.add(new Plant(name, identifier, oid));
                    }

                    state = State.IN_PLANT;
                    break;
                default:
                    break;
                }
                break;
            case IN_ERROR:
                switch (element) {
                case CODE:
                    // Cleared so that appending in characters starts fresh for this element.
                    errorCode = null;
                    state = State.IN_ERROR_CODE;
                    break;
                case MESSAGE:
                    errorMessage = null;
                    state = State.IN_ERROR_MESSAGE;
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Null if no plantlist element was parsed; an empty list if it held no complete plant entries.
     */
    public List<Plant> getPlants() {
        return plants;
    }
}
