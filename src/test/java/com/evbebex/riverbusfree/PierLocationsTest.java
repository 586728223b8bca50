/*
 * Checks that PierLocations.getClosestPier gives an index into the given service's own pier list,
 * and that it still finds the end piers for points past either end of the route.
 */
package com.evbebex.riverbusfree;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.evbebex.riverbusfree.schedules.Schedules;
import com.evbebex.riverbusfree.utils.PierLocations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PierLocationsTest {

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void theClosestPierIsAnIndexIntoTheServicesOwnRoute() {
        Location canaryWharf = at(51.5050, -0.0290);

        // One point yields a different index on each route: 5 on Commuter, 1 on Hilton and 0 on
        // Putney.
        assertEquals(5, PierLocations.getClosestPier(canaryWharf, Schedules.COMMUTER));
        assertEquals(1, PierLocations.getClosestPier(canaryWharf, Schedules.HILTON));
        assertEquals(0, PierLocations.getClosestPier(canaryWharf, Schedules.PUTNEY));
    }

    @Test
    public void theRouteEndsAreFoundOnBothSides() {
        // The last Putney pier is index 8, and the eastern Commuter end is index 0.
        assertEquals(8, PierLocations.getClosestPier(at(51.4670, -0.2160), Schedules.PUTNEY));
        assertEquals(0, PierLocations.getClosestPier(at(51.4960, 0.0710), Schedules.COMMUTER));
    }
}
