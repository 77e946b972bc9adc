package app.client;

/**
 * Member of GameClient.clanListeners: the activity that shows challenge and alert popups.
 */
public interface ClanListener {
}
