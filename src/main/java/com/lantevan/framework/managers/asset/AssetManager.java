/*
 * Keeps one shared instance per asset name for seven asset kinds, each kind in its own list, and
 * counts how many times each was requested. A getX call finds the asset by id, or creates, links
 * and loads it, and then raises its count. A freeX call lowers the count, and once it reaches zero
 * it unloads the asset and drops it from its list. Entries registered per state let load and
 * unload request or free a whole group of names at once, and setUp loads the "global" state. In
 * debug mode, update polls the texture list and reloads any asset whose file changed after it was
 * loaded.
 */
package com.lantevan.framework.managers.asset;

import com.badlogic.gdx.graphics.Texture;
import com.lantevan.framework.KeenGame;
import com.lantevan.framework.managers.Manager;

import java.util.ArrayList;
import java.util.Iterator;

public class AssetManager extends Manager {

    /**
     * Texture assets in insertion order; lookups scan this list by id and take the first match.
     */
    private ArrayList<TextureAsset> textureAssets;

    private ArrayList<FontAsset> fontAssets;

    private ArrayList<SoundAsset> soundAssets;

    private ArrayList<MusicAsset> musicAssets;

    private ArrayList<VoiceAsset> voiceAssets;

    private ArrayList<ExternalFileAsset> externalFileAssets;

    private ArrayList<InternalFileAsset> internalFileAssets;

    /**
     * Registered (state, type, name) triples; duplicates are kept, so a name registered twice
     * under one state is requested twice by each load and freed twice by each unload.
     */
    private ArrayList<LoadEntry> loadEntries;

    /**
     * All lists start empty; nothing is loaded until setUp, load or a getX call.
     */
    public AssetManager(KeenGame game) {
        super(game);

        textureAssets = new ArrayList<TextureAsset>();
        fontAssets = new ArrayList<FontAsset>();
        soundAssets = new ArrayList<SoundAsset>();
        musicAssets = new ArrayList<MusicAsset>();
        externalFileAssets = new ArrayList<ExternalFileAsset>();
        voiceAssets = new ArrayList<VoiceAsset>();
        internalFileAssets = new ArrayList<InternalFileAsset>();
        loadEntries = new ArrayList<LoadEntry>();
    }

    private ArrayList<LoadEntry> getLoadEntries() {
        return loadEntries;
    }

    private void setLoadEntries(ArrayList<LoadEntry> loadEntries) {
        this.loadEntries = loadEntries;
    }

    /**
     * Only records the entry; a name registered for a state that is already loaded is not fetched
     * until load runs for that state again.
     */
    public void register(String state, String type, String assetName) {
        getLoadEntries().add(new LoadEntry(state, type, assetName));
    }

    /**
     * Each matching entry is requested once through its getX method, so the asset is loaded if
     * absent and its count rises by one. Calling load("menu") twice leaves a menu texture at count
     * 2, and two unload("menu") calls are then needed before it is torn down.
     */
    public void load(String state) {
        for (LoadEntry loadEntry : getLoadEntries()) {
            if (loadEntry.getState().equals(state)) {
                // Type strings outside these seven cases match no branch and are skipped without
                // error.
                switch (loadEntry.getType()) {
                    case "texture":
                        getTexture(loadEntry.getAsset());
                        break;
                    case "sound":
                        getSound(loadEntry.getAsset());
                        break;
                    case "music":
                        getMusic(loadEntry.getAsset());
                        break;
                    case "voice":
                        getVoice(loadEntry.getAsset());
                        break;
                    case "font":
                        getFont(loadEntry.getAsset());
                        break;
                    case "internalFile":
                        getInternalFile(loadEntry.getAsset());
                        break;
                    case "externalFile":
                        getExternalFile(loadEntry.getAsset());
                        break;
                }
            }
        }
    }

    /**
     * Mirrors load: each matching entry is freed once. A name with no live asset is skipped,
     * because the lookup returns null and the freeX overload ignores null.
     */
    public void unload(String state) {
        for (LoadEntry loadEntry : getLoadEntries()) {
            if (loadEntry.getState().equals(state)) {
                switch (loadEntry.getType()) {
                    case "texture":
                        freeTexture(loadEntry.getAsset());
                        break;
                    case "sound":
                        freeSound(loadEntry.getAsset());
                        break;
                    case "music":
                        freeMusic(loadEntry.getAsset());
                        break;
                    case "voice":
                        freeVoice(loadEntry.getAsset());
                        break;
                    case "font":
                        freeFont(loadEntry.getAsset());
                        break;
                    case "internalFile":
                        freeInternalFile(loadEntry.getAsset());
                        break;
                    case "externalFile":
                        freeExternalFile(loadEntry.getAsset());
                        break;
                }
            }
        }
    }

    @Override
    public void setUp() {
        // Only entries registered before this call are loaded here.
        load("global");
    }

    @Override
    public void tearDown() {
        // Removes every asset in the texture, font, sound, music and voice lists whatever its
        // count, unloading each one; asset objects handed out earlier are left with no manager.
        clearTextureAssets();
        clearFontAssets();
        clearSoundAssets();
        clearMusicAssets();
        clearVoiceAssets();
    }

    @Override
    public void update() {
        // Polling runs only when the game reports debug mode, so outside debug no file times are
        // read.
        if (isDebug()) {
            watch();
        }
    }

    /**
     * Only texture assets are checked. Example: loaded at 1000 and file saved at 1500 gives 1000 <
     * 1500 and a reload; the reload stamps a time of at least 1500, so the next update skips that
     * asset until the file changes again.
     */
    private void watch() {
        for (TextureAsset asset : getTextureAssets()) {
            if (asset.getLastLoadingTime() < asset.getLastModificationTime()) {
                try {
                    asset.reload();
                } catch (Exception ex) {
                    // reload failures are ignored
                }
            }
        }
    }

    /**
     * Wraps an already created Texture under the given name. It neither loads nor counts, so the
     * count and lastLoadingTime both stay 0, and a single freeTexture takes the count to -1 and
     * removes the asset. No existing id is checked, so a second registration with the same name
     * adds an entry that lookups never reach, since they return the first match.
     */
    public void registerTexture(String asset, Texture texture) {
        TextureAsset textureAsset = new TextureAsset(asset, texture);

        // The texture comes in loaded, so the asset is listed without loading it from a file.
        getTextureAssets().add(textureAsset);
        // Linking gives the asset a working isDebug; because setUp never runs, lastLoadingTime
        // stays 0 and in debug mode watch reloads it as soon as getLastModificationTime returns a
        // positive value.
        textureAsset.setAssetManager(this);
    }

    /**
     * Returns the shared asset for the name and creates and loads it on the first request. Every
     * call, the first included, adds one to the count, so the first caller sees count 1 and each
     * caller holds one reference to free later.
     */
    public TextureAsset getTexture(String asset) {
        TextureAsset textureAsset = getTextureAsset(asset);
        // Null means no texture with this id is listed yet.
        if (textureAsset == null) {
            textureAsset = new TextureAsset(asset);

            add(textureAsset);
        }

        // If setUp throws inside add, the exception leaves before this line, and the asset stays
        // listed with count 0.
        textureAsset.incrementInstanceCount();

        return textureAsset;
    }

    /**
     * Unknown ids give null from the lookup, which the overload below treats as a no-op.
     */
    public TextureAsset freeTexture(String asset) {
        return freeTexture(getTextureAsset(asset));
    }

    /**
     * Drops one reference and tears the asset down once the count is zero or less. Example: after
     * two getTexture calls the count is 2; the first free leaves 1 and keeps the asset, the second
     * reaches 0 and removes it. Always returns null.
     */
    public TextureAsset freeTexture(TextureAsset textureAsset) {
        if (textureAsset != null) {
            textureAsset.decrementInstanceCount();

            if (textureAsset.getInstanceCount() <= 0) {
                remove(textureAsset);
            }
        }

        return null;
    }

    /**
     * The asset is listed and linked before setUp, so doLoad already runs with a working isDebug
     * and the asset is found by later lookups even if loading fails.
     */
    private void add(TextureAsset textureAsset) {
        getTextureAssets().add(textureAsset);
        textureAsset.setAssetManager(this);
        textureAsset.setUp();
    }

    /**
     * Checks presence only and leaves the count unchanged.
     */
    public boolean containsTextureAsset(String id) {
        return getTextureAsset(id) != null;
    }

    private boolean containsTextureAssets() {
        return getTextureAssetCount() > 0;
    }

    private int getTextureAssetCount() {
        return getTextureAssets().size();
    }

    private TextureAsset getTextureAsset(int index) {
        return getTextureAssets().get(index);
    }

    /**
     * Linear scan comparing each id with equals; returns the first match, or null when none
     * matches.
     */
    private TextureAsset getTextureAsset(String id) {
        TextureAsset asset;
        Iterator<TextureAsset> iterator = getTextureAssets().iterator();

        while (iterator.hasNext()) {
            asset = iterator.next();

            if (asset.getId().equals(id)) {
                return asset;
            }
        }

        return null;
    }

    /**
     * tearDown runs while the manager link is still set, so isDebug works during doUnload; the
     * link is cleared only after the asset has left the list.
     */
    private void remove(TextureAsset textureAsset) {
        textureAsset.tearDown();
        getTextureAssets().remove(textureAsset);
        textureAsset.setAssetManager(null);
    }

    /**
     * Removes index 0 until the list is empty, ignoring counts; each removal shifts the remaining
     * entries down.
     */
    private void clearTextureAssets() {
        while (containsTextureAssets()) {
            remove(getTextureAsset(0));
        }
    }

    private ArrayList<TextureAsset> getTextureAssets() {
        return textureAssets;
    }

    private void setTextureAssets(ArrayList<TextureAsset> textureAssets) {
        this.textureAssets = textureAssets;
    }

    /**
     * Same get-or-create pattern as getTexture; repeated names share one loaded SoundAsset and
     * raise its count.
     */
    public SoundAsset getSound(String asset) {
        SoundAsset soundAsset = getSoundAsset(asset);
        if (soundAsset == null) {
            soundAsset = new SoundAsset(asset);

            add(soundAsset);
        }

        soundAsset.incrementInstanceCount();

        return soundAsset;
    }

    /**
     * Freeing through the name after the asset was removed does nothing, because the lookup then
     * returns null.
     */
    public SoundAsset freeSound(String asset) {
        return freeSound(getSoundAsset(asset));
    }

    /**
     * A count at or below zero triggers removal. Always returns null.
     */
    public SoundAsset freeSound(SoundAsset soundAsset) {
        if (soundAsset != null) {
            soundAsset.decrementInstanceCount();

            if (soundAsset.getInstanceCount() <= 0) {
                remove(soundAsset);
            }
        }

        return null;
    }

    /**
     * Listed and linked before setUp, so a failed load still leaves the sound in the list with
     * count 0.
     */
    private void add(SoundAsset soundAsset) {
        getSoundAssets().add(soundAsset);
        soundAsset.setAssetManager(this);
        soundAsset.setUp();
    }

    public boolean containsSoundAsset(String id) {
        return getSoundAsset(id) != null;
    }

    private boolean containsSoundAssets() {
        return getSoundAssetCount() > 0;
    }

    private int getSoundAssetCount() {
        return getSoundAssets().size();
    }

    private SoundAsset getSoundAsset(int index) {
        return getSoundAssets().get(index);
    }

    /**
     * First sound whose id equals the argument, or null.
     */
    private SoundAsset getSoundAsset(String id) {
        SoundAsset asset;
        Iterator<SoundAsset> iterator = getSoundAssets().iterator();

        while (iterator.hasNext()) {
            asset = iterator.next();

            if (asset.getId().equals(id)) {
                return asset;
            }
        }

        return null;
    }

    /**
     * Unloads first, then unlists, then unlinks; the same order as the texture case.
     */
    private void remove(SoundAsset soundAsset) {
        soundAsset.tearDown();
        getSoundAssets().remove(soundAsset);
        soundAsset.setAssetManager(null);
    }

    /**
     * Drains the list from index 0 regardless of the counts.
     */
    private void clearSoundAssets() {
        while (containsSoundAssets()) {
            remove(getSoundAsset(0));
        }
    }

    private ArrayList<SoundAsset> getSoundAssets() {
        return soundAssets;
    }

    private void setSoundAssets(ArrayList<SoundAsset> soundAssets) {
        this.soundAssets = soundAssets;
    }

    /**
     * Get-or-create for music: a new name is loaded once through add, and every call raises the
     * count by one.
     */
    public MusicAsset getMusic(String asset) {
        MusicAsset musicAsset = getMusicAsset(asset);
        if (musicAsset == null) {
            musicAsset = new MusicAsset(asset);

            add(musicAsset);
        }

        musicAsset.incrementInstanceCount();

        return musicAsset;
    }

    public MusicAsset freeMusic(String asset) {
        return freeMusic(getMusicAsset(asset));
    }

    /**
     * The asset is unloaded and unlisted once the count reaches zero or less. Always returns null.
     */
    public MusicAsset freeMusic(MusicAsset musicAsset) {
        if (musicAsset != null) {
            musicAsset.decrementInstanceCount();

            if (musicAsset.getInstanceCount() <= 0) {
                remove(musicAsset);
            }
        }

        return null;
    }

    /**
     * setUp runs last, after the asset is listed and linked.
     */
    private void add(MusicAsset musicAsset) {
        getMusicAssets().add(musicAsset);
        musicAsset.setAssetManager(this);
        musicAsset.setUp();
    }

    public boolean containsMusicAsset(String id) {
        return getMusicAsset(id) != null;
    }

    private boolean containsMusicAssets() {
        return getMusicAssetCount() > 0;
    }

    private int getMusicAssetCount() {
        return getMusicAssets().size();
    }

    private MusicAsset getMusicAsset(int index) {
        return getMusicAssets().get(index);
    }

    /**
     * Linear id scan over the music list; null when absent.
     */
    private MusicAsset getMusicAsset(String id) {
        MusicAsset asset;
        Iterator<MusicAsset> iterator = getMusicAssets().iterator();

        while (iterator.hasNext()) {
            asset = iterator.next();

            if (asset.getId().equals(id)) {
                return asset;
            }
        }

        return null;
    }

    /**
     * Teardown happens before the list removal, and the manager link is cleared last.
     */
    private void remove(MusicAsset musicAsset) {
        musicAsset.tearDown();
        getMusicAssets().remove(musicAsset);
        musicAsset.setAssetManager(null);
    }

    /**
     * Removes every music asset whatever its count.
     */
    private void clearMusicAssets() {
        while (containsMusicAssets()) {
            remove(getMusicAsset(0));
        }
    }

    private ArrayList<MusicAsset> getMusicAssets() {
        return musicAssets;
    }

    private void setMusicAssets(ArrayList<MusicAsset> musicAssets) {
        this.musicAssets = musicAssets;
    }

    /**
     * Get-or-create for voices; the returned asset carries one more reference after each call.
     */
    public VoiceAsset getVoice(String asset) {
        VoiceAsset voiceAsset = getVoiceAsset(asset);
        if (voiceAsset == null) {
            voiceAsset = new VoiceAsset(asset);

            add(voiceAsset);
        }

        voiceAsset.incrementInstanceCount();

        return voiceAsset;
    }

    public VoiceAsset freeVoice(String asset) {
        return freeVoice(getVoiceAsset(asset));
    }

    /**
     * Drops a reference and removes the voice at zero or below. Always returns null.
     */
    public VoiceAsset freeVoice(VoiceAsset voiceAsset) {
        if (voiceAsset != null) {
            voiceAsset.decrementInstanceCount();

            if (voiceAsset.getInstanceCount() <= 0) {
                remove(voiceAsset);
            }
        }

        return null;
    }

    /**
     * Same ordering as the other add methods: list, link, then load.
     */
    private void add(VoiceAsset voiceAsset) {
        getVoiceAssets().add(voiceAsset);
        voiceAsset.setAssetManager(this);
        voiceAsset.setUp();
    }

    public boolean containsVoiceAsset(String id) {
        return getVoiceAsset(id) != null;
    }

    private boolean containsVoiceAssets() {
        return getVoiceAssetCount() > 0;
    }

    private int getVoiceAssetCount() {
        return getVoiceAssets().size();
    }

    private VoiceAsset getVoiceAsset(int index) {
        return getVoiceAssets().get(index);
    }

    /**
     * Returns the first voice with a matching id, or null.
     */
    private VoiceAsset getVoiceAsset(String id) {
        VoiceAsset asset;
        Iterator<VoiceAsset> iterator = getVoiceAssets().iterator();

        while (iterator.hasNext()) {
            asset = iterator.next();

            if (asset.getId().equals(id)) {
                return asset;
            }
        }

        return null;
    }

    /**
     * Unload, unlist, unlink, in that order.
     */
    private void remove(VoiceAsset voiceAsset) {
        voiceAsset.tearDown();
        getVoiceAssets().remove(voiceAsset);
        voiceAsset.setAssetManager(null);
    }

    /**
     * Empties the voice list one head element at a time.
     */
    private void clearVoiceAssets() {
        while (containsVoiceAssets()) {
            remove(getVoiceAsset(0));
        }
    }

    private ArrayList<VoiceAsset> getVoiceAssets() {
        return voiceAssets;
    }

    private void setVoiceAssets(ArrayList<VoiceAsset> voiceAssets) {
        this.voiceAssets = voiceAssets;
    }

    /**
     * Get-or-create for fonts; the first request builds the font through FontAsset setUp, and
     * later requests reuse it.
     */
    public FontAsset getFont(String asset) {
        FontAsset fontAsset = getFontAsset(asset);
        if (fontAsset == null) {
            fontAsset = new FontAsset(asset);

            add(fontAsset);
        }

        fontAsset.incrementInstanceCount();

        return fontAsset;
    }

    public FontAsset freeFont(String asset) {
        return freeFont(getFontAsset(asset));
    }

    /**
     * Tears the font down once its count reaches zero or below, which disposes its BitmapFont.
     * Always returns null.
     */
    public FontAsset freeFont(FontAsset fontAsset) {
        if (fontAsset != null) {
            fontAsset.decrementInstanceCount();

            if (fontAsset.getInstanceCount() <= 0) {
                remove(fontAsset);
            }
        }

        return null;
    }

    /**
     * Linked before setUp so the font load can reach isDebug.
     */
    private void add(FontAsset fontAsset) {
        getFontAssets().add(fontAsset);
        fontAsset.setAssetManager(this);
        fontAsset.setUp();
    }

    public boolean containsFontAsset(String id) {
        return getFontAsset(id) != null;
    }

    private boolean containsFontAssets() {
        return getFontAssetCount() > 0;
    }

    private int getFontAssetCount() {
        return getFontAssets().size();
    }

    private FontAsset getFontAsset(int index) {
        return getFontAssets().get(index);
    }

    /**
     * Linear id scan over the font list; null when absent.
     */
    private FontAsset getFontAsset(String id) {
        FontAsset asset;
        Iterator<FontAsset> iterator = getFontAssets().iterator();

        while (iterator.hasNext()) {
            asset = iterator.next();

            if (asset.getId().equals(id)) {
                return asset;
            }
        }

        return null;
    }

    /**
     * tearDown disposes the font before it leaves the list.
     */
    private void remove(FontAsset fontAsset) {
        fontAsset.tearDown();
        getFontAssets().remove(fontAsset);
        fontAsset.setAssetManager(null);
    }

    /**
     * Drains the font list regardless of the counts.
     */
    private void clearFontAssets() {
        while (containsFontAssets()) {
            remove(getFontAsset(0));
        }
    }

    private ArrayList<FontAsset> getFontAssets() {
        return fontAssets;
    }

    private void setFontAssets(ArrayList<FontAsset> fontAssets) {
        this.fontAssets = fontAssets;
    }

    /**
     * Get-or-create for local save files; a new entry gets a fresh file handle through setUp.
     */
    public ExternalFileAsset getExternalFile(String asset) {
        ExternalFileAsset externalFileAsset = getExternalFileAsset(asset);
        if (externalFileAsset == null) {
            externalFileAsset = new ExternalFileAsset(asset);

            add(externalFileAsset);
        }

        externalFileAsset.incrementInstanceCount();

        return externalFileAsset;
    }

    public ExternalFileAsset freeExternalFile(String asset) {
        return freeExternalFile(getExternalFileAsset(asset));
    }

    /**
     * Clears the file handle once the count reaches zero or below. Always returns null.
     */
    public ExternalFileAsset freeExternalFile(ExternalFileAsset externalFileAsset) {
        if (externalFileAsset != null) {
            externalFileAsset.decrementInstanceCount();

            if (externalFileAsset.getInstanceCount() <= 0) {
                remove(externalFileAsset);
            }
        }

        return null;
    }

    /**
     * List, link, then load, as for the other kinds.
     */
    private void add(ExternalFileAsset externalFileAsset) {
        getExternalFileAssets().add(externalFileAsset);
        externalFileAsset.setAssetManager(this);
        externalFileAsset.setUp();
    }

    public boolean containsExternalFileAsset(String id) {
        return getExternalFileAsset(id) != null;
    }

    private boolean containsExternalFileAssets() {
        return getExternalFileAssetCount() > 0;
    }

    private int getExternalFileAssetCount() {
        return getExternalFileAssets().size();
    }

    private ExternalFileAsset getExternalFileAsset(int index) {
        return getExternalFileAssets().get(index);
    }

    /**
     * Returns the first external file asset with a matching id, or null.
     */
    private ExternalFileAsset getExternalFileAsset(String id) {
        ExternalFileAsset asset;
        Iterator<ExternalFileAsset> iterator = getExternalFileAssets().iterator();

        while (iterator.hasNext()) {
            asset = iterator.next();

            if (asset.getId().equals(id)) {
                return asset;
            }
        }

        return null;
    }

    /**
     * Unload, unlist, unlink, in that order.
     */
    private void remove(ExternalFileAsset externalFileAsset) {
        externalFileAsset.tearDown();
        getExternalFileAssets().remove(externalFileAsset);
        externalFileAsset.setAssetManager(null);
    }

    /**
     * Head-first draining loop, the same as for the other kinds.
     */
    private void clearExternalFileAssets() {
        while (containsExternalFileAssets()) {
            remove(getExternalFileAsset(0));
        }
    }

    private ArrayList<ExternalFileAsset> getExternalFileAssets() {
        return externalFileAssets;
    }

    private void setExternalFileAssets(ArrayList<ExternalFileAsset> externalFileAssets) {
        this.externalFileAssets = externalFileAssets;
    }

    /**
     * Get-or-create for internal files, counted like every other kind.
     */
    public InternalFileAsset getInternalFile(String asset) {
        InternalFileAsset internalFileAsset = getInternalFileAsset(asset);
        if (internalFileAsset == null) {
            internalFileAsset = new InternalFileAsset(asset);

            add(internalFileAsset);
        }

        internalFileAsset.incrementInstanceCount();

        return internalFileAsset;
    }

    public InternalFileAsset freeInternalFile(String asset) {
        return freeInternalFile(getInternalFileAsset(asset));
    }

    /**
     * Removes the asset once its count is zero or below. Always returns null.
     */
    public InternalFileAsset freeInternalFile(InternalFileAsset internalFileAsset) {
        if (internalFileAsset != null) {
            internalFileAsset.decrementInstanceCount();

            if (internalFileAsset.getInstanceCount() <= 0) {
                remove(internalFileAsset);
            }
        }

        return null;
    }

    /**
     * List, link, then load.
     */
    private void add(InternalFileAsset internalFileAsset) {
        getInternalFileAssets().add(internalFileAsset);
        internalFileAsset.setAssetManager(this);
        internalFileAsset.setUp();
    }

    public boolean containsInternalFileAsset(String id) {
        return getInternalFileAsset(id) != null;
    }

    private boolean containsInternalFileAssets() {
        return getInternalFileAssetCount() > 0;
    }

    private int getInternalFileAssetCount() {
        return getInternalFileAssets().size();
    }

    private InternalFileAsset getInternalFileAsset(int index) {
        return getInternalFileAssets().get(index);
    }

    /**
     * Returns the first internal file asset with a matching id, or null.
     */
    private InternalFileAsset getInternalFileAsset(String id) {
        InternalFileAsset asset;
        Iterator<InternalFileAsset> iterator = getInternalFileAssets().iterator();

        while (iterator.hasNext()) {
            asset = iterator.next();

            if (asset.getId().equals(id)) {
                return asset;
            }
        }

        return null;
    }

    /**
     * Unload, unlist, unlink, in that order.
     */
    private void remove(InternalFileAsset internalFileAsset) {
        internalFileAsset.tearDown();
        getInternalFileAssets().remove(internalFileAsset);
        internalFileAsset.setAssetManager(null);
    }

    /**
     * Removes every internal file asset whatever its count.
     */
    private void clearInternalFileAssets() {
        while (containsInternalFileAssets()) {
            remove(getInternalFileAsset(0));
        }
    }

    private ArrayList<InternalFileAsset> getInternalFileAssets() {
        return internalFileAssets;
    }

    private void setInternalFileAssets(ArrayList<InternalFileAsset> internalFileAssets) {
        this.internalFileAssets = internalFileAssets;
    }
}
