package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;

import java.util.Collection;
import java.util.Map;

/**
 * Maps webbox types to the talkers that communicate with webboxes of that
 * type.
 * 
 */
public interface WebboxTalkerManager
{
    /**
     * @param webboxTypeToTalkerMapping the webboxTypeToTalkerMapping to set
     */
    void setWebboxTypeToTalkerMapping(Map<WebboxType, WebboxTalker> webboxTypeToTalkerMapping);

    /**
     * @return the webboxTypeToTalkerMapping
     */
    Map<WebboxType, WebboxTalker> getWebboxTypeToTalkerMapping();

	/**
	 * Keys are WebboxType constant names and are converted to types. The result replaces the whole
	 * mapping.
	 */
	void setWebboxTypeNameToTalkerMapping(Map<String, WebboxTalker> webboxTypeToTalkerMapping);

	Collection<WebboxTalker> getWebboxTalkers();
	/**
	 * Null when no talker is mapped for the type.
	 */
	WebboxTalker getWebboxTalkerFor(WebboxType webboxType);
}
