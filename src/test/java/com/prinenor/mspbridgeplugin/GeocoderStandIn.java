/*
 * Robolectric shadow for Geocoder, backed by a static list that tests fill with add and that
 * Robolectric clears through the @Resetter between tests. getFromLocation keeps addresses inside a
 * box of NEAR degrees on both axes, sorts them by planar distance and cuts the list to maxResults.
 */
package com.prinenor.mspbridgeplugin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The phone's geocoding service: every Geocoder answers from one list of known addresses, those
 * within about a kilometre of the point, nearest first.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {
    /**
     * 0.01 degrees each way, compared with strict less-than, so an address exactly 0.01 off is
     * left out.
     */
    private static final double NEAR = 0.01;
    private static final List<Address> known = new ArrayList<>();

    public static synchronized void add(Address address) {
        known.add(address);
    }

    @Resetter
    public static synchronized void reset() {
        known.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
        List<Address> near = new ArrayList<>();
        // Locks on the class, the same monitor the static synchronized add and reset use, so the
        // list cannot change mid-loop.
        synchronized (GeocoderStandIn.class) {
            for (Address a : known) {
                if (Math.abs(a.getLatitude() - latitude) < NEAR && Math.abs(a.getLongitude() - longitude) < NEAR) near.add(a);
            }
        }
        near.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        // For example, three matches with maxResults 1 give only the nearest. The result is a view
        // of the local list.
        return near.subList(0, Math.min(maxResults, near.size()));
    }
}
