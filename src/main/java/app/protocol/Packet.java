/*
 * Base for protocol messages: each one carries a type tag and a timestamp. The create factory maps
 * a PacketType to an empty instance of the matching subclass, pre-filling collections and defaults
 * for some and returning null for types without a class; callers then call read on the result to
 * fill it from a Datagram. Outgoing messages are built by static encoders that begin with
 * writeHeader or writeHeaderWithInt, which empty the reused PacketOutput buffer before writing the
 * type tag.
 */
package app.protocol;

import competition.CompetitionStatus;

import java.io.IOException;
import java.util.ArrayList;

public abstract class Packet {
   public final PacketType type;
   /**
    * Stays zero until a subclass's read copies it from the datagram; some readers, such as
    * ServerShutdownWarning and StatusMessage variant 1, never set it.
    */
   public int timestamp;

   public Packet(PacketType type) {
      this.timestamp = 0;
      this.type = type;
   }

   public static void writeHeader(PacketOutput output, PacketType type) throws IOException {
      // Clearing first makes each encoded message start at byte zero of the reused buffer; without
      // it the new header would follow the previous message's bytes.
      output.reset();
      // writeByte keeps only the low 8 bits of the ordinal, so the type tag is a single byte;
      // ordinal 56 goes out as 0x38.
      output.writeByte(type.ordinal());
   }

   public static void writeHeaderWithInt(PacketOutput output, PacketType type, int value) throws IOException {
      output.reset();
      output.writeByte(type.ordinal());
      // The int follows the tag as four big-endian bytes, giving a five-byte header; value 7 is
      // written as the tag then 00 00 00 07.
      output.writeInt(value);
   }

   // Builds an empty packet for the given type, or null when the type has no packet class.
   public static Packet create(PacketType packetType) {
      // Dispatch is on the enum's ordinal, so the case numbers must follow the declaration order
      // of the PacketType constants; inserting or reordering a constant there shifts every case
      // after it onto the wrong class.
      switch(packetType.ordinal()) {
      case 0:
         // A null result here and for several other ordinals means callers must check before
         // calling read.
         return null;
      case 1:
         return new ConnectResultExtended();
      case 2:
         return new PlayerRotation(PacketType.CONTROL);
      case 3:
         return new KeepAlivePacket(PacketType.KEEP_ALIVE);
      case 4:
         return new SessionPacket(PacketType.INVALIDATE_CLIENT);
      case 5:
         // LobbyPacket instances differ only by the type and the int passed with it, so each lobby
         // type needs its own pairing here.
         return new LobbyPacket(PacketType.START_GAME_INTERNAL, 20);
      case 6:
         return new ConnectRequest();
      case 7:
         return new Disconnect();
      case 8:
         return new GameChat(PacketType.GAME_CHAT_MESSAGE);
      case 9:
         return new ClanChatMessage(PacketType.CLAN_CHAT_MESSAGE);
      case 10:
         return new JoinRequestPacket(PacketType.JOIN_REQUEST);
      case 11:
         return new JoinResponsePacket(PacketType.JOIN_RESULT);
      case 12:
         return new LobbyPacket(PacketType.TTL_REFRESH_RESPONSE_INTERNAL, 24);
      case 13:
         return new LobbyPacket(PacketType.SHUTDOWN_NODE_INTERNAL, 19);
      case 14:
         return new StatusMessage();
      case 15:
         return new PlayerInfo(PacketType.CLIENT_PREFERENCES);
      case 16:
         return new SpectateChange(PacketType.SPECTATE_CHANGE);
      case 17:
         return new LobbyPacket(PacketType.CLAN_WAR_LIST_REQUEST, 4);
      case 18:
         EntryListMessage entryList = new EntryListMessage(PacketType.CLAN_WAR_LIST_RESULT);
         // The entries list starts empty rather than null.
         entryList.entries = new ArrayList();
         return entryList;
      case 19:
         return new AckMessage(PacketType.CLAN_WAR_NOTIFICATION);
      case 20:
         MatchSettings matchSettings = new MatchSettings(PacketType.TOP_SCORES);
         // Five-slot code and value arrays, a timeout of 32767 (the largest short) and a zero
         // level and slot count give a complete default before any read.
         matchSettings.codes = new byte[5];
         matchSettings.values = new int[5];
         matchSettings.timeout = 32767;
         matchSettings.level = 0;
         matchSettings.slotCount = 0;
         return matchSettings;
      case 21:
         return new ServerShutdownWarning(PacketType.SERVER_SHUTDOWN_WARNING);
      case 22:
         return new GameUpdatePacket();
      case 23:
         return new LobbyPacket(PacketType.GROUP_LOBBY_LIST_REQUEST, 12);
      case 24:
         RoomListPacket roomList = new RoomListPacket(PacketType.GROUP_LOBBY_LIST_RESULT);
         roomList.entries = new ArrayList();
         return roomList;
      case 25:
         return new PublicChatMessage(PacketType.PUBLIC_CHAT_MESSAGE);
      case 26:
         return new LobbyPacket(PacketType.GROUP_LOBBY_START, 13);
      case 27:
         return new LobbyPacket(PacketType.GROUP_LOBBY_CREATE_REQUEST, 10);
      case 28:
         return new StatusPacket(PacketType.GROUP_LOBBY_CREATE_RESULT);
      case 29:
         return new LobbyPacket(PacketType.GROUP_LOBBY_JOIN_REQUEST, 11);
      case 30:
         return new CreateResponsePacket(PacketType.GROUP_LOBBY_JOIN_RESULT);
      case 31:
         NameListPacket nameList = new NameListPacket(PacketType.GROUP_LOBBY_UPDATE);
         // Names and scores start as two separate empty lists.
         nameList.names = new ArrayList();
         nameList.scores = new ArrayList();
         return nameList;
      case 32:
         return new AckPacket(PacketType.GROUP_LOBBY_LEAVE);
      case 33:
         return new LobbyPacket(PacketType.ARENA_LIST_REQUEST, 1);
      case 34:
         return new LobbyPacket(PacketType.CLIENT_PREFERENCES_INTERNAL, 6);
      case 35:
         return new LobbyPacket(PacketType.GAME_CRASH_INTERNAL, 8);
      case 36:
         return new PrivateChatMessage(PacketType.PRIVATE_CHAT_MESSAGE);
      case 37:
         return new LobbyPacket(PacketType.ARENA_LEAVE_QUEUE_REQEUST, 0);
      case 38:
         return new LobbyPacket(PacketType.REMOVE_GAME_INTERNAL, 18);
      case 39:
         return new LobbyPacket(PacketType.GROUP_LOBBY_WARN, 14);
      case 40:
         return new Acknowledgement(PacketType.ENTER_GAME_REQUEST);
      case 41:
         return new RoomInfo2(PacketType.ENTER_GAME_RESULT);
      case 42:
         return new LobbyPacket();
      case 43:
         return new PlayerAccountUpdate();
      case 44:
         // This instance uses variant 0, so its read expects a one-byte count followed by that
         // many ints, capped at 100.
         StatusMessage statusRequest = new StatusMessage(PacketType.ACCOUNT_STATUS_REQUEST, 0);
         statusRequest.count = 0;
         return statusRequest;
      case 45:
         PositionList positionList = new PositionList(PacketType.ACCOUNT_STATUS_RESULT);
         positionList.count = 0;
         return positionList;
      case 46:
         return new AccountInfo(PacketType.FRIEND_CHAT_MESAGE);
      case 47:
         return new LobbyPacket(PacketType.CLIENT_STATUS_CHANGE_REQUEST, 21);
      case 48:
         return new LobbyPacket(PacketType.CLIENT_STATUS_CHANGE_RESULT, 22);
      case 49:
         return new ClanWarControlMessage(PacketType.CLAN_WAR_CONTROL);
      case 50:
         return new GameInfo(PacketType.CLAN_WAR_UPDATE);
      case 51:
         SlotList slotList = new SlotList(PacketType.ARENA_LIST_RESULT);
         slotList.slots = new ArrayList();
         return slotList;
      case 52:
         return null;
      case 53:
         return new LobbyPacket(PacketType.NODE_RESET_REQUEST_INTERNAL, 16);
      case 54:
         return new LobbyPacket(PacketType.CLAN_WAR_RESULT_INTERNAL, 5);
      case 55:
         return new NoOpMessage(PacketType.CLAN_WAR_FORFEIT_INTERNAL);
      case 56:
         return new SpectateGameRequest(PacketType.SPECTATE_GAME_REQUEST);
      case 57:
         return new LobbyPacket(PacketType.GET_PLAYER_STATS_INTERNAL, 9);
      case 58:
         return new LobbyPacket(PacketType.ARENA_QUEUE_REQUEST, 2);
      case 59:
         return new StatusInfo(PacketType.ARENA_STATUS);
      case 60:
         return null;
      case 61:
         return new LobbyPacket(PacketType.ARENA_RESULT_INTERNAL, 3);
      case 62:
         return null;
      case 63:
         return new LobbyPacket(PacketType.TEAM_ARENA_RESULT_INTERNAL, 28);
      case 64:
         PlayerList playerList = new PlayerList(PacketType.TEAM_ARENA_STATUS_RESULT);
         playerList.ids = new ArrayList();
         playerList.types = new ArrayList();
         playerList.extras = new ArrayList();
         return playerList;
      case 65:
         // Variant 2 reaches StatusMessage.read's default branch, which treats payload as an
         // ArrayList and clears it; the list created here is what that branch fills instead of
         // failing on null.
         StatusMessage teamStatusRequest = new StatusMessage(PacketType.TEAM_ARENA_STATUS_REQUEST, 2);
         teamStatusRequest.payload = new ArrayList();
         teamStatusRequest.count = 0;
         return teamStatusRequest;
      case 66:
         return new LobbyPacket(PacketType.TEAM_ARENA_LIST_REQUEST, 26);
      case 67:
         RoomInfo roomInfo = new RoomInfo(PacketType.TEAM_ARENA_LIST_RESULT);
         roomInfo.id = 0;
         // An empty name, the INVALID mode, zero ids and counts and empty lists leave the room
         // info fully defined before it is read.
         roomInfo.name = "";
         roomInfo.mode = CompetitionStatus.INVALID;
         roomInfo.teamSize = 0;
         roomInfo.region = 0;
         roomInfo.ids = new ArrayList();
         roomInfo.names = new ArrayList();
         roomInfo.types = new ArrayList();
         roomInfo.count = 0;
         return roomInfo;
      case 68:
         return new LobbyPacket(PacketType.TEAM_ARENA_QUEUE_REQUEST, 27);
      case 69:
         return new LobbyPacket(PacketType.TEAM_ARENA_LEAVE_QUEUE_REQEUST, 25);
      case 70:
         return new ProfileInfo(PacketType.TEAM_ARENA_UPDATE);
      case 71:
      case 72:
      case 73:
      default:
         // Ordinals 71 to 73 and any ordinal above 81 share this branch and yield null, as 0, 52,
         // 60 and 62 do above.
         return null;
      case 74:
         return new LobbyPacket(PacketType.NODE_CONNECT_REQUEST_INTERNAL, 15);
      case 75:
         return new GameDataPacket();
      case 76:
         return new ChallengeInfo(PacketType.CHALLENGE_MESSAGE);
      case 77:
         return new StatusMessage2(PacketType.CHALLENGE_RESULT_MESSAGE);
      case 78:
         return new LobbyPacket(PacketType.FWD_TO_CLIENT_INTERNAL, 7);
      case 79:
         return new LobbyPacket(PacketType.TTL_REFRESH_REQUEST_INTERNAL, 23);
      case 80:
         return new ConnectAck2();
      case 81:
         return new ConnectResult();
      }
   }

   public boolean read(Datagram datagram) {
      // Subclasses override this to parse a datagram; the base version throws, so reading a type
      // with no parser of its own raises an exception instead of returning false.
      throw new RuntimeException("Not Implemented");
   }

   public boolean readAlternate(Datagram datagram) {
      // Same contract as read for a second layout; only subclasses that override it can be read
      // this way.
      throw new RuntimeException("Not Implemented");
   }

   @Override
   public String toString() {
      // Concatenating onto an empty string prints the type's name, or "null" when type is null,
      // without a null check.
      return "" + this.type;
   }
}
