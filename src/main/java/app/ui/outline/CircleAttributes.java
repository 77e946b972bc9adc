/*
 * Holds one shared array of five integer attribute identifiers.
 */
package app.ui.outline;

public abstract class CircleAttributes {
    public static final int[] attributeIds = {2130968666, 2130968667, 2130968668, 2130968669, 2130968670};
}
