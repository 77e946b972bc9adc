package util;

import java.util.Map;
import java.util.logging.Level;

import app.notification.NotificationParams;
import logging.AppLogger;

public final class Shared {

    /**
     * Shows prefix followed by the exception's message to the account listeners and logs it.
     */
    public static void notifyError(Exception e, StringBuilder prefix, NotificationParams notification) {
        String message = prefix.append(e.getMessage()).toString();
        AppLogger.log(Level.SEVERE, message, e);
        notification.notifyEvent(message);
    }

    /**
     * Like notifyError without the log entry; callers log it themselves.
     */
    public static void alertError(Exception e, StringBuilder prefix, NotificationParams notification) {
        notification.notifyEvent(prefix.append(e.getMessage()).toString());
    }

    public static void putIntPair(int firstValue, Map map, String firstKey, int secondValue, String secondKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }
}
