/*
 * Static entry points that pass messages, with or without a throwable, to the same named logger.
 */
package logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The game's log: one java.util.logging logger for every class. */
public final class AppLogger {
    /**
     * Fetched once when the class loads; both log methods write through it.
     */
    private static final Logger LOGGER = Logger.getLogger("orborous");

    private AppLogger() {
    }

    public static void log(Level level, String message) {
        LOGGER.log(level, message);
    }

    public static void log(Level level, String message, Throwable thrown) {
        LOGGER.log(level, message, thrown);
    }
}
