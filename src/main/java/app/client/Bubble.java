/*
 * Circle object whose prevX and prevY are moved toward x and y in steps, and whose size sets its
 * radius. reset readies an instance for reuse under a new id by clearing motion, ownership and
 * counters. setScale clamps a size and derives the radius from it. step is called repeatedly to
 * close the gap between prevX, prevY and x, y by accelX and accelY.
 */
package app.client;

import app.math.FastMath;

public final class Bubble extends CircleObject {
                                           public float spawnX;
                                       public float spawnY;
                                                 public float velX;
                                                 public float velY;
                                        public float accelX;
                                        public float accelY;
                                                 public float size;
                                                 public float targetSize;
                                             public boolean active;
                          public int ownerSlot;
                            public float age;
                        public boolean changed;
    {
        age = 0.0F;
    }
                                public int stage;
                          public int ownerId;
                         public int hasMagnet;
                              public int multiplier;
                              public int id;
    /** Client side fill and stroke colours (ARGB), from the owner or its team. */
    public int colorA;
    public int colorB;

                                /**
                                 * pow(1, 0.75) is 1, so reset always passes 1.0 as the third
                                 * argument to place.
                                 */
                                public static final float BASE_SCALE = (float) FastMath.pow(1.0d, 0.75d);
public Bubble(int i) {
        this.multiplier = 1;
                reset(i);
    }
                     /**
                      * Puts the bubble at the origin and clears velocity, acceleration, age and
                      * owner fields. size, targetSize, changed, colorA and colorB keep their old
                      * values, so a reused bubble carries them over until they are set again.
                      */
                     public final void reset(int i) {
                place(0.0F, 0.0F, BASE_SCALE);
        this.spawnX = 0.0F;
        this.spawnY = 0.0F;
        this.prevX = 0.0F;
        this.prevY = 0.0F;
                this.velX = 0.0F;
                this.velY = 0.0F;
        this.id = i;
                this.accelX = 0.0F;
        this.accelY = 0.0F;
                this.age = 0.0F;
        this.multiplier = 1;
                this.stage = 1;
                // ownerSlot resets to -1 while ownerId resets to 0, so the two fields use
                // different empty values.
                this.ownerSlot = -1;
                this.active = true;
                this.ownerId = 0;
                this.hasMagnet = 0;
            }

                     /**
                      * Clamps to [1, 1000] and sets size, targetSize and radius together. radius
                      * is size to the power 0.75, so 16 gives 8, and 0.5 is first raised to 1,
                      * giving radius 1.
                      */
                     public final void setScale(float f) {
        if (f < 1.0f) {
                        f = 1.0f;
                    }
        if (f > 1000.0f) {
                        f = 1000.0f;
                    }
        this.targetSize = f;
        this.size = f;
                this.radius = (float) FastMath.pow(f, 0.75d);
    }

              /**
               * Adds accelX and accelY to prevX and prevY while they differ from x and y, and
               * snaps to the target when a step would pass it. With prevX 0, x 10 and accelX 4,
               * successive calls give 4, 8, then 10 instead of 12. Once a coordinate equals its
               * target it stays put.
               */
              public final void step() {
        if (this.prevX < this.x) {
                        float fastFloat = this.prevX + this.accelX;
            this.prevX = fastFloat;
                        if (fastFloat > this.x) {
                                this.prevX = this.x;
                            }
                    }
        else if (this.prevX > this.x) {
                        float fastFloat2 = this.prevX + this.accelX;
            this.prevX = fastFloat2;
                        if (fastFloat2 < this.x) {
                                this.prevX = this.x;
                            }
                    }
        if (this.prevY < this.y) {
                        float fastFloat3 = this.prevY + this.accelY;
            this.prevY = fastFloat3;
                        if (fastFloat3 > this.y) {
                                this.prevY = this.y;
                            }
                    }
        else if (this.prevY > this.y) {
                        float fastFloat4 = this.prevY + this.accelY;
            this.prevY = fastFloat4;
                        if (fastFloat4 < this.y) {
                                this.prevY = this.y;
                            }
                    }
    }

    /**
     * Skips reset, so fields keep Java defaults: multiplier 0, ownerSlot 0, stage 0 and active
     * false.
     */
    public Bubble() {}
}
