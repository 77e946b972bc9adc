/*
 * Carries a count and a payload whose layout depends on a variant fixed at construction. Variant 0
 * reads a count byte and then that many ints into an int array, variant 1 reads an int and a
 * string, and any other variant appends ints to an ArrayList payload that must already exist. The
 * no-argument constructor picks SET_GS_ADDR with variant 1, and encodeStatusRequest builds the
 * outgoing ACCOUNT_STATUS_REQUEST form.
 */
package app.protocol;

import app.client.ServerEntry;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

public final class StatusMessage extends Packet {
   public int count;
   public final int variant;
   public Serializable payload;

   public StatusMessage() {
      this(PacketType.SET_GS_ADDR, 1);
   }

   public StatusMessage(PacketType type, int variant) {
      super(type);
      this.variant = variant;
   }

   public static byte[] encodeStatusRequest(PacketOutput output, int value, ArrayList entries) {
      try {
         Packet.writeHeaderWithInt(output, PacketType.ACCOUNT_STATUS_REQUEST, value);
         // The entry count goes out as one byte, so only its low 8 bits are sent; each entry then
         // adds its ping as a four-byte int, and an element that is not a ServerEntry makes the
         // cast throw and the method return null.
         output.writeByte(entries.size());
         Iterator iterator = entries.iterator();

         while(iterator.hasNext()) {
            ServerEntry entry = (ServerEntry)iterator.next();
            output.writeInt(entry.ping);
         }

         return output.buffer.toByteArray();
      } catch (Exception e) {
         C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
         return null;
      }
   }

   // The layout read depends on the variant given at construction.
   @Override
   public final boolean read(Datagram datagram) {
      DataInputStream input;
      switch(this.variant) {
      case 0:
         try {
            this.timestamp = datagram.timestamp;
            input = new PacketInput(new ByteArrayInputStream(datagram.data));
            // Masking reads the count as 0 to 255; above 100 it is capped, so 250 becomes 100 and
            // only the first 100 ints are read.
            this.count = input.readByte() & 255;
            if(this.count < 0) {
               this.count = 0;
            }

            if(this.count > 100) {
               this.count = 100;
            }

            // A new array replaces the previous payload on every read.
            this.payload = new int[this.count];

            for(int i = 0; i < this.count; ++i) {
               ((int[])this.payload)[i] = input.readInt();
            }

            return true;
         } catch (Exception e) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
            return false;
         }
      case 1:
         try {
            input = new PacketInput(new ByteArrayInputStream(datagram.data));
            // This variant leaves the timestamp at its earlier value.
            this.count = input.readInt();
            this.payload = input.readUTF();
            return true;
         } catch (Exception e) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
            return false;
         }
      default:
         try {
            this.timestamp = datagram.timestamp;
            input = new PacketInput(new ByteArrayInputStream(datagram.data));
            // Here the count byte is signed, so 0x80 to 0xFF give a negative count and the loop
            // below adds nothing.
            this.count = input.readByte();
         } catch (Exception e) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
            return false;
         }

         // The payload must already be an ArrayList, as Packet.create sets up for variant 2; when
         // it is null, clear throws and the read is logged and returns false.
         ArrayList values = (ArrayList)this.payload;
         try {
            // Clearing first drops the values of an earlier read, so the list ends up holding
            // exactly count ints.
            values.clear();

            for(int i = 0; i < this.count; ++i) {
               values.add(Integer.valueOf(input.readInt()));
            }

            return true;
         } catch (Exception e) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
            return false;
         }
      }
   }
}
