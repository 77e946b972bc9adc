package app.client;

/**
 * Step of a one-on-one challenge (CHALLENGE_MESSAGE). The ordinal goes on the wire.
 */
public enum Phase {
   CHALLENGE,
   ACCEPT,
   DECLINE;

   public static final Phase[] VALUES = values();
}
