package com.velravia.mapp;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host: this machine has no geocoding service. Robolectric's own Geocoder answers only the listener form, so the
 * location fields' synchronous lookup (LocationSuggestionAdapter) would wait out the framework's 60-second timeout in
 * every test that types or prefills a location; here it finds no place at once, as a device without a geocoder does.
 */
@Implements(Geocoder.class)
public class ShadowHostGeocoder {
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<>();
    }
}
