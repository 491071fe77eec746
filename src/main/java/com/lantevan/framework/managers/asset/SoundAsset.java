/*
 * Holds one short sound effect loaded from an internal file, played on demand with a per-call
 * volume. Loading only creates the sound when the file exists, then plays it once silently;
 * unloading disposes it. The sound decides what play reports, and the file handle decides what
 * getLastModificationTime reports.
 */
package com.lantevan.framework.managers.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public class SoundAsset extends Asset
{

    private static final String ASSET_PREFIX = "contents/fx_";
    private static final String ASSET_SUFFIX = ".ogg";

    private Sound               sound;
    private FileHandle          fileHandle;

    public SoundAsset(String asset)
    {
        super(asset);
    }

    // Returns true when no sound is loaded, false once it has been played.
    public boolean play(float volume)
    {
        long id;
        boolean failed;

        if (getSound() == null)
        {
            failed = true;
        }
        else
        {
            id = getSound().play();
            // The volume applies only to the instance just started, identified by the id that play
            // returned.
            getSound().setVolume(id, volume);

            failed = false;
        }
        return failed;
    }

    private void loadSound()
    {
        fileHandle = Gdx.files.internal(ASSET_PREFIX + getAsset() + ASSET_SUFFIX);
        // A missing file leaves the sound null, so later play calls report failure instead of
        // throwing.
        if (fileHandle.exists())
        {
            setSound(Gdx.audio.newSound(fileHandle));
            // Starts the new sound at volume zero, so nothing is audible.
            play(0f);
        }
    }

    private void unloadSound()
    {
        if (getSound() != null)
        {
            getSound().dispose();
            setSound(null);
        }
    }

    private Sound getSound()
    {
        return this.sound;
    }

    private void setSound(Sound sound)
    {
        this.sound = sound;
    }

    @Override
    protected void doLoad()
    {
        loadSound();
    }

    @Override
    protected void doUnload()
    {
        unloadSound();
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

}
