/*
 * A contract for sending a wake-up probe to a webbox given as an address string.
 */
package de.telverel.sma.wwiz.model;

public interface WebboxIpv6Waker
{

    public abstract void wakeup(String webboxAddressAsString);

}
