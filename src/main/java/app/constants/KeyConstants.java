/*
 * Holds two shared Heading constants built from 21 and 22.
 */
package app.constants;

import navigation.Heading;

public abstract class KeyConstants {
    public static final Heading firstKey = new Heading(21);
    public static final Heading secondKey = new Heading(22);
}
