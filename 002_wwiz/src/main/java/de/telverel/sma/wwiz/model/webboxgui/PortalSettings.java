/*
 * Carries the portal options that WebboxGui.setPortalSettings receives. The constructor is private
 * and there are no setters, so values can only come in through the nested Builder. Its text
 * setters reject null, and the upload interval must match one of three WebboxValue constants. The
 * flags are Boolean objects, so any option the builder never set stays null.
 */
package de.telverel.sma.wwiz.model.webboxgui;

public class PortalSettings {
    public static class Builder {
        /**
         * The builder holds a single instance, and build returns that same object without copying
         * it. Calls made on the builder after build therefore still change the object that was
         * already returned.
         */
        PortalSettings portalSettings = new PortalSettings();

        public Builder CheckConnection(boolean checkConnection) {
            portalSettings.checkConnection = checkConnection;
            return this;
        }

        public Builder Email(String email) {
            // Email, PlantId and PlantName throw IllegalArgumentException on null, so none of the
            // three can be set to null. A field whose setter was never called still reads as null.
            if (email == null) {
                throw new IllegalArgumentException("'email' may not be 'null'.");
            }
            portalSettings.email = email;
            return this;
        }

        public Builder PlantId(String plantId) {
            if (plantId == null) {
                throw new IllegalArgumentException("'plantId' may not be 'null'.");
            }
            portalSettings.plantId = plantId;
            return this;
        }

        public Builder PlantName(String plantName) {
            if (plantName == null) {
                throw new IllegalArgumentException("'plantName' may not be 'null'.");
            }
            portalSettings.plantName = plantName;
            return this;
        }

        public Builder RegisterAtPortal(boolean registerAtPortal) {
            portalSettings.registerAtPortal = registerAtPortal;
            return this;
        }

        public Builder UploadData(boolean uploadData) {
            portalSettings.uploadData = uploadData;
            return this;
        }

        public Builder UploadInterval(String uploadInterval) {
            // The argument must equal the toString of INTERVAL_DAILY, INTERVAL_EVERY_15_MINUTES or
            // INTERVAL_HOURLY. A null argument fails all three equals checks and throws with the
            // message "'null' is not a valid uploadInterval."
            if (!(WebboxValue.INTERVAL_DAILY.toString().equals(uploadInterval)
                    || WebboxValue.INTERVAL_EVERY_15_MINUTES.toString().equals(uploadInterval) || WebboxValue.INTERVAL_HOURLY
                    .toString().equals(uploadInterval))) {
                throw new IllegalArgumentException("'" + uploadInterval + "' is not a valid uploadInterval.");
            }
            portalSettings.uploadInterval = uploadInterval;
            return this;
        }

        public Builder UsePortal(boolean usePortal) {
            portalSettings.usePortal = usePortal;
            return this;
        }

        public PortalSettings build() {
            return portalSettings;
        }
    }

    private PortalSettings() {
    }

    /**
     * These are wrapper types, not primitives, so an unset flag is null rather than false.
     */
    private Boolean checkConnection;
    private String email;
    private String plantId;
    private String plantName;
    private Boolean registerAtPortal;
    private Boolean uploadData;
    private String uploadInterval;
    private Boolean usePortal;

    /**
     * Returns null when the builder never set this flag. Unboxing the result into a boolean then
     * throws NullPointerException.
     */
    public Boolean isCheckConnection() {
        return checkConnection;
    }

    public String getEmail() {
        return email;
    }

    public String getPlantId() {
        return plantId;
    }

    public String getPlantName() {
        return plantName;
    }

    public Boolean isRegisterAtPortal() {
        return registerAtPortal;
    }

    public Boolean isUploadData() {
        return uploadData;
    }

    public String getUploadInterval() {
        return uploadInterval;
    }

    public Boolean isUsePortal() {
        return usePortal;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PortalSettings [usePortal=").append(usePortal);
        builder.append(", uploadInterval=").append(uploadInterval);
        builder.append(", uploadData=").append(uploadData);
        builder.append(", checkConnection=").append(checkConnection);
        builder.append(", registerAtPortal=").append(registerAtPortal);
        builder.append(", email=").append(email);
        builder.append(", plantId=").append(plantId);
        builder.append(", plantName=").append(plantName).append("]");
        return builder.toString();
    }
}
