/*
 * Base for WebboxGui implementations. It stores the injected interpreter and connector, and it
 * gives subclasses one shared check of a response's protocol status before they interpret the
 * response.
 */
package de.telverel.sma.wwiz.model.webboxgui;

public abstract class AbstractWebboxGui implements WebboxGui {
    private WebboxGuiInterpreter webboxGuiInterpreter;
    private WebboxGuiConnector connector;

    /**
     * Returns true only for PROTOCOL_STATUS_OK, and callers interpret the response only in that
     * case. An expected timeout gives false and leaves no error message. Any other status gives
     * false and records "protocolStatus" followed by the status value as the response's error
     * message.
     */
    protected boolean handleProtocolStatus(WebboxResponse response) {
        boolean result;
        switch (response.getProtocolStatus()) {
        case WebboxResponse.PROTOCOL_STATUS_OK:
            result = true;
            break;
        case WebboxResponse.PROTOCOL_STATUS_EXPECTED_TIMEOUT:
            result = false;
            break;
        default:
            response.setErrorMessage("protocolStatus" + response.getProtocolStatus());
            result = false;
        }
        return result;
    }

    @Override
    public void setWebboxGuiInterpreter(WebboxGuiInterpreter webboxGuiInterpreter) {
        this.webboxGuiInterpreter = webboxGuiInterpreter;
    }

    @Override
    public WebboxGuiInterpreter getWebboxGuiInterpreter() {
        return webboxGuiInterpreter;
    }

    @Override
    public void setConnector(WebboxGuiConnector connector) {
        this.connector = connector;
    }

    @Override
    public WebboxGuiConnector getConnector() {
        return connector;
    }
}
