/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.evbebex.riverbusfree.twitter;

public class Timeline {
}
