/*
 * Runnable that pushes one batch of parallel per-entry arrays into a lobby list adapter. Mode 0
 * treats the fragment as LobbyFragment2 and picks the friends or clan-members adapter by
 * privacyMode. Any other mode treats it as LobbyFragment and updates the adapter for the static
 * currentMode tab 2 or 4. Both paths do nothing once mainActivity is null.
 */
package app.ui2;

import app.client.Faction;
import app.client.GameStatus;
import app.client.Region;
import app.client.Visibility;
import uimode.ClanWarState;
import app.clan.ui.ClanListAdapter;
import app.clan.ui.GameListAdapter2;

public final class UpdateTask implements Runnable
{
	public final GameStatus[] players;

	public final Visibility[] playerTypes;

	public final Region[] others;

	public final short[] values;

	public final int[] ids;

	public final Faction[] pieces;

	public final boolean[] flags;

	public final ActivityFragment fragment;

	public final int mode;

	public UpdateTask(ActivityFragment dest,
	                  final int[] id,
	                  final GameStatus[] numPlayers,
	                  final Visibility[] numSpectators,
	                  final boolean[] gameModes,
	                  final Region[] gameSizes,
	                  Faction[] timeLimits,
	                  short[] maxKills,
	                  int mode) {
		// The parameter names differ from the fields, and assignment pairs them by position; for
		// example, numSpectators becomes playerTypes and maxKills becomes values. The arrays are
		// kept by reference.
		this.mode = mode;
		this.fragment = dest;
		this.ids = id;
		this.players = numPlayers;
		this.playerTypes = numSpectators;
		this.flags = gameModes;
		this.others = gameSizes;
		this.pieces = timeLimits;
		this.values = maxKills;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0:
				// The cast requires mode 0 to be built with a LobbyFragment2 and other modes with
				// a LobbyFragment; a mismatch throws ClassCastException.
				LobbyFragment2 roomTabFragment = (LobbyFragment2) this.fragment;
				if (roomTabFragment.mainActivity == null) {
					return ;
				}
				if (roomTabFragment.mainActivity.privacyMode == ClanWarState.FRIENDS) {
					roomTabFragment.friendsAdapter.updateStatuses(this.ids, this.players, this.playerTypes, this.flags, this.others, this.pieces, this.values);
				} else {
					roomTabFragment.clanMembersAdapter.updateMembers(this.ids, this.players, this.playerTypes, this.flags, this.others, this.pieces, this.values);
				}
				break;
			default:
				LobbyFragment localBoardFragment = (LobbyFragment) this.fragment;
				if (localBoardFragment.mainActivity == null) {
					return ;
				}
				// Tab 2 updates the page adapter's statuses and tab 4 the room adapter's members;
				// any other tab drops the batch.
				int selectedTab = LobbyFragment.currentMode;
				if (selectedTab == 2) {
					GameListAdapter2 pageAdapter = localBoardFragment.pageAdapter;
					int[] ids = this.ids;
					GameStatus[] statuses = this.players;
					Visibility[] visibility = this.playerTypes;
					boolean[] map = this.flags;
					Region[] s = this.others;
					Faction[] i = this.pieces;
					short[] ints = this.values;
					pageAdapter.updateStatuses(ids, statuses, visibility, map, s, i, ints);
				} else if (selectedTab == 4) {
					ClanListAdapter roomAdapter = localBoardFragment.roomAdapter;
					int[] ids = this.ids;
					GameStatus[] statuses = this.players;
					Visibility[] visibility = this.playerTypes;
					boolean[] map = this.flags;
					Region[] s = this.others;
					Faction[] i = this.pieces;
					short[] ints = this.values;
					roomAdapter.updateMembers(ids, statuses, visibility, map, s, i, ints);
				}
		}
	}
}
