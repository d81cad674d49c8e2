/*
 * Turns an authentication response into either an AuthenticationToken or an error code and
 * message, using SAX callbacks driven by a small state machine. startElement moves INITIAL into
 * IN_AUTHENTICATION or IN_ERROR, and IN_ERROR into its code or message state; endElement steps
 * back one level; characters keeps text only in the states that need it. An authentication
 * element's identifier and key attributes, together with body text "OK", produce the token when
 * the element closes. Callers read the getters after parsing; the token stays null unless all
 * three conditions held.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AuthenticationHandler extends DefaultHandler implements ServiceHandler {

    private boolean authenticationOk;
    private String authenticationIdentifier;
    private String authenticationKey;
    private String errorCode;
    private String errorMessage;
    private AuthenticationToken authenticationToken;

    private enum Attribute {
        IDENTIFIER("identifier"),
        KEY("key");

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
        AUTHENTICATION("authentication"),
        CODE("code"),
        ERROR("error"),
        MESSAGE("message");

        private String name;

        private Element(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Compares the tag's qualified name exactly with each constant's name and returns null
         * when none matches, so the element callbacks ignore unknown tags and they never change
         * the state.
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
        IN_AUTHENTICATION,
        IN_ERROR,
        IN_ERROR_CODE,
        IN_ERROR_MESSAGE;
    }

    private State state = State.INITIAL;

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        switch (state) {
        case IN_AUTHENTICATION:
            // The flag is set only when a single chunk equals "OK" exactly, so text such as " OK "
            // with surrounding whitespace leaves it false.
            if ("OK".equals(new String(ch, start, length))) {
                authenticationOk = true;
            }
            break;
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

        Element element = Element.valueOfName(qName);
        // Any known closing tag steps out one level, whichever tag it is: for example, the closing
        // code tag moves IN_ERROR_CODE back to IN_ERROR, and the closing error tag then moves back
        // to INITIAL.
        if (element != null) {
            switch (state) {
            case IN_AUTHENTICATION:
                // The token is built only when the body text was OK and both attributes were
                // present; otherwise the field keeps its earlier value, null on a fresh handler.
                if (authenticationOk 
                        && (authenticationIdentifier != null)
                        && (authenticationKey != null)) {
                    authenticationToken = new AuthenticationToken(
                            authenticationIdentifier, authenticationKey);
                }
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
                case ERROR:
                    state = State.IN_ERROR;
                    break;
                case AUTHENTICATION:
                    // A missing attribute gives null here, which later blocks token creation in
                    // endElement.
                    authenticationIdentifier = attributes.getValue(
                            Attribute.IDENTIFIER.toString());
                    authenticationKey = attributes.getValue(
                            Attribute.KEY.toString());
                    state = State.IN_AUTHENTICATION;
                    break;
                default:
                    break;
                }
                break;
            case IN_ERROR:
                switch (element) {
                case CODE:
                    // Cleared so that the appending in characters starts fresh for this element's
                    // text.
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

    public AuthenticationToken getAuthenticationToken() {
        return authenticationToken;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
