/*
 * Circle object for one team, holding its colours, score and rank. init places it at a
 * team-dependent spot scaled by f. Orbs sort by score, highest first, through compareTo.
 */
package app.client;

import app.math.FastMath;

public final class TeamOrb extends CircleObject implements Comparable {
    public static final float DEFAULT_SIZE = (float) FastMath.radiusFor(30.0d);
             public int teamType;
             public int score;
            public int rank;
           public int fillColor;
            public int strokeColor;
    public TeamOrb(int i, float f, GameMode i2) {
                init(i, f, i2);
    }

           @Override // java.lang.Comparable
           public final int compareTo(Object obj) {
                // Subtracts this score from the other's, so higher scores sort first. Scores 10
                // and 3 give -7, putting the orb with 10 ahead.
                return ((TeamOrb) obj).score - this.score;
    }

             /**
              * Resets score and rank, then sets colours and position by team. Team -1 goes to
              * (f/2, f/2); 0 to (0.1f, 0.1f), or (0, f/2) in SOCCER; 1 to (0.9f, 0.9f), or (f,
              * f/2) in SOCCER; 2 to (0.9f, 0.1f); 3 to (0.1f, 0.9f). With f 1000, team 2 sits at
              * (900, 100).
              */
             public final void init(int i, float f, GameMode i2) {
                this.teamType = i;
                this.score = 0;
                this.rank = 0;
                if (i == -1) {
                        this.fillColor = -3355444;
                        this.strokeColor = -1;
                        this.x = f * 0.5F;
                        this.y = this.x;
            } else if (i == 0) {
                        this.fillColor = -16776991;
                        this.strokeColor = -16776961;
                      if (i2 != GameMode.SOCCER) {
                        float fv = f * 0.1F;
                        this.x = fv;
                        this.y = fv;
                      } else {
                        // 0.0F * f is 0 for any finite f, so in SOCCER team 0 is pinned to the
                        // left edge.
                        this.x = 0.0F * f;
                        this.y = f * 0.5F;
                      }
                    } else if (i == 1) {
                        this.fillColor = -16719616;
                        this.strokeColor = -16711936;
                        float fv = f;
                      if (i2 != GameMode.SOCCER) {
                          this.x = fv * 0.9F;
                        this.y = f * 0.9F;
                      } else {
                        this.x = f;
                        this.y = f * 0.5F;
                      }
                    } else if (i == 2) {
                        this.fillColor = -5177344;
                        this.strokeColor = -3211264;
                        this.x = 0.9F * f;
                        this.y = f * 0.1F;
                    } else if (i == 3) {
                        this.fillColor = -16719391;
                        this.strokeColor = -16711681;
                        this.x = 0.1F * f;
                        this.y = f * 0.9F;
                    }
                    // Runs for every team value using whatever x and y hold. Any team other than
                    // -1 to 3 keeps its previous position and colours.
                    place(this.x, this.y, DEFAULT_SIZE);
        }

    /**
     * Skips init and place, leaving teamType, score and both colours at 0.
     */
    public TeamOrb() {}
}
