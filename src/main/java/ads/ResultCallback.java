/*
 * A callback that receives one completion report with its flags, title, message and response
 * expectation.
 */
package ads;

public interface ResultCallback {
    void onComplete(boolean success, boolean isServerError, String title, String message, boolean expectResponse);
}
