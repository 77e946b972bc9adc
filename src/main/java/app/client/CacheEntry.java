/*
 * Holds one record of a key, a GameMode, a Visibility, a path, a small byte array, many int and
 * long counters, several flags and a set of ItemType tags. The record can be sent and rebuilt:
 * write puts the fields on a PacketOutput in a fixed order, and the PacketInput constructor reads
 * them back in that same order, so both must change together. The copy constructor gives the new
 * instance its own path string, byte array and tag set. initialize resets an existing instance for
 * reuse and needs a non-null tags set. CacheStats.merge adds these counters into a running
 * summary.
 */
package app.client;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import app.protocol.PacketInput;
import app.protocol.PacketOutput;

public final class CacheEntry
{
	/**
	 * Sent as its ordinal in one byte; the reading constructor rejects any index outside
	 * GameMode.VALUES.
	 */
	public GameMode kind;
	
	public String path;
	
	public int key;
	
	public Visibility mode;
	
	/**
	 * Its length is sent as a single byte and read back unsigned, so the array is expected to hold
	 * at most 255 bytes.
	 */
	public byte[] data;
	
	public long size = 0;
	
	public int reads;
	
	public int writes;
	
	public int errors;
	
	public int retries;
	
	public int skips;
	
	public int pins;
	
	public int loads;
	
	public int evictions;
	
	public int rejects;
	
	public int hitCount;
	
	public int missCount;
	
	public int staleCount;
	
	public int promotions;
	
	public int demotions;
	
	public int flushes;
	
	public int syncs;
	/** Candies (CANDY) and moons (MOON) eaten, the seasons added last. */
	public int candiesEaten;
	public int moonsEaten;
	
	public int maxSize;
	
	public int maxAge;
	
	public int sampleCount;
	
	public int pageSize;
	
	public boolean isCompressed;
	
	/**
	 * Left null by the no-argument constructor.
	 */
	public HashSet tags;
	
	public long lastAccess = 0;
	
	public int accessCount = 0;
	
	public long startTime = 0;
	
	public long endTime = 0;
	
	public boolean hasErrors = false;
	
	public boolean hasRetries = false;
	
	public boolean isPinned = false;
	
	public int compressedCount;
	
	public int encryptedCount;
	
	public int lockWaits;
	
	public int lockTimeouts;
	
	public int openCount;
	
	public int closeCount;
	
	public int seekCount;
	
	public int prefetchCount;
	
	public long loadStart = 0;
	
	public long loadEnd = 0;
	
	public int priority = 0;
	
	/**
	 * Cleared by initialize but never written, read or copied by the copy constructor, so it stays
	 * local to this instance.
	 */
	public Meteor owner;
	
	/**
	 * Every counter, time and flag goes back to zero or false, and the tag set is emptied in place
	 * rather than replaced.
	 */
	public final void initialize(int serial, GameMode flag, Visibility type, String filename, byte[] header)
	{
		this.key = serial;
		this.kind = flag;
		this.mode = type;
		this.path = filename;
		// Copies the caller's array, so later changes to header do not reach this entry; a null
		// header throws here.
		this.data = Arrays.copyOf(header, header.length);
		this.size = 0;
		this.reads = 0;
		this.writes = 0;
		this.errors = 0;
		this.retries = 0;
		this.skips = 0;
		this.pins = 0;
		this.loads = 0;
		this.evictions = 0;
		this.rejects = 0;
		this.hitCount = 0;
		this.missCount = 0;
		this.staleCount = 0;
		this.promotions = 0;
		this.demotions = 0;
		this.flushes = 0;
		this.syncs = 0;
		this.candiesEaten = 0;
		this.moonsEaten = 0;
		this.maxSize = 0;
		this.maxAge = 0;
		this.sampleCount = 0;
		this.pageSize = 0;
		this.startTime = 0;
		this.endTime = 0;
		this.compressedCount = 0;
		this.encryptedCount = 0;
		this.lockWaits = 0;
		this.lockTimeouts = 0;
		this.openCount = 0;
		this.closeCount = 0;
		this.seekCount = 0;
		this.prefetchCount = 0;
		this.hasErrors = false;
		this.hasRetries = false;
		this.isPinned = false;
		this.isCompressed = false;
		// An instance built with the no-argument constructor has null tags and throws
		// NullPointerException at this call, so give it a set before calling initialize.
		this.tags.clear();
		this.lastAccess = 0;
		this.accessCount = 0;
		this.loadStart = 0;
		this.loadEnd = 0;
		this.owner = null;
		this.priority = 0;
	}
	
	/**
	 * Field order here is the wire format; openCount is written before lockTimeouts, and the
	 * reading constructor reads them in the same order.
	 */
	public final void write(PacketOutput out) throws IOException
	{
		out.writeInt(this.key);
		out.writeByte(this.kind.ordinal());
		out.writeByte(this.mode.ordinal());
		out.writeUTF(this.path);
		// Only the low eight bits of the length are sent; the reader masks them, so a length of
		// 200 comes back as 200, not as a negative number.
		out.writeByte(this.data.length);
		out.write(this.data, 0, this.data.length);
		
		out.writeLong(this.size);
		out.writeInt(this.reads);
		out.writeInt(this.writes);
		out.writeInt(this.errors);
		out.writeInt(this.retries);
		out.writeInt(this.skips);
		out.writeInt(this.pins);
		out.writeInt(this.loads);
		out.writeInt(this.evictions);
		out.writeInt(this.rejects);
		out.writeInt(this.hitCount);
		out.writeInt(this.missCount);
		out.writeInt(this.staleCount);
		out.writeInt(this.promotions);
		out.writeInt(this.demotions);
		out.writeInt(this.flushes);
		out.writeInt(this.syncs);
		out.writeInt(this.candiesEaten);
		out.writeInt(this.moonsEaten);
		
		out.writeInt(this.maxSize);
		out.writeInt(this.maxAge);
		out.writeInt(this.sampleCount);
		out.writeInt(this.pageSize);

		out.writeLong(this.startTime);
		out.writeLong(this.endTime);

		out.writeInt(this.compressedCount);
		out.writeInt(this.encryptedCount);
		out.writeInt(this.lockWaits);
		out.writeInt(this.openCount);
		out.writeInt(this.lockTimeouts);
		out.writeInt(this.closeCount);
		out.writeInt(this.seekCount);
		out.writeInt(this.prefetchCount);
		
		out.writeBoolean(this.hasErrors);
		out.writeBoolean(this.hasRetries);
		out.writeBoolean(this.isPinned);
		out.writeBoolean(this.isCompressed);
		
		// The count is a short followed by one short id per tag; the raw set is iterated as
		// ItemType, so every element must be an ItemType.
		out.writeShort(this.tags.size());
		Iterator<ItemType> iter = this.tags.iterator();
		while(iter.hasNext())
			out.writeShort(iter.next().id);
	}
	
	/**
	 * owner, priority, lastAccess, accessCount, loadStart and loadEnd are not copied and keep
	 * their field defaults.
	 */
	public CacheEntry(CacheEntry o)
	{
		this.key = o.key;
		this.kind = o.kind;
		this.mode = o.mode;
		this.path = new String(o.path);
		// A new array, so the copy and the source can change their data independently.
		this.data = Arrays.copyOf(o.data, o.data.length);
		this.size = o.size;
		this.reads = o.reads;
		this.writes = o.writes;
		this.errors = o.errors;
		this.retries = o.retries;
		this.skips = o.skips;
		this.pins = o.pins;
		this.loads = o.loads;
		this.evictions = o.evictions;
		this.rejects = o.rejects;
		this.hitCount = o.hitCount;
		this.missCount = o.missCount;
		this.staleCount = o.staleCount;
		this.promotions = o.promotions;
		this.demotions = o.demotions;
		this.flushes = o.flushes;
		this.syncs = o.syncs;
		this.candiesEaten = o.candiesEaten;
		this.moonsEaten = o.moonsEaten;
		this.maxSize = o.maxSize;
		this.maxAge = o.maxAge;
		this.sampleCount = o.sampleCount;
		this.pageSize = o.pageSize;
		this.startTime = o.startTime;
		this.endTime = o.endTime;
		this.hasErrors = o.hasErrors;
		this.hasRetries = o.hasRetries;
		this.isPinned = o.isPinned;
		this.compressedCount = o.compressedCount;
		this.encryptedCount = o.encryptedCount;
		this.lockWaits = o.lockWaits;
		this.lockTimeouts = o.lockTimeouts;
		this.openCount = o.openCount;
		this.closeCount = o.closeCount;
		this.seekCount = o.seekCount;
		this.prefetchCount = o.prefetchCount;
		this.isCompressed = o.isCompressed;
		// A new set holding the same tag objects; the source must have non-null tags.
		this.tags = new HashSet(o.tags);
	}
	
	public CacheEntry()
	{
		super();
	}
	
	public CacheEntry(PacketInput pkt) throws IOException
	{
		super();
		this.tags = new HashSet();
		this.key = pkt.readInt();
		// readByte is signed, so a stored 0xFF arrives as -1 and fails the check below with an
		// IOException.
		int kindIdx = pkt.readByte();
		if (kindIdx < 0 || kindIdx >= GameMode.VALUES.length)
			throw new IOException("Invalid mode index: " + kindIdx);
		this.kind = GameMode.VALUES[kindIdx];
		int modeIdx = pkt.readByte();
		if (modeIdx < 0 || modeIdx >= Visibility.VALUES.length)
			throw new IOException("Invalid visibility index: " + modeIdx);
		this.mode = Visibility.VALUES[modeIdx];
		this.path = pkt.readUTF();
		
		// Masking turns the signed byte into 0 to 255; a stored byte of -56 gives a length of 200.
		int stateLen = pkt.readByte() & 0xFF;
		this.data = new byte[stateLen];
		pkt.readFully(this.data, 0, stateLen);
		
		this.size = pkt.readLong();
		this.reads = pkt.readInt();
		this.writes = pkt.readInt();
		this.errors = pkt.readInt();
		this.retries = pkt.readInt();
		this.skips = pkt.readInt();
		this.pins = pkt.readInt();
		this.loads = pkt.readInt();
		this.evictions = pkt.readInt();
		this.rejects = pkt.readInt();
		this.hitCount = pkt.readInt();
		this.missCount = pkt.readInt();
		this.staleCount = pkt.readInt();
		this.promotions = pkt.readInt();
		this.demotions = pkt.readInt();
		this.flushes = pkt.readInt();
		this.syncs = pkt.readInt();
		this.candiesEaten = pkt.readInt();
		this.moonsEaten = pkt.readInt();
		this.maxSize = pkt.readInt();
		this.maxAge = pkt.readInt();
		this.sampleCount = pkt.readInt();
		this.pageSize = pkt.readInt();
		
		this.startTime = pkt.readLong();
		this.endTime = pkt.readLong();
		this.compressedCount = pkt.readInt();
		this.encryptedCount = pkt.readInt();
		this.lockWaits = pkt.readInt();
		this.openCount = pkt.readInt();
		this.lockTimeouts = pkt.readInt();
		this.closeCount = pkt.readInt();
		this.seekCount = pkt.readInt();
		this.prefetchCount = pkt.readInt();
		
		this.hasErrors = pkt.readBoolean();
		this.hasRetries = pkt.readBoolean();
		this.isPinned = pkt.readBoolean();
		this.isCompressed = pkt.readBoolean();
		
		// The count is read as a signed short; a negative value makes the loop run zero times, and
		// each id is turned back into an ItemType through TYPES_BY_ID.
		int numTags = pkt.readShort();
		for(int n = 0; n < numTags; n++)
			this.tags.add(ItemType.TYPES_BY_ID.get(pkt.readShort()));
	}
}
