package com.gardevia.electricsheep.shim;

/**
 * The {@code EclairMr1Shim} class handles Android API versions 7 and up.
 */
public class EclairMr1Shim extends CompatShim
{

    /**
     * debug is not read here. Subclasses still pass it up so each constructor in the chain
     * receives it.
     */
    public EclairMr1Shim(final boolean debug)
    {
    }

}
