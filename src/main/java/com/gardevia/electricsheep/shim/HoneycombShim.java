package com.gardevia.electricsheep.shim;

/**
 * The {@code HoneycombShim} class handles Android API versions 11 and up.
 */
public class HoneycombShim extends GingerbreadShim
{

    public HoneycombShim(final boolean debug)
    {
        // Chains to the Gingerbread shim, so every older version's setup also runs.
        super(debug);
    }

}
