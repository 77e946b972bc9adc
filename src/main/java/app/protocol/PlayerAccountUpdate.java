/*
 * Carries an account update as a series of optional sections, each preceded by a boolean presence
 * flag. The sections are names, daily quest, timer values, avatars with an id set, view options, a
 * long stamp and cache stats. readAlternate and encode walk them in the same order and touch a
 * section's fields only when its flag is set, so absent sections keep their current values. The
 * plain read rejects every datagram; readAlternate is the parsing path. Any layout change must be
 * made in both methods.
 */
package app.protocol;

import app.client.Avatar;
import app.client.CacheStats;
import app.client.DailyQuestType;
import app.client.ViewOptions;
import com.google.android.gms.internal.ads.C2_2;
import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import progress.XpMath;
import util.ByteArrayUtils;

public final class PlayerAccountUpdate extends Packet {
    /**
     * Stays -1 until readAlternate or the caller sets it.
     */
    public int accountId = -1;
    public boolean hasNames = false;
    public String displayName = "";
    public String profileTag = "";
    public boolean questCompleted;
    public boolean hasQuestType;
    public DailyQuestType questType;

    public long timerValue;
    public boolean hasTimer;
    public int timerStep;
    public int counter;
    public long sequence;

    /**
     * Replaced by a new set on each read that carries the avatars section; otherwise the previous
     * set is kept.
     */
    public Set<Avatar> avatars;
    /**
     * Keeps insertion order, so ids are re-sent in the order they were read or added.
     */
    public LinkedHashSet<Integer> idSet;
    public boolean avatarsLocked;
    public boolean hasAvatars;

    public ViewOptions options;
    public boolean hasOptions;

    public long stamp;
    public boolean hasStamp;

    public CacheStats stats;
    public boolean hasStats;

    /**
     * Every presence flag starts false, so encode on a fresh instance writes only the header, the
     * account id and seven false flags.
     */
    public PlayerAccountUpdate() {
        super(PacketType.PLAYER_WS_ACCOUNT_UPDATE_INTERNAL);

        this.hasQuestType = false;
        this.questType = DailyQuestType.DEFAULT;
        this.questCompleted = false;

        this.hasTimer = false;
        this.timerStep = 1;
        this.timerValue = 0L;
        this.counter = 0;
        this.sequence = 0L;

        this.hasAvatars = false;
        this.avatars = new HashSet<>();
        this.avatarsLocked = false;
        this.idSet = new LinkedHashSet<>();

        this.hasOptions = false;
        // options and stats stay null until their sections are read, so hasOptions or hasStats
        // must not be set before they are assigned, or encode fails and returns null.
        this.options = null;

        this.hasStamp = false;
        this.stamp = 0L;

        this.hasStats = false;
        this.stats = null;
    }

    @Override
    public boolean read(Datagram datagram) {
        return false;
    }

    @Override
    public boolean readAlternate(Datagram datagram) {
        try {
            this.timestamp = datagram.timestamp;
            PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));

            this.accountId = packetInput.readInt();
            this.hasNames = packetInput.readBoolean();
            if (this.hasNames) {
                this.displayName = packetInput.readUTF();
                this.profileTag = packetInput.readUTF();
            }

            this.hasQuestType = packetInput.readBoolean();
            if (this.hasQuestType) {
                // The byte read here is boxed and used as the key into DailyQuestType.BY_ID,
                // matching the id that encode writes.
                this.questType = (DailyQuestType) DailyQuestType.BY_ID.get(packetInput.readByte());
                this.questCompleted = packetInput.readBoolean();
            }

            this.hasTimer = packetInput.readBoolean();
            if (this.hasTimer) {
                this.timerStep = packetInput.readInt();
                // Only 32 bits of the timer travel on the wire: encode sends the seconds left
                // (remainingTime) and this line turns them back into an expiry time (decode).
                this.timerValue = ByteArrayUtils.decode(packetInput.readInt());
                this.counter = packetInput.readInt();
                // sequence goes through the same seconds-to-time conversion as timerValue.
                this.sequence = ByteArrayUtils.decode(packetInput.readInt());
            }

            this.hasAvatars = packetInput.readBoolean();
            if (this.hasAvatars) {
                // A short count sizes the HashSet, and each following short indexes Avatar.ALL.
                // That array must be ordered by the type ordinals encode writes for a round trip
                // to return the same avatars.
                short avatarCount = packetInput.readShort();
                this.avatars = new HashSet<>(avatarCount);
                for (int i = 0; i < avatarCount; i++) {
                    this.avatars.add(Avatar.ALL[packetInput.readShort()]);
                }

                // The id count is one byte, matching encode's writeByte of idSet.size().
                byte idCount = packetInput.readByte();
                this.idSet = new LinkedHashSet<>(idCount);
                for (int i = 0; i < idCount; i++) {
                    this.idSet.add(packetInput.readInt());
                }

                this.avatarsLocked = packetInput.readBoolean();
            }

            this.hasOptions = packetInput.readBoolean();
            if (this.hasOptions) {
                this.options = new ViewOptions();
                this.options.enabled = packetInput.readBoolean();
                this.options.visible = packetInput.readBoolean();
            }

            this.hasStamp = packetInput.readBoolean();
            if (this.hasStamp) {
                this.stamp = packetInput.readLong();
            }

            this.hasStats = packetInput.readBoolean();
            if (this.hasStats) {
                // CacheStats reads its own fields from the stream; stats.write in encode produces
                // them.
                this.stats = new CacheStats(packetInput);
            }

            return true;

        } catch (Exception exc) {
            // Any failure, including a datagram that ends early, returns false and leaves the
            // fields read so far in place.
            C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exc);
            return false;
        }
    }

    public byte[] encode(PacketOutput output) {
        try {
            // The timestamp travels in the header, and readAlternate takes it from
            // datagram.timestamp rather than from the body.
            Packet.writeHeaderWithInt(output, PacketType.PLAYER_WS_ACCOUNT_UPDATE_INTERNAL, this.timestamp);
            output.writeInt(this.accountId);

            output.writeBoolean(this.hasNames);
            if (this.hasNames) {
                output.writeUTF(this.displayName);
                output.writeUTF(this.profileTag);
            }

            output.writeBoolean(this.hasQuestType);
            if (this.hasQuestType) {
                output.writeByte(this.questType.id);
                output.writeBoolean(this.questCompleted);
            }

            output.writeBoolean(this.hasTimer);
            if (this.hasTimer) {
                output.writeInt(this.timerStep);
                output.writeInt(XpMath.remainingTime(this.timerValue));
                output.writeInt(this.counter);
                output.writeInt(XpMath.remainingTime(this.sequence));
            }

            output.writeBoolean(this.hasAvatars);
            if (this.hasAvatars) {
                output.writeShort(this.avatars.size());
                for (Avatar avatar : this.avatars) {
                    // Avatars go out as their type ordinals in HashSet iteration order, so their
                    // order on the wire is not fixed.
                    output.writeShort(avatar.type.ordinal());
                }
                output.writeByte(this.idSet.size());
                for (int id : this.idSet) {
                    output.writeInt(id);
                }
                output.writeBoolean(this.avatarsLocked);
            }

            output.writeBoolean(this.hasOptions);
            if (this.hasOptions) {
                output.writeBoolean(this.options.enabled);
                output.writeBoolean(this.options.visible);
            }

            output.writeBoolean(this.hasStamp);
            if (this.hasStamp) {
                output.writeLong(this.stamp);
            }

            output.writeBoolean(this.hasStats);
            if (this.hasStats) {
                this.stats.write(output);
            }
            return output.buffer.toByteArray();

        } catch (Exception exc) {
            // Returns null instead of throwing, so callers must check before sending.
            C2_2.p("Exception occurred writing data.\n", exc.toString(), Level.SEVERE, exc);
            return null;
        }
    }
}
