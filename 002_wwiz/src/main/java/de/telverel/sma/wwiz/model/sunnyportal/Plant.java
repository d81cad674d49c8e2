/*
 * Immutable value for a plant: name, identifier and oid are set once in the constructor, and
 * toString joins them for display.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

/**
 * A plant of a portal user.
 */
public class Plant {
    private final String name;
    private final String identifier;
    private final String oid;

    public Plant(String name, String identifier, String oid) {
        this.name = name;
        this.identifier = identifier;
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getOid() {
        return oid;
    }

    @Override
    public String toString() {
        // Example: name "Roof", identifier "A1" and oid "7" give "Roof (A1, 7)".
        return name + " (" + identifier + ", " + oid + ")";
    }
}
