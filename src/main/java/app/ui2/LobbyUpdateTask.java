/*
 * Applies one lobby update on the UI thread. It stores the players list in the fragment, rebuilds
 * the member list from names, enables start when the first name equals the player's alias, and
 * posts a system chat countdown.
 */
package app.ui2;

import software.torrozo.orborous.R;

public final class LobbyUpdateTask implements Runnable {
    public final app.ui2.LobbyFragment3 owner;
    public final java.util.List players;
    public final java.util.List names;
    public final float pending;

    public LobbyUpdateTask(app.ui2.LobbyFragment3 owner, java.util.ArrayList players, java.util.ArrayList names, float pending) {
        this.owner = owner;
        this.players = players;
        this.names = names;
        this.pending = pending;
    }

    @Override
    public final void run() {
        // Skipped if the fragment has detached since the task was posted.
        if (this.owner.mainActivity == null) {
            return;
        }

        // Copied into a new list, so the fragment does not hold the caller's list.
        this.owner.players = new java.util.ArrayList(this.players);
        this.owner.startButton.setEnabled(this.names.size() > 0 && ((String) this.names.get(0)).equals(this.owner.mainActivity.settings.playerAlias));

        this.owner.adapter.clear();
        for (int index = 0; index < this.names.size(); ++index) {
            this.owner.adapter.add(this.names.get(index));
        }
        this.owner.adapter.notifyDataSetChanged();

        // Only a positive time prints a message. For example, 2.3 seconds rounds up to 3 before
        // formatting, and 0 prints nothing.
        if (this.pending > 0.0f) {
            this.owner.onChatMessage(0, -1, this.owner.mainActivity.getString(R.string.system), new byte[0],
                    util.DensityUtil.formatWithSuffix(
                            new java.lang.StringBuilder().append(this.owner.mainActivity.getString(R.string.starting_in)),
                            (int) Math.ceil((double) this.pending),
                            "..."),
                    app.client.ChatMode.PUBLIC,
                    app.client.ClanRole.INVALID);
        }
    }
}
