package com.gardevia.electricsheep.shim;

/**
 * The {@code GingerbreadShim} class handles Android API versions 9 and up.
 */
public class GingerbreadShim extends FroyoShim
{

    /**
     * LibraryTest expects this shim for SDK 10, and HoneycombShim for SDK 13.
     */
    public GingerbreadShim(final boolean debug)
    {
        // Chains to the Froyo shim, so every older version's setup also runs.
        super(debug);
    }

}
