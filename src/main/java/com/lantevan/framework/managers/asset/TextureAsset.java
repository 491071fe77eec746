/*
 * Loads a PNG image as a texture and wraps it in a sprite, either from disk on load or from a
 * texture supplied to the constructor. Loading builds the texture first and the sprite from it;
 * unloading clears the sprite before disposing the texture. Size queries and the modification time
 * fall back to defaults when nothing is loaded.
 */
package com.lantevan.framework.managers.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class TextureAsset extends Asset
{

    private static final String ASSET_PATH_PREFIX = "contents/";
    private static final String ASSET_PATH_SUFFIX = ".png";

    private Texture             texture;
    private Sprite              sprite;
    private FileHandle          fileHandle;

    public TextureAsset(String asset, Texture texture)
    {
        super(asset);

        // This path builds the sprite at once and stamps the load time, but sets no file handle,
        // so the modification time stays Long.MIN_VALUE and the texture is never reloaded.
        setTexture(texture);
        loadSprite();
        setLastLoadingTime(System.currentTimeMillis());
    }

    public TextureAsset(String asset)
    {
        super(asset);
    }

    public int getSizeX()
    {
        // Returns 0 while no texture is held, so callers get a zero size instead of an exception.
        return getTexture() == null ? 0 : getTexture().getWidth();
    }

    public int getSizeY()
    {
        return getTexture() == null ? 0 : getTexture().getHeight();
    }

    private String getAssetPath()
    {
        return getAssetPath(getAsset());
    }

    private String getAssetPath(String asset)
    {
        // For asset "hero" the path is "contents/hero.png".
        return ASSET_PATH_PREFIX + asset + ASSET_PATH_SUFFIX;
    }

    private void loadTexture()
    {
        // The inherited isDebug flag picks a local file over an internal one, so the same relative
        // path resolves against a different root.
        fileHandle = isDebug() ? Gdx.files.local(getAssetPath()) : Gdx.files.internal(getAssetPath());
        setTexture(new Texture(fileHandle));
    }

    private void unloadTexture()
    {
        if (getTexture() != null)
        {
            getTexture().dispose();
            setTexture(null);
        }
    }

    public Texture getTexture()
    {
        return texture;
    }

    private void setTexture(Texture texture)
    {
        this.texture = texture;
    }

    private void loadSprite()
    {
        // Needs a texture already set; doLoad and the supplied-texture constructor both set it
        // first.
        setSprite(new Sprite(getTexture()));
    }

    private void unloadSprite()
    {
        setSprite(null);
    }

    public Sprite getSprite()
    {
        return this.sprite;
    }

    private void setSprite(Sprite sprite)
    {
        this.sprite = sprite;
    }

    @Override
    protected void doLoad()
    {
        loadTexture();
        loadSprite();
    }

    @Override
    protected void doUnload()
    {
        unloadSprite();
        unloadTexture();
    }

    @Override
    public long getLastModificationTime()
    {
        // Unlike the audio assets, a missing handle yields Long.MIN_VALUE here.
        return getFileHandle() == null ? Long.MIN_VALUE : getFileHandle().lastModified();
    }

    public FileHandle getFileHandle()
    {
        return this.fileHandle;
    }

}
