/*
 * Contract for fetching a user's plants and checking whether the connection works.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

import java.util.List;

public interface PortalTalker {

    public abstract List<Plant> getPlants(String userName, String password)
            throws AuthenticationException;

    public abstract boolean checkConnection();

}
