/*
 * Runnable that acts on a lobby fragment by mode unless mainActivity is null: mode 0 redraws the
 * friends list when id equals the current account id, and any other mode passes id to
 * LobbyFragment2.updateClanWarState.
 */
package app.ui2;

public final class RefreshTask implements Runnable
{
	public final int id;

	public final LobbyFragment2 fragment;

	public final int mode;

	public RefreshTask(LobbyFragment2 clientExState, int button, int mode) {
		this.mode = mode;
		this.fragment = clientExState;
		id = button;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0:
				if (fragment.mainActivity == null) {
					return ;
				}
				if (id == fragment.mainActivity.onConnectionLost.getAccountId()) {
					fragment.friendsAdapter.notifyDataSetChanged();
				}
				break;
			default:
				if (fragment.mainActivity == null) {
					return ;
				}
				LobbyFragment2.updateClanWarState(fragment, id);
		}
	}
}
