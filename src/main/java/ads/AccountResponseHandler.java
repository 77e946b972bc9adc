/*
 * Turns a JSON reply from AppSession into app state chosen by kind. Sign-in replies write the
 * account name, login ticket, clan name and clan role into client.activity.settings and push the
 * coin count to onScoreUpdate. Clan replies write the clan fields and pass the details to
 * onTeamUpdate.dispatchDetailed. Purchase replies update coins and the ad flag, then give the
 * parsed PurchaseRecord list to each listener queued on onTeamUpdate.target. Failures go out
 * through onTeamUpdate, either as dispatchEvent or through Shared.notifyError, and the sign-in
 * branches read client.signedIn on entry and clear it once the reply is handled.
 */
package ads;

import software.torrozo.orborous.R;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import app.client.ClanRole;
import util.Shared;

/**
 * Handles JSON replies from AppSession. kind is fixed at construction and picks the branch in
 * onResponse: 0 and 1 read a sign-in reply, 2 a clan update, and any other value a purchases
 * reply.
 */
public final class AccountResponseHandler implements JsonCallback
{
   public final int kind;
   /**
    * Session whose activity supplies the settings, the score target and the team-update target
    * written here; the sign-in branches also read and reset its signedIn flag.
    */
   public final AppSession client;

   public AccountResponseHandler(AppSession api, int kind) {
      this.kind = kind; this.client = api;
   }

   @Override
   public void onResponse(JSONObject response)
   {
      switch (kind)
      {
         // Sign-in reply with an Error check: the branches are tried in order, and only the last
         // counts as success. It is reached when client.signedIn was set and the reply is non-null
         // with neither a non-null Error nor a non-null BanUntilUtc.
         case 0: {
            // Default failure text; only the ban branch replaces it.
            String message = client.activity.getString(R.string.account_login_failed) + " Code 3";
            boolean signedIn;
            // Stays true unless client.signedIn was already false on entry, and is passed to
            // dispatchEvent as its last argument.
            boolean wasSigningIn = true;
            try
            {
               // When client.signedIn is already false, the reply content is not read at all: the
               // session is signed out and wasSigningIn becomes false.
               if (!client.signedIn)
               {
                  wasSigningIn = false;
                  client.signOut(false);
                  signedIn = false;
               }
               else if (response == null)
               {
                  client.signOut(false);
                  signedIn = false;
               }
               else if (response.has("Error") && !response.isNull("Error"))
               {
                  client.signOut(false);
                  signedIn = false;
               }
               else if (response.has("BanUntilUtc") && !response.isNull("BanUntilUtc"))
               {
                  final Date d = com.google.android.gms.internal.play_billing.B_2.a(response.getString("BanUntilUtc"));
                  // Styles 3 and 2 are DateFormat.SHORT for the date and DateFormat.MEDIUM for the
                  // time, in the device locale; the result is appended directly after the
                  // banned_until text.
                  final DateFormat format = DateFormat.getDateTimeInstance(3, 2, Locale.getDefault());
                  message = client.activity.getString(R.string.banned_until) + format.format(d);
                  client.signOut(false);
                  signedIn = false;
               }
               else
               {
                  client.activity.settings.accountName = response.getString("UserName");
                  client.activity.settings.loginTicket = response.getString("Ticket");
                  final String sClanName = response.getString("ClanName");
                  // n starts at 3 so that "ELDER", which leaves n untouched in the first switch,
                  // maps to ELDER in the second. Any unlisted string sets n to -1, matches no case
                  // and keeps the MEMBER default. Example: "ADMIN" gives n = 2 and ADMIN, while
                  // "MEMBER" gives n = -1 and MEMBER.
                  int n = 3;
                  ClanRole clanRole = ClanRole.INVALID;
                  try {
                     final String sClanRole = response.getString("ClanRole");
                     if (sClanRole != null) {
                        ClanRole clanRole2 = ClanRole.MEMBER;
                        switch (sClanRole) {
                           case "LEADER":
                              n = 0;
                              break;
                           case "INVALID":
                              n = 1;
                              break;
                           case "ADMIN":
                              n = 2;
                              break;
                           case "ELDER":
                              break;
                           default:
                              n = -1;
                              break;
                        }
                        switch (n) {
                           case 0:
                              clanRole2 = ClanRole.LEADER;
                              break;
                           case 1:
                              clanRole2 = ClanRole.INVALID;
                              break;
                           case 2:
                              clanRole2 = ClanRole.ADMIN;
                              break;
                           case 3:
                              clanRole2 = ClanRole.ELDER;
                              break;
                        }
                        clanRole = clanRole2;
                     }
                  }
                  catch (final IllegalArgumentException ex) {}
                  // An INVALID role clears the clan name even when ClanName was present, so this
                  // branch never stores a name next to an INVALID role.
                  client.activity.settings.clanRole = clanRole;
                  if (clanRole == ClanRole.INVALID) {
                     client.activity.settings.clanName = null;
                  }
                  else {
                     client.activity.settings.clanName = sClanName;
                  }
                  // Coins is read last, after the settings above were written; if it is missing,
                  // the catch signs out but accountName, loginTicket and the clan fields keep
                  // their new values.
                  client.activity.onScoreUpdate.set(response.getLong("Coins"));
                  signedIn = true;
               }
            }
            catch (final Exception e)
            {
               // Any read failure, such as a missing UserName, Ticket, ClanName or ClanRole field,
               // counts as a failed sign-in with the default Code 3 text.
               client.signOut(false);
               signedIn = false;
            }
            // Only failures are reported, either the ban text or the default text, with the last
            // network error (serverClientId) as detail.
            if (!signedIn)
            {
               client.activity.onTeamUpdate.dispatchEvent(message, AppSession.serverClientId, wasSigningIn);
            }
            // Cleared after success and failure alike, so a second reply for the same attempt
            // takes the not-signed-in branch above.
            client.signedIn = false;
            // Receives true only when the success branch ran to its end.
            client.activity.onTeamUpdate.notifyVisibilityChanged(signedIn);
            break;
         }
         // Same sign-in handling as kind 0, except that the Error field is not checked, so such a
         // reply succeeds or fails only on whether the account fields are present.
         case 1: {
            String message = client.activity.getString(R.string.account_login_failed) + " Code 3";
            boolean signedIn;
            boolean wasSigningIn = true;
            try
            {
               if (!client.signedIn)
               {
                  wasSigningIn = false;
                  client.signOut(false);
                  signedIn = false;
               }
               else if (response == null)
               {
                  client.signOut(false);
                  signedIn = false;
               }
               else if (response.has("BanUntilUtc") && !response.isNull("BanUntilUtc"))
               {
                  final Date d = com.google.android.gms.internal.play_billing.B_2.a(response.getString("BanUntilUtc"));
                  final DateFormat format = DateFormat.getDateTimeInstance(3, 2, Locale.getDefault());
                  message = client.activity.getString(R.string.banned_until) + format.format(d);
                  client.signOut(false);
                  signedIn = false;
               }
               else
               {
                  client.activity.settings.accountName = response.getString("UserName");
                  client.activity.settings.loginTicket = response.getString("Ticket");
                  final String sClanName = response.getString("ClanName");
                  // Coins is read before any clan setting is written, so a missing Coins stops the
                  // branch with only accountName and loginTicket changed, unlike kind 0.
                  final long nCoins = response.getLong("Coins");
                  ClanRole clanRole = ClanRole.INVALID;
                  try {
                     final String sClanRole = response.getString("ClanRole");
                     if (sClanRole != null) {
                        // Direct mapping: a role string not listed keeps MEMBER. Example: "ELDER"
                        // becomes ELDER and "GUEST" stays MEMBER.
                        ClanRole clanRole2 = ClanRole.MEMBER;
                        switch (sClanRole) {
                           case "LEADER":
                              clanRole2 = ClanRole.LEADER;
                              break;
                           case "INVALID":
                              clanRole2 = ClanRole.INVALID;
                              break;
                           case "ADMIN":
                              clanRole2 = ClanRole.ADMIN;
                              break;
                           case "ELDER":
                              clanRole2 = ClanRole.ELDER;
                              break;
                        }
                        clanRole = clanRole2;
                     }
                  }
                  catch (final IllegalArgumentException ex) {}
                  client.activity.settings.clanRole = clanRole;
                  if (clanRole == ClanRole.INVALID) {
                     client.activity.settings.clanName = null;
                  }
                  else {
                     client.activity.settings.clanName = sClanName;
                  }
                  client.activity.onScoreUpdate.set(nCoins);
                  signedIn = true;
               }
            }
            catch (final Exception e)
            {
               client.signOut(false);
               signedIn = false;
            }
            if (!signedIn)
            {
               client.activity.onTeamUpdate.dispatchEvent(message, AppSession.serverClientId, wasSigningIn);
            }
            client.signedIn = false;
            client.activity.onTeamUpdate.notifyVisibilityChanged(signedIn);
            break;
         }
         // Clan info reply; a null reply is dropped without any notification.
         case 2: {
            {
               if (response == null)
               {
                  return;
               }
               try
               {
                  // A non-null Error is reported but does not stop the branch; if the clan fields
                  // are then absent, a later get throws and notifyError sends a second report.
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     client.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                  }
                  final String sClanName = response.getString("ClanName");
                  // valueOf throws IllegalArgumentException for a name matching no constant, and
                  // nothing catches it locally, so the update goes to notifyError with settings
                  // unchanged.
                  final ClanRole clanRole = ClanRole.valueOf(response.getString("ClanRole"));
                  client.activity.settings.clanRole = clanRole;
                  if (clanRole == ClanRole.INVALID)
                  {
                     client.activity.settings.clanName = null;
                  }
                  else
                  {
                     client.activity.settings.clanName = sClanName;
                  }
                  // Role and name are already stored at this point, so a missing Motd, Public,
                  // MinLevelToJoin or MinRoleToStartClanWar skips dispatchDetailed but keeps those
                  // writes.
                  final String sMotd = response.getString("Motd");
                  final boolean bPublic = response.getBoolean("Public");
                  final int nLevelToJoin = response.getInt("MinLevelToJoin");
                  final ClanRole clanRoleStart = (ClanRole) AppSession.rankMap.getByValue(response.getInt("MinRoleToStartClanWar"));
                  client.activity.onTeamUpdate.dispatchDetailed(sClanName, sMotd, bPublic, clanRole, nLevelToJoin, clanRoleStart);
               }
               catch (final Exception e)
               {
                  Shared.notifyError(e, new StringBuilder("Failed to update clan info:"), client.activity.onTeamUpdate);
               }
            }
            break;
         }
         // Purchases reply: a non-null Error is reported and nothing else is read; otherwise
         // coins, the ad flag and the purchase list are applied in that order.
         default: {
            {
               if (response == null)
               {
                  return;
               }
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     final String sError = response.getString("Error");
                     client.activity.onTeamUpdate.dispatchEvent(sError, null, true);
                  }
                  else
                  {
                     // Purchases is fetched before anything is written, so a reply without it
                     // changes nothing and only reaches notifyError.
                     final JSONArray jPurchases = response.getJSONArray("Purchases");
                     final ArrayList<PurchaseRecord> purchases = new ArrayList<>();
                     final long nCoins = response.getLong("Coins");
                     // Coins is pushed before the entries are parsed, so a bad purchase entry
                     // leaves the new coin count in place while no listener gets a list.
                     client.activity.onScoreUpdate.set(nCoins);
                     // RemoveAds is optional; when it is absent, adManager.blocked keeps its
                     // previous value.
                     if (response.has("RemoveAds"))
                     {
                        client.activity.adManager.blocked = response.getBoolean("RemoveAds");
                     }
                     for (int i = 0; i < jPurchases.length(); ++i)
                     {
                        final JSONObject jPurchase = jPurchases.getJSONObject(i);
                        purchases.add(new PurchaseRecord(jPurchase));
                     }
                     // Value unused; throws if the field is missing.
                     response.getBoolean("VIPEnabled");
                     // Each queued listener receives the same list instance.
                     for (GameViewCallbacks listener : (ConcurrentLinkedQueue<GameViewCallbacks>) client.activity.onTeamUpdate.target)
                     {
                        listener.onPlayersLoaded(purchases);
                     }
                  }
               }
               catch (final Exception e)
               {
                  Shared.notifyError(e, new StringBuilder("Failed to request purchases: "), client.activity.onTeamUpdate);
               }
            }
            break;
         }
      }
   }
}
