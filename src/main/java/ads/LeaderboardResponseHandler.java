/*
 * Parses leaderboard JSON replies into entry lists and hands them to a LeaderboardFragment, with
 * kind picking the layout. Kind 0 builds high scores from parallel arrays, 1 builds clan war rows,
 * 2 builds team arena rows plus the current team name, and any other value builds arena rows. All
 * kinds except 0 read an Items array and number the ranks from StartIndex. An Error field is not
 * shown on its own; it is added to the Shared.notifyError message only when parsing throws. A null
 * reply is ignored, and the fragment is called only after the whole list has parsed.
 */
package ads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import leaderboard.ArenaEntry;
import leaderboard.ClanWarEntry;
import leaderboard.HighScoreEntry;
import leaderboard.TeamArenaEntry;
import util.Shared;

public final class LeaderboardResponseHandler implements JsonCallback
{
   /**
    * Picks the parse branch; 0, 1 and 2 are named cases and any other value parses solo arena
    * rows.
    */
   public final int kind;
   public final AppSession client;
   /**
    * Screen that receives the finished list; it is fixed at construction, so each handler serves
    * one fragment.
    */
   public final app.ui2.LeaderboardFragment view;

   public LeaderboardResponseHandler(AppSession api, app.ui2.LeaderboardFragment view, int kind) {
      this.kind = kind; this.client = api; this.view = view;
   }

   @Override
   public void onResponse(JSONObject response)
   {
      switch (kind)
      {
         case 0: {
            {
               if (response == null)
               {
                  return;
               }
               final app.ui2.LeaderboardFragment lbScreen = view;
               // Holds the server's Error text for the failure message; it stays empty when the
               // reply has none.
               String error = "";
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     error = response.getString("Error");
                  }
                  final ArrayList<HighScoreEntry> entries = new ArrayList<>();
                  // Count decides the list size, not the arrays' lengths: if Names, NameColors or
                  // Scores is shorter, a get throws and nothing is shown, while extra items in
                  // longer arrays are ignored.
                  final int nEntries = response.getInt("Count");
                  for (int i = 0; i < nEntries; ++i)
                  {
                     // Placeholders only: each one is overwritten in the next loop before the list
                     // reaches showHighScores, since any throw skips that call.
                     entries.add(new HighScoreEntry(0, "ERROR"));
                  }
                  final JSONArray jNames = response.getJSONArray("Names");
                  final JSONArray jColors = response.getJSONArray("NameColors");
                  final JSONArray jScores = response.getJSONArray("Scores");
                  for (int i2 = 0; i2 < nEntries; ++i2)
                  {
                     final HighScoreEntry entry = entries.get(i2);
                     // Each NameColors item is itself an array of integers, one per byte; the cast
                     // keeps the low 8 bits, so 255 becomes -1 and 256 becomes 0.
                     final JSONArray jColor = jColors.getJSONArray(i2);
                     final byte[] color = new byte[jColor.length()];
                     for (int i3 = 0; i3 < jColor.length(); ++i3)
                     {
                        color[i3] = (byte)jColor.getInt(i3);
                     }
                     // The name and its color bytes go to DisplayUtils.colorizeText, and its
                     // result is what the entry holds.
                     entry.name = DisplayUtils.colorizeText(jNames.getString(i2), color);
                     entry.score = jScores.getInt(i2);
                  }
                  lbScreen.showHighScores(entries);
               }
               catch (final Exception e2)
               {
                  // The message holds the prefix, any server Error text and a space; for example,
                  // with Error "Busy" it starts "Failed to parse RequestHighScoresLB. Busy ".
                  Shared.notifyError(e2, new StringBuilder("Failed to parse RequestHighScoresLB. ").append(error).append(" "), client.activity.onTeamUpdate);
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
               final app.ui2.LeaderboardFragment lbScreen = view;
               String error = "";
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     error = response.getString("Error");
                  }
                  final JSONArray jEntries = response.getJSONArray("Items");
                  final int nStartingRank = response.getInt("StartIndex");
                  String currentUserTeam = null;
                  // CurrentTeamName is optional; when it is absent, showPlayerTable receives null.
                  if (response.has("CurrentTeamName"))
                  {
                     currentUserTeam = response.getString("CurrentTeamName");
                  }
                  final ArrayList<TeamArenaEntry> entries = new ArrayList<>();
                  for (int i = 0; i < jEntries.length(); ++i)
                  {
                     final JSONObject jEntry = jEntries.getJSONObject(i);
                     int mmr = 0;
                     // A missing or null MMR gives a rating of 0 instead of failing the row.
                     if (jEntry.has("MMR") && !jEntry.isNull("MMR"))
                     {
                        mmr = jEntry.getInt("MMR");
                     }
                     final String teamName = jEntry.getString("Name");
                     final int numWins = jEntry.getInt("Wins");
                     final int numLosses = jEntry.getInt("Losses");
                     final int numDraws = jEntry.getInt("Draws");
                     final TeamArenaEntry entry = new TeamArenaEntry();
                     entry.name = teamName;
                     // A rank is StartIndex plus one plus the item's position: with StartIndex 20,
                     // the first row gets rank 21 and the third gets rank 23.
                     entry.rank = nStartingRank + 1 + i;
                     entry.wins = numWins;
                     entry.losses = numLosses;
                     entry.draws = numDraws;
                     entry.rating = mmr;
                     entries.add(entry);
                  }
                  lbScreen.showPlayerTable(currentUserTeam, entries);
               }
               catch (final Exception e)
               {
                  Shared.notifyError(e, new StringBuilder("Failed to parse RequestArenaLB. ").append(error).append(" "), client.activity.onTeamUpdate);
               }
            }
            break;
         }
         // Clan war rows take the team name from ClanName rather than Name and carry no rating.
         case 1: {
            {
               if (response == null)
               {
                  return;
               }
               final app.ui2.LeaderboardFragment lbScreen = view;
               String error = "";
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     error = response.getString("Error");
                  }
                  final JSONArray jEntries = response.getJSONArray("Items");
                  final int nStartingRank = response.getInt("StartIndex");
                  final ArrayList<ClanWarEntry> entries = new ArrayList<>();
                  for (int i = 0; i < jEntries.length(); ++i)
                  {
                     final JSONObject jEntry = jEntries.getJSONObject(i);
                     final String teamName = jEntry.getString("ClanName");
                     final int numWins = jEntry.getInt("Wins");
                     final int numLosses = jEntry.getInt("Losses");
                     final int numDraws = jEntry.getInt("Draws");
                     final ClanWarEntry entry = new ClanWarEntry();
                     entry.name = teamName;
                     entry.rank = nStartingRank + 1 + i;
                     entry.wins = numWins;
                     entry.losses = numLosses;
                     entry.draws = numDraws;
                     entries.add(entry);
                  }
                  lbScreen.showClanWarTable(entries);
               }
               catch (final Exception e)
               {
                  Shared.notifyError(e, new StringBuilder("Failed to parse RequestClanWarLB. ").append(error).append(" "), client.activity.onTeamUpdate);
               }
            }
            break;
         }
         // Solo arena rows, parsed like kind 2 but without a current team name; the failure text
         // uses the same RequestArenaLB prefix as kind 2.
         default: {
            {
               if (response == null)
               {
                  return;
               }
               final app.ui2.LeaderboardFragment lbScreen = view;
               String error = "";
               try
               {
                  if (response.has("Error") && !response.isNull("Error"))
                  {
                     error = response.getString("Error");
                  }
                  final JSONArray jEntries = response.getJSONArray("Items");
                  final int nStartingRank = response.getInt("StartIndex");
                  final ArrayList<ArenaEntry> entries = new ArrayList<>();
                  for (int i = 0; i < jEntries.length(); ++i)
                  {
                     final JSONObject jEntry = jEntries.getJSONObject(i);
                     int mmr = 0;
                     if (jEntry.has("MMR") && !jEntry.isNull("MMR"))
                     {
                        mmr = jEntry.getInt("MMR");
                     }
                     final String teamName = jEntry.getString("Name");
                     final int numWins = jEntry.getInt("Wins");
                     final int numLosses = jEntry.getInt("Losses");
                     final int numDraws = jEntry.getInt("Draws");
                     final ArenaEntry entry = new ArenaEntry();
                     entry.name = teamName;
                     entry.rank = nStartingRank + 1 + i;
                     entry.wins = numWins;
                     entry.losses = numLosses;
                     entry.draws = numDraws;
                     entry.rating = mmr;
                     entries.add(entry);
                  }
                  lbScreen.showArenaTable(entries);
               }
               catch (final Exception e)
               {
                  Shared.notifyError(e, new StringBuilder("Failed to parse RequestArenaLB. ").append(error).append(" "), client.activity.onTeamUpdate);
               }
            }
            break;
         }
      }
   }
}
