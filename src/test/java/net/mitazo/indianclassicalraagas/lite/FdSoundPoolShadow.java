package net.mitazo.indianclassicalraagas.lite;

import android.media.SoundPool;

import java.io.FileDescriptor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Robolectric 4.18.1's ShadowSoundPool has no load(AssetFileDescriptor): the native _load returns
 * 0. This one gives ids, and records where each loaded sound starts in the assets and which ids
 * were played.
 */
@Implements(SoundPool.class)
public class FdSoundPoolShadow extends ShadowSoundPool {
    static final AtomicInteger ids = new AtomicInteger();
    static final List<Long> loadedOffsets = new CopyOnWriteArrayList<>();
    static final List<Integer> played = new CopyOnWriteArrayList<>();

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        loadedOffsets.add(offset);
        return ids.incrementAndGet();
    }

    @Implementation
    protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate,
            int playerIId) {
        played.add(soundId);
        return soundId;
    }
}
