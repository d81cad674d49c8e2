/*
 * Answers each request by loading a class-path resource named after the request path and handing
 * its stream to the response. On success it sets the content length and an OK status. A missing
 * resource either throws or leaves the status untouched, depending on the exception flag. The
 * connect parameter can be set only while none is stored.
 */
package de.telverel.sma.wwiz.model.webboxgui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A connector that reads responses from xml files in the xml resource
 * directory instead of using a real Webbox.
 */
public class WebboxGuiFileConnector extends WebboxGuiAbstractConnector {

    @Override
    public void processRequest(WebboxRequest request, WebboxResponse response) throws WebboxGuiException {
            // Delegates with expectTimeout false. The flag has no effect on how a file is read.
            processRequest(request, response, false);
    }
    
    @Override
    public void processRequest(WebboxRequest request, WebboxResponse response, boolean expectTimeout) throws WebboxGuiException {
        InputStream is = null;
        try {
            String path = request.getPath();
            // The name has no leading slash, so getResourceAsStream resolves it against this
            // class's package. For example, "loginScreen.xml" becomes xml/loginScreen.xml under
            // de/telverel/sma/wwiz/model/webboxgui/.
            path = "xml/" + path;
            is = getClass().getResourceAsStream(path);
            // The length is reset and the stream attached before the checks, so a missing resource
            // leaves length 0 and a null stream.
            response.setContentLength(0);
            response.setInputStream(is);
            if(is != null) {
                File file = new File(getClass().getResource(path).toURI());
                // The length comes from the resource's file on disk and is narrowed to int with
                // intValue. A resource URL that cannot become a File throws here, and the catch
                // below handles it.
                response.setContentLength(new Long(file.length()).intValue());
                response.setProtocolStatus(WebboxResponse.PROTOCOL_STATUS_OK);
            } else {
                // This exception is itself caught below and wrapped again, so callers see a
                // WebboxGuiException whose cause is this one.
                if(isExceptionOnNoOk()) {
                    throw new WebboxGuiException(path + " InputStream is null");
                }
            }
        } catch(Exception e) {
            // On failure the stream is closed and detached so the response never holds a stream
            // that is half set up. On success the stream stays open and the response owns it.
            if(is != null) {
                try {
                    is.close();
                } catch(IOException ignored) {
                }
                response.setInputStream(null);
            }
            throw new WebboxGuiException(e);
        }

    }

    @Override
    public void setConnectParam(String connectParam) {
        // Only a first non-null value sticks. After that, later calls are ignored.
        if (getConnectParam() == null) {
            super.setConnectParam(connectParam);
        }
    }

    @Override
    public void wakeupForIpv6TcpConnection() {
    }
}
