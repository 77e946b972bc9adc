/*
 * Empty interface typing the host object that GameEngine stores.
 */
package app.client;

public interface GameHost
{
}
