/*
 * Four map sizes, TINY to LARGE, with VALUES caching values() for ordinal lookups.
 */
package app.client;

public enum SizeClass {
    TINY, SMALL, NORMAL, LARGE; public static final SizeClass[] VALUES = values();
}
