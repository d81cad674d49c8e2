/*
 * Each interpret method passes the response body through the XSLT stylesheet of the matching
 * WebboxCommand and loads the plain-text result as a Properties list. If the result lacks
 * page=true, the response gets the error "notAPage". If page is true but requestFulfilled is not
 * true, the reason is stored as the error message. Otherwise, when a bare "cfg" key exists, every
 * cfg-prefixed entry is copied into the response's config data with the prefix removed. Compiled
 * transformers are cached per stylesheet path in an unsynchronized map held by the instance.
 */
package de.telverel.sma.wwiz.model.webboxgui;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WebboxGuiXslInterpreter implements WebboxGuiInterpreter {
	/**
	 * Result keys that start with this prefix carry configuration values. The bare key alone marks
	 * that such values are present.
	 */
	private static final String PREFIX_CONFIGURATION_DATA = "cfg";
	
	private static final String PAGE = "page";
	private static final String REQUEST_FULFILLED = "requestFulfilled";
	private static final String REASON = "reason";

	private Logger logger = Logger.getLogger(getClass());

	/**
	 * Created lazily by getTransformer. Maps a stylesheet resource path to its compiled
	 * Transformer, which is reused for every later response of that kind.
	 */
	private HashMap<String, Transformer> transformers;

	public WebboxGuiXslInterpreter() {
	}
	
	@Override
	public void interpretGetSettingDataStorageResponse(WebboxResponse response) throws WebboxGuiException {
		interpretResponse(response, WebboxCommand.GET_DATA_STORAGE_SETTINGS.getStylesheet());
	}
	
	@Override
	public void interpretGetSettingDeviceResponse(WebboxResponse response) throws WebboxGuiException {
		interpretResponse(response, WebboxCommand.GET_DEVICE_SETTINGS.getStylesheet());
	}
	
	@Override
	public void interpretGetSettingExternalCommunicationResponse(WebboxResponse response) throws WebboxGuiException {
		interpretResponse(response, WebboxCommand.GET_EXTERNAL_COMMUNICATION_SETTINGS.getStylesheet());
	}
	
	@Override
	public void interpretGetSettingSunnyPortalResponse(WebboxResponse response) throws WebboxGuiException {
		interpretResponse(response, WebboxCommand.GET_SUNNY_PORTAL_SETTINGS.getStylesheet());
	}
	
	@Override
	public void interpretGetSettingTypePlateResponse(WebboxResponse response) throws WebboxGuiException {
		interpretResponse(response, WebboxCommand.GET_TYPE_PLATE_SETTINGS.getStylesheet());
	}
	
	@Override
	public void interpretSetNamesResponse(WebboxResponse response) throws WebboxGuiException {
		interpretResponse(response, WebboxCommand.SET_NAMES.getStylesheet());
	}

	@Override
	public void interpretSetPasswordResponse(WebboxResponse response) throws WebboxGuiException {
		interpretResponse(response, WebboxCommand.SET_PASSWORD.getStylesheet());
	}
	
	@Override
	public void interpretLoginResponse(WebboxResponse response) throws WebboxGuiException {
		interpretResponse(response, WebboxCommand.LOGIN.getStylesheet());
	}
	
	@Override
	public void interpretLogoutResponse(WebboxResponse response) throws WebboxGuiException {
		interpretResponse(response, WebboxCommand.LOGOUT.getStylesheet());
	}
	
	
	private void interpretResponse(WebboxResponse response, String stylesheet) throws WebboxGuiException {

		Transformer tr = getTransformer(stylesheet);
		try {
			// XSLT source
			SAXSource srcXml = createSource(response.getInputStream());

			// result of transformation
			StringWriter writer = new StringWriter();
			// The transformer's output method is text (set in getTransformer), so the stylesheet's
			// output is key=value lines that Properties.load can read.
			tr.transform(srcXml, new StreamResult(writer));
			
			String written = writer.toString();
			StringReader reader = new StringReader(written);
			Properties properties = new Properties();
						
			properties.load(reader);
			// A missing page key defaults to "false", so any output without page=true counts as
			// not a page.
			if(String.valueOf(true).equals(properties.getProperty(PAGE, String.valueOf(false)))) {
				// A missing requestFulfilled is treated the same as false, and a missing reason is
				// reported as "unknown".
				if(!String.valueOf(true).equals(properties.getProperty(REQUEST_FULFILLED))) {
					response.setErrorMessage(properties.getProperty(REASON, "unknown"));
					logger.error("webbox response results in unknown error");
					if(logger.isDebugEnabled()) {
						logger.debug("webbox response was: "+response.getWebboxResponseForDebug());
					}
				} else if(properties.containsKey(PREFIX_CONFIGURATION_DATA)) {
					// Example: output "page=true", "requestFulfilled=true", "cfg=",
					// "cfgPlantName=Roof" yields the config data {PlantName=Roof}.
					Map<String, String> configData = getConfigData(properties);
					response.setConfigData(configData);
				}
			} else {
				response.setErrorMessage("notAPage");
			}			
		} catch (TransformerConfigurationException e) {
			// Every checked failure from parsing, transformation or reading the output is rethrown
			// wrapped in WebboxGuiException.
			throw new WebboxGuiException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new WebboxGuiException(e);
		} catch (TransformerException e) {
			throw new WebboxGuiException(e);
		} catch(IOException e) {
			throw new WebboxGuiException(e);
		} catch (ParserConfigurationException e) {
			throw new WebboxGuiException(e);
		} catch (SAXException e) {
			throw new WebboxGuiException(e);
		}
	}

	private SAXSource createSource(InputStream in) throws ParserConfigurationException, SAXException {
		// The parser is namespace aware and does not load external general entities, parameter
		// entities or external DTDs while reading the response body. A parser that does not know
		// one of these features throws a SAXException, which interpretResponse wraps.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		XMLReader xmlReader = spf.newSAXParser().getXMLReader();
		return new SAXSource(xmlReader, new InputSource(in));
	}

	private Map<String, String> getConfigData(Properties properties) {
		Map<String, String> configData = new HashMap<String, String>();
		
		Set<Object> keySet = properties.keySet();
		for(Object keyObject : keySet) {
			String key = keyObject.toString();
			// The length check skips the bare "cfg" marker key. Example: "cfgDeviceName" becomes
			// "DeviceName". The match is case-sensitive.
			if(key.startsWith(PREFIX_CONFIGURATION_DATA) && key.length() != PREFIX_CONFIGURATION_DATA.length()) {
				// remove prefix
				configData.put(key.substring(PREFIX_CONFIGURATION_DATA.length()), properties.getProperty(key));
			}
		}
		
		return configData;
	}

	private Transformer getTransformer(String stylesheet) throws WebboxGuiException {
		// load transformers
		if (transformers == null) {
			transformers = new HashMap<String, Transformer>();
		}
		if (!transformers.containsKey(stylesheet)) {
			// XSLT Style Sheet of response
			InputStream isXsl = this.getClass().getResourceAsStream(stylesheet);
			StreamSource srcXsl = new StreamSource(isXsl);
			Transformer tr;
			try {
				tr = TransformerFactory.newInstance().newTransformer(srcXsl);
			} catch (Exception e) {
				throw new WebboxGuiException(e);
			} finally {
				if (isXsl != null) {
					try {
						isXsl.close();
					} catch (IOException e) {
						logger.warn("could not close stylesheet " + stylesheet, e);
					}
				}
			}
			// Text output writes no XML declaration and escapes no characters, which keeps the
			// result loadable as Properties.
			tr.setOutputProperty(OutputKeys.METHOD, "text");
			transformers.put(stylesheet, tr);
		}		
		return transformers.get(stylesheet);
	}

}
