package app.client;

/**
 * A clan member's role. The ordinal goes on the wire and into switches: keep the order. The rank
 * orders the roles by permission: MEMBER, ELDER, ADMIN, LEADER (INVALID lowest).
 */
public enum ClanRole {
   INVALID,
   MEMBER,
   ADMIN,
   LEADER,
   ELDER;

   public static final ClanRole[] VALUES = values();

   public int getRank() {
      switch (this) {
         case MEMBER:
            return 1;
         case ELDER:
            return 2;
         case ADMIN:
            return 3;
         case LEADER:
            return 4;
         default:
            return 0;
      }
   }

   /** The next role up; a leader stays leader. */
   public ClanRole promoted() {
      switch (this) {
         case MEMBER:
            return ELDER;
         case ELDER:
            return ADMIN;
         case ADMIN:
         case LEADER:
            return LEADER;
         default:
            return this;
      }
   }
}
