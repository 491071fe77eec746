/*
 * Streams one music track from an internal file named by the asset, creating the player on load
 * and disposing it on unload. The handle kept from loading also supplies the modification time.
 */
package com.lantevan.framework.managers.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

public class MusicAsset extends Asset
{

    private static final String ASSET_PREFIX      = "contents/music_";
    private static final String ASSET_SUFFIX      = ".ogg";

    private Music               music;
    private FileHandle          fileHandle;

    public MusicAsset(String asset)
    {
        super(asset);
    }

    private boolean isMusicLoaded()
    {
        return getMusic() != null;
    }

    private void loadMusic()
    {
        // For asset "theme" this resolves "contents/music_theme.ogg"; no existence check is made
        // before the player is created.
        fileHandle = Gdx.files.internal(ASSET_PREFIX + getAsset() + ASSET_SUFFIX);
        setMusic(Gdx.audio.newMusic(fileHandle));
    }

    private void unloadMusic()
    {
        if (isMusicLoaded())
        {
            // Disposing before clearing releases the player's resources; the file handle is kept,
            // so the modification time still reads from the file.
            getMusic().dispose();
            setMusic(null);
        }
    }

    public Music getMusic()
    {
        return this.music;
    }

    private void setMusic(Music music)
    {
        this.music = music;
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
        loadMusic();
    }

    @Override
    protected void doUnload()
    {
        unloadMusic();
    }

}
