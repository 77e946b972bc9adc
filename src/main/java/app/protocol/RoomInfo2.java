/*
 * Decodes a room description whose first byte is a JoinResult. Only SUCCESS is followed by mode,
 * map, rule set, player limits, name, flags, timer and region, and fields that are not kept are
 * still read and discarded so later ones stay aligned.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;
import app.client.GameMode;
import app.client.SizeClass;
import app.client.Visibility;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class RoomInfo2 extends Packet {
   public JoinResult status;
   public Visibility mode;
   public GameMode map;
   public SizeClass ruleSet;
   public int maxPlayers;
   public int minPlayers;
   public String roomName;
   public boolean isPrivate;
   public boolean isRanked;
   public boolean hasPassword;
   public boolean allowSpectators;
   public int region;
   public int timer;
   public RoomInfo2(PacketType packetType) {
      super(packetType);
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(datagram.data));
         byte index;
         if ((index = stream.readByte()) < 0 || index >= JoinResult.VALUES.length) {
            // Status bytes outside JoinResult.VALUES become index 6 instead of failing the read.
            index = 6;
         }

         if ((this.status = JoinResult.VALUES[index]) == JoinResult.SUCCESS) {
            // These three indexes are not range checked: an out-of-range byte throws
            // ArrayIndexOutOfBoundsException, which is caught below, and read returns false.
            this.mode = Visibility.VALUES[stream.readByte()];
            this.map = GameMode.VALUES[stream.readByte()];
            this.ruleSet = SizeClass.VALUES[stream.readByte()];
            this.maxPlayers = stream.readInt();
            // Discarded values between kept ones must still be read in order; dropping one would
            // shift every later field.
            stream.readInt();
            this.minPlayers = stream.readInt();
            this.roomName = stream.readUTF();
            stream.readByte();
            this.isPrivate = stream.readBoolean();
            stream.readLong();
            stream.readByte();
            stream.readInt();
            this.isRanked = stream.readBoolean();
            this.allowSpectators = stream.readBoolean();
            this.timer = stream.readInt();
            this.hasPassword = stream.readBoolean();
            // region is a signed byte, so values above 127 arrive negative.
            this.region = stream.readByte();
         }

         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }
}
