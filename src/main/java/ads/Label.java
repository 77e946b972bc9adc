/*
 * Holds one public mutable string and has no behavior of its own.
 */
package ads;

public final class Label {
	
	public String text;

}
