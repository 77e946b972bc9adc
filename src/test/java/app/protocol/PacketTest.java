/*
 * Round-trip checks of the wire format: each test encodes packets with their static encoders and
 * parses the bytes back, comparing fields. read splits off the one-byte type and four-byte header
 * and creates the packet for that type. It wraps the body in a DatagramView for tags 3, 6 and 80
 * and in a Datagram otherwise, then asserts that the read succeeds and that the header comes back
 * as timestamp. The account update is parsed with readAlternate instead; the last tests pin the
 * header layout, unmapped type ids and scaled numbers.
 */
package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.client.Avatar;
import app.client.Avatar2;
import app.client.ClanRole;
import app.client.SizeClass;
import lobby.FilterCategory;
import lobby.LobbyAction;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import org.junit.Test;

/** Packets the code writes read back through Packet.create with the same fields. */
public class PacketTest {
    /**
     * JUnit 4 makes a new test object for each test method, so this buffer is shared only by the
     * encodes within one test.
     */
    private final PacketOutput out = new PacketOutput();

    /** Splits type byte and header int as the receivers do, then reads through Packet.create. */
    static Packet read(byte[] bytes) {
        // Masking with 255 keeps tags above 127 from turning negative before they index VALUES.
        int tag = bytes[0] & 255;
        // Big-endian: the first header byte is the most significant, so bytes 0, 0, 0, 7 give 7.
        int header = ((bytes[1] & 255) << 24) | ((bytes[2] & 255) << 16) | ((bytes[3] & 255) << 8) | (bytes[4] & 255);
        byte[] body = Arrays.copyOfRange(bytes, 5, bytes.length);
        Packet packet = Packet.create(PacketType.VALUES[tag]);
        Datagram datagram = tag == 3 || tag == 6 || tag == 80 ? new DatagramView(body, tag, header) : new Datagram(body, tag, header);
        assertTrue(packet.read(datagram));
        // Every packet parsed through this helper must carry the header int as its timestamp.
        assertEquals(header, packet.timestamp);
        return packet;
    }

    @Test
    public void connectHandshakeReadsBack() {
        ConnectResult result = (ConnectResult) read(ConnectResult.encode(out, 11, 22, 33));
        assertEquals(11, result.sessionId);
        assertEquals(22, result.resultCode);
        // 33 comes back as timestamp, and read checked that against the header, so the last
        // argument became the header int.
        assertEquals(33, result.timestamp);
        ConnectAck2 ack = (ConnectAck2) read(ConnectAck2.encode(out, 5, 6, 7));
        assertEquals(6, ack.roomId);
        assertEquals(7, ack.playerId);
        Disconnect disconnect = (Disconnect) read(Disconnect.encode(out, 1, 2, 3));
        assertEquals(3, disconnect.reason);
        // The address int prints low byte first: 0x7f gives the leading 127 and 0x01 the final 1.
        KeepAlivePacket keepAlive = (KeepAlivePacket) read(KeepAlivePacket.encodeKeepAlive(out, 9, 0, 0x0100007f));
        assertEquals("KEEP_ALIVE: gsaddress 127.0.0.1", keepAlive.toString());
    }

    @Test
    public void chatReadsBack() {
        GameChat chat = (GameChat) read(GameChat.encode(out, 4, "all", "me", new byte[] {1, 2}));
        assertEquals("me", chat.sender);
        assertEquals("all", chat.recipient);
        assertArrayEquals(new byte[] {1, 2}, chat.messageBytes);
        ClanChatMessage clan = (ClanChatMessage) read(ClanChatMessage.encodeClanChat(out, 4, "hello"));
        assertEquals("hello", clan.text);
        // encodeClanChat is given no rank, so the rank reads back as INVALID.
        assertEquals(ClanRole.INVALID, clan.rank);
    }

    @Test
    public void joinReadsBack() {
        JoinRequestPacket request = (JoinRequestPacket) read(JoinRequestPacket.buildJoinRequest(out, 1, "orb", (short) 0, (short) 0, new byte[] {3}, 42, 7));
        assertEquals("orb", request.name);
        assertArrayEquals(new byte[] {3}, request.colors);
        assertEquals(42, request.seed);
        assertEquals(7, request.level);
        JoinResponsePacket error = (JoinResponsePacket) read(JoinResponsePacket.buildJoinError(out, 1, JoinResult.VALUES[2]));
        assertEquals(JoinResult.VALUES[2], error.result);
    }

    @Test
    public void connectRequestAndClanWarControlReadBack() {
        ConnectRequest request = (ConnectRequest) read(ConnectRequest.encode(out, 77, 1, 2, 3, null, Avatar2.VALUES[0], (short) 69, "orb", new byte[] {1}, Avatar.DEFAULT, Avatar.DEFAULT, 4, 5));
        assertEquals(77, request.requestId);
        assertEquals(69, request.protocolVersion);
        ClanWarControlMessage control = (ClanWarControlMessage) read(ClanWarControlMessage.encodeLobbyAction(out, 1, LobbyAction.VALUES[1], FilterCategory.CTF, SizeClass.LARGE, 1234));
        assertEquals(1234, control.warId);
    }

    @Test
    public void accountUpdateReadsBackItsSections() {
        PlayerAccountUpdate update = new PlayerAccountUpdate();
        update.accountId = 12;
        update.hasNames = true;
        update.displayName = "orb";
        update.hasAvatars = true;
        update.avatars.add(Avatar.ALL[3]);
        update.idSet.add(44);
        update.hasStamp = true;
        update.stamp = 99L;
        byte[] bytes = update.encode(out);
        // The first byte is the type ordinal; the body after the five header bytes is parsed with
        // readAlternate under header 0.
        PlayerAccountUpdate back = (PlayerAccountUpdate) Packet.create(PacketType.VALUES[bytes[0]]);
        assertTrue(back.readAlternate(new Datagram(Arrays.copyOfRange(bytes, 5, bytes.length), bytes[0], 0)));
        assertEquals(12, back.accountId);
        assertEquals("orb", back.displayName);
        assertTrue(back.avatars.contains(Avatar.ALL[3]) && back.idSet.contains(44));
        // hasTimer was never set on the encoded update, so it reads back false.
        assertFalse(back.hasTimer);
        assertEquals(99L, back.stamp);
    }

    @Test
    public void headerCarriesTypeOrdinalAndBigEndianInt() {
        byte[] bytes = SpectateGameRequest.encodeSpectateGameRequest(out, 7, 1, "n", 0, 0, 0, 0);
        // Type ordinal 56 comes first, then the header int 7 in four big-endian bytes.
        assertArrayEquals(new byte[] {56, 0, 0, 0, 7}, Arrays.copyOf(bytes, 5));
    }

    @Test
    public void unknownTypeIdsHaveNoPacket() {
        assertNull(Packet.create(PacketType.VALUES[0]));
        // Ordinals 0 and 52 have no packet class, so create returns null.
        assertNull(Packet.create(PacketType.VALUES[52]));
        // A two-byte body under tag 81 makes ConnectResult.read return false.
        assertFalse(new ConnectResult().read(new Datagram(new byte[2], 81, 0)));
    }

    @Test
    public void scaledFloatsRoundTripWithinOneStep() throws Exception {
        // Clears the buffer so that it holds only the three values read below.
        out.reset();
        out.writeScaled24(50f, 100f);
        out.writeScaled16(100f, 100f);
        out.writeUInt24(0xabcdef);
        PacketInput in = new PacketInput(new ByteArrayInputStream(out.buffer.toByteArray()));
        // 24 bits over 0 to 100 give steps of 100 / 16777215, so 50 may come back off by up to one
        // step.
        assertEquals(50f, in.readScaled24(100f), 100f / 16777215f);
        // The top of the range, 100 of 100, comes back exactly, so no tolerance is allowed.
        assertEquals(100f, in.readScaled16(100f), 0f);
        assertEquals(0xabcdef, in.readUInt24());
    }
}
