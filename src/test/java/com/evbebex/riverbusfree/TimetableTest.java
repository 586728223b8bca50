/*
 * Checks the DateTime helpers that split a row of HH:mm times into earlier, next and later strings
 * around the device clock. It also checks that Schedules.get picks the weekday or the weekend
 * table. The helpers read the current time, so each test calls Phone.setClock, which also fixes
 * the zone to London, before asking.
 */
package com.evbebex.riverbusfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbebex.riverbusfree.schedules.Schedules;
import com.evbebex.riverbusfree.utils.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /** Saturday 7 March 2015, 10:00 in London. */
    static final long SATURDAY_10AM = 1425722400000L;
    /** Wednesday 4 March 2015, 23:30 in London. */
    static final long WEDNESDAY_1130PM = 1425511800000L;

    @Test
    public void aTimeAtNowIsTheNextOneWithTheEarlierAndLaterBesideIt() {
        Phone.setClock(AppTest.WEDNESDAY_10AM);
        // At 10:00, "-1" marks a slot with no boat and is skipped. A time equal to now counts as
        // next, so 10:00 is next, 07:50 and 09:42 come before it, and 18:12 and 19:00 after.
        String[] row = {"07:50", "09:42", "10:00", "18:12", "-1", "19:00"};

        assertEquals("07:50  09:42  ", DateTime.getLeftTimes(row));
        assertEquals("10:00", DateTime.getNextTime(row));
        assertEquals("  18:12  19:00  ", DateTime.getRightTimes(row));
    }

    @Test
    public void afterTheLastTimeTheNextIsTheFirstAfterMidnight() {
        Phone.setClock(WEDNESDAY_1130PM);

        // At 23:30 nothing is left before midnight, so 00:06 becomes next and nothing follows it.
        assertEquals("00:06", DateTime.getNextTime(new String[] {"22:06", "23:06", "00:06"}));
        assertEquals("", DateTime.getRightTimes(new String[] {"22:06", "23:06", "00:06"}));
        // Without a time after midnight, next shows "None".
        assertEquals("None", DateTime.getNextTime(new String[] {"22:06", "23:06"}));
    }

    @Test
    public void aRowWithNoTimesShowsNone() {
        Phone.setClock(AppTest.WEDNESDAY_10AM);

        // A row made only of "-1" gives empty earlier and later strings and "None" as next.
        assertEquals("", DateTime.getLeftTimes(new String[] {"-1"}));
        assertEquals("None", DateTime.getNextTime(new String[] {"-1"}));
        assertEquals("", DateTime.getRightTimes(new String[] {"-1"}));
    }

    @Test
    public void weekendsAndBankHolidaysReadTheWeekendTable() {
        Phone.setClock(AppTest.WEDNESDAY_10AM);
        assertTrue(DateTime.isWeekDay());
        // The first Commuter pier's first westbound time is 06:00 on weekdays and 08:35 on
        // Saturday.
        assertEquals("06:00", Schedules.get(Schedules.COMMUTER, Schedules.WEST)[0][0]);

        Phone.setClock(SATURDAY_10AM);
        assertFalse(DateTime.isWeekDay());
        assertEquals("08:35", Schedules.get(Schedules.COMMUTER, Schedules.WEST)[0][0]);

        Phone.setClock(AppTest.GOOD_FRIDAY_10AM);
        assertFalse(DateTime.isWeekDay());
    }

    @Test
    public void everyServiceHasARowForEachOfItsPiersInBothDirections() {
        for (long day : new long[] {AppTest.WEDNESDAY_10AM, SATURDAY_10AM}) {
            Phone.setClock(day);
            for (int i = 0; i < Schedules.SERVICES.length; i++) {
                // STOPS_LINK[i] is the pier list resource of SERVICES[i], and each direction needs
                // one row per pier on both day types.
                int piers = RuntimeEnvironment.getApplication().getResources().getStringArray(Schedules.STOPS_LINK[i]).length;
                assertEquals(piers, Schedules.get(Schedules.SERVICES[i], Schedules.WEST).length);
                assertEquals(piers, Schedules.get(Schedules.SERVICES[i], Schedules.EAST).length);
            }
        }
    }
}
