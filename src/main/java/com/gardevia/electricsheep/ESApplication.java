package com.gardevia.electricsheep;

import android.app.Application;

import com.gardevia.electricsheep.log.Log;
import com.gardevia.electricsheep.shim.CompatShim;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The {@code ESApplication} class is the base of an application that uses
 * the library: {@link #setupApp} sets up logging and the compatibility shim,
 * and creates the one HTTP client that the application shares.
 */
public class ESApplication extends Application
{
    /**
     * The application's shared HTTP client, created by {@link #setupApp}.
     */
    private HttpClient httpClient = null;

    /**
     * Sets up the library for the application.
     * 
     * @param tag The application's log tag.
     * @param debug Forces logging on, and is handed to the compatibility shim.
     * @param timeout Connection and socket timeout of the HTTP client, in milliseconds.
     */
    protected void setupApp(final String tag, final boolean debug, final int timeout)
    {
        // Only the first setDebug call in a process takes effect, so calling setupApp again does
        // not change logging.
        Log.setDebug(debug);
        CompatShim.init(debug);

        final HttpParams params = new BasicHttpParams();
        // The same value limits both opening a connection and each wait for data; 0 would mean
        // waiting forever.
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);

        // Thread safe, as the client is shared by every part of the application.
        final SchemeRegistry registry = new SchemeRegistry();
        // These ports apply when a URL names none.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);

        Log.i(tag, "Application set up, HTTP timeout " + timeout + " ms");
    }

    /**
     * @return The HTTP client shared by the application.
     */
    public HttpClient getHttpClient()
    {
        // Null until setupApp has run.
        return httpClient;
    }
}
