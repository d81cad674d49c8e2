/*
 * Contract for the component that carries out a WebboxRequest and fills the caller's
 * WebboxResponse. It also holds a connect parameter and a flag that decides whether a missing or
 * non-OK result throws.
 */
package de.telverel.sma.wwiz.model.webboxgui;

import java.io.IOException;

public interface WebboxGuiConnector {
    public void processRequest(WebboxRequest request, WebboxResponse response) throws WebboxGuiException, IOException;

    public void processRequest(WebboxRequest request, WebboxResponse response, boolean expectTimeOut)
            throws WebboxGuiException, IOException;

    public void setConnectParam(String ipAddress);

    public String getConnectParam();

    public boolean isExceptionOnNoOk();

    public void setExceptionOnNoOk(boolean exceptionOnNoOk);

    public void wakeupForIpv6TcpConnection();
}
