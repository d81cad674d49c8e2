package de.telverel.sma.wwiz.model.sunnyportal;

/**
 * The identifier and key the portal issues on authentication; the key signs later requests.
 */
public class AuthenticationToken {
    private final String identifier;
    private final String key;

    public AuthenticationToken(String identifier, String key) {
        this.identifier = identifier;
        this.key = key;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getKey() {
        return key;
    }
}
