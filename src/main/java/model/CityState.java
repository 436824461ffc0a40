/*
 * Holds one city name as a single public text field.
 */
package model;

public class CityState {
    public String city;
}
