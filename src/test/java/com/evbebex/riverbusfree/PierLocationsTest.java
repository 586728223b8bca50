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

    @Test
    public void theClosestPierIsAnIndexIntoTheServicesOwnRoute() {
        Location canaryWharf = new Location("test");
        canaryWharf.setLatitude(51.5050);
        canaryWharf.setLongitude(-0.0290);

        assertEquals(5, PierLocations.getClosestPier(canaryWharf, Schedules.COMMUTER));
        assertEquals(1, PierLocations.getClosestPier(canaryWharf, Schedules.HILTON));
        assertEquals(0, PierLocations.getClosestPier(canaryWharf, Schedules.PUTNEY));
    }

    @Test
    public void theRouteEndsAreFoundOnBothSides() {
        Location putney = new Location("test");
        putney.setLatitude(51.4670);
        putney.setLongitude(-0.2160);
        assertEquals(8, PierLocations.getClosestPier(putney, Schedules.PUTNEY));

        Location woolwich = new Location("test");
        woolwich.setLatitude(51.4960);
        woolwich.setLongitude(0.0710);
        assertEquals(0, PierLocations.getClosestPier(woolwich, Schedules.COMMUTER));
    }
}
