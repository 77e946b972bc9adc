/*
 * Holds a minimum and a maximum integer, each paired with its own string.
 */
package ads;

public final class Stat {
	
	public int minValue;
	public String minLabel;
	public int maxValue;
	public String maxLabel;
	
}
