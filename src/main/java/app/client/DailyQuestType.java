package app.client;

import java.util.HashMap;

/**
 * Daily quests. The id goes on the wire (PLAYER_WS_ACCOUNT_UPDATE_INTERNAL, DQ_SET, DQ_COMPLETED)
 * and equals the ordinal, so VALUES is also the table the events range-check against. target is
 * what the quest asks for (dots, eats, size or score), reward the XP it gives, duration its hours.
 */
public enum DailyQuestType {
   NONE(0, 0, 0),
   CLASSIC(1, 250, 24),
   EAT_DOTS(500, 250, 24),
   EAT_COUNT(25, 250, 24),
   FFA_SIZE(1000, 250, 24),
   TEAMS_SCORE(2000, 250, 24),
   TEAM_PLAY(1, 250, 24),
   FFA_TIME_GAME(1, 250, 24),
   TEAMS_TIME_GAME(1, 250, 24),
   CTF_GAME(1, 250, 24),
   DOMINATION_GAME(1, 250, 24),
   SOCCER_GAME(1, 250, 24),
   SURVIVAL_GAME(1, 250, 24),
   DEFAULT(0, 0, 0),
   UNKNOWN(0, 0, 0);

   public static final DailyQuestType[] VALUES = values();
   public static final HashMap<Byte, DailyQuestType> BY_ID = new HashMap<Byte, DailyQuestType>();

   static {
      for (DailyQuestType type : VALUES) {
         BY_ID.put(type.id, type);
      }
   }

   public final byte id;
   public final int target;
   public final int reward;
   public final int duration;

   DailyQuestType(int target, int reward, int duration) {
      this.id = (byte) ordinal();
      this.target = target;
      this.reward = reward;
      this.duration = duration;
   }
}
