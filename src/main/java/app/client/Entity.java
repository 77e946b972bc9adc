/*
 * Base for circle objects that carry a name, colours, an endpoint and ids. place always passes z
 * as 0 and resets the colour bytes to -1, the name to "NULL" and pendingWorldSyncs to 2. baseId
 * and id start at -1.
 */
package app.client;

import app.protocol.Endpoint;

public abstract class Entity extends CircleObject {
   public byte colorA = -1;
   public byte colorB = -1;
   public String nameStr = "NULL";
   public byte[] colors = new byte[0];
   public byte[] requestedColors = new byte[0];
   public Endpoint endpoint;
   public int pendingWorldSyncs;
   public boolean flagged = false;
   public final int baseId;
   public int id;
   public long cellCounter = 0L;

   public Entity() {
      this.baseId = -1;
      this.id = -1;
   }

   @Override
   public final void place(float x, float y, float z) {
      super.place(x, y, 0.0F);
      this.colorA = -1;
      this.colorB = -1;
      this.nameStr = "NULL";
      this.pendingWorldSyncs = 2;
   }
}
