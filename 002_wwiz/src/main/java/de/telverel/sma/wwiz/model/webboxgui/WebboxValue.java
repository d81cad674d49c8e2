package de.telverel.sma.wwiz.model.webboxgui;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines all available values to set for a webbox setting.
 * 
 */
public enum WebboxValue {

    DATE_FORMAT_4YR_MT_DY_DSH("DtFmt4YrMtDyDsh"),
    DATE_FORMAT_4YR_MT_DY_PT("DtFmt4YrMtDyPt"),
    DATE_FORMAT_4YR_MT_DY_SLSH("DtFmt4YrMtDySlsh"),
    DATE_FORMAT_DY_MT_4YR_DSH("DtFmtDyMt4YrDsh"),
    DATE_FORMAT_DY_MT_4YR_PT("DtFmtDyMt4YrPt"),
    DATE_FORMAT_DY_MT_4YR_SLSH("DtFmtDyMt4YrSlsh"),
    DATE_FORMAT_MT_DY_4YR_DSH("DtFmtMtDy4YrDsh"),
    DATE_FORMAT_MT_DY_4YR_PT("DtFmtMtDy4YrPt"),
    DATE_FORMAT_MT_DY_4YR_SLSH("DtFmtMtDy4YrSlsh"),
    DO("Do"),
    /**
     * A single non-breaking space, not an ordinary blank. String.trim does not remove it, so it
     * survives trimming.
     */
    DO_NOT("\u00A0"),
    NO("No"),
    INTERVAL_DAILY("IntvDy"),
    INTERVAL_EVERY_15_MINUTES("Intv15Mnt"),
    INTERVAL_HOURLY("Intvh"),
    RESULT_OK("Ok"),
    STATUS_IDLE("-------"),
    TIME_FORMAT_12H_MN_S("TmFmt12hMns"),
    TIME_FORMAT_12H_MN("TmFmt12hMn"),
    TIME_FORMAT_24H_MN("TmFmt24hMn"),
    TIME_FORMAT_24H_MN_S("TmFmt24hMns"),
    YES("Yes");

    /**
     * Keyed by the constructor string, not by the constant name. Filled once when the class loads,
     * after all constants exist.
     */
    private static final Map<String, WebboxValue> NAMES_TO_WEBBOX_VALUES;

    static {
        NAMES_TO_WEBBOX_VALUES = new HashMap<String, WebboxValue>();
        for (WebboxValue webboxValue : values()) {
            NAMES_TO_WEBBOX_VALUES.put(webboxValue.name, webboxValue);
        }
    }

    private String name;

    /**
     * Creates a new instance of {@link WebboxValue}.
     * 
     * @param aName the name
     */
    private WebboxValue(String aName) {
        this.name = aName;
    }

    /**
     * @return <code>name</code>
     */
    @Override
    public String toString() {
        // Returns the constructor string, so toString and name() differ; YES gives "Yes".
        return name;
    }

    /**
     * @param aName the name of the enum constant
     * @return the enum constant with the given name or <code>null</code> if invalid
     */
    public static WebboxValue forName(String aName) {
        // Lookup is exact and case-sensitive, so "yes" or "YES" give null.
        return NAMES_TO_WEBBOX_VALUES.get(aName);
    }
}
