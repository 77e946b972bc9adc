/*
 * Holds a shared one-element int array whose only entry is 0.
 */
package app.defaults;

public abstract class Defaults {
	public static final int[] zeros = {0};
}
