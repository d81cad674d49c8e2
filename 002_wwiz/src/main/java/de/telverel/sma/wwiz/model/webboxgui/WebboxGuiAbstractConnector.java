/*
 * Stores the connect parameter and the exception-on-non-OK flag for subclasses. The subclasses
 * supply request processing and the IPv6 wake-up.
 */
package de.telverel.sma.wwiz.model.webboxgui;

public abstract class WebboxGuiAbstractConnector implements WebboxGuiConnector {
    private boolean exceptionOnNoOk;
    private String connectParam;

    @Override
    public boolean isExceptionOnNoOk() {
        return exceptionOnNoOk;
    }

    @Override
    public void setExceptionOnNoOk(boolean exceptionOnNoOk) {
        this.exceptionOnNoOk = exceptionOnNoOk;
    }

    @Override
    public String getConnectParam() {
        return connectParam;
    }

    @Override
    public void setConnectParam(String address) {
        this.connectParam = address;
    }

    protected boolean isIpv6() {
        return connectParam != null && connectParam.startsWith("[");
    }
}
