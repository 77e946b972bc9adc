/*
 * One entry in a server list, with public fields the caller fills. The constructor sets the
 * defaults: status LOADING, PUBLIC visibility, region US_EAST, INVALID role and faction, port -1
 * and one player. toString shows nameCs, or an empty string when nameCs is null, and never
 * nameStr.
 */
package app.client;

import java.util.Date;

public final class ServerEntry {

   public boolean isValid;
   public String nameStr = "";
   public CharSequence nameCs;
   public ClanRole state;
   public long timestamp;
   public int players;
   public GameStatus status;
   public Visibility privacy;
   public Region region;
   public Faction mode;
   public short port;
   public boolean isFull;
   public Date date;
   public boolean isFavorite;
   public boolean isLocked;
   public int ping;

   public ServerEntry() {
      this.state = ClanRole.INVALID;
      this.timestamp = 0L;
      this.players = 1;
      this.status = GameStatus.LOADING;
      this.privacy = Visibility.PUBLIC;
      this.region = Region.US_EAST;
      this.mode = Faction.INVALID;
      this.port = -1;
      this.isFull = false;
      this.date = null;
      this.isFavorite = false;
      this.isLocked = false;
   }

   @Override
   public final String toString() {
      return this.nameCs != null?this.nameCs.toString():"";
   }
}
