/*
 * Reports the outcome of JSON replies, chosen by kind, through client.activity.onTeamUpdate. Kinds
 * 0, 1, 3, 4 and any other value only forward a non-null Error field to dispatchEvent and do
 * nothing on success. Kind 2 also confirms a reply without Error, and kind 5 reads clan info into
 * settings and passes it to dispatchDetailed. A null reply is ignored in every kind, and a failure
 * while reading ends in notifyEvent or Shared.notifyError.
 */
package ads;

import software.torrozo.orborous.R;
import org.json.JSONObject;

import app.client.ClanRole;
import util.Shared;

public final class ErrorResponseHandler implements JsonCallback
{
   /**
    * Selects the reply shape; only 2 and 5 differ from the plain error-forwarding path.
    */
   public final int kind;
   /**
    * Session whose activity provides the string resources, the settings and the onTeamUpdate
    * target used for every report.
    */
   public final AppSession client;

   public ErrorResponseHandler(AppSession api, int kind) {
      this.kind = kind; this.client = api;
   }

   @Override
   public void onResponse(JSONObject response)
   {
      switch (kind)
      {
         // A reply with no Error field, or with Error set to null, produces no notification at
         // all.
         case 0: {
            {
               if (response == null)
               {
                  return;
               }
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     client.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                  }
               }
               catch (final Exception e)
               {
                  // Reached only if reading the Error field throws; the listener then gets this
                  // fixed text instead of the server's.
                  client.activity.onTeamUpdate.notifyEvent("Unknown Error.");
               }
            }
            break;
         }
         case 1: {
            {
               if (response == null)
               {
                  return;
               }
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     client.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                  }
               }
               catch (final Exception e)
               {
                  client.activity.onTeamUpdate.notifyEvent("Unknown Error.");
               }
            }
            break;
         }
         case 2: {
            {
               if (response == null)
               {
                  return;
               }
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     client.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                  }
                  else
                  {
                     // Unlike kinds 0, 1, 3 and 4, a reply without Error is confirmed here with
                     // the request_sent text.
                     client.activity.onTeamUpdate.notifyRequest(client.activity.getString(R.string.request_sent));
                  }
               }
               catch (final Exception e)
               {
                  client.activity.onTeamUpdate.notifyEvent("Unknown Error.");
               }
            }
            break;
         }
         case 3: {
            {
               if (response == null)
               {
                  return;
               }
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     client.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                  }
               }
               catch (final Exception e)
               {
                  client.activity.onTeamUpdate.notifyEvent("Unknown Error.");
               }
            }
            break;
         }
         case 4: {
            {
               if (response == null)
               {
                  return;
               }
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     client.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                  }
               }
               catch (final Exception e)
               {
                  client.activity.onTeamUpdate.notifyEvent("Unknown Error.");
               }
            }
            break;
         }
         // Clan info, handled like kind 2 of AccountResponseHandler but tolerant of unknown role
         // names; a reported Error does not stop parsing.
         case 5: {
            {
               if (response == null)
               {
                  return;
               }
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     client.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                  }
                  final String sClanName = response.getString("ClanName");
                  // Starts at INVALID, so a role string matching no ClanRole constant, which makes
                  // valueOf throw IllegalArgumentException, ends as INVALID and clears the clan
                  // name below. A missing ClanRole field throws JSONException instead, which this
                  // catch does not take, so notifyError handles it.
                  ClanRole clanRole = ClanRole.INVALID;
                  try
                  {
                     clanRole = ClanRole.valueOf(response.getString("ClanRole"));
                  }
                  catch (final IllegalArgumentException ex) {}
                  client.activity.settings.clanRole = clanRole;
                  if (clanRole == ClanRole.INVALID)
                  {
                     client.activity.settings.clanName = null;
                  }
                  else
                  {
                     client.activity.settings.clanName = sClanName;
                  }
                  // Role and name are already stored, so if any remaining field is missing they
                  // stay stored but dispatchDetailed is not called.
                  final String sMotd = response.getString("Motd");
                  final boolean bPublic = response.getBoolean("Public");
                  final int nLevelToJoin = response.getInt("MinLevelToJoin");
                  // The integer minimum role is looked up in AppSession.rankMap and cast to
                  // ClanRole.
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
                     client.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                  }
               }
               catch (final Exception e)
               {
                  client.activity.onTeamUpdate.notifyEvent("Unknown Error.");
               }
            }
            break;
         }
      }
   }
}
