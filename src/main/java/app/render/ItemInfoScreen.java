/*
 * Keeps a ring of 25 particle records in parallel arrays, plus a list of trail frames, and on each
 * update ages the trails and may emit one particle tied to one of a player's cells. update drives
 * everything in a fixed order. It first decides whether to reset per-slot values, then ages and
 * prunes trail frames and may start a new frame on a time gate. Finally it picks an active cell at
 * random, weighted by its xVel, derives shape, lifetime, colour and motion from the avatar, and
 * stores the result through addParticle. Fields such as nextEmitTime, lastSpawnTime, emitState and
 * the last avatars carry over between calls, so each call's outcome depends on the ones before it.
 */
package app.render;

import android.graphics.Color;

import androidx.fragment.app.Z_2;

import com.google.android.gms.internal.ads.C2_2;

import app.client.Avatar;
import app.client.Cell;
import app.client.Player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

/**
 * Holds all particle and trail state for one emitter; update is the method that changes it over
 * time, and addParticle is the only method that writes particle records.
 */
public final class ItemInfoScreen {
    /**
     * One generator shared by every instance, seeded with the wall-clock time at class load so
     * each run draws a different sequence of shapes, colours and directions.
     */
    public static final Random RANDOM;
    public int spawnCounter;
    /**
     * Next slot addParticle writes; it stays in 0..24 and wraps, so the 26th particle added
     * overwrites the first.
     */
    public int writeIndex;

    public String label;
    public byte[] data;
    public String name;
    /**
     * RenderNode entries matched to the player's cells by position in update; its size also limits
     * how many cells are examined and how long a trail frame lives.
     */
    public final ArrayList slots;
    /**
     * Index i in types, originX through variant describes one particle; every array has the same
     * length of 25, which addParticle relies on when it wraps writeIndex.
     */
    public final Avatar[] types;
    public final float[] originX;
    public final float[] originY;
    public final float[] velocityX;
    public final float[] velocityY;
    public final float[] accelX;
    public final float[] accelY;
    /**
     * Set by addParticle to (eighth float argument * lifetime) / 6, capped at that slot's
     * lifetime; reset puts it back to 0.
     */
    public final float[] fadeSpeed;
    /**
     * addParticle stores its int argument here, and update passes the packed ARGB colour built
     * with Color.argb, so each entry holds a colour value.
     */
    public final int[] shape;
    /**
     * Receives f10 from update, roughly 2 + (largest cell xVel / 15); reset puts it back to 1.
     */
    public final float[] scale;
    public final float[] age;
    public final float[] lifetime;
    /**
     * Receives the shape number update picks from the avatar's settings, for example 23 or one of
     * 14..19.
     */
    public final int[] variant;
    /**
     * Overwritten from update's fifth argument at the start of every update call.
     */
    public boolean loop;
    /**
     * Frame objects with progress and strength; update inserts new ones at index 0 and drops each
     * once its progress reaches slots.size() + 3.
     */
    public final LinkedList trails;
    public Frame lastTrail;
    public Frame spareTrail;
    public ListIterator trailCursor;
    /**
     * Earliest value of update's j at which another particle may be emitted; it starts at 0, and a
     * call that returns early on a zero count leaves it unchanged.
     */
    public long nextEmitTime;
    /**
     * Result of computeMaxCells from the previous update; a zero here, together with a positive
     * player size, makes the next update call reset.
     */
    public int emitState;
    /**
     * forceEmit value at which the last trail frame was added; trail spawning waits until
     * forceEmit passes this plus an interval that shrinks as strength grows.
     */
    public long lastSpawnTime;
    /**
     * Avatars seen by the previous update, compared by reference; if either differs from the
     * player's current avatars, update resets and forces an emission attempt.
     */
    public Avatar lastStart;
    public Avatar lastEnd;

    static {
        // Seeding runs once per class load, not per instance, so instances created together still
        // draw different values from the one shared stream.
        RANDOM = new Random(System.currentTimeMillis());
    }

    /**
     * All particle arrays get length 25 to match the wrap limit in addParticle. lastStart and
     * lastEnd both start as Avatar.DEFAULT, so the first update for a player with any other avatar
     * resets and tries to emit at once.
     */
    public ItemInfoScreen() {
        this.label = "";
        this.data = new byte[0];
        this.name = "";
        this.slots = new ArrayList();
        this.types = new Avatar[25];
        this.originX = new float[25];
        this.originY = new float[25];
        this.velocityX = new float[25];
        this.velocityY = new float[25];
        this.accelX = new float[25];
        this.accelY = new float[25];
        this.fadeSpeed = new float[25];
        this.shape = new int[25];
        this.scale = new float[25];
        this.age = new float[25];
        this.lifetime = new float[25];
        this.variant = new int[25];
        this.loop = false;
        this.trails = new LinkedList();
        this.lastTrail = null;
        this.spareTrail = null;
        this.trailCursor = null;
        this.nextEmitTime = 0L;
        this.emitState = 0;
        this.lastSpawnTime = 0L;
        // One reference is assigned to both fields, so the first update's reference comparison
        // detects a change only when the player's avatars are not Avatar.DEFAULT.
        Avatar avatar = Avatar.DEFAULT;
        this.lastEnd = avatar;
        this.lastStart = avatar;
    }

    /**
     * For all 25 slots, sets fadeSpeed to 0 and scale to 1. Positions, velocities, ages, colours,
     * variants and writeIndex keep their values. update calls this before recording the new
     * avatars and emitState.
     */
    public final void reset() {
        for (int i = 0; i < 25; i++) {
            this.fadeSpeed[i] = 0.0f;
            this.scale[i] = 1.0f;
        }
    }

    /**
     * Writes one particle record into slot writeIndex, overwriting whatever was there, and then
     * advances the index. As update calls it, the arguments map as follows: origin to
     * originX/originY, f3/f4 to velocity, f5 to accelX, f6 to accelY, the colour to shape, f7 to
     * scale, f8 as a factor for fadeSpeed, i2 to variant and f9 to lifetime.
     */
    public final void addParticle(Avatar eaterType, float f, float f2, float f3, float f4, float f5, float f6, int i, float f7, float f8, int i2, float f9) {
        int i3 = this.writeIndex;
        this.types[i3] = eaterType;
        this.originX[i3] = f;
        this.originY[i3] = f2;
        this.velocityX[i3] = f3;
        this.velocityY[i3] = f4;
        this.accelX[i3] = f5;
        this.accelY[i3] = f6;
        this.lifetime[i3] = f9;
        float[] fArr = this.fadeSpeed;
        // Example: f8 = 1.5 and lifetime 20 give 1.5 * 20 / 6 = 5. With f8 = 10 the result would
        // be 33.3, so the check below caps it at the lifetime of 20.
        float f10 = (f8 * f9) / 6.0f;
        fArr[i3] = f10;
        if (f10 > f9) {
            fArr[i3] = f9;
        }
        this.scale[i3] = f7;
        this.shape[i3] = i;
        // Age starts at zero so the overwritten slot does not inherit the previous particle's
        // elapsed time.
        this.age[i3] = 0.0f;
        this.variant[i3] = i2;
        // Wrap at the array length: writing at slot 24 sets writeIndex back to 0, so the buffer
        // always keeps the 25 newest particles.
        int i4 = i3 + 1;
        this.writeIndex = i4;
        if (i4 >= 25) {
            this.writeIndex = 0;
        }
    }

    /**
     * Argument roles as the body uses them: j is the time compared with nextEmitTime; z requests
     * an emission; z2 is copied to loop; emitAll gates both trails and particles; systemStrength
     * scales trail strength and particle count; forceEmit is the time used for trail spawning;
     * deltaSecs ages trails; f feeds the fadeSpeed product.
     */
    public final void update(Player eater, long j, float f, boolean z, boolean z2, boolean emitAll, float systemStrength, long forceEmit, float deltaSecs) {
        this.loop = z2;
        boolean z3 = false;
        // The reset branch runs if the previous emitState was zero while the player has positive
        // size, or if either avatar reference changed since the last call. z3 records that a reset
        // happened, and it forces the emission attempt below even when z is false.
        if ((this.emitState != 0 || eater.getSize() <= 0.0f) && (this.lastStart == eater.firstAvatar && this.lastEnd == eater.secondAvatar)) {
            z3 = false;
        } else {
            reset();
            z3 = true;
        }
        // Must come after the reset check, because that check reads the previous call's emitState,
        // lastStart and lastEnd; assigning these first would make the comparison always see the
        // current values.
        this.emitState = eater.computeMaxCells(j);
        this.lastStart = eater.firstAvatar;
        this.lastEnd = eater.secondAvatar;
        // Expired frames are collected first and removed after the loop, because removing from the
        // LinkedList while the for-each iterates over it would throw
        // ConcurrentModificationException.
        ArrayList arrayList = new ArrayList(0);
        for (Frame frame : (LinkedList<Frame>) this.trails) {
            // Progress grows by 10 per second of deltaSecs. Example: a frame at 2.0 with deltaSecs
            // 0.016 moves to 2.16.
            float f2 = frame.progress + deltaSecs / 0.1f;
            frame.progress = f2;
            // Lifetime depends on how many slots exist. With 5 slots a frame expires at progress
            // 8, which is 0.8 seconds at the rate above.
            if (f2 >= this.slots.size() + 3) {
                arrayList.add(frame);
            }
        }
        this.trails.removeAll(arrayList);
        // Strength at or below 0.02, or emitAll false, skips both trail spawning and particle
        // emission for this call; aging and pruning above still ran.
        if (emitAll && systemStrength > 0.02f) {
            long j2 = this.lastSpawnTime;
            // Spawn interval is 750 / (strength + 1) time units. Example: strength 0.5 gives 500,
            // strength 1 gives 375, strength 3 gives 187. lastSpawnTime starts at 0, so the first
            // call with forceEmit above the interval spawns a frame.
            if (forceEmit > j2 + (long) (750.0f / (systemStrength + 1.0f))) {
                this.lastSpawnTime = forceEmit;
                Frame frame2 = new Frame();
                frame2.progress = 0.0f;
                frame2.strength = systemStrength;
                // A frame's strength is capped at 1 even though systemStrength may be larger; the
                // uncapped value still drives the spawn interval and the particle count.
                if (systemStrength > 1.0f) {
                    frame2.strength = 1.0f;
                }
                // Inserting at the head keeps the list ordered from newest to oldest frame.
                this.trails.add(0, frame2);
            }
            // Emission needs a request (z) or a fresh reset (z3), the emit time to have arrived,
            // and a player with positive size.
            if ((z || z3) && j >= this.nextEmitTime && eater.getSize() > 0.0f) {
                // arrayList2 and arrayList3 are filled in step, so the same index in each refers
                // to a cell and the RenderNode paired with it.
                ArrayList arrayList2 = new ArrayList(4);
                ArrayList arrayList3 = new ArrayList(4);
                // The loop pairs the n-th cell with the n-th slot and stops at whichever list ends
                // first; cells beyond slots.size() are never considered.
                Iterator<Cell> it = eater.cellList.iterator();
                int i = -1;
                float f4 = 0.0f;
                float f6 = 0.0f;
                while (true) {
                    if (it.hasNext()) {
                        Cell l_cell = it.next();
                        i++;
                        if (i >= this.slots.size()) {
                            break;
                        }
                        RenderNode l_node = (RenderNode) this.slots.get(i);
                        // Inactive nodes drop their cell from both lists, so the index used later
                        // for the avatar choice counts only active pairs.
                        if (l_node.active) {
                            arrayList2.add(l_cell);
                            arrayList3.add(l_node);
                            // f4 totals the xVel of active cells and f6 tracks the largest. f6
                            // starts at 0, so it never goes below 0 even if every xVel is
                            // negative.
                            f4 += l_cell.xVel;
                            if (l_cell.xVel > f6) {
                                f6 = l_cell.xVel;
                            }
                        }
                    } else {
                        break;
                    }
                }
                // No particle is emitted unless the summed xVel reaches half of Cell.SPEED_CONST.
                // nextEmitTime stays as it was, so the next qualifying call tries again.
                if (f4 >= Cell.SPEED_CONST / 2.0f) {
                    // Weighted pick. A random point in [0, total) is compared against running
                    // sums. Example: xVel values 10 and 30 give a total of 40. A draw of 25 is not
                    // below 10 but is below 40, so the second cell (i2 = 1) is chosen. A cell with
                    // zero xVel can never be picked.
                    float nextFloat = RANDOM.nextFloat() * f4;
                    Iterator it2 = arrayList2.iterator();
                    float f7 = 0.0f;
                    Cell l_cell2 = null;
                    int i2 = 0;
                    while (true) {
                        if (it2.hasNext()) {
                            l_cell2 = (Cell) it2.next();
                            f7 += l_cell2.xVel;
                            if (nextFloat < f7) {
                                break;
                            }
                            i2++;
                        } else {
                            // Reached only if the draw is not below the final running sum; l_cell2
                            // is then cleared so the check below skips emission for this call.
                            l_cell2 = null;
                            break;
                        }
                    }
                    if (l_cell2 != null && i2 < arrayList3.size()) {
                        RenderNode l_node2 = (RenderNode) arrayList3.get(i2);
                        // Even positions in the active list take the player's first avatar and odd
                        // positions take the second; a cell's original position in cellList plays
                        // no part.
                        Avatar avatar = i2 % 2 == 0 ? eater.firstAvatar : eater.secondAvatar;
                        // Particle shape and size depend on the avatar's effect settings
                        int i3 = 1;
                        // i3 becomes the particle's variant and f8 its lifetime. The branches are
                        // checked in order and the first match wins, so an avatar with both
                        // shape23Id and shape2Id set gets 23 with lifetime 20.
                        float f8 = 45.0f;
                        if (avatar.shape23Id != -1) {
                            i3 = 23;
                            f8 = 20.0f;
                        } else if (avatar.shape24Id != -1) {
                            i3 = 24;
                            f8 = 22.0f;
                        } else if (avatar.shape25Id != -1) {
                            // Uniform choice among three consecutive shape numbers; all three
                            // share a lifetime of 20.
                            switch (RANDOM.nextInt(3)) {
                                case 0:
                                    i3 = 25;
                                    break;
                                case 1:
                                    i3 = 26;
                                    break;
                                case 2:
                                    i3 = 27;
                                    break;
                            }
                            f8 = 20.0f;
                        } else if (avatar.shape22Id != -1) {
                            i3 = 22;
                            f8 = 16.0f;
                        } else if (avatar == Avatar.SHAPE6_SKIN_1 || avatar == Avatar.SHAPE6_SKIN_2 || avatar == Avatar.SHAPE6_SKIN_3) {
                            // These three skins pick 6, 7 or 8 here, ahead of the later shape6Id
                            // check, which leads to the same choice.
                            switch (RANDOM.nextInt(3)) {
                                case 0:
                                    i3 = 6;
                                    break;
                                case 1:
                                    i3 = 7;
                                    break;
                                case 2:
                                    i3 = 8;
                                    break;
                            }
                            f8 = 22.0f;
                        } else if (avatar == Avatar.SHAPE9_SKIN_1 || avatar == Avatar.SHAPE9_SKIN_2 || avatar == Avatar.SHAPE9_SKIN_3) {
                            switch (RANDOM.nextInt(3)) {
                                case 0:
                                    i3 = 9;
                                    break;
                                case 1:
                                    i3 = 10;
                                    break;
                                case 2:
                                    i3 = 11;
                                    break;
                            }
                            f8 = 18.0f;
                        } else if (avatar.shape2Id != -1) {
                            i3 = 2;
                            f8 = 26.0f;
                        } else if (avatar.shape3Id != -1) {
                            i3 = 3;
                            f8 = 22.0f;
                        } else if (avatar.shape6Id != -1) {
                            switch (RANDOM.nextInt(3)) {
                                case 0:
                                    i3 = 6;
                                    break;
                                case 1:
                                    i3 = 7;
                                    break;
                                case 2:
                                    i3 = 8;
                                    break;
                            }
                            f8 = 22.0f;
                        } else if (avatar.shape13Id != -1) {
                            i3 = 13;
                            f8 = 15.0f;
                        } else if (avatar.shape14Id != -1) {
                            // Six-way uniform pick over 14..19, all with lifetime 16.
                            switch (RANDOM.nextInt(6)) {
                                case 0:
                                    i3 = 14;
                                    break;
                                case 1:
                                    i3 = 15;
                                    break;
                                case 2:
                                    i3 = 16;
                                    break;
                                case 3:
                                    i3 = 17;
                                    break;
                                case 4:
                                    i3 = 18;
                                    break;
                                case 5:
                                    i3 = 19;
                                    break;
                            }
                            f8 = 16.0f;
                        } else if (avatar.shape20Id != -1) {
                            i3 = 20;
                            f8 = 22.0f;
                        } else if (avatar.shape21Id != -1) {
                            i3 = 21;
                            f8 = 16.0f;
                        } else if (avatar == Avatar.SHAPE4_SKIN) {
                            i3 = 4;
                        } else if (avatar == Avatar.SHAPE5_SKIN) {
                            f8 = 45.0f;
                            i3 = 5;
                        } else if (avatar == Avatar.SHAPE12_SKIN) {
                            i3 = 12;
                            f8 = 18.0f;
                        } else {
                            f8 = 45.0f;
                        }
                        // The value obtained for i3 chooses which angle range nextFloat2 is drawn
                        // from below.
                        int shapeKind = Z_2.f(i3);
                        // Angle range by shapeKind: 0, 21, 22 and 23 give a full turn [0, 2π); 1
                        // and 12 give [-π/4, π/4); 2 gives [-π/16, π/16); every other value gives
                        // exactly 0. The result is stored as accelX, and kinds 216..220 below also
                        // use it as a direction.
                        float nextFloat2 = shapeKind != 0
                                ? (shapeKind == 1 || shapeKind == 12)
                                        ? (float) (RANDOM.nextFloat() * 3.141592653589793d / 2.0d - 0.7853981633974483d)
                                        : shapeKind == 2
                                                ? (float) (RANDOM.nextFloat() * 3.141592653589793d / 8.0d - 0.19634954084936207d)
                                                : (shapeKind == 21 || shapeKind == 22 || shapeKind == 23)
                                                        ? (float) (RANDOM.nextFloat() * 3.141592653589793d * 2.0d)
                                                        : 0.0f
                                : (float) (RANDOM.nextFloat() * 3.141592653589793d * 2.0d);
                        // Random direction around the cell centre, used for the spawn offset and
                        // as the velocity direction in some branches.
                        float nextFloat4 = (float) (RANDOM.nextFloat() * 3.141592653589793d * 2.0d);
                        // Offset radius between one and two times the chosen cell's xVel. Example:
                        // xVel 20 gives a radius in [20, 40).
                        float f9 = (RANDOM.nextFloat() + 1.0f) * l_cell2.xVel;
                        // Count is truncated to an int, then capped at the ring size of 25.
                        // Example: strength 0.3 with 3 active cells gives 0.9, which becomes 0.
                        // Strength 2 with 4 active cells gives 8.
                        float size = (int) (systemStrength * arrayList2.size());
                        if (size > 25.0f) {
                            size = 25.0f;
                        }
                        // A zero count returns before nextEmitTime is updated or a particle is
                        // written, so the next qualifying call retries without waiting.
                        if (size <= 0.0f) {
                            return;
                        }
                        // Delay is (2 + largest xVel / 15) * 60 / count, truncated to a long.
                        // Example: largest xVel 30 and count 8 give 4 * 60 / 8 = 30, so the next
                        // emission waits until j + 30. More active cells or higher strength
                        // shorten the wait.
                        this.nextEmitTime = (long) (((float) j) + (((2.0f + (f6 / 15.0f)) * 60.0f) / size));
                        // Count times delay over 60 largely cancels back to 2 + largest xVel / 15,
                        // except for the long truncation. Example: count 8 and delay 30 give 4.
                        // Count 7 gives a delay of 34, so 7 * 34 / 60 = 3.97. This value becomes
                        // the particle's scale.
                        float f10 = size * (this.nextEmitTime - j) / 60.0f;
                        // Spawn point on a circle of radius f9 around the cell centre, in
                        // direction nextFloat4; some kinds below move it.
                        float cos = (float) (l_cell2.centerX + (Math.cos(nextFloat4) * f9));
                        float sin = (float) (l_cell2.centerY + (Math.sin(nextFloat4) * f9));
                        // i4 = alpha, i5 = red, i6 = green, i7 = blue
                        int i4 = 255;
                        int i5 = -1;
                        int i6 = -1;
                        int i7 = -1;
                        // f11 and f12 become the particle's x and y velocity and f13 its y
                        // acceleration. Kinds that set none of them leave the particle without
                        // initial velocity or vertical acceleration.
                        float f11 = 0.0f;
                        float f12 = 0.0f;
                        float f13 = 0.0f;
                        // Colour and motion are chosen per avatar kind through its enum ordinal,
                        // so reordering that enum changes which branch each kind reaches. Shared
                        // case labels give identical treatment.
                        switch (avatar.kind.ordinal()) {
                            case 64:
                            case 86:
                            case 206:
                            case 222:
                            case 377:
                            case 410:
                            case 419:
                                // Each channel is drawn independently from 120..255, giving light
                                // random colours.
                                i5 = RANDOM.nextInt(136) + 120;
                                i6 = RANDOM.nextInt(136) + 120;
                                i7 = RANDOM.nextInt(136) + 120;
                                break;
                            case 65:
                                // Opacity follows the node angle: (1 + sin(angle)) / 2 * 255.
                                // Example: angle 0 gives 127 and angle π/2 gives 255. The clamps
                                // keep the result inside 0..255 for Color.argb.
                                int sin2 = (int) (((1.0d + Math.sin(l_node2.angle)) / 2.0d) * 255.0d);
                                if (sin2 < 0) {
                                    sin2 = 0;
                                }
                                if (sin2 > 255) {
                                    sin2 = 255;
                                }
                                i4 = sin2;
                                int nextInt = RANDOM.nextInt(36);
                                i5 = nextInt + 75;
                                i6 = RANDOM.nextInt(36) + 220;
                                i7 = RANDOM.nextInt(36) + 50;
                                break;
                            case 66:
                                // A highlighted node gives a cyan-leaning colour (128, 255, 255);
                                // otherwise the particle is mid grey.
                                if (l_node2.highlighted) {
                                    i5 = 128;
                                    i6 = 255;
                                    i7 = 255;
                                    break;
                                } else {
                                    i5 = 128;
                                    i6 = 128;
                                    i7 = 128;
                                    break;
                                }
                            case 67:
                            case 200:
                            case 214:
                            case 215:
                            case 235:
                            case 359:
                            case 362:
                            case 364:
                            case 365:
                            case 374:
                            case 381:
                            case 388:
                            case 399:
                            case 420:
                            case 514:
                            case 570:
                            case 588:
                                // The node colour array is read in reverse index order, so
                                // color[2] supplies red and color[0] supplies blue. Each float is
                                // scaled by 255 and truncated.
                                i5 = (int) (l_node2.color[2] * 255.0f);
                                i6 = (int) (l_node2.color[1] * 255.0f);
                                i7 = (int) (l_node2.color[0] * 255.0f);
                                break;
                            case 68:
                                i7 = RANDOM.nextInt(36);
                                i6 = RANDOM.nextInt(36) + 105;
                                i5 = RANDOM.nextInt(36) + 171;
                                break;
                            case 69:
                                int nextInt2 = RANDOM.nextInt(16);
                                i7 = nextInt2 + 120;
                                i6 = RANDOM.nextInt(16) + 120;
                                i5 = RANDOM.nextInt(16) + 120;
                                break;
                            case 70:
                                i7 = RANDOM.nextInt(36) + 170;
                                i6 = RANDOM.nextInt(36) + 170;
                                i5 = RANDOM.nextInt(36) + 220;
                                break;
                            case 87:
                                i5 = RANDOM.nextInt(36) + 220;
                                i6 = RANDOM.nextInt(36) + 220;
                                i7 = RANDOM.nextInt(36) + 220;
                                // Vertical acceleration in (-2, 2], drawn fresh for each particle.
                                f13 = 2.0f - RANDOM.nextFloat() * 4.0f;
                                i4 = 255;
                                break;
                            case 88:
                                i7 = RANDOM.nextInt(36) + 82;
                                i6 = RANDOM.nextInt(36) + 220;
                                i5 = RANDOM.nextInt(36) + 196;
                                break;
                            case 179:
                                int nextInt11 = RANDOM.nextInt(40);
                                i7 = nextInt11 + 150;
                                i6 = RANDOM.nextInt(40) + 150;
                                i5 = RANDOM.nextInt(40) + 150;
                                break;
                            case 183:
                                i7 = RANDOM.nextInt(70) + 186;
                                i6 = RANDOM.nextInt(30) + 30;
                                i5 = RANDOM.nextInt(30);
                                break;
                            case 184:
                                i7 = RANDOM.nextInt(30) + 195;
                                i5 = RANDOM.nextInt(3) + 253;
                                i6 = 255;
                                break;
                            case 186:
                                i7 = RANDOM.nextInt(30) + 171;
                                i6 = RANDOM.nextInt(30) + 184;
                                i5 = RANDOM.nextInt(30) + 112;
                                break;
                            case 188:
                                i7 = RANDOM.nextInt(36) + 220;
                                i6 = RANDOM.nextInt(36) + 220;
                                i5 = RANDOM.nextInt(36) + 220;
                                break;
                            case 190:
                                i7 = RANDOM.nextInt(36) + 123;
                                i6 = RANDOM.nextInt(36) + 106;
                                i5 = RANDOM.nextInt(2) + 254;
                                break;
                            case 191:
                                i7 = RANDOM.nextInt(36) + 220;
                                i6 = RANDOM.nextInt(10) + 61;
                                i5 = RANDOM.nextInt(10) + 66;
                                break;
                            case 198:
                                i7 = RANDOM.nextInt(10) + 243;
                                i6 = RANDOM.nextInt(10) + 185;
                                i5 = RANDOM.nextInt(10) + 85;
                                break;
                            case 199:
                                i5 = RANDOM.nextInt(206) + 50;
                                i6 = RANDOM.nextInt(206) + 50;
                                i7 = RANDOM.nextInt(206) + 50;
                                break;
                            case 204:
                                // Same reversed channel mapping as the color branch, but read from
                                // altColor.
                                i5 = (int) (l_node2.altColor[2] * 255.0f);
                                i6 = (int) (l_node2.altColor[1] * 255.0f);
                                i7 = (int) (l_node2.altColor[0] * 255.0f);
                                break;
                            case 207:
                                i7 = RANDOM.nextInt(10) + 245;
                                i6 = RANDOM.nextInt(40) + 127;
                                i5 = RANDOM.nextInt(20) + 67;
                                // Both velocity components come from C2_2.e, given the spawn
                                // point, the cell centre, 25 and the offset radius f9; the other
                                // C2_2.e branches pass 50 instead.
                                f11 = C2_2.e(cos, l_cell2.centerX, 25.0f, f9);
                                f12 = C2_2.e(sin, l_cell2.centerY, 25.0f, f9);
                                break;
                            case 216:
                            case 217:
                            case 218:
                            case 219:
                            case 220:
                                // Speed 6 at right angles to nextFloat2. Example: angle 0 gives
                                // velocity (0, 6). For shape kinds that make nextFloat2 zero, this
                                // is always straight along +y.
                                f11 = (float) ((-Math.sin(nextFloat2)) * 6.0d);
                                f12 = (float) (Math.cos(nextFloat2) * 6.0d);
                                i5 = 255;
                                i6 = 255;
                                i7 = 255;
                                break;
                            case 230:
                                i5 = RANDOM.nextInt(56) + 200;
                                i6 = RANDOM.nextInt(45);
                                i7 = RANDOM.nextInt(50) + 70;
                                break;
                            case 239:
                            case 240:
                            case 241:
                            case 242:
                            case 243:
                                // Red is forced to 0, blue is drawn from 200..255 and green from
                                // the full 0..255. The fixed y velocity of -5 and a random y
                                // acceleration apply to all five kinds.
                                i7 = RANDOM.nextInt(56) + 200;
                                i6 = RANDOM.nextInt(256);
                                f13 = 2.0f - RANDOM.nextFloat() * 4.0f;
                                f12 = -5.0f;
                                i5 = 0;
                                break;
                            case 251:
                                i5 = RANDOM.nextInt(100) + 156;
                                i6 = RANDOM.nextInt(30);
                                i7 = RANDOM.nextInt(30);
                                break;
                            case 252:
                                i5 = RANDOM.nextInt(30) + 150;
                                i6 = RANDOM.nextInt(30) + 200;
                                i7 = 0;
                                break;
                            case 253:
                                i5 = RANDOM.nextInt(100) + 20;
                                i6 = RANDOM.nextInt(80);
                                i7 = RANDOM.nextInt(30) + 200;
                                break;
                            case 254:
                                i6 = RANDOM.nextInt(40) + 150;
                                i7 = RANDOM.nextInt(40) + 150;
                                i5 = 100;
                                break;
                            case 255:
                                i5 = RANDOM.nextInt(100) + 100;
                                i6 = RANDOM.nextInt(100) + 100;
                                i7 = RANDOM.nextInt(30) + 200;
                                break;
                            case 256:
                                i5 = RANDOM.nextInt(20) + 20;
                                i6 = RANDOM.nextInt(20) + 20;
                                i7 = RANDOM.nextInt(150) + 100;
                                break;
                            case 257:
                                i6 = RANDOM.nextInt(156) + 100;
                                i7 = 0;
                                i5 = 0;
                                break;
                            case 280:
                                i5 = RANDOM.nextInt(56) + 200;
                                i6 = RANDOM.nextInt(45);
                                i7 = RANDOM.nextInt(50) + 100;
                                break;
                            case 281:
                                i7 = RANDOM.nextInt(155) + 100;
                                i6 = RANDOM.nextInt(155) + 100;
                                f11 = C2_2.e(cos, l_cell2.centerX, 50.0f, f9);
                                f12 = C2_2.e(sin, l_cell2.centerY, 50.0f, f9);
                                i5 = 0;
                                break;
                            case 293:
                            case 295:
                            case 298:
                            case 309:
                            case 310:
                            case 311:
                            case 312:
                            case 313:
                            case 314:
                            case 315:
                                // Weaker variant of the white group: y velocity -2 and y
                                // acceleration in (-2, 2].
                                f13 = 2.0f - RANDOM.nextFloat() * 4.0f;
                                f12 = -2.0f;
                                i5 = 255;
                                i6 = 255;
                                i7 = 255;
                                break;
                            case 294:
                            case 296:
                            case 297:
                            case 391:
                            case 392:
                            case 393:
                            case 395:
                                // Stronger variant: y velocity -5 and y acceleration in (-5, 5].
                                f13 = 5.0f - RANDOM.nextFloat() * 10.0f;
                                f12 = -5.0f;
                                i5 = 255;
                                i6 = 255;
                                i7 = 255;
                                break;
                            case 304:
                                i6 = RANDOM.nextInt(56) + 200;
                                i7 = RANDOM.nextInt(106) + 150;
                                i5 = 0;
                                break;
                            case 318:
                            case 376:
                                i7 = RANDOM.nextInt(56) + 200;
                                i6 = RANDOM.nextInt(200) + 25;
                                f11 = C2_2.e(cos, l_cell2.centerX, 50.0f, f9);
                                f12 = C2_2.e(sin, l_cell2.centerY, 50.0f, f9);
                                i5 = 0;
                                break;
                            case 336:
                            case 363:
                                // Coin flip between a bright green with fixed red and blue of 50
                                // and a bright red with fixed green and blue of 50.
                                if (RANDOM.nextBoolean()) {
                                    i6 = RANDOM.nextInt(56) + 200;
                                    i7 = 50;
                                    i5 = 50;
                                } else {
                                    i5 = RANDOM.nextInt(56) + 200;
                                    i6 = 50;
                                    i7 = 50;
                                }
                                break;
                            case 339:
                            case 361:
                                // Green is derived from blue's random part. Example: a draw of 50
                                // gives blue 206 and green 120.
                                int nextInt48 = RANDOM.nextInt(100);
                                i7 = nextInt48 + 156;
                                i6 = (nextInt48 * 2) + 20;
                                i5 = 0;
                                break;
                            case 340:
                                // Green and blue share one value tied to red. Example: a draw of
                                // 10 gives red 210 and green = blue = 50.
                                int nextInt50 = RANDOM.nextInt(56);
                                i5 = nextInt50 + 200;
                                i6 = (nextInt50 * 3) + 20;
                                i7 = i6;
                                break;
                            case 341:
                                if (RANDOM.nextBoolean()) {
                                    i7 = RANDOM.nextInt(20) + 156;
                                    i6 = 0;
                                    i5 = 0;
                                    break;
                                } else {
                                    i7 = RANDOM.nextInt(10) + 200;
                                    i6 = RANDOM.nextInt(10) + 200;
                                    i5 = 0;
                                    break;
                                }
                            case 342:
                                i7 = RANDOM.nextInt(20) + 175;
                                i6 = RANDOM.nextInt(20) + 175;
                                i5 = RANDOM.nextInt(10) + 165;
                                break;
                            case 343:
                                // Equal-odds pick among three fixed colours, each with y velocity
                                // -5; the horizontal velocity is then forced to 0.
                                switch (RANDOM.nextInt(3)) {
                                    case 0:
                                        i7 = 251;
                                        i6 = 247;
                                        i5 = 47;
                                        f12 = -5.0f;
                                        break;
                                    case 1:
                                        i7 = 122;
                                        i6 = 49;
                                        i5 = 142;
                                        f12 = -5.0f;
                                        break;
                                    case 2:
                                        i7 = 5;
                                        i6 = 161;
                                        i5 = 99;
                                        f12 = -5.0f;
                                        break;
                                    default:
                                        i5 = 255;
                                        i6 = 255;
                                        i7 = 255;
                                        f12 = -5.0f;
                                        break;
                                }
                                f11 = 0.0f;
                                break;
                            case 344:
                                // Two fixed colours with equal odds; all of them move at y
                                // velocity -5 with no horizontal speed or acceleration.
                                if (RANDOM.nextBoolean()) {
                                    i7 = 244;
                                    i6 = 162;
                                    i5 = 74;
                                } else {
                                    i7 = 85;
                                    i6 = 167;
                                    i5 = 85;
                                }
                                f11 = 0.0f;
                                f12 = -5.0f;
                                f13 = 0.0f;
                                break;
                            case 345:
                                if (RANDOM.nextBoolean()) {
                                    i7 = 237;
                                    i6 = 29;
                                    i5 = 37;
                                } else {
                                    i7 = RANDOM.nextInt(120) + 20;
                                    i6 = 170;
                                    i5 = 76;
                                }
                                f11 = 0.0f;
                                f12 = -5.0f;
                                f13 = 0.0f;
                                break;
                            case 346:
                                // Either a red drawn from 73..222 with fixed green and blue, or a
                                // green from 225..254 with fixed red and blue, at y velocity -5.
                                switch (RANDOM.nextInt(2)) {
                                    case 0:
                                        i5 = RANDOM.nextInt(150) + 73;
                                        i7 = 12;
                                        i6 = 231;
                                        break;
                                    case 1:
                                        i6 = RANDOM.nextInt(30) + 225;
                                        i7 = 238;
                                        i5 = 34;
                                        break;
                                    default:
                                        i5 = 255;
                                        i6 = 255;
                                        i7 = 255;
                                        break;
                                }
                                f11 = 0.0f;
                                f12 = -5.0f;
                                f13 = 0.0f;
                                break;
                            case 347:
                                i5 = (int) (l_node2.color[2] * 255.0f);
                                i6 = (int) (l_node2.color[1] * 255.0f);
                                i7 = (int) (l_node2.color[0] * 255.0f);
                                f11 = 0.0f;
                                f12 = -5.0f;
                                f13 = 0.0f;
                                break;
                            case 348:
                            case 349:
                            case 350:
                            case 351:
                            case 352:
                                f13 = 2.0f - RANDOM.nextFloat() * 4.0f;
                                f12 = -3.5f;
                                i5 = 255;
                                i6 = 255;
                                i7 = 255;
                                i4 = 255;
                                break;
                            case 353:
                            case 354:
                            case 355:
                            case 356:
                            case 357:
                                // Red and blue share one value in 200..255 while green is 255, so
                                // the result stays within the light-green range.
                                int nextInt57 = 255 - RANDOM.nextInt(56);
                                i5 = nextInt57;
                                f13 = 2.0f - RANDOM.nextFloat() * 4.0f;
                                i7 = nextInt57;
                                i6 = 255;
                                f12 = -5.0f;
                                break;
                            case 358:
                                // Green and blue share one value in 156..255 with red at 255.
                                i6 = RANDOM.nextInt(100) + 156;
                                i7 = i6;
                                i5 = 255;
                                break;
                            case 360:
                                i7 = RANDOM.nextInt(20) + 236;
                                i6 = RANDOM.nextInt(56) + 200;
                                i5 = 0;
                                break;
                            case 371:
                                // Direction is π/2 minus the node angle. Velocity is jittered by
                                // up to ±0.3 rad, and x and y each get their own random speed in
                                // [75, 125). The spawn point moves to distance xVel along that
                                // direction, replacing the random offset computed earlier.
                                float f14 = (float) (1.5707963267948966d - l_node2.angle);
                                double nextFloat5 = 0.3f + f14 - RANDOM.nextFloat() * 0.6f;
                                f11 = (float) (Math.cos(nextFloat5) * ((RANDOM.nextFloat() * 50.0f) + 75.0f));
                                f12 = (float) (Math.sin(nextFloat5) * ((RANDOM.nextFloat() * 50.0f) + 75.0f));
                                cos = l_cell2.centerX + (float) (Math.cos(f14) * l_cell2.xVel);
                                sin = l_cell2.centerY + (float) (Math.sin(f14) * l_cell2.xVel);
                                i5 = (int) (l_node2.color[2] * 255.0f);
                                i6 = (int) (l_node2.color[1] * 255.0f);
                                i7 = (int) (l_node2.color[0] * 255.0f);
                                f13 = 0.0f;
                                break;
                            case 372:
                                float f15 = l_cell2.xVel;
                                // Spawn radius between 1 and 1.5 times xVel in a new random
                                // direction. The colour is fully random, and the particle gets no
                                // velocity or acceleration.
                                float f16 = ((RANDOM.nextFloat() * 1.0f) / 2.0f + 1.0f) * f15;
                                float nextFloat6 = (float) (RANDOM.nextFloat() * 3.141592653589793d * 2.0d);
                                cos = (float) (l_cell2.centerX + (Math.cos(nextFloat6) * f16));
                                sin = (float) (l_cell2.centerY + (Math.sin(nextFloat6) * f16));
                                i5 = RANDOM.nextInt(256);
                                i6 = RANDOM.nextInt(256);
                                i7 = RANDOM.nextInt(256);
                                f11 = 0.0f;
                                f12 = 0.0f;
                                f13 = 0.0f;
                                break;
                            case 373:
                                // Speed 75 along π/2 minus the node angle. The spawn point lies at
                                // distance xVel within the half-circle from that direction minus
                                // π/2 to plus π/2, so particles start on the side they move
                                // toward.
                                float f17 = (float) (1.5707963267948966d - l_node2.angle);
                                f11 = (float) (Math.cos(f17) * 75.0d);
                                f12 = (float) (Math.sin(f17) * 75.0d);
                                cos = (float) (l_cell2.centerX + Math.cos((RANDOM.nextFloat() * 3.141592653589793d) + (f17 - 1.5707963267948966d)) * l_cell2.xVel);
                                sin = (float) (l_cell2.centerY + Math.sin((RANDOM.nextFloat() * 3.141592653589793d) + (f17 - 1.5707963267948966d)) * l_cell2.xVel);
                                i5 = 254;
                                i6 = 252;
                                i7 = 190;
                                f13 = 0.0f;
                                break;
                            case 379:
                                i5 = 156;
                                i6 = 208;
                                i7 = 240;
                                f13 = 0.0f;
                                break;
                            case 380:
                                int nextInt70 = RANDOM.nextInt(40);
                                i5 = nextInt70 + 200;
                                i6 = nextInt70 + 90;
                                // All three channels are tied to one draw. Example: 20 gives red
                                // 220, green 110 and blue 20.
                                i7 = (nextInt70 / 2) + 10;
                                break;
                            case 382:
                                f11 = C2_2.e(cos, l_cell2.centerX, 50.0f, f9);
                                f12 = C2_2.e(sin, l_cell2.centerY, 50.0f, f9);
                                i5 = 31;
                                i6 = 182;
                                i7 = 49;
                                f13 = 0.0f;
                                break;
                            case 383:
                                i5 = RANDOM.nextInt(30) + 4;
                                i6 = RANDOM.nextInt(30) + 90;
                                i7 = RANDOM.nextInt(30) + 171;
                                break;
                            case 386:
                                // Green is drawn from 117..156 with red fixed at 255 and blue at
                                // 0; the velocity comes from C2_2.e with factor 50.
                                i6 = 156 - RANDOM.nextInt(40);
                                f11 = C2_2.e(cos, l_cell2.centerX, 50.0f, f9);
                                f12 = C2_2.e(sin, l_cell2.centerY, 50.0f, f9);
                                i7 = 0;
                                i5 = 255;
                                break;
                            case 389:
                                // Red is drawn from 0..139 and green is red plus 100, with blue
                                // fixed at 255.
                                int nextInt73 = RANDOM.nextInt(140);
                                i5 = nextInt73;
                                i6 = nextInt73 + 100;
                                f11 = C2_2.e(cos, l_cell2.centerX, 50.0f, f9);
                                f12 = C2_2.e(sin, l_cell2.centerY, 50.0f, f9);
                                i7 = 255;
                                break;
                            case 390:
                                int nextInt74 = RANDOM.nextInt(40);
                                i7 = nextInt74 + 10;
                                i6 = nextInt74 + 90;
                                i5 = 250;
                                f13 = 0.0f;
                                break;
                            case 394:
                                f11 = C2_2.e(cos, l_cell2.centerX, 50.0f, f9);
                                f12 = C2_2.e(sin, l_cell2.centerY, 50.0f, f9);
                                i5 = 255;
                                i6 = 255;
                                i7 = 255;
                                f13 = 0.0f;
                                break;
                            case 396:
                                // A one-in-four branch gives the first palette; otherwise the
                                // second palette is used. Neither gives any motion.
                                if (RANDOM.nextFloat() <= 0.25f) {
                                    i7 = RANDOM.nextInt(20) + 140;
                                    i6 = RANDOM.nextInt(20) + 198;
                                    i5 = RANDOM.nextInt(20) + 63;
                                } else {
                                    i7 = RANDOM.nextInt(20) + 235;
                                    i6 = RANDOM.nextInt(20) + 27;
                                    i5 = RANDOM.nextInt(20) + 36;
                                }
                                f11 = 0.0f;
                                f12 = 0.0f;
                                f13 = 0.0f;
                                break;
                            case 397:
                                // Direction is 3π/2 minus the node angle, with speed 30. The spawn
                                // point is at distance xVel on the half-circle from that direction
                                // plus π/2 to plus 3π/2, which is the side facing away from the
                                // motion.
                                float f18 = (float) (4.71238898038469d - l_node2.angle);
                                f11 = (float) (Math.cos(f18) * 30.0d);
                                f12 = (float) (Math.sin(f18) * 30.0d);
                                cos = (float) (l_cell2.centerX + Math.cos((RANDOM.nextFloat() * 3.141592653589793d) + (f18 + 1.5707963267948966d)) * l_cell2.xVel);
                                sin = (float) (l_cell2.centerY + Math.sin((RANDOM.nextFloat() * 3.141592653589793d) + (f18 + 1.5707963267948966d)) * l_cell2.xVel);
                                i7 = RANDOM.nextInt(56) + 200;
                                i6 = RANDOM.nextInt(200) + 25;
                                i5 = 0;
                                f13 = 0.0f;
                                break;
                            case 398:
                                if (RANDOM.nextFloat() <= 0.25f) {
                                    i7 = RANDOM.nextInt(20) + 93;
                                    i6 = RANDOM.nextInt(20) + 126;
                                    i5 = RANDOM.nextInt(20) + 52;
                                } else {
                                    i7 = RANDOM.nextInt(20) + 124;
                                    i6 = RANDOM.nextInt(20) + 62;
                                    i5 = RANDOM.nextInt(20) + 54;
                                }
                                f11 = 0.0f;
                                f12 = 0.0f;
                                f13 = 0.0f;
                                break;
                            case 402:
                            case 403:
                            case 404:
                            case 405:
                            case 406:
                                // Speed 10 outward along the same direction as the spawn offset,
                                // so particles move away from the cell centre, with y acceleration
                                // in (-5, 5].
                                f11 = (float) (Math.cos(nextFloat4) * 10.0d);
                                f12 = (float) (Math.sin(nextFloat4) * 10.0d);
                                f13 = 5.0f - RANDOM.nextFloat() * 10.0f;
                                i5 = 255;
                                i6 = 255;
                                i7 = 255;
                                i4 = 255;
                                break;
                            case 408:
                                i5 = 230;
                                i6 = 230;
                                i7 = 230;
                                f13 = 0.0f;
                                break;
                            case 409:
                                // Green and blue share one draw. Example: 10 gives green 229 and
                                // blue 132, with red fixed at 250.
                                int nextInt86 = RANDOM.nextInt(30);
                                i7 = nextInt86 + 122;
                                i6 = nextInt86 + 219;
                                i5 = 250;
                                break;
                            case 414:
                            case 415:
                            case 416:
                            case 417:
                            case 418:
                                // Gentler outward variant: speed 3 along the spawn direction and y
                                // acceleration in (-2, 2].
                                f11 = (float) (Math.cos(nextFloat4) * 3.0d);
                                f12 = (float) (Math.sin(nextFloat4) * 3.0d);
                                f13 = 2.0f - RANDOM.nextFloat() * 4.0f;
                                i5 = 255;
                                i6 = 255;
                                i7 = 255;
                                i4 = 255;
                                break;
                            case 421:
                                i7 = RANDOM.nextInt(20) + 131;
                                i6 = RANDOM.nextInt(20) + 234;
                                i5 = RANDOM.nextInt(20) + 104;
                                break;
                            case 454:
                            case 455:
                            case 456:
                            case 457:
                            case 458:
                                f11 = 0.0f;
                                // Fixed downward-positive y velocity of 3 with no horizontal speed
                                // or acceleration, in white.
                                f12 = 3.0f;
                                i5 = 255;
                                i6 = 255;
                                f13 = 0.0f;
                                i7 = 255;
                                break;
                            case 531:
                                // Green depends on blue's draw. Example: 10 gives blue 210 and
                                // green 60.
                                int nextInt95 = RANDOM.nextInt(56);
                                i7 = nextInt95 + 200;
                                i6 = (nextInt95 * 4) + 20;
                                i5 = 0;
                                break;
                            case 572:
                                // Green is drawn from 63..212 by subtracting from 212, with red
                                // fixed at 255 and blue at 20.
                                i6 = 212 - RANDOM.nextInt(150);
                                i7 = 20;
                                i5 = 255;
                                break;
                            case 577:
                                // Speed 15 along π/2 minus the node angle, the same direction rule
                                // as the earlier angle-based kinds but slower.
                                float f19 = (float) (1.5707963267948966d - l_node2.angle);
                                f11 = (float) (Math.cos(f19) * 15.0d);
                                f12 = (float) (Math.sin(f19) * 15.0d);
                                i6 = RANDOM.nextInt(156) + 100;
                                i5 = RANDOM.nextInt(56) + 200;
                                i7 = 0;
                                break;
                            case 578:
                                i5 = RANDOM.nextInt(136) + 120;
                                i6 = RANDOM.nextInt(136) + 120;
                                i7 = RANDOM.nextInt(136) + 120;
                                // Light random colour plus speed 40 in a fresh random direction
                                // that does not depend on the spawn offset.
                                float nextFloat7 = (float) (RANDOM.nextFloat() * 3.141592653589793d * 2.0d);
                                f11 = (float) (Math.cos(nextFloat7) * 40.0d);
                                f12 = (float) (Math.sin(nextFloat7) * 40.0d);
                                f13 = 0.0f;
                                break;
                            case 585:
                                i5 = (int) (l_node2.color[2] * 255.0f);
                                i6 = (int) (l_node2.color[1] * 255.0f);
                                i7 = (int) (l_node2.color[0] * 255.0f);
                                // Node colour with a fixed velocity of 7.5 along +x.
                                f11 = 7.5f;
                                f12 = 0.0f;
                                f13 = 0.0f;
                                break;
                            case 592:
                                i5 = RANDOM.nextInt(136) + 120;
                                i6 = RANDOM.nextInt(136) + 120;
                                i7 = RANDOM.nextInt(136) + 120;
                                // Same as the earlier light random colour branch with random
                                // direction, but at speed 30.
                                float nextFloat8 = (float) (RANDOM.nextFloat() * 3.141592653589793d * 2.0d);
                                f11 = (float) (Math.cos(nextFloat8) * 30.0d);
                                f12 = (float) (Math.sin(nextFloat8) * 30.0d);
                                f13 = 0.0f;
                                break;
                            case 600:
                                i7 = RANDOM.nextInt(30) + 220;
                                i6 = RANDOM.nextInt(30) + 220;
                                i5 = 0;
                                break;
                            default:
                                // Unlisted kinds get opaque white with no velocity or y
                                // acceleration.
                                i5 = 255;
                                i6 = 255;
                                i7 = 255;
                                break;
                        }
                        // Colour channels are packed here with i4 as alpha. Note the argument
                        // roles: f11 and f12 become velocity, nextFloat2 becomes accelX, f13
                        // becomes accelY, f10 becomes scale, f is the fadeSpeed factor, i3 becomes
                        // variant and f8 becomes lifetime.
                        addParticle(avatar, cos, sin, f11, f12, nextFloat2, f13, Color.argb(i4, i5, i6, i7), f10, f, i3, f8);
                    }
                }
            }
        }
    }
}
