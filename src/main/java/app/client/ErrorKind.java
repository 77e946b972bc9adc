package app.client;

/**
 * Verdict of a challenge (CHALLENGE_RESULT_MESSAGE). The ordinal goes on the wire, and ActionTask
 * picks its message by ordinal (3 and 4 share one).
 */
public enum ErrorKind {
   DECLINED,
   NOT_AVAILABLE,
   FAILED,
   NOT_FOUND,
   OFFLINE,
   BUSY,
   ERROR;

   public static final ErrorKind[] VALUES = values();
}
