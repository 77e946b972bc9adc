/*
 * Three type constants, stored in Meteor.type; ALL_MODES keeps one values() copy.
 */
package app.client;

public enum BlackHoleType {
    NORMAL,
    SUPERMASSIVE,
    SpeedControlMode;

    public static final BlackHoleType[] ALL_MODES = values();

}
