/*
 * Holds fixed pier coordinates for several river bus services and finds the pier nearest a
 * position. A static initializer fills each array with Location objects and registers it in piers
 * under a service name. getClosestPier looks an array up by that name and returns the index of its
 * nearest entry. Some positions appear in several arrays as separate Location objects.
 */
package com.evbebex.riverbusfree.utils;

import android.location.Location;

import java.util.HashMap;

public class PierLocations {

    /**
     * Provider label given to every preset Location; it plays no part in distance calculations.
     */
    private static final String PRESET = "preset";

    public static final HashMap<String, Location[]> piers = new HashMap<String, Location[]>();

    /**
     * getClosestPier scans every slot, so a slot left without coordinates keeps the Location
     * default of latitude and longitude 0.
     */
    public static final Location[] COMMUTER_PIERS = new Location[12];
    public static final Location[] TATE_PIERS = new Location[5];
    public static final Location[] HILTON_PIERS = new Location[2];
    public static final Location[] GAMES_PIERS = new Location[4];
    public static final Location[] PUTNEY_PIERS = new Location[9];

    static {
        // A new array holds only nulls, so every slot needs a Location before the setters below
        // can run.
        for (int i = 0; i < COMMUTER_PIERS.length; i++) {
            COMMUTER_PIERS[i] = new Location(PRESET);
        }
        COMMUTER_PIERS[0].setLatitude(51.495858);
        COMMUTER_PIERS[0].setLongitude(0.070982);
        COMMUTER_PIERS[1].setLatitude(51.502189);
        COMMUTER_PIERS[1].setLongitude(0.009056);
        COMMUTER_PIERS[2].setLatitude(51.484022);
        COMMUTER_PIERS[2].setLongitude(-0.009422);
        COMMUTER_PIERS[3].setLatitude(51.487530);
        COMMUTER_PIERS[3].setLongitude(-0.022187);
        COMMUTER_PIERS[4].setLatitude(51.49470);
        COMMUTER_PIERS[4].setLongitude(-0.03190);
        COMMUTER_PIERS[5].setLatitude(51.505183);
        COMMUTER_PIERS[5].setLongitude(-0.028692);
        COMMUTER_PIERS[6].setLatitude(51.507367);
        COMMUTER_PIERS[6].setLongitude(-0.079182);
        COMMUTER_PIERS[7].setLatitude(51.506903);
        COMMUTER_PIERS[7].setLongitude(-0.084683);
        COMMUTER_PIERS[8].setLatitude(51.507778);
        COMMUTER_PIERS[8].setLongitude(-0.099167);
        COMMUTER_PIERS[9].setLatitude(51.510833);
        COMMUTER_PIERS[9].setLongitude(-0.106667);
        COMMUTER_PIERS[10].setLatitude(51.507300);
        COMMUTER_PIERS[10].setLongitude(-0.121193);
        COMMUTER_PIERS[11].setLatitude(51.503410);
        COMMUTER_PIERS[11].setLongitude(-0.120527);
        piers.put("Commuter", COMMUTER_PIERS);

        for (int i = 0; i < TATE_PIERS.length; i++) {
            TATE_PIERS[i] = new Location(PRESET);
        }
        TATE_PIERS[0].setLatitude(51.507778);
        TATE_PIERS[0].setLongitude(-0.099167);
        TATE_PIERS[1].setLatitude(51.507300);
        TATE_PIERS[1].setLongitude(-0.121193);
        TATE_PIERS[2].setLatitude(51.491864);
        TATE_PIERS[2].setLongitude(-0.124992);
        TATE_PIERS[3].setLatitude(51.485556);
        TATE_PIERS[3].setLongitude(-0.126111);
        piers.put("Tate", TATE_PIERS);

        for (int i = 0; i < HILTON_PIERS.length; i++) {
            HILTON_PIERS[i] = new Location(PRESET);
        }
        HILTON_PIERS[0].setLatitude(51.504555);
        HILTON_PIERS[0].setLongitude(-0.031811);
        HILTON_PIERS[1].setLatitude(51.505183);
        HILTON_PIERS[1].setLongitude(-0.028692);
        piers.put("Hilton", HILTON_PIERS);

        for (int i = 0; i < PUTNEY_PIERS.length; i++) {
            PUTNEY_PIERS[i] = new Location(PRESET);
        }
        // Putney is filled from index 8 down to 0, so index 0 is the eastern end at longitude
        // -0.028692 and index 8 the western end at -0.2155.
        PUTNEY_PIERS[8].setLatitude(51.467300);
        PUTNEY_PIERS[8].setLongitude(-0.215500);
        PUTNEY_PIERS[7].setLatitude(51.462764);
        PUTNEY_PIERS[7].setLongitude(-0.198998);
        PUTNEY_PIERS[6].setLatitude(51.475170);
        PUTNEY_PIERS[6].setLongitude(-0.182810);
        PUTNEY_PIERS[5].setLatitude(51.483254);
        PUTNEY_PIERS[5].setLongitude(-0.166501);
        PUTNEY_PIERS[4].setLatitude(51.485556);
        PUTNEY_PIERS[4].setLongitude(-0.126111);
        PUTNEY_PIERS[3].setLatitude(51.507300);
        PUTNEY_PIERS[3].setLongitude(-0.121193);
        PUTNEY_PIERS[2].setLatitude(51.510833);
        PUTNEY_PIERS[2].setLongitude(-0.106667);
        PUTNEY_PIERS[1].setLatitude(51.506903);
        PUTNEY_PIERS[1].setLongitude(-0.084683);
        PUTNEY_PIERS[0].setLatitude(51.505183);
        PUTNEY_PIERS[0].setLongitude(-0.028692);
        piers.put("Putney", PUTNEY_PIERS);
    }

    /**
     * Returns the index of the pier nearest to current within the service's array, measured with
     * Location.distanceTo in metres. The strict comparison keeps the lowest index on ties. For a
     * position exactly at COMMUTER_PIERS[8] under "Commuter", the distance there is 0 and the
     * result is 8.
     */
    public static int getClosestPier(Location current, String service) {
        int selection = 0;

        double min, dist;
        min = Double.MAX_VALUE;
        // An unknown service name gives null here, and the next line throws NullPointerException.
        Location[] piersToSearch = piers.get(service);
        dist = current.distanceTo(piersToSearch[0]);

        for (int i=0; i<piersToSearch.length; i++) {
            dist = current.distanceTo(piersToSearch[i]);

            if (dist < min) {
                min = dist;
                selection = i;
            }
        }

        return selection;
    }

}
