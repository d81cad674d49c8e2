/*
 * Talks to the portal over HTTPS. It builds request URLs from the configured authority, opens a
 * connection, reads the whole response into memory and hands it to a SAX handler. Fetching plants
 * by user and password takes two requests. First, authenticate sends the URL-encoded credentials
 * as path elements and returns a token. Then getPlants signs a timestamped query with the token's
 * key and parses the plant list. Either request turns a missing handler result into an
 * AuthenticationException carrying the portal's error code, while I/O, URL and parser failures
 * become PortalTalkerException.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the communication with the Sunny Portal service.
 * 
 */
public class PortalTalkerImpl implements PortalTalker {

    /**
     * Sent as the value of the signature-method query parameter on signed requests.
     */
    private static final String SIGNATURE_METHOD_AUTH = "auth";

    private static final String CHARSET_UTF_8 = "UTF-8";

    /**
     * Algorithm used to calculate the signature.
     */
    private static final String ALGORITHM_HMAC_SHA1 = "HmacSHA1";

    private static final String PATH_SERVICES = "services";

    /**
     * Fixed path segment placed after the service name in every URL, and also sent as the
     * signature-version query parameter.
     */
    private static final String PATH_VERSION = "100";

    private static final String SERVICE_AUTHENTICATION = "authentication";

    private static final String SERVICE_PLANTLIST = "plantlist";

    private static final String URL_SCHEME = "https";

    /**
     * Number of milliseconds, after which a test connection times out.
     */
    private static final int TEST_CONNECT_TIMEOUT = 5000;

    private final Logger logger = Logger.getLogger(this.getClass());

    /**
     * Host part placed between the scheme and the services path of every request URL, so it must
     * be set before any request is made.
     */
    private String portalAuthority;

    /**
     * This class allows building the query parameter list of the provided
     * query parameters in a simple way.
     * 
     */
    private class QueryBuilder {
        
        /**
         * Collects name=value pairs joined by '&', and names are always URL-encoded.
         */
        private StringBuilder sb = new StringBuilder();
        
        /**
         * Values are encoded only when asked, so the already encoded signature is not encoded
         * twice (its %2B would otherwise become %252B).
         */
        public QueryBuilder append(String param, String value, boolean urlEncodeValue) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            logger.debug("QUERY: Appending " + param + " = " + value);
            sb.append(urlEncode(param)).append('=').append(urlEncodeValue ? urlEncode(value) : value);
            return this;
        }
        
        public String build() {
           // Returns null rather than an empty string when nothing was appended, so
           // getOpenPortalConnection then adds no '?' to the URL.
           String query  = null;
           if (sb.length() > 0) {
               query = sb.toString();
           }
           return query;
        }
    }

    public String getPortalAuthority() {
        return portalAuthority;
    }

    public void setPortalAuthority(String portalAuthority) {
        this.portalAuthority = portalAuthority;
    }

    @Override
    public List<Plant> getPlants(String user, String password)
            throws AuthenticationException, PortalTalkerException {
        // Each call authenticates anew, and the token is not kept between calls.
        AuthenticationToken authenticationToken = authenticate(user, password);
        return getPlants(authenticationToken);
    }

    public AuthenticationToken authenticate(String user, String password) throws AuthenticationException {
        // An empty or whitespace-only user or password fails here, before any network access.
        if (!(StringUtils.hasText(user) && StringUtils.hasText(password))){
            throw new AuthenticationException("parameter-error");
        }
        // Credentials travel URL-encoded as path segments, e.g. user 'a b' and password 'x/y' give
        // the tail 'a+b/x%2Fy'.
        String pathTail = createPathTail(user, password);
        URLConnection portalConnection = getOpenPortalConnection(SERVICE_AUTHENTICATION, pathTail, null);
        logger.debug("BEGIN authenticate");
        try {
            logger.debug("Connecting to portal...");
            portalConnection.connect();
            logger.debug("Reading response...");
            // The whole response is buffered so it can be logged by length and then parsed from
            // memory.
            byte[] response = this.getBytes(portalConnection.getInputStream());
            logger.debug("...read " + response.length + " bytes");
            logger.debug("Parsing response...");
            AuthenticationHandler handler = new AuthenticationHandler();
            this.parseXmlInputStream(new ByteArrayInputStream(response), handler);
            AuthenticationToken authenticationToken = handler.getAuthenticationToken();
            // A null token means the portal answered with an error instead of a token, and its
            // error code becomes the exception message.
            if (authenticationToken == null) {
                logger.debug("Recieved <null> token!");
                logger.debug("END authenticate: FAILED with error message '" + handler.getErrorMessage() + "', error code = " + handler.getErrorCode());
                throw new AuthenticationException(handler.getErrorCode());
            }
            logger.debug("Recieved token:\nid  = '" + authenticationToken.getIdentifier() + "'");
            logger.debug("END authenticate: SUCCESS");
            return authenticationToken;
        } catch (IOException e) {
            logger.debug("END authenticate: FAILED with " + e.toString());
            // PortalTalkerException is thrown here without being declared, so it is unchecked and
            // reaches callers of getPlants as well.
            throw new PortalTalkerException(e);
        }
    }

    /**
     * Copies the stream one byte at a time until end of stream, and closes the input even if
     * reading fails.
     */
    private byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int nextByte;
        try {
            while ((nextByte = is.read()) >= 0) {
                bos.write(nextByte);
            }
        } finally {
            is.close();
        }
        bos.flush();
        bos.close();
        return bos.toByteArray();
    }

    /**
     * The token's identifier is used both as the URL path tail and in the signed text, while its
     * key is the HMAC secret.
     */
    public List<Plant> getPlants(AuthenticationToken token) throws AuthenticationException {
        logger.debug("BEGIN getPlants");
        QueryBuilder queryBuilder = new QueryBuilder();
        
        //create and add timestamp
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The timestamp is in GMT with no zone suffix, and the same string is both sent and
        // signed, so the two always match; its colons are sent as %3A.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        String timestamp = dateFormat.format(new Date());
        queryBuilder.append("timestamp", timestamp, true);
        
        queryBuilder.append("signature-method", SIGNATURE_METHOD_AUTH, true);
        queryBuilder.append("signature-version", PATH_VERSION, true);
        
        //calculate and add signature
        String signature;
        try {
            // Any failure computing the signature, such as an unavailable HMAC algorithm or an
            // unusable key, is wrapped in PortalTalkerException.
            signature = buildSignature("get", SERVICE_PLANTLIST, token.getIdentifier(), 
                    token.getKey(), timestamp);
        } catch (Exception e) {
            throw new PortalTalkerException(e);
        }
        queryBuilder.append("signature", signature, false);
        
        logger.debug("Sending query:\n" + queryBuilder.build());
        // build is called a second time here and returns the same text, because it does not clear
        // the builder.
        URLConnection portalConnection = getOpenPortalConnection(SERVICE_PLANTLIST, token.getIdentifier(), queryBuilder.build());
        List<Plant> plants = null;
        // The connection is disconnected in the finally block whether reading succeeds or fails.
        // The cast holds because getOpenPortalConnection rejects other connection types.
        try {
            logger.debug("Connecting to portal...");
            portalConnection.connect();
            logger.debug("Reading response...");
            byte[] response = this.getBytes(portalConnection.getInputStream());
            logger.debug("...read " + response.length + " bytes:\n" + new String(response, CHARSET_UTF_8));
            logger.debug("Parsing response...");
            PlantListHandler handler = new PlantListHandler();
            this.parseXmlInputStream(new ByteArrayInputStream(response), handler);
            plants = handler.getPlants();
            logger.debug("Recieved plants: " + plants);
            // The handler yields null when the response held no plant list, and that is reported
            // as an authentication failure with the portal's error code.
            if (plants == null) {
                logger.debug("END getPlants: FAILED with error message '" + handler.getErrorMessage() + "', error code = " + handler.getErrorCode());
                throw new AuthenticationException(handler.getErrorCode());
            }
            logger.debug("END getPlants: SUCCESS");
            return plants;
        } catch (IOException e) {
            logger.debug("END getPlants: FAILED with " + e.toString());
            throw new PortalTalkerException(e);
        } finally {
            ((HttpsURLConnection) portalConnection).disconnect();
        }
    }

    /**
     * Builds the signature.
     * 
     * @param method GET or POST - case insensitive
     * @param service the service to call - case insensitive
     * @param identifier the identifier of the user - case insensitive
     * @param sigKey the key or the password of the user - case sensitive
     * @param timeStamp the formatted timestamp
     * @return the signature as described in the spec
     * @throws NoSuchAlgorithmException is thrown if the algorithm to calculate the signature
     *          is not supported
     * @throws InvalidKeyException the key for the HmacSHA1 algorithm is corrupted
     */
    public String buildSignature(String method, String service, String identifier, String sigKey,
            String timeStamp) throws NoSuchAlgorithmException, InvalidKeyException {
        // 1. String für Signatur aufbauen
        String sigString = method.toLowerCase(Locale.ENGLISH) + service.toLowerCase(Locale.ENGLISH) + timeStamp + identifier.toLowerCase(Locale.ENGLISH);
        
        // utf-8
        Charset charset = Charset.forName("UTF-8");
        // The signed text is method, service and identifier lower-cased with Locale.ENGLISH around
        // the unchanged timestamp, e.g. 'get' + 'plantlist' + timestamp + identifier, and only the
        // key keeps its case. The first encoding gives the byte length and a fresh encoding fills
        // the array, so it holds exactly the UTF-8 bytes.
        ByteBuffer bbEncodedKey = charset.encode(sigKey);
        byte[] encodedKey = new byte[bbEncodedKey.limit()];
        charset.encode(sigKey).get(encodedKey);
        
        ByteBuffer bbEncodedSig = charset.encode(sigString);
        byte[] encodedSig = new byte[bbEncodedSig.limit()];
        charset.encode(sigString).get(encodedSig);
        
        // 2. HMAC
        SecretKey key = new SecretKeySpec(encodedKey, ALGORITHM_HMAC_SHA1);
        // HmacSHA1 yields 20 bytes, which Base64 turns into 28 characters. URL encoding then
        // replaces '+', '/' and '=' with %2B, %2F and %3D, so the result can be appended without
        // further encoding.
        Mac mac = Mac.getInstance(ALGORITHM_HMAC_SHA1);
        mac.init(key);
        // 3. erzeuge HMAC-Hashwerte aus der Signatur
        byte[] hmacHash = mac.doFinal(encodedSig);

        // 4. Base64
        byte[] base64EncodedSig = Base64.encodeBase64(hmacHash);        
        
        // 5. URL-Encode
        String urlEncodedSigHashString = urlEncode(charset.decode(ByteBuffer.wrap(base64EncodedSig))
                .toString());

        // 6. fertig!
        return urlEncodedSigHashString;
    }

    /**
     * Construct the part of the HTTP request's url that contains the
     * url-encoded path elements separated by '/'.
     *
     * 
     * @param pathElements
     * 
     * @return pathTail
     */
    private String createPathTail(String... pathElements) {
        // Null and empty elements are skipped without leaving double slashes, e.g. ('a b', null,
        // 'c') gives 'a+b/c', and no elements give an empty string.
        StringBuilder pathTail = new StringBuilder();

        if (pathElements != null && pathElements.length > 0) {
            for (String pathElement : pathElements) {
                if (pathElement != null && pathElement.length() > 0) {
                    if (pathTail.length() > 0) {
                        pathTail.append('/');
                    }
                    pathTail.append(urlEncode(pathElement));
                }
            }
        }
        return pathTail.toString();
    }

    /**
     * Only creates the connection object; no network traffic happens until the caller calls
     * connect.
     */
    private URLConnection getOpenPortalConnection(String service, String pathTail, String query) {
        URL portal;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(URL_SCHEME).append("://").append(getPortalAuthority()).append('/');
            sb.append(PATH_SERVICES).append('/').append(service).append('/').append(PATH_VERSION);
            if (pathTail != null) {
                sb.append('/');
                sb.append(pathTail);
            }
            if (query != null) {
                sb.append('?');
                sb.append(query);
            }
            portal = new URL(sb.toString());
        } catch (MalformedURLException e) {
            throw new PortalTalkerException(e);
        }
        logger.debug("Trying to open portal connection for service '" + service + "'...");
        URLConnection urlConnection;
        try {
            urlConnection = portal.openConnection();
            logger.debug("...SUCCESS!");
        } catch (IOException e) {
            logger.debug("...FAILED!");
            throw new PortalTalkerException(e);
        }
        // Rejecting anything other than an HTTPS connection here lets callers cast to
        // HttpsURLConnection in order to disconnect.
        if (!ClassUtils.isAssignableValue(HttpsURLConnection.class, urlConnection)) {
            throw new PortalTalkerException("'openConnection' did not return connection of type 'HttpsURLConnection'.");
        }

        return urlConnection;
    }

    private void parseXmlInputStream(InputStream xmlInputStream, DefaultHandler handler) {
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        try {
            // no external entities in portal responses
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = parserFactory.newSAXParser();
            // Parsing drives the handler's callbacks, and callers read the results from the
            // handler afterwards. All three failure kinds are rethrown as PortalTalkerException
            // with the original message.
            parser.parse(xmlInputStream, handler);
        } catch (ParserConfigurationException e) {
            throw new PortalTalkerException(e.getMessage(), e);
        } catch (SAXException e) {
            throw new PortalTalkerException(e.getMessage(), e);
        } catch (IOException e) {
            throw new PortalTalkerException(e.getMessage(), e);
        }
    }

    private String urlEncode(String text) {
        String urlEncodedStr = null;
        // Null passes through as null. URLEncoder turns spaces into '+' and reserved characters
        // into %XX escapes.
        if (text != null) {
            try {
                urlEncodedStr =  URLEncoder.encode(text, CHARSET_UTF_8);
            } catch (UnsupportedEncodingException e) {
                // Every Java runtime must support UTF-8, so this branch marks an impossible state
                // rather than bad input.
                throw new InternalError(e.getMessage());
            }
        }
        return urlEncodedStr;
    }

	@Override
	public boolean checkConnection() {
		// Probes the authentication service path with no credentials, and the empty tail yields a
		// URL ending in '/100/'.
		URLConnection connection = getOpenPortalConnection(SERVICE_AUTHENTICATION, "", null);
		boolean ret = true;
		try {
			// The timeout covers only establishing the connection, and no response is read, so
			// only reachability is tested.
			connection.setConnectTimeout(TEST_CONNECT_TIMEOUT);
			connection.connect();
            logger.debug("checkConnection: connection to Sunny Portal established, returning true");
		} catch (IOException e) {
			// Any I/O failure here, including a timeout, reports false instead of throwing, but
			// URL or connection-type problems from getOpenPortalConnection still throw.
			ret = false;
            logger.debug("checkConnection: connection to Sunny Portal NOT established: " + e.toString());
		} finally {
			((HttpsURLConnection) connection).disconnect();
		}

		return ret;
	}


}
