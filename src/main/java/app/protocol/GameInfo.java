/*
 * Decodes a game description: a GameStatus byte, team size and difficulty bytes, then the map id
 * and time limit ints.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;
import lobby.GameStatus;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class GameInfo extends Packet {
   public GameStatus gameType;
   public int teamSize;
   public int difficulty;
   public int mapId;
   public int timeLimit;

   public GameInfo(PacketType type) {
      super(type);
   }

   @Override
   public final boolean read(Datagram source) {
      try {
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(source.data));
         byte typeIndex = stream.readByte();
         // A status byte outside GameStatus.VALUES falls back to index 0 instead of failing; for
         // example, a sent 200 reads as -56 and gives VALUES[0].
         if (typeIndex < 0 || typeIndex >= GameStatus.VALUES.length) {
            typeIndex = 0;
         }
         gameType = GameStatus.VALUES[typeIndex];
         // Both values are signed bytes, so anything from 128 up arrives negative.
         teamSize = stream.readByte();
         difficulty = stream.readByte();
         mapId = stream.readInt();
         timeLimit = stream.readInt();
         return true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), type, Level.SEVERE, exception);
         return false;
      }
   }

}
