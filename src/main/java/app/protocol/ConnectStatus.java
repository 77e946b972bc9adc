/*
 * Lists the connect outcomes that ConnectResultExtended looks up by a status byte.
 */
package app.protocol;

public enum ConnectStatus {
   SUCCESS,
   GAME_NOT_FOUND,
   UNKNOWN,
   ACCOUNT_ALREADY_SIGNED_IN;

   private ConnectStatus() {
   }

   public static final ConnectStatus[] ALL = values();
}
