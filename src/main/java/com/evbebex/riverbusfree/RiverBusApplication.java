/*
 * Starts the app by passing its tag, debug flag and HTTP timeout to the base class's setupApp when
 * the application is created.
 */
package com.evbebex.riverbusfree;

import com.gardevia.electricsheep.ESApplication;

public class RiverBusApplication extends ESApplication
{
    public static String APP_TAG = "RiverBus";
    public static int HTTP_TIMEOUT = 5000;
    public static boolean DEBUG = false;

    @Override
    public void onCreate()
    {   
        setupApp(APP_TAG, DEBUG, HTTP_TIMEOUT);
    }
}
