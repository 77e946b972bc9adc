/*
 * Circle object that setup places and fills with a kind, a BlackHoleType, stored velocities and a
 * clamped mass. update then advances it one step per call. Each call pulls prevX and prevY toward
 * x and y by dxRate and dyRate, and pulls rotation toward radius by scaleRate, each clamped at its
 * target.
 */
package app.client;

import java.util.ArrayList;

public final class Meteor extends CircleObject {
           public float                        dxRate;
                          public float                       dyRate;
                            public float                     scaleRate;
                    public float                        spinTarget;
                                               public float                         velY;
                                                /**
                                                 * Created once per instance and never cleared by
                                                 * setup, so its entries survive when the object is
                                                 * set up again.
                                                 */
                                                public final ArrayList               events;
              public BlackHoleType                      type;
                      public int                        kind;
                              public int                         lastHitterId;
                     public boolean                     changed;
            /**
             * Holds the same clamped size, within 0.0001 to 20, that setup passes to place.
             */
            public float                         mass;
                        public int                         lastFeederId;
              /**
               * velX and velY come from setup's third and fourth arguments; update does not read
               * them.
               */
              public float                         velX;
                 /**
                  * update moves it toward radius, not toward any angle. Both the initializer and
                  * setup start it at 0.
                  */
                 public float                         rotation;
                    /**
                     * spinRate and spinTarget are zeroed by setup and not read by update.
                     */
                    public float                         spinRate;

    {
        this.events = new ArrayList();
        this.rotation = 0.0F;
    }

               /**
                * Clamps the size to [0.0001, 20] before placing, so 0 becomes 0.0001 and 50
                * becomes 20. All rates are zeroed, so update moves nothing until they are set.
                * changed is not reset.
                */
               public final void setup(int i, float f, float f2, float f3, float f4, BlackHoleType blackHoleType, float f5) {
        if (f5 < 1.0E-4f) {
                      f5 = 1.0E-4f;
                    }
        if (f5 > 20.0f) {
            f5 = 20.0f;
        }
        place(f, f2, f5);
        this.kind       = i;
        this.type       = blackHoleType;
        this.velX   = f3;
        this.velY   = f4;
        this.dxRate     = 0.0F;
        this.dyRate     = 0.0F;
        this.scaleRate  = 0.0F;
        this.mass      = f5;
        this.rotation   = 0.0F;
        this.spinRate   = 0.0F;
        this.spinTarget = 0.0F;
        this.lastHitterId       = 0;
        this.lastFeederId     = 0;
    }

               /**
                * Each of the three values moves by its rate only while it differs from its target,
                * and snaps to the target if the step would pass it. With rotation 0, radius 5 and
                * scaleRate 2, successive calls give 2, 4, then 5 instead of 6.
                */
               public final void update() {
        if (this.prevX < this.x) {
                      float fastFloat = this.prevX + this.dxRate;
            this.prevX = fastFloat;
                      if (fastFloat > this.x) {
                          this.prevX = this.x;
                      }
                    } else if (this.prevX > this.x) {
                      float fastFloat2 = this.prevX + this.dxRate;
            this.prevX = fastFloat2;
                      if (fastFloat2 < this.x) {
                          this.prevX = this.x;
                      }
                    }
        if (this.prevY < this.y) {
                      float fastFloat3 = this.prevY + this.dyRate;
            this.prevY = fastFloat3;
                      if (fastFloat3 > this.y) {
                          this.prevY = this.y;
                      }
                    } else if (this.prevY > this.y) {
                      float fastFloat4 = this.prevY + this.dyRate;
            this.prevY = fastFloat4;
                      if (fastFloat4 < this.y) {
                          this.prevY = this.y;
                      }
                    }
        if (this.rotation < this.radius) {
                      float fastFloat5 = this.rotation + this.scaleRate;
            this.rotation = fastFloat5;
                      if (fastFloat5 > this.radius) {
                          this.rotation = this.radius;
            }
        } else if (this.rotation > this.radius) {
                      float fastFloat6 = this.rotation + this.scaleRate;
            this.rotation = fastFloat6;
                      if (fastFloat6 < this.radius) {
                          this.rotation = this.radius;
                      }
                    }
    }

}
