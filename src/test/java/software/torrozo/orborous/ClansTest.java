/*
 * Drives the clan features end to end under Robolectric against a test account server, through a
 * Social fixture that signs players in, posts server requests, opens screens by mode and fragment
 * tag, answers prompts and settles pending work. Each test mixes direct server posts, which set up
 * clans, members and roles quickly, with UI clicks, which check what the screens send and show.
 * The static helpers open the clan screen, the lobby's clan tab, a member's row and the audit log,
 * and tests call them again after each signIn so the screens load for the player now signed in.
 * Assertions read both the activity's settings and the server's account records, so each change is
 * checked on both sides.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.Label;
import android.view.View;
import app.client.ClanRole;
import app.client.GameStatus;
import app.client.ServerEntry;
import app.ui2.BetFragment;
import app.ui2.ClanAuditFragment;
import app.ui2.ClanInfoFragment;
import app.ui2.ClanMembersFragment;
import app.ui2.ClanSettingsFragment;
import app.ui2.LobbyFragment;
import app.ui2.PagedListFragment;
import app.ui2.PlayerDetailFragment;
import app.ui2.PlayerInfoFragment;
import ads.Session;
import client.RequestType;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import server.AccountServer;
import server.GameServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ClansTest {
    /** The clan screen, opened by the account screen's Clan button and loaded. */
    static ClanInfoFragment clanScreen(Social s) throws Exception {
        // Mode 13 opens the account screen; settling after the click lets the clan screen finish
        // loading before it is looked up by its tag.
        s.open(13, "T3.b");
        s.activity.findViewById(R.id.manage_clan_button).performClick();
        s.settle();
        return (ClanInfoFragment) s.activity.getSupportFragmentManager().findFragmentByTag("T3.B0");
    }

    /** The lobby's clan tab: invites received (tab 3) when clanless, members (tab 4) in a clan. */
    static LobbyFragment clanTab(Social s) throws Exception {
        // LobbyFragment.currentMode is static, so setting it to 1 first means the 3 or 4 asserted
        // after the tab click comes from the tab choosing by clan membership, not from a value an
        // earlier test left behind.
        LobbyFragment.currentMode = 1;
        LobbyFragment lobby = s.open(21, "T3.M0");
        lobby.roomTab.performClick();
        s.settle();
        return lobby;
    }

    /**
     * Finds a member's row by comparing each entry's ping field with the account id, then builds
     * the row's view through Social.row so its buttons can be clicked; a missing member fails the
     * test at once instead of returning null.
     */
    static View memberRow(Social s, LobbyFragment lobby, int id) {
        for (int i = 0; i < lobby.roomAdapter.getCount(); i++)
            if (((ServerEntry) lobby.roomAdapter.getItem(i)).ping == id) return Social.row(lobby.roomAdapter, i, s.activity);
        throw new AssertionError("no member row for " + id);
    }

    /**
     * Opens the audit screen (mode 43) and returns the note of each history entry in list order;
     * callers check with contains, so the order does not matter to them.
     */
    static List<String> audit(Social s) throws Exception {
        ClanAuditFragment audit = s.open(43, "T3.y");
        s.settle();
        List<String> events = new ArrayList<>();
        for (int i = 0; i < audit.historyAdapter.getCount(); i++) events.add(((Session) audit.historyAdapter.getItem(i)).note);
        return events;
    }

    @Test
    public void aClanlessPlayerCreatesAClanFromTheAccountScreenInvitesPromotesSetsPermissionsKicksAndTheAuditLogListsIt() throws Exception {
        // One long scenario walks the whole clan life cycle, and later steps depend on earlier
        // ones: for example, bob must accept the invite before alice can promote him.
        try (Social s = new Social()) {
            // dave's clan Reds exists first so that alice's later attempt to create "reds" clashes
            // with it despite the different case.
            s.post("CreateClan", "Ticket=" + s.ticket("dave@example.com") + "&ClanName=Reds");
            AccountServer.Account bob = s.signIn("bob@example.com");
            // alice signs in last, so she is the player the screens show until bob signs in; both
            // account records are kept so their server-side clan fields can be read directly.
            AccountServer.Account alice = s.signIn("alice@example.com");
            ClanInfoFragment clan = clanScreen(s);
            assertEquals(View.VISIBLE, clan.renameButton.getVisibility()); // clanless: create, invites, join
            assertNull(org.robolectric.shadows.ShadowToast.getLatestToast()); // no region toast
            clan.renameButton.performClick();
            Social.answer("reds"); // taken
            s.settle();
            // The clashing name leaves alice clanless: no clan name is stored locally.
            assertNull(s.activity.settings.clanName);
            clan.renameButton.performClick();
            Social.answer("Orbs");
            s.settle();
            // The free name succeeds and its creator is stored as LEADER, which is when the
            // tag-rename button becomes visible.
            assertEquals("Orbs", s.activity.settings.clanName);
            assertEquals(ClanRole.LEADER, s.activity.settings.clanRole);
            assertEquals(View.VISIBLE, clan.ownerButton.getVisibility());

            // Three invites are tried: an empty id, a non-numeric one and bob's numeric id; only
            // the last reaches the server, so bob ends with exactly one invite.
            for (String id : new String[] {"", "bob", String.valueOf(bob.id)}) { // invite by id: only a number is sent
                clan.numberButton.performClick();
                Social.answer(id);
            }
            s.settle();
            assertEquals(1, s.post("GetClanInvites", "Ticket=" + s.ticket("bob@example.com")).getJSONArray("ClanInvites").length());

            // 1030 characters are typed but the edit holds only 1024, and after saving and
            // reloading the message is still those 1024 characters.
            String motd = "x".repeat(1030);
            clan.messageEdit.setText(motd);
            assertEquals(1024, clan.messageEdit.getText().length());
            clan.saveButton.performClick();
            s.settle();
            assertEquals("x".repeat(1024), clan.messageEdit.getText().toString());

            clan.ownerButton.performClick(); // tag rename, filled with the tag
            Social.answer("Orbz");
            s.settle();
            assertEquals("Orbz", s.activity.settings.clanName);

            // bob, still clanless, gets the invites tab (mode 3), whose first entry already names
            // the renamed clan Orbz.
            s.signIn("bob@example.com");
            LobbyFragment lobby = clanTab(s);
            assertEquals(3, LobbyFragment.currentMode);
            assertEquals("Orbz", ((Label) lobby.recentAdapter.getItem(0)).text);
            Social.row(lobby.recentAdapter, 0, s.activity).findViewById(R.id.image_button_accept).performClick();
            s.settle();
            // Accepting the invite puts bob in the clan as a plain MEMBER.
            assertEquals("Orbz", s.activity.settings.clanName);
            assertEquals(ClanRole.MEMBER, s.activity.settings.clanRole);

            // Back as the leader, alice gets the members tab (mode 4) listing herself and bob.
            s.signIn("alice@example.com");
            lobby = clanTab(s);
            assertEquals(4, LobbyFragment.currentMode);
            assertEquals(2, lobby.roomAdapter.getCount());
            // Each promotion waits for its prompt to be answered; two promotions take bob from
            // MEMBER through ELDER to ADMIN, and one demotion brings him back to ELDER, now marked
            // by the role icon on his row.
            memberRow(s, lobby, bob.id).findViewById(R.id.image_button_promote).performClick();
            Social.answer(null);
            memberRow(s, lobby, bob.id).findViewById(R.id.image_button_promote).performClick();
            Social.answer(null);
            s.settle();
            assertEquals("ADMIN", bob.clanRole);
            memberRow(s, lobby, bob.id).findViewById(R.id.image_button_demote).performClick();
            Social.answer(null);
            s.settle();
            assertEquals("ELDER", bob.clanRole);
            assertEquals(View.VISIBLE, memberRow(s, lobby, bob.id).findViewById(R.id.image_role).getVisibility());

            // A member's profile (screen 22); Back from its report screen returns there.
            int row = ((ServerEntry) lobby.roomAdapter.getItem(0)).ping == bob.id ? 0 : 1;
            // performItemClick needs bob's list position, worked out just above, because the test
            // does not rely on the order of the two members.
            lobby.listView.performItemClick(memberRow(s, lobby, bob.id), row, row);
            // Screen changes finish asynchronously, so gameMode is polled: 22 for the profile, 39
            // for the report screen, and 22 again after cancelling.
            assertTrue(Social.waitFor(() -> s.activity.gameMode == 22));
            ((PlayerDetailFragment) s.activity.getSupportFragmentManager().findFragmentByTag("T3.I0")).reportButton.performClick();
            assertTrue(Social.waitFor(() -> s.activity.gameMode == 39));
            ((BetFragment) s.activity.getSupportFragmentManager().findFragmentByTag("T3.R0")).cancelButton.performClick();
            assertTrue(Social.waitFor(() -> s.activity.gameMode == 22));
            // Per-member permissions: the clan settings' button.
            clanScreen(s).shareButton.performClick();
            s.settle();
            ((ClanSettingsFragment) s.activity.getSupportFragmentManager().findFragmentByTag("ClanPermissionsFragment")).rulesButton.performClick();
            s.settle();
            // The member permissions list is reached through the settings screen's rules button;
            // its row 1 is bob's, as the server's member list at index 1 confirms below.
            PagedListFragment members = (PagedListFragment) s.activity.getSupportFragmentManager().findFragmentByTag("MemberPermissionsFragment");
            View bobsRow = Social.row(members.pageAdapter, 1, s.activity);
            assertTrue(bobsRow.findViewById(R.id.radioOnlyAllies).isEnabled());
            org.robolectric.shadows.ShadowLooper.idleMainLooper(); // lays the list out: its first row shows whole
            android.graphics.Rect shown = new android.graphics.Rect();
            // The first row's visible rectangle must equal its full height, so no part of it is
            // clipped.
            assertTrue(members.listView.getChildAt(0).getGlobalVisibleRect(shown) && shown.height() == members.listView.getChildAt(0).getHeight());
            ((android.widget.RadioGroup) bobsRow.findViewById(R.id.radio_permissions)).check(R.id.radioOnlyAllies);
            s.settle();
            // Reading the members back from the server shows that checking the allies-only option
            // granted bob both starting and joining clan wars.
            JSONObject bobsPermissions = s.post("GetClanMembers", "Ticket=" + s.activity.settings.loginTicket + "&ClanName=Orbz&StartIndex=0&Count=100")
                    .getJSONArray("ClanMembers").getJSONObject(1);
            assertEquals(bob.id, bobsPermissions.getInt("Id"));
            assertTrue(bobsPermissions.getBoolean("CanStartClanWar") && bobsPermissions.getBoolean("CanJoinClanWar"));

            // The tab is reopened after the detour through other screens; kicking bob clears his
            // clan on the server and leaves one row.
            lobby = clanTab(s);
            memberRow(s, lobby, bob.id).findViewById(R.id.image_button_remove).performClick();
            Social.answer(null);
            s.settle();
            assertNull(bob.clanName);
            assertEquals(1, lobby.roomAdapter.getCount());

            // Every action above must appear in the audit log; the rename entry carries the new
            // name and the permissions entry the granted level.
            List<String> events = audit(s);
            for (String event : new String[] {"CREATED", "INVITED", "MOTD_CHANGED", "RENAMED Orbz", "JOINED", "PROMOTED ELDER",
                    "PROMOTED ADMIN", "DEMOTED ELDER", "PERMISSIONS START_AND_JOIN", "KICKED"})
                assertTrue(event + " not in " + events, events.contains(event));

            // alice, the last member, leaves; both her local settings and her server record end
            // clanless.
            clan = clanScreen(s);
            clan.reportButton.performClick(); // leave, after a confirmation
            Social.answer(null);
            s.settle();
            assertNull(s.activity.settings.clanName);
            assertNull(alice.clanName);
        }
    }

    @Test
    public void theClanScreenJoinsAnOpenPublicClanAndSaysWhenNoneIsOpen() throws Exception {
        // dave's clan is made private by a direct server post, so the only existing clan is closed
        // to joining.
        try (Social s = new Social()) {
            String dave = s.ticket("dave@example.com");
            s.post("CreateClan", "Ticket=" + dave + "&ClanName=Shut");
            s.post("UpdateClanInfo", "Ticket=" + dave + "&Public=false&MinLevel=0&MinRoleToStartClanWar=2");
            s.signIn("bob@example.com");
            ClanInfoFragment clan = clanScreen(s);
            clan.leaveButton.performClick(); // only a private clan: none is open
            s.settle();
            // With no open clan, bob stays clanless and is shown the no-open-clans message.
            assertNull(s.activity.settings.clanName);
            assertEquals(s.activity.getString(R.string.noOpenClansExist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

            // carol's Reds gets no privacy update, and the same button now joins bob to it as a
            // plain MEMBER.
            s.post("CreateClan", "Ticket=" + s.ticket("carol@example.com") + "&ClanName=Reds");
            clan.leaveButton.performClick();
            s.settle();
            assertEquals("Reds", s.activity.settings.clanName);
            assertEquals(ClanRole.MEMBER, s.activity.settings.clanRole);
        }
    }

    @Test
    public void clanMemberRowsShowEachMembersStatusFromTheGameServer() throws Exception {
        // bob plays on a second app instance through a real game server whose port is published in
        // the orborous.gameport property; the previous value is kept so the finally block can
        // restore it.
        try (Social s = new Social()) {
            OnlinePlayTest.apps.add(s.activity);
            GameServer host = GameServer.start(0, s.server);
            String port = System.getProperty("orborous.gameport");
            System.setProperty("orborous.gameport", String.valueOf(host.port()));
            try {
                MainActivity bob = OnlinePlayTest.app("beta");
                OnlinePlayTest.signIn(bob, s.server, "bob@example.com");
                s.post("CreateClan", "Ticket=" + bob.settings.loginTicket + "&ClanName=Reds");
                // bob is put in a game first so his row has a status to report; ann then joins his
                // clan and also plays, reaching gameMode 5 before the tab opens.
                OnlinePlayTest.quickPlay(bob);
                s.signIn("ann@example.com");
                s.activity.onConnectionLost.joinClan("Reds");
                s.settle();
                OnlinePlayTest.play(s.activity, RequestType.FIND_GROUP);
                assertTrue(Social.waitFor(() -> s.activity.gameMode == 5));

                LobbyFragment lobby = clanTab(s);
                int bobId = s.server.account(bob.settings.loginTicket).id;
                // Status comes from the game server after the list first loads, so the test polls
                // until bob's entry reports FFA_GAME instead of checking once.
                assertTrue("no status for bob", Social.waitFor(() -> {
                    for (int i = 0; i < lobby.roomAdapter.getCount(); i++)
                        if (((ServerEntry) lobby.roomAdapter.getItem(i)).ping == bobId) return ((ServerEntry) lobby.roomAdapter.getItem(i)).status == GameStatus.FFA_GAME;
                    return false;
                }));
                View row = memberRow(s, lobby, bobId); // in a game on the same region: join and spectate offered
                assertEquals(View.VISIBLE, row.findViewById(R.id.image_button_join).getVisibility());
                assertEquals(View.VISIBLE, row.findViewById(R.id.image_button_action).getVisibility());
                assertEquals("Orborous (69) Europe", ((android.widget.TextView) row.findViewById(R.id.text_game_info)).getText().toString());
                // Spectate watches bob's game; join from a spectator plays in it.
                GameServer.Game game = host.games.get(0);
                // Spectating adds ann to bob's game, raising its player count to 2 while her
                // client flags itself as spectating.
                row.findViewById(R.id.image_button_action).performClick();
                assertTrue("not watching", Social.waitFor(() -> s.activity.gameClient.spectating && game.players.size() == 2));
                // The condition never holds, so this just lets about 1100 ms pass before join is
                // pressed.
                OfflineGameTest.waitFor(() -> false, 1100);
                row.findViewById(R.id.image_button_join).performClick();
                // Joining from spectator mode clears the spectating flag; the client is then
                // expected in state 6 and in the same game, matched by name.
                assertTrue("not playing", Social.waitFor(() -> !s.activity.gameClient.spectating && s.activity.gameClient.state == 6));
                assertEquals(game.name, s.activity.gameClient.getSession().name);
            } finally {
                // Cleanup runs even when an assertion fails: games are left, the server stops, and
                // the port property is restored or removed.
                OnlinePlayTest.leaveGames();
                host.stop();
                if (port == null) System.clearProperty("orborous.gameport");
                else System.setProperty("orborous.gameport", port);
            }
        }
    }

    @Test
    public void invitesAreRejectedOrCancelledAndJoinByNameFollowsTheSettings() throws Exception {
        // alice creates Orbs and invites carol and dave through the client calls directly, without
        // going through screens.
        try (Social s = new Social()) {
            AccountServer.Account carol = s.signIn("carol@example.com");
            AccountServer.Account dave = s.signIn("dave@example.com");
            s.signIn("alice@example.com");
            String aliceTicket = s.activity.settings.loginTicket;
            s.activity.onConnectionLost.createClan("Orbs");
            s.settle();
            s.activity.onConnectionLost.sendClanInvite(carol.id);
            s.activity.onConnectionLost.sendClanInvite(dave.id);
            s.settle();

            clanScreen(s).banButton.performClick(); // sent invites: cancel dave's
            s.settle();
            // The sent-invites list holds both invites; the b4 button on row 1 cancels dave's
            // after its confirmation, leaving one.
            ClanMembersFragment sent = (ClanMembersFragment) s.activity.getSupportFragmentManager().findFragmentByTag("T3.x");
            assertEquals(2, sent.memberAdapter.getCount());
            Social.row(sent.memberAdapter, 1, s.activity).findViewById(R.id.b4).performClick();
            Social.answer(null);
            s.settle();
            assertEquals(1, sent.memberAdapter.getCount());

            // Mode 35 is the clan settings screen, whose save button starts enabled; after
            // private, level 3 and role index 2 are saved, the server's clan info reports exactly
            // those values.
            ClanSettingsFragment settings = s.open(35, "ClanPermissionsFragment"); // private, level 3, admins start clan wars
            s.settle();
            assertTrue(settings.saveButton.isEnabled());
            settings.privacyGroup.check(R.id.clanPrivate);
            settings.levelInput.setText("3");
            settings.roleSpinner.setSelection(2);
            settings.saveButton.performClick();
            s.settle();
            JSONObject info = s.post("GetClanInfo", "Ticket=" + aliceTicket);
            assertFalse(info.getBoolean("Public"));
            assertEquals(3, info.getInt("MinLevelToJoin"));
            assertEquals(2, info.getInt("MinRoleToStartClanWar"));

            // carol rejects her invite from the invites tab, which empties that list and leaves
            // her with no invite to Orbs.
            s.signIn("carol@example.com");
            LobbyFragment lobby = clanTab(s);
            Social.row(lobby.recentAdapter, 0, s.activity).findViewById(R.id.image_button_remove).performClick();
            Social.answer(null);
            s.settle();
            assertEquals(0, lobby.recentAdapter.getCount());
            lobby.primaryButton.performClick(); // join by name: private without an invite
            Social.answer("Orbs");
            s.settle();
            // Joining a private clan by name without an invite fails: carol's server record has no
            // clan.
            assertNull(carol.clanName);

            // Made public again by a direct post, the clan accepts carol by name even typed in
            // lower case, and her settings keep the stored spelling Orbs.
            s.post("UpdateClanInfo", "Ticket=" + aliceTicket + "&Public=true&MinLevel=0&MinRoleToStartClanWar=2");
            lobby.primaryButton.performClick();
            Social.answer("orbs");
            s.settle();
            assertEquals("Orbs", s.activity.settings.clanName);

            // The clan screen's invites button joins by the clan's name; a clan's own screen (25) joins the clan shown.
            s.signIn("erin@example.com");
            // erin, never invited, joins the now public clan by typing its name after the clan
            // screen's invites button.
            clanScreen(s).inviteButton.performClick();
            Social.answer("Orbs");
            s.settle();
            assertEquals("Orbs", s.activity.settings.clanName);
            s.signIn("dave@example.com");
            s.activity.pendingToken = "Orbs"; // as a clan row's tap sets it
            ((PlayerInfoFragment) s.open(25, "T3.G0")).messageButton.performClick();
            s.settle();
            assertEquals("Orbs", dave.clanName);
        }
    }

    @Test
    public void rolesDecideWhoMayPromoteDemoteAndKickAndPromotingAnAdminAsksTwice() throws Exception {
        try (Social s = new Social()) {
            // Players p0 to p4 exist only as tickets; the number before a ticket's first comma is
            // the account id.
            String[] t = new String[5]; // leader, admin, elder, member, member
            int[] id = new int[5];
            for (int i = 0; i < 5; i++) {
                t[i] = s.ticket("p" + i);
                id[i] = Integer.parseInt(t[i].split(",")[0]);
                if (i == 0) s.post("CreateClan", "Ticket=" + t[0] + "&ClanName=Orbs");
                else s.post("JoinClan", "Ticket=" + t[i] + "&ClanName=Orbs");
            }
            // Each post raises one step: p1 twice reaches ADMIN, p2 once reaches ELDER, and p3 and
            // p4 stay members.
            for (String promotion : new String[] {"1", "1", "2"}) // p1 admin, p2 elder
                s.post("PromoteClanMember", "Ticket=" + t[0] + "&MemberAccountID=" + id[Integer.parseInt(promotion)]);

            AccountServer.Account alice = s.signIn("alice@example.com"); // an admin sees the rows of members and elders only
            s.post("JoinClan", "Ticket=" + s.activity.settings.loginTicket + "&ClanName=Orbs");
            s.post("PromoteClanMember", "Ticket=" + t[0] + "&MemberAccountID=" + alice.id);
            s.post("PromoteClanMember", "Ticket=" + t[0] + "&MemberAccountID=" + alice.id);
            s.signIn("alice@example.com");
            // Two promotions by the leader make alice an admin, which her settings show after she
            // signs in again.
            assertEquals(ClanRole.ADMIN, s.activity.settings.clanRole);
            LobbyFragment lobby = clanTab(s);
            // Seen by an admin: a member can be promoted or kicked but not demoted, an elder can
            // be demoted but not promoted, and the leader can be neither promoted nor kicked.
            View member = memberRow(s, lobby, id[3]), elder = memberRow(s, lobby, id[2]), leader = memberRow(s, lobby, id[0]);
            assertEquals(View.VISIBLE, member.findViewById(R.id.image_button_promote).getVisibility());
            assertEquals(View.GONE, member.findViewById(R.id.image_button_demote).getVisibility());
            assertEquals(View.VISIBLE, member.findViewById(R.id.image_button_remove).getVisibility());
            assertEquals(View.GONE, elder.findViewById(R.id.image_button_promote).getVisibility());
            assertEquals(View.VISIBLE, elder.findViewById(R.id.image_button_demote).getVisibility());
            assertEquals(View.GONE, leader.findViewById(R.id.image_button_promote).getVisibility());
            assertEquals(View.GONE, leader.findViewById(R.id.image_button_remove).getVisibility());

            s.post("PromoteClanMember", "Ticket=" + t[0] + "&MemberAccountID=" + alice.id); // alice leads; p1 stays admin
            s.signIn("alice@example.com");
            lobby = clanTab(s);
            // p1's server record is held so its role can be checked between the two confirmations.
            AccountServer.Account p1 = s.server.account(t[1]);
            memberRow(s, lobby, id[1]).findViewById(R.id.image_button_promote).performClick();
            Social.answer(null); // promote?
            // After only the first answer nothing has changed: the promotion waits for the second
            // confirmation.
            assertEquals("ADMIN", p1.clanRole);
            Social.answer(null); // an admin promoted leads the clan: sure?
            s.settle();
            // The second confirmation hands leadership over: p1 becomes LEADER and alice drops to
            // ADMIN.
            assertEquals("LEADER", p1.clanRole);
            assertEquals("ADMIN", alice.clanRole);
        }
    }

    @Test
    public void membersComeAHundredAPage() throws Exception {
        try (Social s = new Social()) {
            s.signIn("alice@example.com");
            s.activity.onConnectionLost.createClan("Orbs");
            s.settle();
            // 129 joins plus the leader make 130 members: the first page shows 100, the next the
            // remaining 30.
            for (int i = 0; i < 129; i++) s.post("JoinClan", "Ticket=" + s.ticket("m" + i) + "&ClanName=Orbs");
            LobbyFragment lobby = clanTab(s);
            assertEquals(100, lobby.roomAdapter.getCount());
            // The leader's entry comes first on the first page.
            assertEquals(ClanRole.LEADER, ((ServerEntry) lobby.roomAdapter.getItem(0)).state);
            lobby.nextPageButton.performClick();
            s.settle();
            assertEquals(30, lobby.roomAdapter.getCount());
            assertEquals("2/10", lobby.pageNumberView.getText().toString());
        }
    }
}
