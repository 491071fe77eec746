/*
 * Plays a voice clip streamed as music from an internal file, with the same path scheme as sound
 * effects. Loading creates the player only when the file exists; unloading disposes it. Play
 * reports whether a player was present.
 */
package com.lantevan.framework.managers.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

public class VoiceAsset extends Asset
{

    /**
     * Shares its prefix with the sound effects, so a voice and a sound with the same name read the
     * same file.
     */
    private static final String ASSET_PREFIX     = "contents/fx_";
    private static final String ASSET_SUFFIX     = ".ogg";

    private Music               voice;
    private FileHandle          fileHandle;

    public VoiceAsset(String asset)
    {
        super(asset);
    }

    public boolean play(float volume)
    {
        boolean success;

        if (getVoice() == null)
        {
            success = false;
        }
        else
        {
            // Stopping first rewinds the clip, so each call plays from the start even if it was
            // already playing.
            getVoice().stop();
            getVoice().setVolume(volume);
            getVoice().play();

            success = true;
        }

        // True once playback was started; false when no file was loaded.
        return success;
    }

    private boolean isVoiceLoaded()
    {
        return getVoice() != null;
    }

    private void loadVoice()
    {
        fileHandle = Gdx.files.internal(ASSET_PREFIX + getAsset() + ASSET_SUFFIX);
        if (fileHandle.exists())
        {
            setVoice(Gdx.audio.newMusic(fileHandle));
        }
    }

    private void unloadVoice()
    {
        if (isVoiceLoaded())
        {
            getVoice().dispose();
            setVoice(null);
        }
    }

    public Music getVoice()
    {
        return this.voice;
    }

    private void setVoice(Music voice)
    {
        this.voice = voice;
    }

    @Override
    public long getLastModificationTime()
    {
        return getFileHandle() == null ? Long.MAX_VALUE : getFileHandle().lastModified();
    }

    public FileHandle getFileHandle()
    {
        return this.fileHandle;
    }

    @Override
    protected void doLoad()
    {
        loadVoice();
    }

    @Override
    protected void doUnload()
    {
        unloadVoice();
    }

}
