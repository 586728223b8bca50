package com.evbebex.riverbusfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.evbebex.riverbusfree.activities.DashboardActivity;
import com.evbebex.riverbusfree.activities.MainActivity;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import twitter.TwitterStub;

/**
 * Starts the app in Robolectric as a phone starts it, with the Twitter stand-in in place of Twitter.
 */
public final class Phone {

    /**
     * Static, so one server serves every test in the JVM; its URL reaches the app through a system
     * property.
     */
    private static TwitterStub twitter;

    /** Starts the Twitter stand-in once and points the app at it. */
    public static TwitterStub twitter() throws Exception {
        if (twitter == null) {
            // The trust store file is also loaded as the server's key store, so the same file both
            // serves the self-signed certificate and trusts it.
            twitter = new TwitterStub(System.getProperty("javax.net.ssl.trustStore"),
                    System.getProperty("javax.net.ssl.trustStorePassword"), "stubs/tweets.json");
            System.setProperty("twitter.api.url", twitter.start());
        }
        return twitter;
    }

    /** Sets the device clock and zone. */
    public static void setClock(long millis) {
        // A fixed zone, so the London times the tests assert hold on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        SystemClock.setCurrentTimeMillis(millis);
    }

    /**
     * Starts MainActivity through the manifest's application, as a new process, and waits until
     * the schedule screen shows the tweet.
     */
    public static ActivityController<MainActivity> start(long millis) throws Exception {
        setClock(millis);
        twitter();
        // Resets the dashboard's static state, which outlives an activity; otherwise an earlier
        // test's service, route or location would carry over.
        ReflectionHelpers.setStaticField(DashboardActivity.class, "selectedService", "Commuter");
        ReflectionHelpers.setStaticField(DashboardActivity.class, "selectedServiceStops", R.array.commuter_stops);
        ReflectionHelpers.setStaticField(DashboardActivity.class, "lastLocation", null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // start returns only once the tweet shows, so tests see a finished dashboard.
        await(() -> text(main.get(), R.id.tweetTextView).length() > 0);
        return main;
    }

    /** The text of a view, or "" while there is no such view. */
    public static String text(MainActivity main, int id) {
        View view = main.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** The earlier, next and later times that the schedule shows for a direction, "west" or "east". */
    public static String[] times(MainActivity main, String direction) {
        String[] views = {"ArrivalLeftTextView", "ArrivalTextView", "ArrivalRightTextView"};
        String[] times = new String[3];
        for (int i = 0; i < 3; i++)
            times[i] = text(main, main.getResources().getIdentifier(direction + views[i], "id", main.getPackageName()));
        return times;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms make the ten seconds; on a timeout the final assertTrue fails the
        // test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
