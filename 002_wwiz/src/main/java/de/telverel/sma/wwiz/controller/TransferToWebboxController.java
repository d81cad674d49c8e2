package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.model.WwizKiller;
import de.telverel.sma.wwiz.model.webboxgui.WebboxGui;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Creates redirect for browser to webbox.
 * The parameter 'guiAddress' tells the controller to which address/hostname the
 * redirect is to be done.
 * The parameter 'guiPath' tells the controller which sub-path is used at
 * the given address.
 */
public class TransferToWebboxController extends AbstractWwizController {

    private static Logger logger = Logger.getLogger(TransferToWebboxController.class);

    private WebboxGui webboxGui;

    private WwizKiller wwizKiller;

    @Override
    public ModelAndView handleRequest(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        String address = ServletRequestUtils.getRequiredStringParameter(request,
                RequestParam.GUI_ADDRESS.toString());
        String path = ServletRequestUtils.getRequiredStringParameter(request,
                RequestParam.GUI_PATH.toString());
        String interfaceName = ServletRequestUtils.getStringParameter(request,
                RequestParam.INTERFACE_NAME.toString());

        if (logger.isDebugEnabled()) {
            logger.debug("about to redirect to webbox at " + address + " via " + interfaceName);
        }

        address = createAddressForBrowser(request.getHeader("user-agent"), address, interfaceName);
        wwizKiller.kill();
        return new ModelAndView("externalRedirect:http://" + address + path);
    }



    /**
     * Converts an IPv6 address for proper display in a web browser
     * by doing the following conversion:
     * - Macintosh: use the interface name instead of the numeric scope id
     * - IE7/IE8: replace ":" by "-", "%" by "s", drop "[" and "]" and
     *   add ".ipv6-literal.net" to the address
     * - other IEs: use %25 instead of %
     * Depending on the network environment additionally the zone part
     * (from '%' on, for Windows interface number, else interface name) must be added
     * to address IPv6 addresses of remote hosts.
     */
    private static final Pattern patternPercent = Pattern.compile("\\%");
    private static final Pattern patternIPv6ScopeID = Pattern.compile("\\%[0-9]+");
    private String createAddressForBrowser(String userAgent, String address, String interfaceName) {

        if (logger.isDebugEnabled()) {
            logger.debug("createAddressForBrowser: address=\"" + address +
                    "\", User-Agent is " + userAgent);
        }

        // additional precaution: IPv4 addresses are passed through unchanged
        boolean isIpv4 = false;
        try {
            if (InetAddress.getByName(address) instanceof Inet4Address) {
                isIpv4 = true;
            }
        } catch (UnknownHostException ignored) {
            // not resolvable: handled like an IPv6 address
        }
        
        if (!isIpv4) {
            address = createIPv6AddressForBrowser(userAgent, address, interfaceName);
        }

        return address;
    }



    private String createIPv6AddressForBrowser(String userAgent, String address, String interfaceName) {
        if ( userAgent.contains("Macintosh") ) {
            // Macintosh address format uses interface name
            // instead of scope id...
            address = patternIPv6ScopeID.matcher(address).replaceFirst("%" + interfaceName);
            if (logger.isDebugEnabled()) {
                logger.debug("Macintosh: Using interface name instread of scope id");
            }
        }
        else if (userAgent.contains("MSIE 7") || userAgent.contains("MSIE 8")) {
            // Workaround for IE7/IE8: use the ".ipv6-literal.net" special-hostname
            // form, with ':' replaced by '-' and the zone separator '%' by 's'.
            StringTokenizer stringTokenizer = new StringTokenizer(address, ":%[]", true);
            StringBuilder sb = new StringBuilder();

            while (stringTokenizer.hasMoreTokens()) {
                String token = stringTokenizer.nextToken();
                if (token.equals(":")) {
                    sb.append("-");
                } else if (token.equals("%")) {
                    sb.append("s");
                } else if ("[]".contains(token)) {
                    ; // do nothing - just remove [ and ] characters
                } else {
                    sb.append(token);
                }
            }
            sb.append(".ipv6-literal.net");
            address = sb.toString();
            if (logger.isDebugEnabled()) {
                logger.debug("createAddressForBrowser: IE7/IE8 hack, converted address to " + address);
            }
        }
        else if (userAgent.contains("MSIE")) {
            // other IEs get the URL-escaped form of the zone separator, i.e. %25
            address = patternPercent.matcher(address).replaceFirst("%25");
            if (logger.isDebugEnabled()) {
                logger.debug("createAddressForBrowser: IE (not 7), using %25" +
                        " scope id separator, address is " + address);
            }
        }

        return address;
    }

    public WebboxGui getWebboxGui() {
        return webboxGui;
    }

    public void setWebboxGui(WebboxGui webboxGui) {
        this.webboxGui = webboxGui;
    }

    public WwizKiller getWwizKiller() {
        return wwizKiller;
    }

    public void setWwizKiller(WwizKiller wwizKiller) {
        this.wwizKiller = wwizKiller;
    }
}
