/*
 * Posts a UTF-8 body to a server path on a background thread, retrying up to a caller-chosen
 * count, and hands the parsed reply to a JsonCallback on the UI thread. Each failure stores its
 * exception text and any error-stream body in the static AppSession.serverClientId. The callback
 * is skipped only when the session has no activity. Otherwise it receives null after a failed
 * request or an unparsable body, and the parsed object in every other case, even one carrying an
 * Error field, so callbacks must check Error themselves.
 */
package ads;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.json.JSONObject;

import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

public final class PostRequestTask extends AsyncTask<String, Void, String>
{

    public final AppSession session;
    /**
     * Counts extra attempts: retries = 2 gives three attempts, 0 gives one, and -1 or less gives
     * none, so the task ends straight in ERROR.
     */
    public final int retries;
    public final String path;
    public final JsonCallback callback;

    public PostRequestTask(AppSession session, int retries, String path, JsonCallback callback)
    {
        this.session = session;
        this.retries = retries;
        this.path = path;
        this.callback = callback;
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

                // The third and later attempts each wait 3 seconds first; for example, retries = 3
                // runs attempts 1 and 2 back to back, then 3 and 4 each after a pause.
                if (attempt > 2)
                    Thread.sleep(3000);

                byte[] postDataBytes = params[0].getBytes(StandardCharsets.UTF_8);

                URL url = new URL(System.getProperty("orborous.host", AppSession.useFallbackHost ? "http://203.0.113.10" : "https://www.server.example") + path);
                connection = (HttpURLConnection) url.openConnection();

                connection.setConnectTimeout(7500);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setChunkedStreamingMode(0);
                connection.setRequestMethod("POST");
                outputStream = connection.getOutputStream();
                outputStream.write(postDataBytes);

                inputStream = connection.getInputStream();

                return new String(com.facebook.appevents.i_2.a(inputStream), StandardCharsets.UTF_8);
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
                            eStream = new String(com.facebook.appevents.i_2.a(inputStream), StandardCharsets.UTF_8);
                        }
                    }
                }
                catch (Exception ignored)
                {
                }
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
                    e.printStackTrace();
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
            // result is never null here, because doInBackground returns either the body text or
            // ERROR.
            if (result.equals("ERROR"))
                activity.onTeamUpdate.notifyEvent(result);
            else
            {
                json = new JSONObject(result);
                if (json.has("Error") && !json.isNull("Error"))
                {
                    // The Error text is shown, but json stays set and still goes to the callback
                    // below.
                    activity.onTeamUpdate.notifyEvent(json.getString("Error"));
                }
            }
        }
        catch (Exception e)
        {
            // A parse failure leaves json null, so the callback is told that no data arrived.
            e.printStackTrace();
        }

        callback.onResponse(json);
    }

}
