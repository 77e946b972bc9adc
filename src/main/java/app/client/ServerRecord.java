/*
 * A mutable record of server fields with no behaviour; callers read and write the public fields
 * directly.
 */
package app.client;

public final class ServerRecord {

   public int id;
   public String label;
   public String title;
   public byte level;
   public short kind;
   public short flags;
   public int score;
   public int timeLeft;
   public byte[] payload;
   public int count;
   public int size;
   public short width;
   public float ratio;
}
