/*
 * A single circle of a player whose displayed values trail their targets. step moves prevX toward
 * x, prevY toward y and xVel toward radius, by xAccel, yAccel and sizeAccel each call, and clamps
 * each value at its target once it passes it.
 */
package app.client;

import app.math.FastMath;

public final class Cell extends CircleObject {

   public static final float SPEED_CONST = (float)FastMath.toUnits(5.0D);
   /**
    * Assigned in the static block as 1.8 times SPEED_CONST.
    */
   public static final float SPEED_MAX;
   /** Heads smaller than this eat dots and pickups as if they had this radius. */
   public static final float EAT_RADIUS = 5.0F;
   public float xVel;
   public float xAccel;
   public float yAccel;
   public float sizeAccel;


   public Cell(float x, float y) {
      this.place(x, y, 0.0F);
      // xVel starts at the radius that place set, so a new cell has no size change to ease until
      // radius moves.
      this.xVel = this.radius;
      this.xAccel = this.yAccel = this.sizeAccel = 0.0F;
   }

   // Moves the displayed values towards their targets without overshooting
   public final void step() {
      if(this.prevX < this.x) {
         // xAccel is added on whichever side prevX lies, so its sign sets the direction of travel;
         // the clamp only stops prevX from passing x.
         this.prevX += this.xAccel;
         if(this.prevX > this.x) {
            this.prevX = this.x;
         }
      } else if(this.prevX > this.x) {
         this.prevX += this.xAccel;
         if(this.prevX < this.x) {
            this.prevX = this.x;
         }
      }

      if(this.prevY < this.y) {
         this.prevY += this.yAccel;
         if(this.prevY > this.y) {
            this.prevY = this.y;
         }
      } else if(this.prevY > this.y) {
         this.prevY += this.yAccel;
         if(this.prevY < this.y) {
            this.prevY = this.y;
         }
      }

      if(this.xVel < this.radius) {
         // xVel is the eased radius that Player.getViewSize reads when it is asked for
         // interpolated values.
         this.xVel += this.sizeAccel;
         if(this.xVel > this.radius) {
            this.xVel = this.radius;
         }
      } else if(this.xVel > this.radius) {
         this.xVel += this.sizeAccel;
         if(this.xVel < this.radius) {
            this.xVel = this.radius;
         }
      }

   }

   static {
      SPEED_MAX = SPEED_CONST * 1.8F;
   }
}
