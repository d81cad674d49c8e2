package de.telverel.sma.wwiz.model.webboxgui;

/**
 * Defines all available settings to request a {@link WebboxResponse} for.
 */
public enum WebboxSetting {

    /**
     * The data storage settings.
     */
    DATA_STORAGE(WebboxCommand.GET_DATA_STORAGE_SETTINGS, "c"),
    /**
     * The device settings.
     */
    DEVICE(WebboxCommand.GET_DEVICE_SETTINGS, "3"),
    /**
     * The external communication settings.
     */
    EXTERNAL_COMMUNICATION(WebboxCommand.GET_EXTERNAL_COMMUNICATION_SETTINGS, "b"),
    /**
     * The Sunny Portal settings.
     */
    SUNNY_PORTAL(WebboxCommand.GET_SUNNY_PORTAL_SETTINGS, "d"),
    /**
     * The type plate settings.
     */
    TYPE_PLATE(WebboxCommand.GET_TYPE_PLATE_SETTINGS, "2");

    /**
     * Each constant pairs the command that fetches it with a one-character category code. Both are
     * fixed at construction and returned unchanged by the getters, so editing a code changes what
     * every caller receives.
     */
    private String category;
    private WebboxCommand command;

    /**
     * Creates a new instance of {@link WebboxSetting}.
     * 
     * @param aCommand the {@link WebboxCommand} to be executed
     * @param aCategory the category of the setting
     */
    private WebboxSetting(WebboxCommand aCommand, String aCategory) {
        this.command = aCommand;
        this.category = aCategory;
    }

    /**
     * @return <code>category</code>
     */
    public String getCategory() {
        return category;
    }

    /**
     * @return <code>command</code>
     */
    public WebboxCommand getCommand() {
        return command;
    }
}
