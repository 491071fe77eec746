/*
 * Wraps a text file resolved as an internal file under a fixed folder and extension, giving read,
 * write and modification-time access once loaded. Loading swaps in a fresh handle and unloading
 * drops it, so content calls see nothing until the inherited load step has run.
 */
package com.lantevan.framework.managers.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class InternalFileAsset extends Asset
{

    private static final String ASSET_PREFIX     = "scripts/";
    private static final String ASSET_SUFFIX     = ".txt";

    private FileHandle          fileHandle;

    public InternalFileAsset(String asset)
    {
        super(asset);
    }

    @Override
    public long getLastModificationTime()
    {
        // Without a handle the time is reported as Long.MAX_VALUE rather than read from disk.
        return getFileHandle() == null ? Long.MAX_VALUE : getFileHandle().lastModified();
    }

    public void writeContent(String content, boolean append)
    {
        if (getFileHandle() != null)
        {
            getFileHandle().writeString(content, append);
        }
    }

    public String getContent()
    {
        // Returns null both before loading and when the resolved file does not exist.
        return getFileHandle() != null && getFileHandle().exists() ? getFileHandle().readString() : null;
    }

    private void loadFileHandle()
    {
        if (getFileHandle() != null)
        {
            unloadFileHandle();
        }

        // For asset "intro" the path is "scripts/intro.txt".
        setFileHandle(Gdx.files.internal(getAssetPath()));
    }

    private String getAssetPath()
    {
        return ASSET_PREFIX + getAsset() + ASSET_SUFFIX;
    }

    private void unloadFileHandle()
    {
        if (getFileHandle() != null)
        {
            setFileHandle(null);
        }
    }

    private FileHandle getFileHandle()
    {
        return this.fileHandle;
    }

    private void setFileHandle(FileHandle fileHandle)
    {
        this.fileHandle = fileHandle;
    }

    @Override
    protected void doLoad()
    {
        loadFileHandle();
    }

    @Override
    protected void doUnload()
    {
        unloadFileHandle();
    }

}
