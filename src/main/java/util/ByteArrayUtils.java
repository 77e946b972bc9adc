package util;

/**
 * Times that travel as whole seconds left (32 bits) and are kept as the absolute expiry time in
 * ms since the epoch. The other direction is progress.XpMath.remainingTime.
 */
public final class ByteArrayUtils {
   private ByteArrayUtils() {
   }

   /** The expiry time, in ms since the epoch, of something with secondsLeft seconds to run. */
   public static long decode(int secondsLeft) {
      return System.currentTimeMillis() + secondsLeft * 1000L;
   }
}
