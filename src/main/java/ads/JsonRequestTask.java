/*
 * Sends a UTF-8 POST body to a server path on a background thread and turns the reply into a
 * JSONObject for a JsonListener on the UI thread. doInBackground tries up to retries + 1 times. It
 * returns the body text on the first success, or the marker ERROR after the last failure, and
 * records each failure in the static AppSession.serverClientId. onPostExecute reports ERROR, a
 * server Error field or a parse failure through onTeamUpdate. It calls the listener only with an
 * Error-free reply, and reports listener exceptions the same way.
 */
package ads;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;

import org.json.JSONObject;

import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

public final class JsonRequestTask extends AsyncTask<String, Void, String>
{

    public final AppSession session;
    /**
     * The constructor fixes this at 1, so doInBackground makes at most two attempts.
     */
    public final int retries;
    public final String path;
    public final JsonListener callback;
    /**
     * Names the request inside the "Failed to parse ... result." messages.
     */
    public final String errorContext;

    public JsonRequestTask(AppSession session, String path, JsonListener callback, String errorContext)
    {
        this.session = session;
        this.retries = 1;
        this.path = path;
        this.callback = callback;
        this.errorContext = errorContext;
    }

    @Override
    public final String doInBackground(String[] params)
    {
        HttpURLConnection connection = null;

        InputStream inputStream = null;
        OutputStream outputStream = null;

        int attempt = 0;
        while (attempt < retries + 1)
        {
            try
            {
                attempt++;

                if (attempt > 2)
                    Thread.sleep(3000);

                byte[] postDataBytes = params[0].getBytes("UTF-8");

                // A set orborous.host system property replaces the built-in host; otherwise
                // AppSession.useFallbackHost picks one of two built-in hosts, and path is appended
                // unchanged.
                URL url = new URL(System.getProperty("orborous.host", AppSession.useFallbackHost ? "http://203.0.113.10" : "https://www.server.example") + path);
                connection = (HttpURLConnection) url.openConnection();

                connection.setConnectTimeout(7500);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                // A chunk length of 0 requests the default chunk size, so the body is streamed
                // without a Content-Length header.
                connection.setChunkedStreamingMode(0);
                connection.setRequestMethod("POST");
                outputStream = connection.getOutputStream();
                outputStream.write(postDataBytes);

                inputStream = connection.getInputStream();

                // The reply is fully read and decoded before the finally block closes the streams
                // and disconnects, so the returned text is complete.
                return new String(com.facebook.appevents.i_2.a(inputStream), "UTF-8");
            }
            catch (Exception e)
            {
                AppSession.serverClientId = null;

                String eStream = null;
                try
                {
                    if (connection != null)
                    {
                        inputStream = connection.getErrorStream();
                        if (inputStream != null)
                        {
                            eStream = new String(com.facebook.appevents.i_2.a(inputStream), "UTF-8");
                        }
                    }
                }
                catch (Exception ignored)
                {
                }
                // Holds the latest failure: the exception text, a newline, then the error-stream
                // body, or the text null when no body could be read.
                AppSession.serverClientId = e.toString() + "\n" + eStream;
                AppLogger.log(Level.SEVERE, e.getMessage(), e);
            }
            finally
            {
                try
                {
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                    if (connection != null)
                        connection.disconnect();
                }
                catch (Exception e)
                {
                    AppLogger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }

        return "ERROR";
    }

    @Override
    public final void onPostExecute(String result)
    {
        MainActivity activity = session.activity;
        if (activity == null)
            return;

        JSONObject json = null;

        try
        {
            // A reply whose body is literally ERROR is treated the same as a failed request.
            if (result.equals("ERROR"))
                activity.onTeamUpdate.notifyEvent(result);
            else
            {
                json = new JSONObject(result);
                if (json.has("Error") && !json.isNull("Error"))
                {
                    activity.onTeamUpdate.dispatchEvent(json.getString("Error"), null, true);
                    json = null;
                }
            }
        }
        catch (Exception e)
        {
            json = null;
            activity.onTeamUpdate.notifyEvent("Failed to parse " + errorContext + " result." + e.getMessage());
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }

        if (json != null) {
            try {
                this.callback.onJson(json);
            } catch (Exception e) {
                session.activity.onTeamUpdate.notifyEvent("Failed to parse " + errorContext + " result." + e.getMessage());
                AppLogger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

}
