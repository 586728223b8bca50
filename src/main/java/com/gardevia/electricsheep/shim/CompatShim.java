package com.gardevia.electricsheep.shim;

import android.os.Build;

/**
 * The {@code CompatShim} class is the base of the Android compatibility
 * shims.  {@link #init} picks the subclass matching the running Android
 * version; each version's shim extends the previous version's shim.
 */
public abstract class CompatShim
{
    /**
     * The singleton instance of the OS compatibility shim.
     */
    private static CompatShim instance = null;

    /**
     * Used below API 7. It has no debug constructor, so the debug flag is dropped on those
     * versions.
     */
    static class EmptyShim extends CompatShim
    {
    }

    /**
     * Initialize and create the shim specific to the available Android
     * version.
     */
    public static void init(final boolean debug)
    {
        // Only the first init call builds the shim. Later calls keep the existing instance, even
        // when they pass a different debug value.
        if (instance == null)
        {
            // Checks run from the newest version down, so a device gets the most specific shim.
            // Moving an older check first would hand newer devices an older shim.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                // Ice Cream Sandwich
                //     SDK 14 = Android 4.0
                instance = new IceCreamSandwichShim(debug);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                // Honeycomb
                //     SDK 11 = Android 3.0
                instance = new HoneycombShim(debug);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                // Gingerbread
                //     SDK 9     = Android 2.3
                instance = new GingerbreadShim(debug);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                // Froyo
                //     SDK 8     = Android 2.2
                instance = new FroyoShim(debug);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
            {
                // Eclair (service pack 1)
                //     SDK 7     = Android 2.1
                instance = new EclairMr1Shim(debug);
            }
            else
            {
                // Anything older than Eclair MR1 gets no workarounds.
                instance = new EmptyShim();
            }
        }
    }

}
