package com.gardevia.electricsheep.shim;

/**
 * The {@code IceCreamSandwichShim} class handles Android API versions 14
 * and up.
 */
public class IceCreamSandwichShim extends HoneycombShim
{

    public IceCreamSandwichShim(final boolean debug)
    {
        // Chains to the Honeycomb shim, so the whole constructor chain runs on API 14 and up.
        super(debug);
    }

}
