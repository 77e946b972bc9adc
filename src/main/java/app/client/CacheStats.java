/*
 * Keeps a running summary built from CacheEntry records: merge adds one entry's counters, keeps
 * some maxima and a running average, counts entries with certain flags and gathers their tags.
 * reset and copyFrom clear or overwrite every value except the name, and the copy constructor
 * builds on copyFrom. write and the PacketInput constructor form a matching fixed-order wire
 * format, where a null kind is sent as -1 and a null name as an empty string. Several summary
 * fields take values from entry fields with other names, so check merge before reading any of
 * them.
 */
package app.client;

import java.io.IOException;
import java.util.HashSet;
import app.protocol.PacketInput;
import app.protocol.PacketOutput;

public final class CacheStats
{
	public GameMode kind;
	
	public String name;
	
	public long totalBytes;
	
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
	
	public long readBytes;
	
	public long writeBytes;
	
	public int maxSize;
	
	public int maxAge;
	
	public int avgSize;
	
	public int sampleCount;
	
	public long maxDuration;
	
	public int compressedCount;
	
	public int encryptedCount;
	
	public int pinnedCount;
	
	public int lockWaits;
	
	public int lockTimeouts;
	
	public int openCount;
	
	public int closeCount;
	
	public int seekCount;
	
	public int prefetchCount;
	
	public int prefetchHits;
	
	public int dirtyCount;
	
	/**
	 * Final, so copyFrom and reset empty and refill this one set instead of replacing it.
	 */
	public final HashSet labels = new HashSet();
	
	/**
	 * Volatile, so a change made on one thread is seen by reads on another; merge never sets it.
	 */
	public volatile boolean dirty = false;
	
	public CacheStats()
	{
		super();
	}
	
	/**
	 * Aggregates metrics from a processing entry into this summary layer.
	 */
	public final void merge(CacheEntry e)
	{
		// Entry sizes and counters are summed with no overflow check; int sums wrap past
		// Integer.MAX_VALUE.
		this.totalBytes += e.size;
		this.reads += e.reads;
		this.writes += e.writes;
		this.errors += e.errors;
		this.retries += e.retries;
		this.skips += e.skips;
		this.pins += e.pins;
		this.loads += e.loads;
		this.evictions += e.evictions;
		this.rejects += e.rejects;
		this.hitCount += e.hitCount;
		this.missCount += e.missCount;
		this.staleCount += e.staleCount;
		this.promotions += e.promotions;
		this.demotions += e.demotions;
		this.flushes += e.flushes;
		this.syncs += e.syncs;
		this.candiesEaten += e.candiesEaten;
		this.moonsEaten += e.moonsEaten;
		// readBytes sums the entry's maxSize and writeBytes sums its maxAge.
		this.readBytes += e.maxSize;
		this.writeBytes += e.maxAge;
		
		// maxSize here tracks the largest entry sampleCount, and maxAge below tracks the largest
		// entry pageSize.
		if(e.sampleCount > this.maxSize)
			this.maxSize = e.sampleCount;
		
		if(e.pageSize > this.maxAge)
			this.maxAge = e.pageSize;
		
		// Running mean of entry pageSize, computed before sampleCount goes up; with avgSize 10
		// over 2 samples and a pageSize of 16 it becomes (20 + 16) / 3 = 12, truncated by integer
		// division. The long cast keeps the product from overflowing.
		this.avgSize = (int) (((long) this.avgSize * this.sampleCount + e.pageSize) / (this.sampleCount+1));
		this.sampleCount++;

		// An entry with startTime 100 and endTime 350 gives 250; only the largest such span is
		// kept.
		long duration = (e.endTime - e.startTime);
		if (duration > this.maxDuration)
			this.maxDuration = duration;
		
		// compressedCount counts entries with hasErrors, encryptedCount those with hasRetries, and
		// pinnedCount those with isPinned.
		if (e.hasErrors) this.compressedCount++;
		if (e.hasRetries) this.encryptedCount++;
		if (e.isPinned) this.pinnedCount++;

		// These eight sums take entry fields in a shifted order: lockWaits gets encryptedCount,
		// lockTimeouts gets compressedCount, and so on down to dirtyCount getting prefetchCount.
		this.lockWaits += e.encryptedCount;
		this.lockTimeouts += e.compressedCount;
		this.openCount += e.lockWaits;
		this.closeCount += e.lockTimeouts;
		this.seekCount += e.openCount;
		this.prefetchCount += e.closeCount;
		this.prefetchHits += e.seekCount;
		this.dirtyCount += e.prefetchCount;
		
		// Tags already present are not added twice, because labels is a set.
		this.labels.addAll(e.tags);
	}
	
	/**
	 * Clears the kind, all counters, the labels and the dirty flag; the name is kept.
	 */
	public final void reset()
	{
		this.kind = null;
		this.totalBytes = 0;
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
		this.readBytes = 0;
		this.writeBytes = 0;
		this.maxSize = 0;
		this.maxAge = 0;
		this.avgSize = 0;
		this.sampleCount = 0;
		this.maxDuration = 0;
		this.compressedCount = 0;
		this.encryptedCount = 0;
		this.pinnedCount = 0;
		this.lockWaits = 0;
		this.lockTimeouts = 0;
		this.openCount = 0;
		this.closeCount = 0;
		this.seekCount = 0;
		this.prefetchCount = 0;
		this.prefetchHits = 0;
		this.dirtyCount = 0;
		this.labels.clear();
		this.dirty = false;
	}
	
	/**
	 * Copies all values except the name from another instance; resets when it is null.
	 */
	public final void copyFrom(CacheStats other)
	{
		// A null source gives the same result as reset, including clearing kind and dirty.
		if (other == null) { reset(); return; }
		
		this.kind = other.kind;
		this.totalBytes = other.totalBytes;
		this.reads = other.reads;
		this.writes = other.writes;
		this.errors = other.errors;
		this.retries = other.retries;
		this.skips = other.skips;
		this.pins = other.pins;
		this.loads = other.loads;
		this.evictions = other.evictions;
		this.rejects = other.rejects;
		this.hitCount = other.hitCount;
		this.missCount = other.missCount;
		this.staleCount = other.staleCount;
		this.promotions = other.promotions;
		this.demotions = other.demotions;
		this.flushes = other.flushes;
		this.syncs = other.syncs;
		this.candiesEaten = other.candiesEaten;
		this.moonsEaten = other.moonsEaten;
		this.readBytes = other.readBytes;
		this.writeBytes = other.writeBytes;
		this.maxSize = other.maxSize;
		this.maxAge = other.maxAge;
		this.avgSize = other.avgSize;
		this.sampleCount = other.sampleCount;
		this.maxDuration = other.maxDuration;
		this.compressedCount = other.compressedCount;
		this.encryptedCount = other.encryptedCount;
		this.pinnedCount = other.pinnedCount;
		this.lockWaits = other.lockWaits;
		this.lockTimeouts = other.lockTimeouts;
		this.openCount = other.openCount;
		this.closeCount = other.closeCount;
		this.seekCount = other.seekCount;
		this.prefetchCount = other.prefetchCount;
		this.prefetchHits = other.prefetchHits;
		this.dirtyCount = other.dirtyCount;

		this.labels.clear();
		this.labels.addAll(other.labels);
		this.dirty = other.dirty;
	}
	
	/**
	 * Serializes cumulative statistics properties into a byte stream.
	 */
	public final void write(PacketOutput out) throws IOException
	{
		// A null kind goes out as -1, which the reading constructor turns back into null.
		out.writeByte(this.kind == null ? -1 : this.kind.ordinal());
		// A null name goes out as an empty string, and the reader maps an empty string back to
		// null, so an empty name does not survive a round trip.
		out.writeUTF(this.name == null ? "" : this.name);
		out.writeLong(this.totalBytes);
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
		out.writeLong(this.readBytes);
		out.writeLong(this.writeBytes);
		out.writeInt(this.maxSize);
		out.writeInt(this.maxAge);
		out.writeInt(this.avgSize);
		out.writeInt(this.sampleCount);
		out.writeLong(this.maxDuration);
		out.writeInt(this.compressedCount);
		out.writeInt(this.encryptedCount);
		out.writeInt(this.pinnedCount);
		out.writeInt(this.lockWaits);
		out.writeInt(this.lockTimeouts);
		out.writeInt(this.openCount);
		out.writeInt(this.closeCount);
		out.writeInt(this.seekCount);
		out.writeInt(this.prefetchCount);
		out.writeInt(this.prefetchHits);
		out.writeInt(this.dirtyCount);
		// Labels are written as a short count and one short id each; every element must be an
		// ItemType for the cast in the loop.
		out.writeShort(this.labels.size());
		for(ItemType tag : (HashSet<ItemType>) this.labels)
			out.writeShort(tag.id);
		// dirty is the last value, after the labels, matching the reading order.
		out.writeBoolean(this.dirty);
	}
	
	/**
	 * copyFrom never copies the name, so the new instance starts with a null name; a null argument
	 * gives a zeroed instance.
	 */
	public CacheStats(CacheStats other)
	{
		super();
		copyFrom(other);
	}
	
	public CacheStats(GameMode flag)
	{
		super();
		this.kind = flag;
	}
	
	/**
	 * Reads the values in the order written by write.
	 */
	public CacheStats(PacketInput pkt) throws IOException
	{
		super();
		
		byte rawFlag = pkt.readByte();
		// Only the upper bound throws; any negative index, such as the -1 written for a null kind,
		// yields a null kind.
		if (rawFlag >= GameMode.VALUES.length)
			throw new IOException("Invalid mode index: " + rawFlag);
		this.kind = (rawFlag >= 0) ? GameMode.VALUES[rawFlag] : null;
		this.name = pkt.readUTF();
		// Restores null for a name that was written as an empty string.
		if(this.name.length() == 0) this.name = null;
		this.totalBytes = pkt.readLong();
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
		this.readBytes = pkt.readLong();
		this.writeBytes = pkt.readLong();
		this.maxSize = pkt.readInt();
		this.maxAge = pkt.readInt();
		this.avgSize = pkt.readInt();
		this.sampleCount = pkt.readInt();
		this.maxDuration = pkt.readLong();
		this.compressedCount = pkt.readInt();
		this.encryptedCount = pkt.readInt();
		this.pinnedCount = pkt.readInt();
		this.lockWaits = pkt.readInt();
		this.lockTimeouts = pkt.readInt();
		this.openCount = pkt.readInt();
		this.closeCount = pkt.readInt();
		this.seekCount = pkt.readInt();
		this.prefetchCount = pkt.readInt();
		this.prefetchHits = pkt.readInt();
		this.dirtyCount = pkt.readInt();

		// A negative count read here skips the loop and leaves labels empty; each id is resolved
		// through TYPES_BY_ID.
		int numTags = pkt.readShort();
		for(int n = 0; n < numTags; n++)
			this.labels.add(ItemType.TYPES_BY_ID.get(pkt.readShort()));
		this.dirty = pkt.readBoolean();
	}
}
