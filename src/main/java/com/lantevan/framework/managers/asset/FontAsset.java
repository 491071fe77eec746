/*
 * Loads a BitmapFont from the internal file at contents/font_ plus the asset name plus .fnt, and
 * disposes it on unload. The font owns its page textures, so dispose frees those too, and the ten
 * digits get fixed-width glyphs. The modification time comes from the file handle kept from the
 * last load.
 */
package com.lantevan.framework.managers.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontAsset extends Asset {

    private static final String ASSET_PATH_PREFIX = "contents/font_";

    private static final String ASSET_PATH_SUFFIX = ".fnt";

    private BitmapFont font;
    private FileHandle fileHandle;


    public FontAsset(String asset) {
        super(asset);
    }

    private String getAssetPath() {
        return getAssetPath(getAsset());
    }

    private String getAssetPath(String asset) {
        return ASSET_PATH_PREFIX +
                asset +
                ASSET_PATH_SUFFIX;
    }

    private void loadFont() {
        // Any previous font is disposed first, so a reload does not leave the old one alive.
        if (getFont() != null) {
            unloadFont();
        }

        // Only this method sets fileHandle, and unloadFont keeps it, so after an unload the time
        // still comes from the last file loaded. Example: "hud" gives contents/font_hud.fnt.
        fileHandle = Gdx.files.internal(getAssetPath());
        setFont(new BitmapFont(fileHandle));
        getFont().setOwnsTexture(true);

        // Digits share one width, so changing numbers keep a steady layout width.
        getFont().setFixedWidthGlyphs("0123456789");
    }

    private void unloadFont() {
        if (getFont() != null) {
            getFont().dispose();
            setFont(null);
        }
    }

    public BitmapFont getFont() {
        return font;
    }

    private void setFont(BitmapFont font) {
        this.font = font;
    }

    @Override
    protected void doLoad() {
        loadFont();
    }

    @Override
    protected void doUnload() {
        unloadFont();
    }

    @Override
    public long getLastModificationTime() {
        // A null handle, before the first load, reports the largest possible time.
        return getFileHandle() == null ?
                Long.MAX_VALUE :
                getFileHandle().lastModified();
    }

    public FileHandle getFileHandle() {
        return fileHandle;
    }
}
