/*
 * Carries many lobby and clan message layouts in one class, and the variant number picks which
 * layout read, readAlternate and toString use. The static encodeLobbyCreate builds the outgoing
 * lobby-create request. Most read cases copy the datagram timestamp and then read a fixed sequence
 * of fields. A case returns true only if every read in it completes. Some variants refuse any
 * payload, and variants with no case go to the Packet superclass.
 */
package app.protocol;

import uimode.ClanWarState;
import app.client.Avatar2;
import app.client.Color2;
import app.client.GameMode;
import app.client.ItemType;
import app.client.SizeClass;
import app.client.TextUtils2;
import app.client.Visibility;
import com.google.android.gms.internal.ads.C2_2;
import arena.ArenaMode;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.logging.Level;

public final class LobbyPacket extends Packet {
    /**
     * Fixed at construction, so one instance always decodes with the same switch branch in read,
     * readAlternate and toString.
     */
    public final int variant;

    public LobbyPacket(PacketType type, int variant) {
        super(type);
        this.variant = variant;
    }

    /**
     * Writes a header holding the sequence id, then the fields in this order: the public flag, the
     * team count, the max players, four enum ordinals as single bytes, the name and description as
     * UTF, a float, then level and difficulty as shorts. The receiver must read these in the same
     * order. Returns null instead of throwing if any write fails, so callers must check for null
     * before sending.
     */
    public static byte[] encodeLobbyCreate(PacketOutput output, int sequenceId, String name, boolean isPublic, int teamCount, int maxPlayers, String description, GameMode gameMode, SizeClass sizeClass, Color2 color, ClanWarState clanWarState, short level, short difficulty) {
        try {
            writeHeaderWithInt(output, PacketType.GROUP_LOBBY_CREATE_REQUEST, sequenceId);
            output.writeBoolean(isPublic);
            output.writeByte(teamCount);
            output.writeByte(maxPlayers);
            // Each enum goes out as one ordinal byte, so reordering the constants of GameMode,
            // SizeClass, ClanWarState or Color2 changes what the receiver decodes for an existing
            // value.
            output.writeByte(gameMode.ordinal());
            output.writeByte(sizeClass.ordinal());
            output.writeByte(clanWarState.ordinal());
            output.writeByte(color.ordinal());
            output.writeUTF(name);
            output.writeUTF(description);
            // The float slot always carries 10.0 for lobbies created through this method, whatever
            // the other arguments are.
            output.writeFloat(10.0f);
            output.writeShort(level);
            output.writeShort(difficulty);
        } catch (Exception exception) {
            C2_2.p("Exception occurred writing data.\n", exception.toString(), Level.SEVERE, exception);
            return null;
        }
        return output.buffer.toByteArray();
    }

    /**
     * Dispatches on variant. On success a case returns true, and any exception inside a try
     * becomes false. Variants 3, 5, 7, 8, 9, 15, 16, 17, 23, 24 and 28 return false without
     * reading anything. Variant numbers with no case, for example 6, 18 to 20, or 29 and above,
     * are handled by Packet.read.
     */
    @Override
    public boolean read(Datagram datagram) {
        // Captured once before the switch so that every catch block can name the packet type in
        // its message.
        PacketType packetType = this.type;
        switch (variant) {
            case 0:
            {
                // Variant 0 has no body, so only the timestamp is copied and the payload is never
                // opened.
                this.timestamp = datagram.timestamp;
                return true;
            }
            case 1:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    // The variant 1 body is 3 bytes: a short followed by a byte.
                    short minLevel = packetInput.readShort();
                    byte minRating = packetInput.readByte();
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 2:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    byte arenaModeIndex = packetInput.readByte();
                    // An out-of-range arena byte selects the first ArenaMode rather than failing,
                    // and the boolean after it is then read.
                    ArenaMode arenaMode = arenaModeIndex >= 0 && arenaModeIndex < ArenaMode.VALUES.length ? ArenaMode.VALUES[arenaModeIndex] : ArenaMode.VALUES[0];
                    boolean visible = packetInput.readBoolean();
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 3:
            {
                // Variant 3 always reports failure and leaves the timestamp as it was.
                return false;
            }
            case 4:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    // The variant 4 body is 4 bytes: a short, a byte, then a boolean.
                    short count = packetInput.readShort();
                    byte code = packetInput.readByte();
                    boolean success = packetInput.readBoolean();
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            // These variants always fail in read. Variant 17 is instead decoded by readAlternate,
            // which the no-argument constructor sets up.
            case 5:
            case 7:
            case 8:
            case 9:
            {
                return false;
            }
            case 10:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    // The variant 10 body runs as follows: a boolean, four single bytes, a clan
                    // war byte, a locked byte, two UTF strings, a float and two shorts. Every
                    // field must be present for true.
                    boolean canRank = packetInput.readBoolean();
                    byte maxTeams = packetInput.readByte();
                    byte level = packetInput.readByte();
                    byte difficulty = packetInput.readByte();
                    byte minRank = packetInput.readByte();
                    byte clanWarIndex = packetInput.readByte();
                    // Unlike the arena mode fallback, an unknown clan war byte maps to
                    // ClanWarState.INVALID rather than to the first constant.
                    ClanWarState clanWarState = clanWarIndex >= 0 && clanWarIndex < ClanWarState.VALUES.length ? ClanWarState.VALUES[clanWarIndex] : ClanWarState.INVALID;
                    byte locked = packetInput.readByte();
                    String title = packetInput.readUTF();
                    String subtitle = packetInput.readUTF();
                    float multiplier = packetInput.readFloat();
                    short reward = packetInput.readShort();
                    short cap = packetInput.readShort();
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 11:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    // The variant 11 body is two UTF strings in this order: key, then value.
                    String key = packetInput.readUTF();
                    String value = packetInput.readUTF();
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 12:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    // The variant 12 body is a short, a byte, and a clan war state byte that falls
                    // back to INVALID when out of range.
                    short league = packetInput.readShort();
                    byte season = packetInput.readByte();
                    byte stateIndex = packetInput.readByte();
                    ClanWarState state = stateIndex >= 0 && stateIndex < ClanWarState.VALUES.length ? ClanWarState.VALUES[stateIndex] : ClanWarState.INVALID;
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 13:
            {
                try {
                    // Variant 13 has no body. Only the timestamp is copied, so this case cannot
                    // fail on the payload.
                    this.timestamp = datagram.timestamp;
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 14:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    // The variant 14 body is an int followed by a clan war state byte, and the
                    // state byte maps to INVALID when out of range.
                    int badges = packetInput.readInt();
                    byte stateIndex = packetInput.readByte();
                    ClanWarState state = stateIndex >= 0 && stateIndex < ClanWarState.VALUES.length ? ClanWarState.VALUES[stateIndex] : ClanWarState.INVALID;
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 15:
            case 16:
            case 17:
            {
                return false;
            }
            case 21:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    // The variant 21 body is a single byte, so any payload with at least one byte
                    // succeeds.
                    byte diff = packetInput.readByte();
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 22:
            {
                try {
                    // Unlike the other parsing cases, variant 22 leaves the timestamp unchanged.
                    // The avatar byte indexes Avatar2.VALUES without a bounds check, so a negative
                    // or too-large byte throws and the case returns false.
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    Avatar2 avatar2 = Avatar2.VALUES[packetInput.readByte()];
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 23:
            case 24:
            {
                return false;
            }
            case 25:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    // Variant 25 opens the payload but reads nothing from it, so its length does
                    // not matter.
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 26:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    // The variant 26 body is 3 bytes: a short then a byte.
                    short count = packetInput.readShort();
                    byte source = packetInput.readByte();
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 27:
            {
                try {
                    this.timestamp = datagram.timestamp;
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    // The variant 27 body is 5 bytes: an int then a boolean.
                    int flags = packetInput.readInt();
                    boolean blocked = packetInput.readBoolean();
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), packetType, Level.SEVERE, exception);
                    return false;
                }
            }
            case 28:
            {
                // Variant 28 always fails.
                return false;
            }
            default:
            {
                // Variants with no case of their own take the superclass layout.
                return super.read(datagram);
            }
        }
    }

    /**
     * Only variant 17 has its own alternate layout, and every other variant is passed to
     * Packet.readAlternate. Variant 17 reads a header, a length-prefixed password, a fixed block
     * of numbers, four flags and a counted list of item ids. The timestamp is not copied here.
     */
    @Override
    public boolean readAlternate(Datagram datagram) {
        switch (variant) {
            case 17:
            {
                try {
                    PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
                    HashSet items = new HashSet();
                    int id = packetInput.readInt();
                    // The GameMode and Visibility bytes index their arrays without bounds checks,
                    // so a bad byte throws and the method returns false.
                    GameMode gameMode = GameMode.VALUES[packetInput.readByte()];
                    Visibility visibility = Visibility.VALUES[packetInput.readByte()];
                    String title = packetInput.readUTF();
                    // The password length is a signed byte. A negative length makes the array
                    // allocation throw, which ends in false, so usable lengths run from 0 to 127.
                    byte passwordLength = packetInput.readByte();
                    byte[] passwordBytes = new byte[passwordLength];
                    // readFully must fill exactly passwordLength bytes, or the read fails.
                    packetInput.readFully(passwordBytes, 0, passwordLength);
                    // From here to keySLoss the layout is fixed at 136 bytes: one long, twenty-six
                    // ints laid out as four groups of six with two more after the third group, two
                    // longs, and two trailing ints.
                    long visual = packetInput.readLong();
                    int hp1 = packetInput.readInt();
                    int hp2 = packetInput.readInt();
                    int hp3 = packetInput.readInt();
                    int hp4 = packetInput.readInt();
                    int hp5 = packetInput.readInt();
                    int hp6 = packetInput.readInt();
                    int wave1 = packetInput.readInt();
                    int wave2 = packetInput.readInt();
                    int wave3 = packetInput.readInt();
                    int wave4 = packetInput.readInt();
                    int wave5 = packetInput.readInt();
                    int wave6 = packetInput.readInt();
                    int di1 = packetInput.readInt();
                    int di2 = packetInput.readInt();
                    int di3 = packetInput.readInt();
                    int di4 = packetInput.readInt();
                    int di5 = packetInput.readInt();
                    int di6 = packetInput.readInt();
                    int s1 = packetInput.readInt();
                    int s2 = packetInput.readInt();
                    long irate = packetInput.readLong();
                    long maxEnergy = packetInput.readLong();
                    int star1 = packetInput.readInt();
                    int star2 = packetInput.readInt();
                    int star3 = packetInput.readInt();
                    int star4 = packetInput.readInt();
                    int star5 = packetInput.readInt();
                    int star6 = packetInput.readInt();
                    int keyPick = packetInput.readInt();
                    int keySLoss = packetInput.readInt();
                    // Four single-byte booleans follow, then a short giving the item count.
                    boolean staffFlag = packetInput.readBoolean();
                    boolean muted = packetInput.readBoolean();
                    boolean hidden = packetInput.readBoolean();
                    boolean bot = packetInput.readBoolean();
                    short itemAmount = packetInput.readShort();
                    // A zero or negative item count reads no items. Each item is a short id, and
                    // readShort sign-extends into the int, so a wire id of 0x8000 or above arrives
                    // negative.
                    for (short item = 0; item < itemAmount; item++) {
                        int itemId = packetInput.readShort();
                        ItemType itemType = (ItemType) ItemType.TYPES_BY_ID.get(itemId);
                        // Collected in a HashSet, so an item type listed twice in the payload is
                        // stored once.
                        items.add(itemType);
                    }
                    return true;
                } catch (Exception exception) {
                    C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
                    return false;
                }
            }
            default:
            {
                return super.readAlternate(datagram);
            }
        }
    }

    @Override
    public String toString() {
        // Variant 7 always renders as the empty string, and every other variant uses the
        // superclass text.
        switch (variant) {
            case 7:
            {
                int stringType = TextUtils2.DEFAULT_FLAG;
                char[] chars = new char[0];
                return new String(chars);
            }
            default:
            {
                return super.toString();
            }
        }
    }

    /**
     * Builds the packet whose type is PLAYER_SESSION_STATS_UPDATE_INTERNAL, with variant 17, which
     * is the layout that readAlternate decodes.
     */
    public LobbyPacket() {
        super(PacketType.PLAYER_SESSION_STATS_UPDATE_INTERNAL);
        this.variant = 17;
    }
}
