/*
 * Loads the game's sound effects into a SoundPool and tracks which samples have finished loading.
 * The constructor gives each EventType a small number, and loadSounds passes that number along
 * when it loads the event's clip. loadSounds picks between two resources for each clip by the
 * device's output sample rate, and records every returned sample ID against its event. As the pool
 * reports each sample loaded, onLoadComplete fills eventToSoundId, so that map holds only events
 * whose load has been reported. Four further message and chat clips are tracked in their own ID
 * and index fields. loadSounds must run before the pool, audio manager or listener fields hold
 * anything.
 */
package sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import app.net.event.EventType;

import util.DensityUtil;
import software.torrozo.orborous.R;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class SoundManager implements SoundPool.OnLoadCompleteListener {
    /**
     * The four ID fields hold the sample IDs that SoundPool.load returned for the message and chat
     * clips; they stay 0 until loadSounds runs.
     */
    public int firstSoundId = 0;
    /**
     * Each index field starts at -1, is set to its ID minus one when loading is queued, and
     * becomes equal to the ID once onLoadComplete reports that sample, so index equal to ID means
     * the clip has loaded.
     */
    public int firstSoundIndex = -1;
    public int fourthSoundId = 0;
    public int fourthSoundIndex = -1;
    public PlaybackListener playbackListener;
    public final Random random = new Random(System.currentTimeMillis());
    public int secondSoundId = 0;
    public int secondSoundIndex = -1;
    /**
     * Null until loadSounds creates it; this class registers itself as the pool's load-complete
     * listener.
     */
    public SoundPool soundPool;
    public int thirdSoundId = 0;
    public int thirdSoundIndex = -1;
    public AudioManager audioManager = null;
    /**
     * Filled in loadSounds with the ID each load call returns, so onLoadComplete can turn a
     * reported sample ID back into its event.
     */
    public final ConcurrentHashMap<Integer, EventType> soundIdToEvent = new ConcurrentHashMap<>();
    /**
     * Written only by onLoadComplete, so a missing event means its sample has not yet been
     * reported as loaded.
     */
    public final ConcurrentHashMap<EventType, Integer> eventToSoundId = new ConcurrentHashMap<>();
    /**
     * The number for each event is passed as the first argument of DensityUtil.loadSound, and the
     * value for EAT_SPECIAL_OBJECTS is also used as the SoundPool load priority of the four
     * message clips.
     */
    public final ConcurrentHashMap<EventType, Integer> eventResourceIds = new ConcurrentHashMap<>();

    /**
     * Several events share a number. EAT_SPECIAL_OBJECTS and EAT_SERVER_BLOB get 2; the CTF, DOM,
     * achievement, DQ, level-up and arena-rank events all get 8; PLAYER_DEATH and TIMER_WARNING
     * get 9. No event gets 7.
     */
    public SoundManager() {
        this.eventResourceIds.put(EventType.EAT_DOTS, 1);
        EventType eventType = EventType.EAT_SPECIAL_OBJECTS;
        Integer num = 2;
        this.eventResourceIds.put(eventType, num);
        this.eventResourceIds.put(EventType.EAT_SERVER_BLOB, num);
        this.eventResourceIds.put(EventType.EJECT, 3);
        this.eventResourceIds.put(EventType.EAT_SMBH, 4);
        this.eventResourceIds.put(EventType.BLOB_LOST, 5);
        this.eventResourceIds.put(EventType.BH_EXPLOSION, 6);
        EventType eventType2 = EventType.CTF_FLAG_RETURNED;
        Integer num2 = 8;
        this.eventResourceIds.put(eventType2, num2);
        this.eventResourceIds.put(EventType.CTF_FLAG_STOLEN, num2);
        this.eventResourceIds.put(EventType.CTF_SCORE, num2);
        this.eventResourceIds.put(EventType.CTF_GAINED, num2);
        this.eventResourceIds.put(EventType.DOM_CP_GAINED, num2);
        this.eventResourceIds.put(EventType.DOM_CP_LOST, num2);
        this.eventResourceIds.put(EventType.DOM_SCORED, num2);
        this.eventResourceIds.put(EventType.ACHIEVEMENT_EARNED, num2);
        this.eventResourceIds.put(EventType.DQ_COMPLETED, num2);
        this.eventResourceIds.put(EventType.LEVEL_UP, num2);
        this.eventResourceIds.put(EventType.ARENA_RANK_ACHIEVED, num2);
        EventType eventType3 = EventType.PLAYER_DEATH;
        Integer num3 = 9;
        this.eventResourceIds.put(eventType3, num3);
        this.eventResourceIds.put(EventType.TIMER_WARNING, num3);
    }

    public final void loadSounds(Context context) {
        boolean shouldUseHighSampleRateSounds = true;
        this.soundPool = createSoundPool();
        this.soundPool.setOnLoadCompleteListener(this);
        // The name "audio" is the platform's audio service key; the result is used at once for
        // getProperty, so this code expects it to be non-null.
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        this.audioManager = audioManager;
        String property = audioManager.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
        // The flag stays true only when the output rate string begins with 48, as 48000 does; a
        // rate of 44100 or a null property selects the fallback clips.
        if (property == null || !property.startsWith("48")) {
            shouldUseHighSampleRateSounds = false;
        }
        // Each line loads one event's clip through DensityUtil.loadSound, passing the event's
        // number from eventResourceIds, then records the returned ID against that event. Every
        // event used here has an entry in the constructor's map, so none of these get calls
        // returns null.
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.EAT_DOTS), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.dot_48 : R.raw.dot)), EventType.EAT_DOTS);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.EAT_SERVER_BLOB), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.blob_48 : R.raw.blob)), EventType.EAT_SERVER_BLOB);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.EAT_SPECIAL_OBJECTS), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.virus_48 : R.raw.virus)), EventType.EAT_SPECIAL_OBJECTS);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.BLOB_LOST), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.player_lose_48 : R.raw.player_lose)), EventType.BLOB_LOST);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.EAT_SMBH), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.eat_bh_48 : R.raw.eat_bh)), EventType.EAT_SMBH);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.EJECT), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.eject_48 : R.raw.eject)), EventType.EJECT);
        // CTF_FLAG_RETURNED, CTF_GAINED and DOM_CP_GAINED load the same got_flag resource in
        // separate calls, and each returned ID is recorded against its own event.
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.CTF_FLAG_RETURNED), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.got_flag_48 : R.raw.got_flag)), EventType.CTF_FLAG_RETURNED);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.CTF_FLAG_STOLEN), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.got_bh_48 : R.raw.got_bh)), EventType.CTF_FLAG_STOLEN);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.CTF_SCORE), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.eat_bh_48 : R.raw.eat_bh)), EventType.CTF_SCORE);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.CTF_GAINED), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.got_flag_48 : R.raw.got_flag)), EventType.CTF_GAINED);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.DOM_CP_GAINED), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.got_flag_48 : R.raw.got_flag)), EventType.DOM_CP_GAINED);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.DOM_CP_LOST), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.got_bh_48 : R.raw.got_bh)), EventType.DOM_CP_LOST);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.DOM_SCORED), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.eat_bh_48 : R.raw.eat_bh)), EventType.DOM_SCORED);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.ACHIEVEMENT_EARNED), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.ac_earned_48 : R.raw.ac_earned)), EventType.ACHIEVEMENT_EARNED);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.DQ_COMPLETED), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.ac_earned_48 : R.raw.ac_earned)), EventType.DQ_COMPLETED);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.LEVEL_UP), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.ac_earned_48 : R.raw.ac_earned)), EventType.LEVEL_UP);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.ARENA_RANK_ACHIEVED), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.ac_earned_48 : R.raw.ac_earned)), EventType.ARENA_RANK_ACHIEVED);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.TIMER_WARNING), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.lb_timewa_48 : R.raw.lb_timewa)), EventType.TIMER_WARNING);
        // BH_EXPLOSION uses the bh_49 and bh_44 resources, and PLAYER_DEATH below uses a _44
        // fallback, but both still follow the same flag.
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.BH_EXPLOSION), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.bh_49 : R.raw.bh_44)), EventType.BH_EXPLOSION);
        this.soundIdToEvent.put(Integer.valueOf(DensityUtil.loadSound(this.eventResourceIds.get(EventType.PLAYER_DEATH), this.soundPool, context, shouldUseHighSampleRateSounds ? R.raw.dashdeath_48 : R.raw.dashdeath_44)), EventType.PLAYER_DEATH);
        // The four message clips skip DensityUtil and call SoundPool.load directly, with priority
        // 2 taken from EAT_SPECIAL_OBJECTS. They are not put in soundIdToEvent, so onLoadComplete
        // never adds them to eventToSoundId.
        this.secondSoundId = this.soundPool.load(context, shouldUseHighSampleRateSounds ? R.raw.msg_1_48 : R.raw.msg_1_44, this.eventResourceIds.get(EventType.EAT_SPECIAL_OBJECTS).intValue());
        // Setting the index one below the ID marks the clip as pending. For example, an ID of 23
        // gives index 22 until onLoadComplete reports sample 23 and sets the index to 23; a
        // returned ID of 0 would leave it at -1.
        this.secondSoundIndex = this.secondSoundId - 1;
        this.thirdSoundId = this.soundPool.load(context, shouldUseHighSampleRateSounds ? R.raw.msg_2_48 : R.raw.msg_2_44, this.eventResourceIds.get(EventType.EAT_SPECIAL_OBJECTS).intValue());
        this.thirdSoundIndex = this.thirdSoundId - 1;
        this.fourthSoundId = this.soundPool.load(context, shouldUseHighSampleRateSounds ? R.raw.msg_3_48 : R.raw.msg_3_44, this.eventResourceIds.get(EventType.EAT_SPECIAL_OBJECTS).intValue());
        this.fourthSoundIndex = this.fourthSoundId - 1;
        this.firstSoundId = this.soundPool.load(context, shouldUseHighSampleRateSounds ? R.raw.chat_48 : R.raw.chat_44, this.eventResourceIds.get(EventType.EAT_SPECIAL_OBJECTS).intValue());
        this.firstSoundIndex = this.firstSoundId - 1;
        // Created only after every load has been queued, and it is given this manager.
        this.playbackListener = new PlaybackListener(this);
    }

    public final SoundPool createSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        // At most four streams play at once; past that, SoundPool chooses which stream to stop by
        // priority.
        builder.setMaxStreams(4);
        AudioAttributes.Builder builder2 = new AudioAttributes.Builder();
        // 14 and 4 are the platform values of AudioAttributes.USAGE_GAME and
        // CONTENT_TYPE_SONIFICATION.
        builder2.setUsage(14);
        builder2.setContentType(4);
        builder.setAudioAttributes(builder2.build());
        return builder.build();
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // The four checks are independent, so a reported ID that matches a message clip sets that
        // clip's index equal to its ID; the status argument is not consulted.
        if (sampleId == this.firstSoundId) {
            this.firstSoundIndex = sampleId;
        }
        if (sampleId == this.secondSoundId) {
            this.secondSoundIndex = sampleId;
        }
        if (sampleId == this.thirdSoundId) {
            this.thirdSoundIndex = sampleId;
        }
        if (sampleId == this.fourthSoundId) {
            this.fourthSoundIndex = sampleId;
        }
        // Only IDs recorded in soundIdToEvent continue past this check, so the message clips and
        // any sample not loaded through DensityUtil return here. The null checks are on final
        // fields set at construction.
        if (this.eventToSoundId == null || this.soundIdToEvent == null || !this.soundIdToEvent.containsKey(Integer.valueOf(sampleId))) {
            return;
        }
        // Reverses the entry so the event points to its sample ID; if the same event reports
        // again, the later ID replaces the earlier one.
        this.eventToSoundId.put(this.soundIdToEvent.get(Integer.valueOf(sampleId)), Integer.valueOf(sampleId));
    }
}
