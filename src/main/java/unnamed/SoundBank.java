/*
 * Groups sounds for one owner. It loads samples from app assets into the shared SoundManager pool,
 * caches them by name, and hands out playable instances that can be paused, resumed and released
 * in bulk. The fields are typed Object because each constructor fills them differently: the
 * no-argument one with Vector4s that init fills, and the boolean one with lists and a name map for
 * the loading path. Playback operations check isEnabled first, so turning off either the bank or
 * the global SoundManager makes loading return a no-op controller and makes the bulk calls do
 * nothing.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import com.telrafen.MainActivity;

import java.io.IOException;
import java.util.ArrayList;

public final class SoundBank {
    public Object sounds;
    public Object activeSounds;
    public boolean enabled;
    public Object soundCache;

    public SoundBank() {
        sounds = new Vector4();
        activeSounds = new Vector4();
    }

    /**
     * Leaves every field at its default value: null, or false.
     */
    public SoundBank(int marker) {
    }

    public SoundBank(boolean enabled) {
        this.enabled = enabled;
        this.soundCache = new NamedMap(2);
        this.sounds = new ChildList();
        this.activeSounds = new ChildList();
    }

    /**
     * Adds the notice to sounds so allFinished checks it. A non-null link also goes to
     * activeSounds, and a non-null detail to soundCache.
     */
    public void register(Notice obj) {
        ChildList soundList = (ChildList) sounds;
        soundList.add(obj);
        if (obj.getLink() != null) {
            ChildList activeList = (ChildList) activeSounds;
            activeList.add(obj.getLink());
        }
        if (obj.getDetail() != null) {
            ChildList details = (ChildList) soundCache;
            details.add(obj.getDetail());
        }
    }

    /**
     * Always returns a controller. It is a no-op one when the bank is disabled or the sample
     * cannot be read; otherwise it is a new instance tracked in activeSounds for bulk pause,
     * resume and release.
     */
    public PhysicsWorld loadSound(String name, boolean loop) {
        // Not enabled -> no-op
        if (!isEnabled()) {
            return new NoOpController();
        }
        // Find the cached sample, or load it through the sound manager
        NamedMap cache = (NamedMap) soundCache;
        boolean ready = isEnabled();
        SoundSample loaded = null;
        if (ready) {
            SoundSample cached = (SoundSample) cache.entries.get(name);
            // On a cache miss the file name is the given name plus .ogg, so loadSound("click",
            // false) opens click.ogg from assets. The sample joins SoundManager's list even when
            // opening fails, but only a loaded sample is cached.
            if (cached == null) {
                SoundManager sm = SoundManager.instance;
                SoundPool samplePool = (SoundPool) SoundManager.instance.pool;
                String soundFile = name + ".ogg";
                SoundSample sample = new SoundSample();
                sample.fileName = soundFile;
                sample.pool = samplePool;
                boolean ok;
                try {
                    AssetFileDescriptor descriptor = MainActivity.context.getAssets().openFd(soundFile);
                    ok = true;
                    sample.soundId = samplePool.load(descriptor, 1);
                    descriptor.close();
                } catch (IOException e) {
                    ok = false;
                }
                ChildList samples = (ChildList) sm.samples;
                samples.add(sample);
                if (ok) {
                    loaded = sample;
                    cache.put(loaded, name);
                    ChildList list = (ChildList) sounds;
                    list.add(loaded);
                }
            } else {
                // A cache hit reuses the sample and appends it to sounds again, so sounds gains
                // one entry per successful call.
                loaded = cached;
                cache.put(loaded, name);
                ChildList list = (ChildList) sounds;
                list.add(loaded);
            }
        }

        if (loaded == null) {
            return new NoOpController();
        }

        // create a sound instance on the sound manager's pool
        SoundPool pool = (SoundPool) SoundManager.instance.pool;
        // The new instance shares the pool, starts at rate 1 with stream id -1, and records the
        // looping flag.
        SoundInstance inst = new SoundInstance();
        inst.pool = pool;
        inst.bank = this;
        inst.sample = loaded;
        inst.streamId = -1;
        inst.setRate(1.0f);
        inst.setVolume(1.0f, 0.0f);
        inst.looping = loop;
        ChildList activeList = (ChildList) activeSounds;
        activeList.add(inst);
        return inst;
    }

    public int size() {
        ChildList soundList = (ChildList) sounds;
        return soundList.items.size();
    }

    /**
     * Reads sounds as a GameWorld and returns the selected train's routes, or null when no train
     * is selected.
     */
    public BillingManager getTrainState() {
        TrainConsist consist = ((GameWorld) sounds).trains.selectedTrain;
        if (consist != null) {
            return consist.routes;
        }
        return null;
    }

    public boolean allFinished() {
        // True only when every entry in sounds reports isBlocked, and an empty bank counts as
        // finished. Every entry must be a Notice here.
        for (int i = 0; i < size(); i++) {
            ChildList list = (ChildList) sounds;
            ArrayList l = list.items;
            Notice s = (Notice) l.get(i);
            if (!s.isBlocked()) {
                return false;
            }
        }
        return true;
    }

    public boolean isEnabled() {
        return enabled && SoundManager.instance.enabled;
    }

    public void resumeAll() {
        ChildList sparseList = (ChildList) activeSounds;
        ArrayList list = sparseList.items;
        if (isEnabled()) {
            for (int i = 0; i < list.size(); i++) {
                PhysicsWorld sound = (PhysicsWorld) list.get(i);
                sound.resume();
            }
        }
    }

    public void releaseAll() {
        ChildList sounds = (ChildList) this.sounds;
        ArrayList paused = sounds.items;
        ChildList soundGroups = (ChildList) activeSounds;
        ArrayList groups = soundGroups.items;
        if (isEnabled()) {
            // Always releases the head of the list, so this loop ends only if each release removes
            // its instance from activeSounds.
            while (groups.size() > 0) {
                PhysicsWorld g = (PhysicsWorld) groups.get(0);
                g.release();
            }
            for (int i = 0; i < paused.size(); i++) {
                SoundSample sample = (SoundSample) paused.get(i);
                SoundPool pool = sample.pool;
                if (pool != null) {
                    pool.unload(sample.soundId);
                }
                // Clearing the pool marks the sample as released, so a second releaseAll skips the
                // unload for it.
                sample.pool = null;
            }
        }
    }

    public void pauseAll() {
        ChildList paused = (ChildList) activeSounds;
        ArrayList list = paused.items;
        if (isEnabled()) {
            for (int i = 0; i < list.size(); i++) {
                PhysicsWorld sound = (PhysicsWorld) list.get(i);
                sound.pause();
            }
        }
    }

    public void init(Zone zone, Vector4 first, Vector4 second, boolean enable) {
        // Replaces soundCache with the zone and copies the two vectors into the Vector4s made by
        // the no-argument constructor. A null vector leaves the old value in place.
        this.soundCache = zone;
        if (first != null) {
            Vector4 firstTarget = (Vector4) sounds;
            firstTarget.set(first);
        }
        if (second != null) {
            Vector4 secondTarget = (Vector4) activeSounds;
            secondTarget.set(second);
        }
        enabled = enable;
    }
}
