/*
 * Robolectric tests that drive the whole app as a user would. Each test begins with Phone.start,
 * which sets the London clock, points the app at the local Twitter server, resets the dashboard's
 * static service, route and location fields, and waits until the tweet shows. Screens are switched
 * through the action bar's navigation list, and read through the fragment in the main container.
 * Fragment swaps, schedule refreshes and tweet loads land later on the main looper, so checks that
 * follow a change go through await. That helper idles the looper for up to ten seconds and then
 * asserts the condition.
 */
package com.evbebex.riverbusfree;

import static com.evbebex.riverbusfree.Phone.await;
import static com.evbebex.riverbusfree.Phone.text;
import static com.evbebex.riverbusfree.Phone.times;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.evbebex.riverbusfree.activities.AboutActivity;
import com.evbebex.riverbusfree.activities.DashboardActivity;
import com.evbebex.riverbusfree.activities.MainActivity;
import com.evbebex.riverbusfree.activities.RouteMapActivity;

import java.time.Duration;

import org.apache.http.params.HttpConnectionParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Wednesday 4 March 2015, 10:00 in London. */
    static final long WEDNESDAY_10AM = 1425463200000L;
    /** Good Friday, 3 April 2015, 10:00 in London (summer time). */
    static final long GOOD_FRIDAY_10AM = 1428051600000L;

    /**
     * The navigation entries replace the fragment in this container, so its class tells which
     * screen is showing.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    /**
     * Only the dashboard has this view; on any other screen findViewById gives null.
     */
    private static Spinner piers(MainActivity main) {
        return (Spinner) main.findViewById(R.id.pierSpinner);
    }

    @Test
    public void startsWithTheLibraryAndTheSchedule() throws Exception {
        MainActivity main = Phone.start(WEDNESDAY_10AM).get();

        RiverBusApplication app = (RiverBusApplication) RuntimeEnvironment.getApplication();
        // getParams gives the parameters that setupApp handed to DefaultHttpClient, so both
        // timeouts show the value the application passed in.
        assertEquals(RiverBusApplication.HTTP_TIMEOUT, HttpConnectionParams.getConnectionTimeout(app.getHttpClient().getParams()));
        assertEquals(RiverBusApplication.HTTP_TIMEOUT, HttpConnectionParams.getSoTimeout(app.getHttpClient().getParams()));
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, main.getSupportActionBar().getNavigationMode());
        assertTrue(shown(main) instanceof DashboardActivity);
        // This is the weekday table, so the next westbound time after 10:00 at the pier selected
        // at start is 17:52.
        assertEquals("17:52", times(main, "west")[1]);
    }

    @Test
    public void eachNavigationEntryShowsItsScreen() throws Exception {
        MainActivity main = Phone.start(WEDNESDAY_10AM).get();

        main.getSupportActionBar().setSelectedNavigationItem(1);
        await(() -> shown(main) instanceof RouteMapActivity);
        // The picture is the first child of the fragment's root view, and a positive intrinsic
        // width shows its drawable was loaded.
        assertTrue(((ImageView) ((ViewGroup) shown(main).getView()).getChildAt(0)).getDrawable().getIntrinsicWidth() > 0);

        main.getSupportActionBar().setSelectedNavigationItem(2);
        await(() -> shown(main) instanceof AboutActivity);

        main.getSupportActionBar().setSelectedNavigationItem(0);
        // A new dashboard is created on the way back, and it must fill the tweet again.
        await(() -> shown(main) instanceof DashboardActivity && text(main, R.id.tweetTextView).length() > 0);
    }

    @Test
    public void showsTheNextDeparturesOfThePierFromTheDaysTable() throws Exception {
        // A bank holiday reads the weekend table.
        MainActivity main = Phone.start(GOOD_FRIDAY_10AM).get();
        String[] west = times(main, "west");
        // Earlier times each carry two trailing spaces, so three of them give "08:35  09:05  09:35
        // ".
        assertEquals("08:35  09:05  09:35  ", west[0]);
        assertEquals("10:05", west[1]);
        // Later times each start with two spaces, so the string begins with the separator.
        assertTrue(west[2].startsWith("  10:25  10:45  "));
        // East runs the route the other way: Woolwich Arsenal is its last row.
        assertEquals("10:31", times(main, "east")[1]);

        // Embankment: west row 10, east row 1.
        piers(main).setSelection(10);
        // The spinner's listener refreshes both rows after a looper turn, so the test waits for
        // the west row before reading east.
        await(() -> times(main, "west")[1].equals("10:29"));
        assertEquals("10:03", times(main, "east")[1]);
    }

    @Test
    public void theServiceButtonsActAsOneChoice() throws Exception {
        MainActivity main = Phone.start(WEDNESDAY_10AM).get();
        ToggleButton commuter = (ToggleButton) main.findViewById(R.id.commuterServiceButton);
        ToggleButton tate = (ToggleButton) main.findViewById(R.id.tateServiceButton);

        // Picking Tate swaps the pier list to that route's four piers, selects Bankside and
        // refreshes both rows.
        tate.performClick();
        await(() -> times(main, "west")[1].equals("10:40"));
        assertFalse(commuter.isChecked());
        assertEquals(4, piers(main).getCount());
        assertEquals("Bankside", piers(main).getSelectedItem());
        assertEquals("10:33", times(main, "east")[1]);

        // Clicking the checked button again leaves it on, as in a radio group, and keeps the
        // four-pier route.
        tate.performClick();
        assertTrue(tate.isChecked());
        assertEquals(4, piers(main).getCount());

        // The choice has to outlive the dashboard fragment being destroyed and rebuilt, which is
        // why Phone.start resets the static service fields before every test.
        main.getSupportActionBar().setSelectedNavigationItem(2);
        await(() -> shown(main) instanceof AboutActivity);
        main.getSupportActionBar().setSelectedNavigationItem(0);
        await(() -> shown(main) instanceof DashboardActivity);
        assertTrue(((ToggleButton) main.findViewById(R.id.tateServiceButton)).isChecked());
        assertFalse(((ToggleButton) main.findViewById(R.id.commuterServiceButton)).isChecked());
        main.findViewById(R.id.commuterServiceButton).performClick();
        // Going back to Commuter restores its twelve-pier list.
        assertEquals(12, piers(main).getCount());
    }

    @Test
    public void aNetworkLocationSelectsTheNearestPier() throws Exception {
        ActivityController<MainActivity> controller = Phone.start(WEDNESDAY_10AM);
        MainActivity main = controller.get();
        Location embankment = new Location(LocationManager.NETWORK_PROVIDER);
        embankment.setLatitude(51.5072);
        embankment.setLongitude(-0.1215);
        // Gives the fix the current time, as a device would report a fresh reading.
        embankment.setTime(System.currentTimeMillis());
        // The shadow location manager hands the fix to the listeners registered for the network
        // provider.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(embankment);
        // The point lies by Embankment, position 10 on the Commuter route.
        await(() -> piers(main).getSelectedItemPosition() == 10);

        main.findViewById(R.id.tateServiceButton).performClick();
        // After switching service, the nearest pier is looked up again within the Tate route,
        // where it is index 1.
        await(() -> piers(main).getCount() == 4 && piers(main).getSelectedItemPosition() == 1);

        piers(main).setSelection(3);
        controller.pause().resume();
        // After a manual pick of pier 3, the test expects pause and resume to select the pier
        // nearest the last known location again.
        await(() -> piers(main).getSelectedItemPosition() == 1 && times(main, "west")[1].equals("10:04"));
    }

    /** Runs the scroll animation through, as the frames after the scroll's delay would. */
    private static void runScroll(HorizontalScrollView scroll) {
        // Moving the looper clock on by a second runs the delayed scroll post and lets the
        // scroller reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the view to wherever the scroller stands at the advanced clock.
        scroll.computeScroll();
    }

    private static void assertNextTimeCentred(HorizontalScrollView scroll) {
        LinearLayout times = (LinearLayout) scroll.getChildAt(0);
        // The row holds earlier, next and later views in that order, so the next time's centre is
        // the padding plus the earlier view's width plus half its own. For example, padding 100,
        // earlier 300 and next 60 give 430.
        int nextCentre = times.getPaddingLeft() + times.getChildAt(0).getWidth() + times.getChildAt(1).getWidth() / 2;
        // The centre, seen from the scroll offset, must sit at half the view's width, within a
        // pixel. With a width of 200 and a centre of 430, scrollX must be 330.
        assertEquals(scroll.getWidth() / 2, nextCentre - scroll.getScrollX(), 1);
    }

    @Test
    public void centresTheNextTime() throws Exception {
        MainActivity main = Phone.start(WEDNESDAY_10AM).get();
        for (int id : new int[] {R.id.westScrollView, R.id.eastScrollView}) {
            HorizontalScrollView scroll = (HorizontalScrollView) main.findViewById(id);
            runScroll(scroll);
            assertNextTimeCentred(scroll);

            scroll.scrollTo(0, 0);
            // Clicking the times row after a manual scroll to the start has to bring the next time
            // back to the centre.
            scroll.getChildAt(0).performClick();
            runScroll(scroll);
            assertNextTimeCentred(scroll);
        }
    }

    @Test
    public void theAboutTextsAreLinksThatOpen() throws Exception {
        MainActivity main = Phone.start(WEDNESDAY_10AM).get();
        main.getSupportActionBar().setSelectedNavigationItem(2);
        await(() -> shown(main) instanceof AboutActivity);

        for (int id : new int[] {R.id.about_page_dev_by, R.id.about_page_please_rate}) {
            TextView about = (TextView) main.findViewById(id);
            URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class);
            assertEquals(1, links.length);
            // getNextStartedActivity takes the intent off the queue, so each loop pass reads only
            // the intent started by its own click.
            links[0].onClick(about);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(links[0].getURL(), opened.getDataString());
        }
    }

    @Test
    public void showsTheNewestTweetThatOpensTheTwitterPage() throws Exception {
        MainActivity main = Phone.start(WEDNESDAY_10AM).get();
        // This is the newest tweet of the account in stubs/tweets.json, served by the local
        // Twitter server.
        assertEquals("RB6 to Putney is running 10 minutes late due to high tide at Cadogan.", text(main, R.id.tweetTextView));

        main.findViewById(R.id.tweetTextView).performClick();
        assertEquals("https://twitter.com/thamesclippers", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
