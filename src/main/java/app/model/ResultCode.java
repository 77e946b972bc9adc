package app.model;

/**
 * Verdict of a group-lobby create (GROUP_LOBBY_CREATE_RESULT). GameClient maps 1 to NAME_TAKEN and
 * 2 and 3 to NAME_INVALID.
 */
public enum ResultCode {
   SUCCESS,
   NAME_TAKEN,
   NAME_INVALID,
   NAME_NOT_ALLOWED,
   FAILED;

   public static final ResultCode[] VALUES = values();
}
