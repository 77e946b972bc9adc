/*
 * Parses and builds the game-state update datagram. It has a short header with eight section
 * counts, followed by sections for flags, food spawners, popped bubbles, dots, special objects,
 * black holes, control points, players and events, in that order. read fills the public count
 * fields and parallel arrays from one datagram, and it uses the header's viewHeight as the scale
 * for positions, so that value has to come before any coordinates. encodeGroups walks the same
 * sections into one PacketOutput at a time. When a section's next item would push the running size
 * past 1436 bytes, it closes the packet with takeBytes and opens another with startPacket. The
 * count fields are shared state: startPacket zeroes them, each section increments its own, and
 * takeBytes copies them into the placeholder bytes of the finished packet.
 */
package app.protocol;

import app.client.Bubble;
import app.client.Cell;
import app.client.Constants;
import app.client.DominationPoint;
import app.client.Entity;
import app.client.Flag;
import app.client.Meteor;
import app.client.ParticleKind;
import app.client.Player;
import app.client.Sparkle;
import app.net.event.AchievementEvent;
import app.net.event.ArenaRankEvent;
import app.net.event.BhExplosionEvent;
import app.net.event.BlobLostEvent;
import app.net.event.DqCompletedEvent;
import app.net.event.DqProgressEvent;
import app.net.event.DqSetEvent;
import app.net.event.EatSpecialObjectsEvent;
import app.net.event.EjectEvent;
import app.net.event.GameEvent;
import app.net.event.LevelUpEvent;
import app.net.event.MiscEvent;
import app.net.event.PlayerDeathEvent;
import app.net.event.SoSetEvent;
import app.net.event.XpGainedEvent;
import app.net.event.XpSetEvent;

import com.google.android.gms.internal.ads.C2_2;

import logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Game update packet. When encoding, the data is split into several packets of at most 1436 bytes each.
 */

public final class GameUpdatePacket extends Packet {

    /**
     * Filled from the first two bytes by read; the constructor starts both at -1 before anything
     * is parsed.
     */
    public byte seqA;
    public byte seqB;

    /**
     * Scale for every position decoded in read; read itself decodes this value against a fixed
     * scale of 720.
     */
    public float viewHeight;

    // flags
    public byte flCount;
    /**
     * Parallel arrays indexed 0..flCount-1. Like every section's arrays, they are replaced only
     * when read sees a nonzero count, so after a packet with no flags they still hold earlier
     * values; loops must be bounded by the count, not the array length.
     */
    public boolean[] flOn;
    public byte[] flType;
    public float[] flRadius;
    public float[] flAngle;

    // control points
    public byte cpCount;
    /**
     * Parallel arrays indexed by control point, sized by cpCount, which comes from the high nibble
     * of one header byte and so is at most 15.
     */
    public byte[] cpTeamKind;
    public float[] cpX;
    public float[] cpY;
    public float[] cpRadius;
    public float[] cpProgress;

    // events
    public GameEvent[] events;

    /**
     * Stored in the low nibble of a header byte shared with bhCount, so a packet carries at most
     * 15 events; encodeGroups stops adding at 15.
     */
    public byte eCount;

    // players
    public byte plCount;
    /**
     * Parallel arrays indexed by player; plCellCount[i] tells how many consecutive entries of
     * subListFloatsX and subListFloatsY belong to player i.
     */
    public byte[] plGivenIds;
    public byte[] plTypes;
    public float[] plSpeed;
    public short[] plCellCount;
    public float[] plBaseSize;
    public float[] plExtraSize;

    /**
     * Cell positions of all players, filled while parsing.
     */
    public final ArrayList<Float> subListFloatsX = new ArrayList<>();
    /**
     * Entries line up with subListFloatsX index for index. Example: plCellCount {2, 3} means
     * entries 0-1 belong to player 0 and entries 2-4 to player 1.
     */
    public final ArrayList<Float> subListFloatsY = new ArrayList<>();

    // dots
    public byte dotCount;
    public short[] dotIds;
    public float[] dotX;
    public float[] dotY;

    // special objects
    public byte soCount;
    public byte[] soVariants;
    public byte[] soKinds;
    public float[] soX;
    public float[] soY;

    // black holes
    public byte bhCount;
    public byte[] bhStatus;   // 2 bits
    public byte[] bhKind;     // 6 bits
    public float[] bhX;
    public float[] bhY;
    public float[] bhRadius;

    // popped bubbles
    public byte sbCount;
    public short[] sbIds;
    public float[] sbX;
    public float[] sbY;

    // food spawners
    public short fsbCount;
    /**
     * Upper seven bits of each spawner's lead byte; fsbSize holds negative infinity where the low
     * bit marked the size as not sent.
     */
    public byte[] fsbKinds;
    public short[] fsbIds;
    public float[] fsbX;
    public float[] fsbY;
    public float[] fsbSize;

    // writers used while encoding, one per packet
    public final ArrayList<PacketOutput> writers;
    /**
     * Index into writers of the packet being filled; encodeGroups sets it to -1 so the first
     * startPacket's pre-increment picks writer 0.
     */
    public int writerIndex;
    /**
     * The writer currently being filled; startPacket switches it and takeBytes copies its buffer.
     */
    public PacketOutput writer;

    /**
     * Counts start at zero and both sequence bytes at -1; the writer list is filled here, so
     * encodeGroups never allocates writers itself.
     */
    public GameUpdatePacket() {
        super(PacketType.GAME_UPDATE);
        flCount = 0;
        cpCount = 0;
        eCount = 0;
        dotCount = 0;
        soCount = 0;
        bhCount = 0;
        plCount = 0;
        sbCount = 0;
        fsbCount = 0;
        viewHeight = 0;
        seqA = -1;
        seqB = -1;
        // Ten writers are built up front and startPacket takes them in order, so one encodeGroups
        // call can produce at most ten packets; an eleventh startPacket throws from get, which
        // encodeGroups' catch turns into a null result.
        writers = new ArrayList<>(10);
        writerIndex = 0;
        for (int i = 0; i < 10; i++) {
            writers.add(new PacketOutput());
        }
    }

    /**
     * Decodes one datagram into the public fields in wire order. Any exception is logged and gives
     * false, and fields filled before the exception keep the values just read.
     */
    @Override
    public boolean read(Datagram datagram) {
        try {
            final PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));

            // header
            seqA = packetInput.readByte();
            seqB = packetInput.readByte();
            // Decoded before the sections because every position below is scaled against it.
            viewHeight = packetInput.readScaled24(720.0F);
            flCount = packetInput.readByte();
            // The spawner count is a full 16-bit field, unlike the byte and nibble counts around
            // it; takeBytes writes it high byte first.
            fsbCount = packetInput.readShort();
            dotCount = packetInput.readByte();
            final byte flG = packetInput.readByte();
            // The byte is promoted to int before masking, so a negative byte still yields nibbles
            // 0-15. Example: 0xA3 gives eCount 3 and bhCount 10.
            eCount = (byte) (flG & 0xF);          // events (4 bits)
            bhCount = (byte) ((flG & 0xF0) >>> 4);  // black holes (4 bits)
            sbCount = packetInput.readByte();
            final byte flH = packetInput.readByte();
            soCount = (byte) (flH & 0xF);         // special objects (4 bits)
            cpCount = (byte) ((flH & 0xF0) >>> 4); // domination control points (4 bits)
            plCount = packetInput.readByte();

            // flags
            if (flCount > 0) {
                flOn = new boolean[flCount];
                flType = new byte[flCount];
                flRadius = new float[flCount];
                flAngle = new float[flCount];
                for (int i = 0; i < flCount; i++) {
                    final byte G = packetInput.readByte();
                    flOn[i] = (byte) (G & 1) == 1;
                    // Bit 0 is the on flag and the remaining seven bits the type; e.g. byte 0x0B
                    // gives on = true and type 5.
                    flType[i] = (byte) ((G & 0xFE) >>> 1);
                    flRadius[i] = packetInput.readScaled24(viewHeight);
                    flAngle[i] = packetInput.readScaled24(viewHeight);
                }
            }

            // Each spawner entry is a bit-packed byte, a 16-bit id, two 24-bit coordinates and,
            // unless the low bit is set, a 16-bit size scaled to 1000.
            if (fsbCount > 0) {
                fsbIds = new short[fsbCount];
                fsbKinds = new byte[fsbCount];
                fsbX = new float[fsbCount];
                fsbY = new float[fsbCount];
                fsbSize = new float[fsbCount];
                for (int i = 0; i < fsbCount; i++) {
                    final byte G = packetInput.readByte();
                    // A set low bit means no size field follows in the stream; the encoder sets it
                    // for spawners at stage 1 and then spends 9 bytes instead of 11.
                    final boolean flagCached = (byte) (G & 1) == 1;
                    fsbKinds[i] = (byte) ((G & 0xFE) >>> 1);
                    fsbIds[i] = packetInput.readShort();
                    fsbX[i] = packetInput.readScaled24(viewHeight);
                    fsbY[i] = packetInput.readScaled24(viewHeight);
                    if (!flagCached) {
                        fsbSize[i] = packetInput.readScaled16(1000.0F);
                    } else {
                        // Negative infinity marks that no size was sent for this spawner.
                        fsbSize[i] = Float.NEGATIVE_INFINITY;
                    }
                }
            }

            if (sbCount > 0) {
                sbIds = new short[sbCount];
                sbX = new float[sbCount];
                sbY = new float[sbCount];

                // Each popped bubble takes 8 bytes: a 16-bit id and two 24-bit scaled coordinates.
                for (int i = 0; i < sbCount; i++) {
                    sbIds[i] = packetInput.readShort();
                    sbX[i] = packetInput.readScaled24(viewHeight);
                    sbY[i] = packetInput.readScaled24(viewHeight);
                }
            }

            if (dotCount > 0) {
                dotIds = new short[dotCount];
                dotX = new float[dotCount];
                dotY = new float[dotCount];
                for (int i = 0; i < dotCount; i++) {
                    dotIds[i] = packetInput.readShort();
                    dotX[i] = packetInput.readScaled24(viewHeight);
                    dotY[i] = packetInput.readScaled24(viewHeight);
                }
            }

            if (soCount > 0) {
                soVariants = new byte[soCount];
                soKinds = new byte[soCount];
                soX = new float[soCount];
                soY = new float[soCount];
                for (int i = 0; i < soCount; i++) {
                    // Variant and kind are plain bytes, not bit-packed like the lead bytes of
                    // other sections.
                    soVariants[i] = packetInput.readByte();
                    soKinds[i] = packetInput.readByte();
                    soX[i] = packetInput.readScaled24(viewHeight);
                    soY[i] = packetInput.readScaled24(viewHeight);
                }
            }

            if (bhCount > 0) {
                bhKind = new byte[bhCount];
                bhStatus = new byte[bhCount];
                bhX = new float[bhCount];
                bhY = new float[bhCount];
                bhRadius = new float[bhCount];
                for (int i = 0; i < bhCount; i++) {
                    final byte G = packetInput.readByte();
                    // The low two bits are the status and the upper six the kind; e.g. 0xFD gives
                    // status 1 and kind 63.
                    bhStatus[i] = (byte) (G & 3);
                    bhKind[i] = (byte) ((G & 0xFC) >>> 2);
                    bhX[i] = packetInput.readScaled24(viewHeight);
                    bhY[i] = packetInput.readScaled24(viewHeight);
                    // The radius uses a fixed scale of 20 rather than viewHeight, the same scale
                    // encodeGroups passes to writeScaled16 for meteor.radius.
                    bhRadius[i] = packetInput.readScaled16(20.0F);
                }
            }

            // control points
            if (cpCount > 0) {
                cpTeamKind = new byte[cpCount];
                cpX = new float[cpCount];
                cpY = new float[cpCount];
                cpRadius = new float[cpCount];
                cpProgress = new float[cpCount];
                for (int i = 0; i < cpCount; i++) {
                    cpTeamKind[i] = packetInput.readByte();
                    cpX[i] = packetInput.readScaled24(viewHeight);
                    cpY[i] = packetInput.readScaled24(viewHeight);
                    cpRadius[i] = packetInput.readScaled24(viewHeight);
                    // The unsigned byte maps 0-255 onto 0.0-1.0; e.g. 128 gives about 0.502.
                    cpProgress[i] = 1.0F * (packetInput.readByte() & 0xFF) / 255.0F + 0.0F;
                }
            }

            // players
            subListFloatsX.clear();
            subListFloatsY.clear();

            if (plCount > 0) {
                plGivenIds = new byte[plCount];
                plTypes = new byte[plCount];
                plSpeed = new float[plCount];
                plCellCount = new short[plCount];
                plBaseSize = new float[plCount];
                plExtraSize = new float[plCount];

                for (int i = 0; i < plCount; i++) {
                    final byte trash = packetInput.readByte();
                    // The low two bits become the type and the upper six the id, and masking after
                    // promotion to int keeps the id unsigned. E.g. byte 0x15 gives type 1 and id
                    // 5; byte 0xFC gives type 0 and id 63.
                    plTypes[i] = (byte) (trash & 3);
                    plGivenIds[i] = (byte) ((trash & 0xFC) >>> 2);
                    // The unsigned byte is scaled to 0-10; e.g. 255 gives 10.0 and 51 gives 2.0.
                    plSpeed[i] = 10.0F * (packetInput.readByte() & 0xFF) / 255.0F + 0.0F;
                    plBaseSize[i] = packetInput.readScaled16(Player.MAX_VIEW_SIZE_B);
                    // A base size at or above the cap signals that a 24-bit extra-size field
                    // follows, scaled to 1e6 minus the cap. Below the cap no field follows and the
                    // extra size is zero.
                    if (plBaseSize[i] >= Player.MAX_VIEW_SIZE_B) {
                        plExtraSize[i] = packetInput.readScaled24(1e6f - Player.MAX_VIEW_SIZE_B);
                    } else {
                        plExtraSize[i] = 0;
                    }

                    // Each cell then contributes two 24-bit coordinates, appended to the shared
                    // lists in player order.
                    plCellCount[i] = packetInput.readShort();
                    for (short j = 0; j < plCellCount[i]; j++) {
                        subListFloatsX.add(packetInput.readScaled24(viewHeight));
                        subListFloatsY.add(packetInput.readScaled24(viewHeight));
                    }
                }
            }

            // events
            if (eCount > 0) {
                events = new GameEvent[eCount];
                // A byte counter is enough here because eCount is at most 15.
                for (byte i = 0; i < eCount; i++) {
                    byte index = packetInput.readByte(); //event
                    // Out-of-range indices are replaced by 0 so the ALL_TYPES lookup cannot throw;
                    // that entry then goes through the switch like any other.
                    if (index < 0 || index >= GameEvent.ALL_TYPES.length) {
                        index = 0;
                    }
                    // The switch is on the enum constant's ordinal, and each branch consumes
                    // exactly its event's payload bytes. A branch that read the wrong number would
                    // misalign every following event. Ordinals with no case, such as 0, 5 and 24,
                    // reach default.
                    switch (GameEvent.ALL_TYPES[index].ordinal()) {
                        case 1:
                            events[i] = new MiscEvent(7);
                            break;
                        case 2:
                            events[i] = new MiscEvent(8);
                            break;
                        case 3:
                            events[i] = new BlobLostEvent(packetInput.readByte());
                            break;
                        case 4:
                            events[i] = new EjectEvent(packetInput.readByte());
                            break;
                        case 6:
                            events[i] = new MiscEvent(3);
                            break;
                        case 7:
                            events[i] = new MiscEvent(0);
                            break;
                        case 8:
                            events[i] = new MiscEvent(1);
                            break;
                        case 9:
                            events[i] = new AchievementEvent(packetInput.readShort());
                            break;
                        case 10:
                            events[i] = new XpGainedEvent(packetInput.readUInt24());
                            break;
                        case 11:
                            // Java evaluates arguments left to right, so the stream order is a
                            // long, a byte, an int, a byte and an int.
                            events[i] = new XpSetEvent(packetInput.readLong(),
                                    packetInput.readByte(),
                                    packetInput.readInt(),
                                    packetInput.readByte(),
                                    packetInput.readInt());
                            break;
                        case 12:
                            events[i] = new DqSetEvent(packetInput.readByte(),
                                    packetInput.readBoolean());
                            break;
                        case 13:
                            events[i] = new DqCompletedEvent(packetInput.readByte());
                            break;
                        case 14:
                            events[i] = new DqProgressEvent(packetInput.readShort());
                            break;
                        case 15:
                            events[i] = new MiscEvent(9);
                            break;
                        case 16:
                            // The particle type is checked against ParticleKind.ALL_KINDS before
                            // use; the id byte is passed on as read.
                            byte type = packetInput.readByte();
                            byte id = packetInput.readByte();
                            if (type < 0 || type >= ParticleKind.ALL_KINDS.length) {
                                type = 4; // ParticleKind.BIGDOT
                            }
                            events[i] = new EatSpecialObjectsEvent(type, id);
                            break;
                        case 17:
                            events[i] = new SoSetEvent(packetInput.readByte(),
                                    packetInput.readInt());
                            break;
                        case 18:
                            events[i] = new LevelUpEvent(packetInput.readShort());
                            break;
                        case 19:
                            events[i] = new ArenaRankEvent(packetInput.readByte());
                            break;
                        case 20:
                            events[i] = new MiscEvent(5);
                            break;
                        case 21:
                            events[i] = new MiscEvent(4);
                            break;
                        case 22:
                            events[i] = new MiscEvent(6);
                            break;
                        case 23:
                            events[i] = new MiscEvent(2);
                            break;
                        case 25:
                            events[i] = new PlayerDeathEvent(packetInput.readByte());
                            break;
                        case 26:
                            events[i] = new BhExplosionEvent(packetInput.readByte());
                            break;
                        default:
                            // unknown event: the rest of the stream can't be parsed, fill the remaining slots
                            for (; i < events.length; i++) {
                                events[i] = new MiscEvent(12);
                            }
                            break;
                    }
                }
            }
            // Reaching here means every counted section was decoded; bytes left after the events
            // are not examined.
            return true;
        } catch (Exception e) {
            // Any failure is logged at Level.SEVERE with the exception, and read falls through to
            // return false.
            C2_2.q(new StringBuilder("Exception occurred parsing "), type, Level.SEVERE, e);
        }

        return false;
    }

    /**
     * Encodes the given objects into one or more packets, each kept within a 1436-byte budget. It
     * returns their bytes in the order finished, an empty list when every section is empty, or
     * null if any exception occurs. Sections are filled greedily in a fixed order, and a section
     * that does not fit continues in a fresh packet. Items beyond a section's per-packet cap end
     * that section with a warning and are not sent. flags, dots, specialObjects, controlPoints and
     * players may be null; fsbs, sbs, blackHoles and events are used without a null check.
     */
    public ArrayList<byte[]> encodeGroups(Entity entity, List<Constants> dots, ArrayList<Meteor> blackHoles,
                                          Player[] players, ArrayList<Bubble> sbs, ArrayList<Bubble> fsbs, ArrayList<GameEvent> events,
                                          ArrayList<Flag> flags, ArrayList<DominationPoint> controlPoints,
                                          float viewHeight, List<Sparkle> specialObjects, int reason, short protocolVersion, byte seqB) throws IOException {


        final ArrayList<byte[]> packets = new ArrayList<>(1);

        try {

            int size = 0;
            // -1 so that the first startPacket's pre-increment selects writers.get(0).
            writerIndex = -1;
            startPacket(entity, seqB, viewHeight);
            // 14 bytes is the 6 bytes up to and including viewHeight plus the 8 count placeholders
            // at offsets 6 through 13 that takeBytes patches.
            size += 14; // header including the 8 count bytes


            //-- FLAGS
            if (flags != null) {

                boolean emptyCount = false;
                int total = flags.size();
                int i = 0;
                do {
                    // Each flag costs 7 bytes: one bit-packed byte and two 24-bit values. The loop
                    // stops when the next one would pass 1436. A fresh packet at 14 bytes has room
                    // for 203 flags, so the cap of 7 is reached first.
                    for (int index = i; index < flags.size() && size + 7 <= 1436; index++) {
                        // Hitting the cap sets emptyCount, logs, and drops the rest of the list
                        // instead of opening another packet.
                        if (flCount >= 7) {
                            emptyCount = true;
                            AppLogger.log(Level.WARNING, String.format("GUM FLs %d/7 GID %d", flags.size(), reason));
                            break;
                        }

                        final Flag flag = flags.get(index);
                        // Bit 0 carries atBase and bits 1-7 the team type, the layout read splits
                        // into flOn and flType; e.g. atBase with teamType 2 gives 0x05.
                        byte flB = (byte) ((flag.atBase ? 1 : 0) | ((flag.team.teamType << 1) & 0xFE));
                        writer.writeByte(flB);
                        writer.writeScaled24(flag.x, viewHeight);
                        writer.writeScaled24(flag.y, viewHeight);
                        size += 7;
                        flCount++;
                    }

                    if (emptyCount) break;

                    // flCount counts only flags in the current packet, since startPacket zeroed it
                    // and no earlier section touches it, so adding it to i resumes at the first
                    // unsent flag. Example: with 10 items and 4 fitting, i becomes 4, total 6, and
                    // a new packet starts for the remaining six.
                    i += flCount;
                    total -= flCount;
                    // When everything fit, total reaches 0 and the packet stays open for the
                    // following sections.
                    if (total > 0) {
                        packets.add(takeBytes());
                        startPacket(entity, seqB, viewHeight);
                        size = 14;
                    }
                } while (total > 0);

            }

            //-- FOOD SPAWNERS
            {

                boolean emptyCount = false;
                int total = fsbs.size();
                int i = 0;
                do {
                    // A spawner costs 9 bytes at stage 1, where the size is left out, and 11
                    // otherwise; the budget check uses the same per-item cost that the body adds
                    // to size.
                    for (int index = i; index < fsbs.size() && size + (fsbs.get(index).stage == 1 ? 9 : 11) <= 1436; index++) {
                        if (fsbCount >= Short.MAX_VALUE * 2 + 1) {
                            emptyCount = true;
                            AppLogger.log(Level.WARNING, String.format("GUM FSBs %d/65535 GID %d", fsbs.size(), reason));
                            break;
                        }

                        final Bubble fsb = fsbs.get(index);
                        // Bit 0 marks a left-out size and bits 1-7 carry ownerSlot, which read
                        // decodes into fsbKinds.
                        byte fsbB = (byte) ((fsb.stage == 1 ? 1 : 0) | ((fsb.ownerSlot << 1) & 0xFE));
                        writer.writeByte(fsbB);
                        writer.writeShort(fsb.id);
                        writer.writeScaled24(fsb.x, viewHeight);
                        writer.writeScaled24(fsb.y, viewHeight);
                        size += 9;
                        // The size is sent only for spawners not at stage 1, matching the low bit
                        // written above.
                        if (fsb.stage != 1) {
                            writer.writeScaled16(fsb.size, 1000.0F);
                            size += 2;
                        }
                        fsbCount++;
                    }
                    if (emptyCount) break;

                    i += fsbCount;
                    total -= fsbCount;
                    if (total > 0) {
                        packets.add(takeBytes());
                        startPacket(entity, seqB, viewHeight);
                        size = 14;
                    }
                } while (total > 0);


            }

            //-- POPPED BUBBLES
            {

                boolean emptyCount = false;
                int total = sbs.size();
                int i = 0;
                do {
                    // Bubble entries are 8 bytes each, a 16-bit id and two 24-bit scaled
                    // coordinates, with at most 127 per packet.
                    for (int index = i; index < sbs.size() && size + 8 <= 1436; index++) {
                        if (sbCount >= 127) {
                            emptyCount = true;
                            AppLogger.log(Level.WARNING, String.format("GUM SBs %d/127 GID %d", sbs.size(), reason));
                            break;
                        }

                        final Bubble sb = sbs.get(index);
                        writer.writeShort(sb.id);
                        writer.writeScaled24(sb.x, viewHeight);
                        writer.writeScaled24(sb.y, viewHeight);
                        size += 8;
                        sbCount++;
                    }

                    if (emptyCount) break;

                    i += sbCount;
                    total -= sbCount;
                    if (total > 0) {
                        packets.add(takeBytes());
                        startPacket(entity, seqB, viewHeight);
                        size = 14;
                    }
                } while (total > 0);

            }

            //-- DOTS
            if (dots != null) {

                boolean emptyCount = false;
                int total = dots.size();
                int i = 0;
                do {
                    // Dots use the same 8-byte layout and 127 cap as popped bubbles.
                    for (int index = i; index < dots.size() && size + 8 <= 1436; index++) {
                        if (dotCount >= 127) {
                            emptyCount = true;
                            AppLogger.log(Level.WARNING, String.format("GUM Dots %d/127 GID %d", dots.size(), reason));
                            break;
                        }

                        final Constants dot = dots.get(index);
                        writer.writeShort(dot.id);
                        writer.writeScaled24(dot.x, viewHeight);
                        writer.writeScaled24(dot.y, viewHeight);
                        size += 8;
                        dotCount++;
                    }

                    if (emptyCount) break;

                    i += dotCount;
                    total -= dotCount;
                    if (total > 0) {
                        packets.add(takeBytes());
                        startPacket(entity, seqB, viewHeight);
                        size = 14;
                    }
                } while (total > 0);

            }


            //-- SPECIAL OBJECTS
            if (specialObjects != null) {

                boolean emptyCount = false;
                int total = specialObjects.size();
                int i = 0;
                do {
                    for (int index = i; index < specialObjects.size() && size + 8 <= 1436; index++) {
                        // The cap of 15 matches the 4-bit soCount field that takeBytes packs into
                        // byte 12.
                        if (soCount >= 15) {
                            emptyCount = true;
                            AppLogger.log(Level.WARNING, String.format("GUM SOs %d/15 GID %d", specialObjects.size(), reason));
                            break;
                        }

                        final Sparkle so = specialObjects.get(index);
                        writer.writeByte(so.variant);
                        // kind is sent as its enum ordinal, so both ends need the same constant
                        // order.
                        writer.writeByte(so.kind.ordinal());
                        writer.writeScaled24(so.x, viewHeight);
                        writer.writeScaled24(so.y, viewHeight);
                        size += 8;
                        soCount++;
                    }
                    if (emptyCount) break;

                    i += soCount;
                    total -= soCount;
                    if (total > 0) {
                        packets.add(takeBytes());
                        startPacket(entity, seqB, viewHeight);
                        size = 14;
                    }
                } while (total > 0);

            }

            //-- BLACK HOLES
            {

                boolean emptyCount = false;
                int total = blackHoles.size();
                int i = 0;
                do {
                    for (int index = i; index < blackHoles.size() && size + 9 <= 1436; index++) {
                        if (bhCount >= 15) {
                            emptyCount = true;
                            AppLogger.log(Level.WARNING, String.format("GUM BHs %d/15 GID %d", blackHoles.size(), reason));
                            break;
                        }

                        final Meteor meteor = blackHoles.get(index);
                        // Type ordinal in the low two bits, kind in the upper six; only the low
                        // six bits of kind survive the shift and mask. E.g. kind 3 with type
                        // ordinal 1 gives 0x0D.
                        byte meteorB = (byte) ((meteor.type.ordinal() & 3) | ((meteor.kind << 2) & 0xFC));
                        writer.writeByte(meteorB);
                        writer.writeScaled24(meteor.x, viewHeight);
                        writer.writeScaled24(meteor.y, viewHeight);
                        writer.writeScaled16(meteor.radius, 20.0F);
                        size += 9;
                        bhCount++;
                    }

                    if (emptyCount) break;

                    i += bhCount;
                    total -= bhCount;
                    if (total > 0) {
                        packets.add(takeBytes());
                        startPacket(entity, seqB, viewHeight);
                        size = 14;
                    }
                } while (total > 0);


            }

            //-- CONTROL POINTS
            if (controlPoints != null) {

                boolean emptyCount = false;
                int total = controlPoints.size();
                int i = 0;
                do {
                    for (int index = i; index < controlPoints.size() && size + 11 <= 1436; index++) {
                        // 15 is the most the high nibble of byte 12 can hold.
                        if (cpCount >= 15) {
                            emptyCount = true;
                            AppLogger.log(Level.WARNING, String.format("GUM CPs %d/15 GID %d", controlPoints.size(), reason));
                            break;
                        }

                        final DominationPoint cp = controlPoints.get(index);
                        // A point with no owner is sent as -1.
                        writer.writeByte(cp.owner == null ? (-1) : cp.owner.teamType);
                        writer.writeScaled24(cp.x, viewHeight);
                        writer.writeScaled24(cp.y, viewHeight);
                        writer.writeScaled24(cp.radius, viewHeight);
                        writer.writeByte((int) C2_2.e(cp.progress, 0.0F, 255.0F, 1.0F));
                        size += 11;
                        cpCount++;
                    }

                    if (emptyCount) break;

                    i += cpCount;
                    total -= cpCount;
                    if (total > 0) {
                        packets.add(takeBytes());
                        startPacket(entity, seqB, viewHeight);
                        size = 14;
                    }
                } while (total > 0);
            }


            //-- PLAYERS
            if (players != null) {

                boolean emptyCount = false;
                int total = players.length;
                int i = 0;
                do {
                    // The budget check sits inside the loop body here because each player's cost
                    // depends on its cell count.
                    for (int index = i; index < players.length; index++) {
                        Player player = players[index];
                        // An upper-bound estimate: 9 bytes for the lead byte, speed byte, 16-bit
                        // base size, 24-bit extra size and 16-bit cell count, plus 6 per cell.
                        // Example: 3 cells at size 14 predicts 14 + 9 + 18 = 41. Fewer bytes are
                        // written when the base size is below the cap or the protocol is older.
                        int predictedLength = player.cellList.size() * 6 + 9 + size;
                        if (predictedLength <= 1436) {
                            // The cap of 63 matches the six bits left for slot in the lead byte.
                            if (plCount >= 63) {
                                emptyCount = true;
                                AppLogger.log(Level.WARNING, String.format("GUM PLs ?/63 GID %d", reason));
                                break;
                            }

                            // The low two bits carry alive and the upper six the slot; e.g. slot 5
                            // alive gives 0x15, which read splits into type 1 and id 5.
                            writer.writeByte((byte) (((player.alive ? 1 : 0) & 3) | ((player.slot << 2) & 0xFC)));
                            // Clients below protocol 25 get no speed byte.
                            if (protocolVersion >= 25) {
                                writer.writeByte((int) C2_2.e(player.getSpeed() / 24.0F, 0.0F, 255.0F, 10.0F));
                            }

                            // From protocol 35 the extra size is a 24-bit field and from 33 a
                            // 16-bit one; below 33 only the base size is sent, scaled to
                            // MAX_VIEW_SIZE_A instead of MAX_VIEW_SIZE_B.
                            if (protocolVersion >= 35) {
                                writer.writeScaled16(player.baseSize, Player.MAX_VIEW_SIZE_B);
                                if (player.baseSize >= Player.MAX_VIEW_SIZE_B) {
                                    writer.writeScaled24(player.extraSize, 1e6f - Player.MAX_VIEW_SIZE_B);
                                }
                            } else if (protocolVersion >= 33) {
                                writer.writeScaled16(player.baseSize, Player.MAX_VIEW_SIZE_B);
                                if (player.baseSize >= Player.MAX_VIEW_SIZE_B) {
                                    writer.writeScaled16(player.extraSize, 1e6f - Player.MAX_VIEW_SIZE_B);
                                }
                            } else {
                                writer.writeScaled16(player.baseSize, Player.MAX_VIEW_SIZE_A);
                            }
                            // The cell count goes before the cells so the reader knows how many
                            // coordinate pairs follow.
                            writer.writeShort(player.cellList.size());

                            for (Cell cell : player.cellList) {
                                writer.writeScaled24(cell.x, viewHeight);
                                writer.writeScaled24(cell.y, viewHeight);
                            }
                            plCount++;
                            // size takes the predicted value rather than the exact bytes written,
                            // keeping the running total at or above the true packet length.
                            size = predictedLength;
                        } else {
                            break;
                        }
                    }
                    if (emptyCount) break;

                    i += plCount;
                    total -= plCount;
                    if (total > 0) {
                        packets.add(takeBytes());
                        startPacket(entity, seqB, viewHeight);
                        size = 14;
                    }
                } while (total > 0);


            }

            //-- EVENTS
            {

                boolean emptyCount = false;
                int total = events.size();
                int i = 0;
                do {
                    for (int index = i; index < events.size(); index++) {
                        final GameEvent event = events.get(index);
                        // Each event reports its own encoded length, so the budget is checked per
                        // event before writing it.
                        if (size + event.length <= 1436) {
                            // 15 is the most the low nibble of byte 10 can hold; on reaching it,
                            // the warning also lists every event type in the input list.
                            if (eCount >= 15) {
                                emptyCount = true;
                                AppLogger.log(Level.WARNING, String.format("GUM Es %d/15 GID %d", events.size(), reason));
                                String evs = "";
                                for (GameEvent gameEvent : events) {
                                    evs += gameEvent.type + ",";
                                }
                                AppLogger.log(Level.WARNING, evs);
                                break;
                            }

                            event.write(writer);
                            size += event.length;
                            eCount++;
                        } else {
                            break;
                        }
                    }
                    if (emptyCount) break;

                    // Same resume rule as the other sections: skip past the events this packet
                    // took.
                    i += eCount;
                    total -= eCount;
                    if (total > 0) {
                        packets.add(takeBytes());
                        startPacket(entity, seqB, viewHeight);
                        size = 14;
                    }
                } while (total > 0);

            }


            // The last packet is emitted only if it holds at least one item, so a trailing packet
            // with all counts zero is dropped.
            if (plCount > 0 || dotCount > 0 || eCount > 0 || bhCount > 0 || sbCount > 0 || flCount > 0 || fsbCount > 0 || soCount > 0 || cpCount > 0) {
                packets.add(takeBytes());
            }


        } catch (Exception e) {
            C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
            return null;
        }

        return packets;
    }

    /**
     * Copies the current writer's bytes and patches the eight count placeholders that startPacket
     * left at offsets 6 to 13. It must run after a packet's items are written and before the next
     * startPacket resets the counts.
     */
    public byte[] takeBytes() {
        final byte[] packet = writer.buffer.toByteArray();
        // section counts
        packet[6] = flCount;
        // The spawner count takes two bytes, high byte first; e.g. 300 gives 0x01 then 0x2C.
        packet[7] = (byte) ((fsbCount & 0xFF00) >> 8);
        packet[8] = (byte) (fsbCount & 0xFF);
        packet[9] = dotCount;
        // The event count uses the low nibble and the black-hole count the high nibble of byte 10.
        // The masks keep each count to four bits, and the caps of 15 in encodeGroups keep the
        // counts within them.
        packet[10] = (byte) (eCount & 0xF);
        packet[10] |= (byte) ((bhCount << 4) & 0xF0);
        packet[11] = sbCount;
        // Same packing in byte 12: special objects low, control points high.
        packet[12] = (byte) (soCount & 0xF);
        packet[12] |= (byte) ((cpCount << 4) & 0xF0);
        packet[13] = plCount;

        return packet;
    }

    /**
     * Moves to the next preallocated writer, zeroes every section count and writes the fixed
     * header. That is the packet type, a rolling byte from entity.colorB, seqB and viewHeight
     * scaled to 720, then eight zero bytes for takeBytes to overwrite.
     */
    public void startPacket(Entity entity, byte seqB, float viewHeight) throws IOException {
        writer = writers.get(++writerIndex);
        plCount = 0;
        flCount = 0;
        sbCount = 0;
        fsbCount = 0;
        eCount = 0;
        bhCount = 0;
        dotCount = 0;
        soCount = 0;
        cpCount = 0;
        Packet.writeHeader(writer, PacketType.GAME_UPDATE);
        // Writes the current value and then increments it. When the new value is -1 it is bumped
        // to 0, so -1 is skipped in the sequence; e.g. -2 is written, the field becomes -1 and
        // then 0.
        writer.writeByte(entity.colorB++);
        if (entity.colorB == -1) {
            entity.colorB++;
        }
        writer.writeByte(seqB);
        // The same 720 scale that read uses when decoding viewHeight.
        writer.writeScaled24(viewHeight, 720.0F);
        // placeholders for the section counts, filled in by takeBytes()
        for (int i = 0; i < 8; i++) {
            writer.writeByte(0);
        }
    }

}
