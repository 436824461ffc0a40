/*
 * Holds a carrier's name and address parts. Every field is final and set once in a constructor, so
 * an instance never changes after it is built. Getters return the stored strings unchanged.
 */
package app.model;

import java.io.Serializable;

/**
 * The carrier of a manual production.
 */
public class CarrierInfo implements Serializable {
    private final String name;
    private final String address;
    private final String cityState;
    private final String zip;
    private final String displayAddress;

    public CarrierInfo(String name, String address, String cityState, String zip) {
        // The four-argument form delegates to the full constructor with an empty display address.
        this(name, address, cityState, zip, "");
    }

    public CarrierInfo(String name, String address, String cityState, String zip, String displayAddress) {
        this.name = name;
        this.address = address;
        this.cityState = cityState;
        this.zip = zip;
        this.displayAddress = displayAddress;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCityState() {
        return cityState;
    }

    /** The city/state text, as getCityState(). */
    public String getCity() {
        return cityState;
    }

    public String getZip() {
        return zip;
    }
}
