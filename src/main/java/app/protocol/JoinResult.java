/*
 * Result codes are sent by ordinal, and readers index VALUES with the received number. Inserting
 * or reordering constants therefore changes what every code on the wire means.
 */
package app.protocol;

public enum JoinResult {
  SUCCESS,
  NAME_TAKEN,
  NAME_INVALID,
  FULL,
  GAME_NOT_FOUND,
  FRIEND_NOT_FOUND,
  UNKNOWN_ERROR,
  DIED_THIS_ROUND,
  CLAN_WAR_NOT_FOUND,
  CLAN_NOT_FOUND,
  ACCOUNT_NOT_FOUND,
  LACK_PERMISSION,
  REQUEST_TIMED_OUT,
  YOU_ARE_SPECTATING,
  PLEASE_WAIT,
  IS_ARENA,
  ACCOUNT_IN_USE,
  UPDATE_AVAILABLE,
  INVALID_TOKEN,
  BANNED;

  public static final JoinResult[] VALUES = values();
}
