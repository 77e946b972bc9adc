package ai;

import app.client.CircleObject;

/** A threat a bot flees from, with the number of ticks it keeps fleeing. */
public final class BotTarget {
    public final CircleObject target;
    public final int ticks;

    public BotTarget(CircleObject target, int ticks) {
        this.target = target;
        this.ticks = ticks;
    }
}
