package com.gardevia.electricsheep.shim;

/**
 * The {@code FroyoShim} class handles Android API versions 8 and up.
 */
public class FroyoShim extends EclairMr1Shim
{

    public FroyoShim(final boolean debug)
    {
        // Chains to the Eclair MR1 shim, so its setup also runs on API 8 and up.
        super(debug);
    }

}
