/*
 * Wraps a text file in local storage, at the saves folder, named after the asset with a .txt
 * ending, for reading and writing. Loading creates a fresh handle and unloading clears it. While
 * no handle is held, writes do nothing, reads return null and getLastModificationTime reports
 * Long.MAX_VALUE.
 */
package com.lantevan.framework.managers.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class ExternalFileAsset extends Asset {

    private static final String ASSET_PREFIX = "saves/";

    private static final String ASSET_SUFFIX = ".txt";

    private FileHandle fileHandle;

    public ExternalFileAsset(String asset) {
        super(asset);
    }

    @Override
    public long getLastModificationTime() {
        // A missing handle reports the largest possible time, so any lastLoadingTime compares as
        // older.
        return getFileHandle() == null ?
                Long.MAX_VALUE :
                getFileHandle().lastModified();
    }

    /**
     * append false replaces the whole file; without a handle the call is skipped silently.
     */
    public void writeContent(String content, boolean append) {
        if (getFileHandle() != null) {
            getFileHandle().writeString(content, append);
        }
    }

    public String getContent() {
        // Null both when the asset is unloaded and when the file does not exist yet.
        return getFileHandle() != null && getFileHandle().exists() ? getFileHandle().readString() : null;
    }

    private void loadFileHandle() {
        if (getFileHandle() != null) {
            unloadFileHandle();
        }

        // Example: asset "slot1" resolves to saves/slot1.txt in local storage; creating a handle
        // does not create the file.
        setFileHandle(Gdx.files.local(getAssetPath()));
    }

    private String getAssetPath() {
        return ASSET_PREFIX +
                getAsset() +
                ASSET_SUFFIX;
    }

    private void unloadFileHandle() {
        if (getFileHandle() != null) {
            setFileHandle(null);
        }
    }

    private FileHandle getFileHandle() {
        return fileHandle;
    }

    private void setFileHandle(FileHandle fileHandle) {
        this.fileHandle = fileHandle;
    }

    @Override
    protected void doLoad() {
        loadFileHandle();
    }

    @Override
    protected void doUnload() {
        unloadFileHandle();
    }
}
