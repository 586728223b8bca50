package com.evbebex.riverbusfree.twitter;

import hirondelle.date4j.DateTime;

/**
 * One tweet of a user timeline, as Gson reads it from the timeline JSON.
 */
public class Tweet {
    /**
     * The field names match the timeline JSON keys, because Gson maps them by name, so renaming a
     * field breaks the parsing.
     */
    public String text;
    public DateTime created_at;
}
