/*
 * Player subtype with counters and a points value. setup builds an Endpoint for the given id and
 * passes it to reset, then sets the name, a turn direction of 1 and points from the colour's
 * ordinal. A nonzero ejectCooldown hides it in isVisible.
 */
package app.client;

import app.protocol.Endpoint;

public final class Projectile extends Player {
                    public int ejectCooldown;
              public int points;
                public int turnDirection;
              public int aiCooldown;

                /**
                 * A nonzero ejectCooldown hides the object whatever the superclass reports.
                 */
                @Override
                public final boolean isVisible() {
                return ejectCooldown == 0 && super.isVisible();
    }

    public final void setup(int i, int i2, Color2 i3, GameMode i4, Visibility visibility, int i5, int i6, String str) {
                // sessionId and playerId both take i, and version is fixed at 32767.
                Endpoint endpoint = new Endpoint();
                endpoint.sessionId = i;
        endpoint.playerId = i;
        endpoint.version = 32767;
        reset(endpoint, -2, i2, 0.0F, 0.0F, i4, visibility, i5, i6);
        this.nameStr = str;
        this.turnDirection = 1;
        // Ordinal 1 gives 5 points and ordinal 2 gives 2; any other ordinal, including 0, gives
        // 10.
        int ordinal = i3.ordinal();
        if (ordinal != 1) {
                        if (ordinal != 2) {
                                this.points = 10;
                    } else {
                                this.points = 2;
                            }
                    } else {
                        this.points = 5;
                    }
    }
}
