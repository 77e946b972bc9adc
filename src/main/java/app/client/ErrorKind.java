package app.client;

/**
 * Verdict of a challenge (CHALLENGE_RESULT_MESSAGE, with the other player's name as text). The
 * ordinal goes on the wire, and ActionTask picks its message by ordinal (3 and 4 share one).
 */
public enum ErrorKind {
   BUSY,
   ACCEPTED,
   FAILED,
   NOT_FOUND,
   OFFLINE,
   DECLINED,
   INVALID;

   public static final ErrorKind[] VALUES = values();
}
