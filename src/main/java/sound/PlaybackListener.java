package sound;

import android.media.SoundPool;

import app.net.event.EventType;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Playback worker of a SoundManager. play queues an event; the worker thread plays each queued
 * event whose sample has finished loading and drops the others. MainActivity stops it by setting
 * stopped and interrupting the thread.
 */
public final class PlaybackListener implements Runnable {
    public final SoundManager manager;
    public final LinkedBlockingQueue<EventType> queue = new LinkedBlockingQueue<>();
    public volatile boolean stopped;
    public Thread thread;

    public PlaybackListener(SoundManager manager) {
        this.manager = manager;
        this.thread = new Thread(this, "SoundPlayback");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public void play(EventType event) {
        if (!this.stopped) {
            this.queue.offer(event);
        }
    }

    @Override
    public void run() {
        while (!this.stopped) {
            EventType event;
            try {
                event = this.queue.take();
            } catch (InterruptedException e) {
                return;
            }
            Integer sampleId = this.manager.eventToSoundId.get(event);
            SoundPool pool = this.manager.soundPool;
            if (sampleId == null || pool == null) {
                continue;
            }
            Integer priority = this.manager.eventResourceIds.get(event);
            pool.play(sampleId, 1.0F, 1.0F, priority == null ? 1 : priority, 0, 1.0F);
        }
    }
}
