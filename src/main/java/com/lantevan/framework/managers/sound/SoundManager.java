/*
 * Plays music, sound effects and voices through an asset manager, loading each id on first use and
 * keeping it in a map per kind keyed by that id. Music is freed and dropped from its map whenever
 * it is stopped, voices only by stopAllVoices, and sound effects are never released here. Each
 * kind has its own master volume: sounds and voices pass theirs to play, while music applies it
 * when a track starts and multiplies it into later per-track changes.
 */
package com.lantevan.framework.managers.sound;

import com.lantevan.framework.managers.asset.AssetManager;
import com.lantevan.framework.managers.asset.MusicAsset;
import com.lantevan.framework.managers.asset.SoundAsset;
import com.lantevan.framework.managers.asset.VoiceAsset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches music, sound and voice assets keyed by asset id. All three master volumes start at 1.
 */
public class SoundManager {

    /**
     * Master factors are stored as given, with no clamping to 0..1. A new music master reaches a
     * playing track only on its next playMusic or changeMusicVolume.
     */
    private float musicMasterVolume;
    private float soundMasterVolume;
    private float voiceMasterVolume;
    private HashMap<String, MusicAsset> musicAssets;
    private HashMap<String, SoundAsset> soundAssets;
    private HashMap<String, VoiceAsset> voiceAssets;
    private AssetManager assetManager;
	
	public SoundManager(AssetManager assetManager) {
		setAssetManager(assetManager);
		soundAssets = new HashMap<String, SoundAsset>();
	    voiceAssets = new HashMap<String, VoiceAsset>();
		musicAssets = new HashMap<String, MusicAsset>();
		musicMasterVolume = 1f;
		soundMasterVolume = 1f;
		voiceMasterVolume = 1f;
	}
	
    /**
     * Sound effects are not stopped; only music and voices are stopped and freed.
     */
    public void stopAllSounds() {
        stopAllMusics();
        stopAllVoices();
    }
	
	public MusicAsset playMusic(String asset) {
	    return playMusic(asset, true);
	}
	
	public MusicAsset playMusic(String asset, boolean isLooping) {
		// A cached asset for the same id is reused rather than loaded again.
		MusicAsset musicAsset = getMusicAsset(asset);
		if (musicAsset == null) {
			musicAsset = createMusicAsset(asset);
		} 
		// The volume set below is the bare master volume, so a level from changeMusicVolume is
		// lost when the track is played again.
		musicAsset.getMusic().play();	
		musicAsset.getMusic().setLooping(isLooping);
		// reset volume (in case master volume changed)
		musicAsset.getMusic().setVolume(getMusicMasterVolume());
		return musicAsset;
	}
	
	public void stopMusic(String asset) {
	    MusicAsset musicAsset = getMusicAsset(asset);
	    stopMusic(musicAsset);
	}
	
	public void stopMusic(MusicAsset musicAsset) {
        // A null asset (unknown id) is ignored. Stopping also drops the asset from the cache and
        // frees it, so the next play reloads it.
        if (musicAsset != null) {
            musicAsset.getMusic().stop();
            destroyMusicAsset(musicAsset);
        }
	}
	
	public void stopAllMusics() {
	    // Ends only because each stopMusic removes an entry. That holds only when an asset's
	    // getId() equals the id it was cached under.
	    while (containsMusicAssets()) {
	        // Index 0 is whichever entry the HashMap yields first; order is irrelevant since every
	        // entry gets removed.
	        MusicAsset musicAsset = getMusicAsset(0);
	        stopMusic(musicAsset);
	    }
	}

	public void changeMusicVolume(String asset, float volume) {
		changeMusicVolume(getMusicAsset(asset), volume);
	}
	
	/**
	 * Example: master 0.5 with requested 1.5 clamps to 1.0, giving track volume 0.5; a requested
	 * -0.2 becomes 0, giving 0.
	 */
	public void changeMusicVolume(MusicAsset musicAsset, float volume) {
        if (volume > 1.0f) {
        	volume = 1.0f;
    	}
		
    	if (volume < 0f) {
    		volume = 0f;
    	}
        
		// An unknown id is ignored. A known asset with no music object throws.
		if (musicAsset != null) {
			if (musicAsset.getMusic() != null) {
				// multiply by master volume
				musicAsset.getMusic().setVolume(getMusicMasterVolume()*volume);
			} else {
				throw new RuntimeException("Null music hook for " + musicAsset.getId());
			}
		}
	}


	public float getMusicVolume(String asset) {
		return getMusicVolume(getMusicAsset(asset));
	}
	
	public float getMusicVolume(MusicAsset musicAsset) {
		// Unknown id gives 0. The value includes the master volume factor.
		return (musicAsset == null) ? 0f : musicAsset.getMusic().getVolume();
	}

	private MusicAsset createMusicAsset(String asset) {
		// Reached only on a cache miss. The asset is stored under the requested id, and
		// destroyMusicAsset later removes it by its getId().
		MusicAsset musicAsset = getAssetManager().getMusic(asset);
		getMusicAssets().put(asset, musicAsset);
		return musicAsset;
	}

	/**
	 * Uncaches the asset before handing it back to the asset manager to free, and returns the same
	 * asset.
	 */
	private MusicAsset destroyMusicAsset(MusicAsset musicAsset) {
		getMusicAssets().remove(musicAsset.getId());
		getAssetManager().freeMusic(musicAsset);
        return musicAsset;
	}

	private boolean containsMusicAssets() {
		return getMusicAssetCount() > 0;
	}

	private int getMusicAssetCount() {
		return getMusicAssets().size();
	}

	/**
	 * Linear walk in the map's iteration order. It returns null when index is past the end, as for
	 * any index on an empty map.
	 */
	private MusicAsset getMusicAsset(int index) {
	    int count = 0;
	    for (Map.Entry<String, MusicAsset> musicAssetEntry : getMusicAssets().entrySet()) {
	    	if (index == count) {
	    		return musicAssetEntry.getValue();
	    	}
	    	count++;
	    }
	    return null;
	}

	private MusicAsset getMusicAsset(String asset) {
        // Gives null for an unknown id, which playMusic treats as not loaded and stopMusic
        // ignores.
        return (getMusicAssets().containsKey(asset)) ? getMusicAssets().get(asset) : null;
	}

	private HashMap<String, MusicAsset> getMusicAssets() {
        return musicAssets;
    }

    private void setMusicAssets(HashMap<String, MusicAsset> musicAssets) {
        this.musicAssets = musicAssets;
    }

    public void changeSoundMasterVolume(float soundMasterVolume) {
        setSoundMasterVolume(soundMasterVolume);
    }
    
    private float getSoundMasterVolume() {
        return soundMasterVolume;
    }

    private void setSoundMasterVolume(float soundMasterVolume) {
        this.soundMasterVolume = soundMasterVolume;
    }
    
    public void changeVoiceMasterVolume(float voiceMasterVolume) {
        setVoiceMasterVolume(voiceMasterVolume);
    }
    
    private float getVoiceMasterVolume() {
        return voiceMasterVolume;
    }

    private void setVoiceMasterVolume(float voiceMasterVolume) {
        this.voiceMasterVolume = voiceMasterVolume;
    }
    
    public void changeMusicMasterVolume(float musicMasterVolume) {
        setMusicMasterVolume(musicMasterVolume);
    }
    
    private float getMusicMasterVolume() {
        return musicMasterVolume;
    }

    private void setMusicMasterVolume(float musicMasterVolume) {
        this.musicMasterVolume = musicMasterVolume;
    }

    /**
     * Loads and caches the sound on first request, then plays it at the sound master volume. The
     * result is whatever SoundAsset.play returns.
     */
    public boolean play(String asset) {
        if (!containsSoundAsset(asset)) {
            getSoundAssets().put(asset, getAssetManager().getSound(asset));
        }
        return getSoundAsset(asset).play(getSoundMasterVolume());
    }

    private boolean containsSoundAsset(String asset) {
        return getSoundAsset(asset) != null;
    }

    private SoundAsset getSoundAsset(String asset) {
        return getSoundAssets().get(asset);
    }

    private HashMap<String, SoundAsset> getSoundAssets() {
        return soundAssets;
    }

    private void setSoundAssets(HashMap<String, SoundAsset> soundAssets) {
        this.soundAssets = soundAssets;
    }
    
    /**
     * Same load-once pattern as play, using the voice cache and the voice master volume.
     */
    public boolean playVoice(String asset) {
        if (!containsVoiceAsset(asset)) {
            getVoiceAssets().put(asset, getAssetManager().getVoice(asset));
        }
        return getVoiceAsset(asset).play(getVoiceMasterVolume());
    }
    
    public void stopAllVoices() {
        Iterator<Map.Entry<String, VoiceAsset>> iterator = getVoiceAssets().entrySet().iterator();
        while (iterator.hasNext()) {
            // Each voice is freed by its id key before the map is cleared.
            getAssetManager().freeVoice(iterator.next().getKey());
        }
        // Clearing once after the loop avoids modifying the map while its entry iterator is in
        // use.
        getVoiceAssets().clear();
    }

    private boolean containsVoiceAsset(String asset) {
        return getVoiceAsset(asset) != null;
    }

    private VoiceAsset getVoiceAsset(String asset) {
        return getVoiceAssets().get(asset);
    }

    private HashMap<String, VoiceAsset> getVoiceAssets() {
        return voiceAssets;
    }

    private void setVoiceAssets(HashMap<String, VoiceAsset> voiceAssets) {
        this.voiceAssets = voiceAssets;
    }

    private AssetManager getAssetManager() {
		return assetManager;
	}
	
	private void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

    /**
     * The lifecycle hooks are empty, so cached assets persist until stopped or released through
     * the methods above.
     */
    public void setUp() {
    }

    public void tearDown() {
    }

    public void update() {
    }
    
}
