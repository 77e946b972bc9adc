/*
 * Builds ranked XP leaderboard rows from a server reply and hands them to a LeaderboardFragment.
 * Names and XPs arrive as parallel arrays with a StartIndex offset; each position becomes one
 * XpEntry whose rank is computed from that offset. Type 0 fills the player table and any other
 * type the clan table; an "Error" entry does not stop parsing and is only quoted if parsing fails.
 */
package ads;

import java.util.ArrayList;

import app.notification.NotificationParams;
import app.ui2.LeaderboardFragment;
import leaderboard.XpEntry;
import org.json.JSONArray;
import org.json.JSONObject;
import util.Shared;

public final class XpLeaderboardCallback implements JsonCallback {
    public final int type;
    public final AppSession api;
    public final LeaderboardFragment fragment;

    public XpLeaderboardCallback(AppSession api, LeaderboardFragment fragment, int type) {
        this.type = type;
        this.api = api;
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (this.type) {
            case 0:
                if (response != null) {
                    // Starts empty so the failure message below still builds when no error was
                    // sent.
                    String error = "";
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            error = response.getString("Error");
                        }

                        ArrayList list = new ArrayList<>();
                        JSONArray names = response.getJSONArray("Names");
                        JSONArray xps = response.getJSONArray("XPs");
                        int startIndex = response.getInt("StartIndex");
                        // The row count comes from XPs alone; if Names is shorter, getString
                        // throws on the first missing name and the whole table is dropped, while
                        // extra names are ignored.
                        int length = xps.length();

                        // Entries are all created first and filled in a second pass; an exception
                        // in that pass discards the list before the fragment sees it.
                        for (int i = 0; i < length; i++) {
                            list.add(new XpEntry());
                        }

                        for (int i = 0; i < length; i++) {
                            XpEntry entry = (XpEntry) list.get(i);
                            entry.name = names.getString(i);
                            entry.xp = xps.getLong(i);
                            // StartIndex is a zero-based offset and ranks are one-based: with
                            // StartIndex 20, the first row gets rank 21 and the third rank 23.
                            entry.rank = startIndex + i + 1;
                        }

                        // An empty XPs array still reaches the fragment as an empty list.
                        this.fragment.showPlayerXpTable(list);
                    } catch (Exception e) {
                        NotificationParams notifications = this.api.activity.onTeamUpdate;
                        // The message quotes the server's error text, if any, after a fixed prefix
                        // naming the request.
                        Shared.notifyError(e, new StringBuilder("Failed to parse RequestPlayerXPLB. ").append(error).append(" "), notifications);
                    }
                }
                return;
            default:
                if (response != null) {
                    String error = "";
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            error = response.getString("Error");
                        }

                        ArrayList list = new ArrayList<>();
                        JSONArray names = response.getJSONArray("Names");
                        JSONArray xps = response.getJSONArray("XPs");
                        int startIndex = response.getInt("StartIndex");
                        int length = xps.length();

                        for (int i = 0; i < length; i++) {
                            list.add(new XpEntry());
                        }

                        for (int i = 0; i < length; i++) {
                            XpEntry entry = (XpEntry) list.get(i);
                            entry.name = names.getString(i);
                            entry.xp = xps.getLong(i);
                            entry.rank = startIndex + i + 1;
                        }

                        // Same rows as the player table, sent to the clan table instead.
                        this.fragment.showClanXpTable(list);
                    } catch (Exception e) {
                        NotificationParams notifications = this.api.activity.onTeamUpdate;
                        Shared.notifyError(e, new StringBuilder("Failed to parse RequestClanXPLB. ").append(error).append(" "), notifications);
                    }
                }
                return;
        }
    }
}
