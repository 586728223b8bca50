package com.gardevia.electricsheep.log;

/**
 * The {@code Log} class is a simple wrapper around
 * the base {@link android.util.Log} logging facility.
 * <p>
 * Each call checks whether or not to log, then delegates to the native log
 * system if appropriate.
 * <p>
 * Logging calls can be filtered with {@link android.util.Log#isLoggable} as
 * before, but also forced on via {@link #setDebug}.
 */
public class Log
{

    /**
     * True if logging is forced on regardless of
     * {@link android.util.Log#isLoggable}.
     */
    private static boolean DEBUG = false;

    /**
     * Whether or not {@link #setDebug} has yet been called.
     */
    private static boolean debugSet = false;

    /**
     * Forces logging on or off.  Only the first call takes effect.
     * 
     * @param debug On/off switch for logging calls.
     */
    public static void setDebug(final boolean debug)
    {
        // debugSet is set even when debug is false, so setDebug(false) also blocks any later call
        // from forcing logging on.
        if (!debugSet)
        {
            debugSet = true;
            DEBUG = debug;
        }
    }

    /**
     * Validate the TAG against the 23 character limit of Android log tags.
     * <p>
     * If the TAG is too long, it's truncated.
     * 
     * @param tag
     * @return The input if valid or a truncated version if not.
     */
    private static String validateTag(final String tag)
    {
        // Example: a 30-character tag keeps only its first 23 characters. Tags that share their
        // first 23 characters therefore log under the same tag. A null tag throws
        // NullPointerException here.
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     * 
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int v(final String tag, final String msg)
    {
        // The tag is truncated before isLoggable is called, because isLoggable can throw for tags
        // longer than 23 characters.
        final String validTag = validateTag(tag);
        // When DEBUG is true, isLoggable is never consulted. The method returns 0 when nothing is
        // written; otherwise it returns the byte count from android.util.Log.
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.VERBOSE)) ? android.util.Log.v(validTag, msg)
                : 0;
    }

    /**
     * Similar to {@link #v(String, String)}, but also logs the stack trace of
     * the given Throwable.
     * 
     * @param tag
     * @param msg
     * @param tr An exception to log
     */
    public static int v(final String tag, final String msg, final Throwable tr)
    {
        // Same check as the message-only form. The stack trace is written only when the level
        // passes.
        final String validTag = validateTag(tag);
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.VERBOSE)) ? android.util.Log.v(validTag, msg,
                tr) : 0;
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     * 
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int d(final String tag, final String msg)
    {
        final String validTag = validateTag(tag);
        // The level must match the android.util.Log call below, so the isLoggable check filters
        // the level that is actually written.
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.DEBUG)) ? android.util.Log.d(validTag, msg)
                : 0;
    }

    /**
     * Similar to {@link #d(String, String)}, but also logs the stack trace of
     * the given Throwable.
     * 
     * @param tag
     * @param msg
     * @param tr An exception to log
     */
    public static int d(final String tag, final String msg, final Throwable tr)
    {
        final String validTag = validateTag(tag);
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.DEBUG)) ? android.util.Log.d(validTag, msg, tr)
                : 0;
    }

    /**
     * Send a {@link android.util.Log#INFO} log message.
     * 
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int i(final String tag, final String msg)
    {
        final String validTag = validateTag(tag);
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.INFO)) ? android.util.Log.i(validTag, msg) : 0;
    }

    /**
     * Similar to {@link #i(String, String)}, but also logs the stack trace of
     * the given Throwable.
     * 
     * @param tag
     * @param msg
     * @param tr An exception to log
     */
    public static int i(final String tag, final String msg, final Throwable tr)
    {
        final String validTag = validateTag(tag);
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.INFO)) ? android.util.Log.i(validTag, msg, tr)
                : 0;
    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     * 
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int w(final String tag, final String msg)
    {
        final String validTag = validateTag(tag);
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.WARN)) ? android.util.Log.w(validTag, msg) : 0;
    }

    /**
     * Send a {@link android.util.Log#WARN} log message with the stack trace
     * of the given Throwable.
     * 
     * @param tag
     * @param tr An exception to log
     */
    public static int w(final String tag, final Throwable tr)
    {
        final String validTag = validateTag(tag);
        // There is no message here; android.util.Log writes only the Throwable's stack trace.
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.WARN)) ? android.util.Log.w(validTag, tr) : 0;
    }

    /**
     * Similar to {@link #w(String, String)}, but also logs the stack trace of
     * the given Throwable.
     * 
     * @param tag
     * @param msg
     * @param tr An exception to log
     */
    public static int w(final String tag, final String msg, final Throwable tr)
    {
        final String validTag = validateTag(tag);
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.WARN)) ? android.util.Log.w(validTag, msg, tr)
                : 0;
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     * 
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int e(final String tag, final String msg)
    {
        final String validTag = validateTag(tag);
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.ERROR)) ? android.util.Log.e(validTag, msg)
                : 0;
    }

    /**
     * Similar to {@link #e(String, String)}, but also logs the stack trace of
     * the given Throwable.
     * 
     * @param tag
     * @param msg
     * @param tr An exception to log
     */
    public static int e(final String tag, final String msg, final Throwable tr)
    {
        final String validTag = validateTag(tag);
        return (DEBUG || android.util.Log.isLoggable(validTag,
                android.util.Log.ERROR)) ? android.util.Log.e(validTag, msg, tr)
                : 0;
    }

}
