/*
 * Holds two flags, enabled and visible, both false until set.
 */
package app.client;

public final class ViewOptions
{
	public boolean enabled = false;
	
	public boolean visible = false;
}
