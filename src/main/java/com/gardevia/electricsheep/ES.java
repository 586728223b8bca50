package com.gardevia.electricsheep;

/**
 * The {@code ES} class is a non-instantiable holder class.
 */
public final class ES
{
    /**
     * Throws rather than staying empty, so even a reflective call cannot create an instance.
     */
    private ES()
    { throw new UnsupportedOperationException(); }
}
