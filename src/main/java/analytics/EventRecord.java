package analytics;

import app.client.Avatar;
import app.protocol.Endpoint;
import app.protocol.PacketInput;
import java.io.IOException;

/**
 * The joiner's part of an in-process CONNECT_REQUEST (GameClient.connectAsPlayer writes it after
 * the request id and version): avatar ids, item ids, name and name colours. endpoint is a fresh
 * Endpoint the local host fills in and hands to the room.
 */
public final class EventRecord {
   public final Endpoint endpoint = new Endpoint();
   public Avatar avatarA;
   public Avatar avatarB;
   public int itemA;
   public int itemB;
   public String name;
   public byte[] colors;

   public static EventRecord read(PacketInput input) throws IOException {
      EventRecord record = new EventRecord();
      record.avatarA = Avatar.ALL[input.readShort()];
      record.avatarB = Avatar.ALL[input.readShort()];
      record.itemA = input.readInt();
      record.itemB = input.readInt();
      record.name = input.readUTF();
      byte[] colors = new byte[input.readByte()];
      if (colors.length > 16) {
         throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
      }
      input.readFully(colors);
      record.colors = colors;
      return record;
   }

   @Override
   public String toString() {
      return "EventRecord " + this.name + " on " + this.endpoint;
   }
}
