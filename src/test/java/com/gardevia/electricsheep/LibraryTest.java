/*
 * Tests the library's Log wrapper and the choice of compatibility shim. It sets static fields
 * through ReflectionHelpers to act as a fresh process, and restores them in finally blocks, so
 * that later tests in the run find the state the application set up.
 */
package com.gardevia.electricsheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.gardevia.electricsheep.log.Log;
import com.gardevia.electricsheep.shim.CompatShim;
import com.gardevia.electricsheep.shim.EclairMr1Shim;
import com.gardevia.electricsheep.shim.FroyoShim;
import com.gardevia.electricsheep.shim.GingerbreadShim;
import com.gardevia.electricsheep.shim.HoneycombShim;
import com.gardevia.electricsheep.shim.IceCreamSandwichShim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void logTagsAreCutTo23CharactersBeforeTheLevelIsChecked() {
        String tag = "RiverBusScheduleDashboardFragment";
        // The 33-character tag is cut to its first 23 characters.
        String cut = tag.substring(0, 23);

        Log.d(tag, "filtered");
        // The debug message is filtered while the cut tag is not loggable. Making only the cut tag
        // loggable then lets it through, which shows the level check uses the cut tag.
        assertTrue(ShadowLog.getLogsForTag(cut).isEmpty());

        ShadowLog.setLoggable(cut, android.util.Log.DEBUG);
        Log.d(tag, "written");
        assertEquals("written", ShadowLog.getLogsForTag(cut).get(0).msg);
    }

    @Test
    public void theFirstSetDebugForcesLoggingOnOrOffForGood() {
        // The application has set debug off already; start as a new process.
        ReflectionHelpers.setStaticField(Log.class, "debugSet", false);
        try {
            // Only the first call counts, so debug stays on after the later false and a verbose
            // message is written.
            Log.setDebug(true);
            Log.setDebug(false);
            Log.v("Forced", "forced");
            assertEquals("forced", ShadowLog.getLogsForTag("Forced").get(0).msg);
        } finally {
            // Turns debug off again, so forced logging does not leak into later tests.
            ReflectionHelpers.setStaticField(Log.class, "DEBUG", false);
        }
    }

    @Test
    public void theShimIsTheNewestForTheSdkAndTheFirstStays() {
        int sdk = Build.VERSION.SDK_INT;
        // The versions run from newest to oldest, each paired with the shim expected for it. 35
        // gets the newest shim, and 6 gets the nested empty shim.
        int[] sdks = {35, 13, 10, 8, 7, 6};
        String[] shims = {IceCreamSandwichShim.class.getName(), HoneycombShim.class.getName(), GingerbreadShim.class.getName(),
                FroyoShim.class.getName(), EclairMr1Shim.class.getName(), CompatShim.class.getName() + "$EmptyShim"};
        try {
            for (int i = 0; i < sdks.length; i++) {
                // init keeps a shim that already exists, so the instance is cleared before each
                // version.
                ReflectionHelpers.setStaticField(CompatShim.class, "instance", null);
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdks[i]);
                CompatShim.init(false);
                assertEquals(shims[i], ReflectionHelpers.getStaticField(CompatShim.class, "instance").getClass().getName());
            }

            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            // The empty shim from version 6 is still set, and a second init, even with debug on,
            // keeps it.
            CompatShim.init(true);
            assertEquals(shims[shims.length - 1], ReflectionHelpers.getStaticField(CompatShim.class, "instance").getClass().getName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            ReflectionHelpers.setStaticField(CompatShim.class, "instance", null);
            // Builds the shim again for the real SDK, as the application had it.
            CompatShim.init(false);
        }
    }
}
