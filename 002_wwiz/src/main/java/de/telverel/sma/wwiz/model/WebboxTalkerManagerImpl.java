/*
 * Looks up the talker for a webbox type in a map. The map is either given directly or built from
 * type names, for example string-keyed configuration. The name-based setter converts each key with
 * WebboxType.valueOf, so names must match enum constant names exactly, case included. Lookups and
 * the talker collection always read whichever map was installed last.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * @see de.telverel.sma.wwiz.model.WebboxTalkerManager
 * 
 */
public class WebboxTalkerManagerImpl
    implements
        WebboxTalkerManager
{
    /* Fields */
    private Map<WebboxType, WebboxTalker> webboxTypeToTalkerMapping = new HashMap<WebboxType, WebboxTalker>();

    /* Constructors */
    /**
     * Default Constructor
     */
    public WebboxTalkerManagerImpl()
    {
    }

    /* Properties */
    /**
     * @param webboxTypeToTalkerMapping the webboxTypeToTalkerMapping to set
     */
    public void setWebboxTypeToTalkerMapping(Map<WebboxType, WebboxTalker> webboxTypeToTalkerMapping)
    {
        // Keeps the caller's map itself, so later changes the caller makes to it show up in
        // lookups.
        this.webboxTypeToTalkerMapping = webboxTypeToTalkerMapping;
    }

    /**
     * @return the webboxTypeToTalkerMapping
     */
    public Map<WebboxType, WebboxTalker> getWebboxTypeToTalkerMapping()
    {
        return webboxTypeToTalkerMapping;
    }

    /**
     * @see de.telverel.sma.wwiz.model.WebboxTalkerManager#setWebboxTypeNameToTalkerMapping(
     *      java.util.Map) 
     */
    public void setWebboxTypeNameToTalkerMapping(Map<String, WebboxTalker> webboxTypeNameToTalkerMapping)
    {
    	// The new map is only installed after every name has converted. An unknown name therefore
    	// throws an IllegalArgumentException and leaves the current mapping in place.
    	Map<WebboxType, WebboxTalker> mapping = new HashMap<WebboxType, WebboxTalker>();
        for (String typeName : webboxTypeNameToTalkerMapping.keySet())
        {
        	// A null key throws a NullPointerException here, before anything is installed.
        	WebboxType type = WebboxType.valueOf(typeName);
        	
        	// If two names gave the same constant, the later one iterated would win, but distinct
        	// valueOf names map to distinct constants.
        	mapping.put(type, webboxTypeNameToTalkerMapping.get(typeName));
        }
        setWebboxTypeToTalkerMapping(mapping);
    }
    
    /**
     * @see de.telverel.sma.wwiz.model.WebboxTalkerManager#getWebboxTalkers()
     */
    public Collection<WebboxTalker> getWebboxTalkers()
    {
        // A view of the current map's values. A talker mapped to several types appears once per
        // type.
        return webboxTypeToTalkerMapping.values();
    }

    /**
     * @see de.telverel.sma.wwiz.model.WebboxTalkerManager#getWebboxTalkerFor(WebboxType)
     */
    public WebboxTalker getWebboxTalkerFor(WebboxType webboxType)
    {
        // Returns null for a type that has no talker mapped.
        return webboxTypeToTalkerMapping.get(webboxType);
    }
}
