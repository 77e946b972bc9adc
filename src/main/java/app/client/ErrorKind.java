package app.client;

/**
 * Kind of a clan alert (CHALLENGE_RESULT_MESSAGE, with the other player's name as text). The
 * ordinal goes on the wire, and ActionTask picks its message by ordinal (3 and 4 share one).
 */
public enum ErrorKind {
   INVITED,
   JOINED,
   FAILED,
   UNAVAILABLE,
   DISABLED,
   LEFT,
   INVALID;

   public static final ErrorKind[] VALUES = values();
}
